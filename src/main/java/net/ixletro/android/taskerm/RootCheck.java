package net.ixletro.android.taskerm;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Whether the device is rooted: a su binary on one of the usual paths.
 */
public final class RootCheck {
    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su"};

    private RootCheck() {
    }

    public static Single<Boolean> isRooted(Context context) {
        return Single.fromCallable(() -> {
            for (String p : PATHS) if (new File(p).exists()) return true;
            return false;
        }).subscribeOn(Schedulers.io());
    }
}
