package com.fenvolia.taskerm.licensing;

/**
 * The salt of the key that encrypts the cached licence status.
 */
final class LicenseSalt {
    private static final byte[] SALT = {
            -57, 112, 33, -90, 14, 71, -3, 88, 45, -120, 9, 101, -66, 27, 54, -13, 92, -41, 60, 118
    };

    static byte[] getSalt() {
        return SALT.clone();
    }
}
