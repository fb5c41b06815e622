package net.ixletro.android.taskerm;

import android.content.Context;
import android.net.VpnService;
import android.os.Build;

import com.fenvolia.taskerm.util.SimpleResult;

import io.reactivex.Single;

/**
 * Consent to run the app's VPN. Before Android 7 the consent came through a helper request
 * instead of the system's prepare page.
 */
public final class VpnAccess {
    private VpnAccess() {
    }

    public static boolean useHelper() {
        return Build.VERSION.SDK_INT < 24;
    }

    /** Whether the app may run its VPN now. */
    public static Single<SimpleResult> request(Context context) {
        return Single.fromCallable(() -> new SimpleResult(VpnService.prepare(context) == null));
    }
}
