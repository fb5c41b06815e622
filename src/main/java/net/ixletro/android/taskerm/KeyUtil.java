package net.ixletro.android.taskerm;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Keys for arguments that need one.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    /** A random 128-bit key, in URL-safe Base64. */
    public static String newKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
