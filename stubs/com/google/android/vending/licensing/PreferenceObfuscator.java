/*
 * Stand-in for the Play licensing library (com.google.android.vending.licensing), which no registry
 * serves: SharedPreferences whose values are stored through an AESObfuscator.
 */
package com.google.android.vending.licensing;

import android.content.SharedPreferences;

public class PreferenceObfuscator {
    private final SharedPreferences preferences;
    private final AESObfuscator obfuscator;
    private SharedPreferences.Editor editor;

    public PreferenceObfuscator(SharedPreferences preferences, AESObfuscator obfuscator) {
        this.preferences = preferences;
        this.obfuscator = obfuscator;
    }

    /** A null value removes the key. */
    public void putString(String key, String value) {
        if (this.editor == null) {
            this.editor = this.preferences.edit();
        }
        this.editor.putString(key, value == null ? null : this.obfuscator.obfuscate(value, key));
    }

    public String getString(String key, String defValue) {
        String stored = this.preferences.getString(key, null);
        String value = stored == null ? null : this.obfuscator.unobfuscate(stored, key);
        return value == null ? defValue : value;
    }

    public void commit() {
        if (this.editor != null) {
            this.editor.commit();
            this.editor = null;
        }
    }
}
