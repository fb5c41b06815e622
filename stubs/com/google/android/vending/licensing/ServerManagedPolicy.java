/*
 * Stand-in for the Play licensing library (com.google.android.vending.licensing), which no registry
 * serves: the policy a LicenseChecker is built with. The stand-in server never hands it a licence.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
