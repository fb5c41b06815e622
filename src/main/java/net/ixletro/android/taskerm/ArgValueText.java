/*
 * Keeps a plugin's returned Bundle and its blurb. The argument counts as set once a Bundle is
 * stored, even an empty one, while the display text and style depend on the Bundle having entries.
 */
package net.ixletro.android.taskerm;

import android.graphics.Typeface;
import android.os.Bundle;

/**
 * A plugin's configuration: the Bundle its editor returned, shown by its blurb.
 */
public class ArgValueText extends ActionArg {
    static final String BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    private Bundle data;
    private String blurb;

    @Override
    public boolean isSet() {
        return data != null;
    }

    public boolean hasConfigData() {
        return data != null && !data.isEmpty();
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data, String blurb) {
        this.data = data;
        this.blurb = blurb;
    }

    /** The blurb; with noneNever an unconfigured plugin reads "None". */
    public String getText(boolean noneNever) {
        if (blurb != null) return blurb;
        // Without a blurb, the key set's toString stands in, such as "[a, b]".
        return hasConfigData() ? data.keySet().toString() : (noneNever ? "None" : "");
    }

    /** Unconfigured plugins show their text in italics. */
    public int getStyle() {
        return hasConfigData() ? Typeface.NORMAL : Typeface.ITALIC;
    }

    @Override
    public void setValue(String value) {
        // Only the blurb changes; the stored Bundle stays, so isSet is unaffected.
        blurb = value;
    }

    @Override
    public void clear() {
        data = null;
        blurb = null;
    }

    @Override
    void pack(Bundle b) {
        // Each part is stored only when present, so unpack restores null for an absent one.
        if (data != null) b.putBundle("data", data);
        if (blurb != null) b.putString("blurb", blurb);
    }

    @Override
    void unpack(Bundle b) {
        data = b.getBundle("data");
        blurb = b.getString("blurb");
    }
}
