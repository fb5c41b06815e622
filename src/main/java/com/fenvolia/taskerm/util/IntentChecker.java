package com.fenvolia.taskerm.util;

import android.content.Intent;

import net.ixletro.android.taskerm.Logger;

/**
 * Checks a broadcast before it is passed on: extras that cannot be unparcelled are dropped.
 */
public final class IntentChecker {
    private IntentChecker() {
    }

    public static void check(Intent intent) {
        try {
            if (intent.getExtras() != null) intent.getExtras().size();
        } catch (RuntimeException e) {
            Logger.warn("IntentChecker", intent.getAction() + ": bad extras dropped: " + e);
            intent.replaceExtras((android.os.Bundle) null);
        }
    }
}
