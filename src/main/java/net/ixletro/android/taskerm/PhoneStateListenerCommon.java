package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import java.util.List;

/**
 * A phone state listener: it keeps the last cell infos and hands each update to its owner's
 * handler (what 0 signal level, 1 cell location, 2 service state, 3 cell infos). Each caller of
 * getInstance gets a listener of its own, so the state editor's cell grab and the monitor do not
 * take each other's updates.
 */
@SuppressWarnings("deprecation")
public class PhoneStateListenerCommon extends PhoneStateListener {
    private Handler handler;
    private volatile List<CellInfo> lastCellInfos;

    public static PhoneStateListenerCommon getInstance(Context context) {
        return new PhoneStateListenerCommon();
    }

    /** Whether cell infos come as their own updates (from Android 4.2). */
    public static boolean wantAndHaveNewAPI(Context context) {
        return Build.VERSION.SDK_INT >= 17;
    }

    /** Whether the listener reports the cells' own infos (what 3) rather than the cell location. */
    public static boolean isNewInstance(PhoneStateListenerCommon listener) {
        return wantAndHaveNewAPI(null);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** No more updates go to the handler. */
    public void stop() {
        handler = null;
    }

    public List<CellInfo> getLastCellInfos() {
        return lastCellInfos;
    }

    /** The cells last reported, as cell ids. */
    public List<String> getLastLocation() {
        return lastCellInfos == null ? null : CellIdExtractor.toCellLocations(lastCellInfos);
    }

    private void send(int what, int value) {
        Handler h = handler;
        if (h != null) h.obtainMessage(what, value, 0).sendToTarget();
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength strength) {
        send(0, strength.getLevel());
    }

    @Override
    public void onServiceStateChanged(ServiceState state) {
        send(2, state.getState());
    }

    @Override
    public void onCellInfoChanged(List<CellInfo> infos) {
        lastCellInfos = infos;
        send(3, 0);
    }
}
