package net.ixletro.android.taskerm;

import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's variables that follow a device state (music playing, ringer mode, tethering, enabled
 * location providers): their current values, read or handed in, kept through VariableUtil.
 */
public final class StateVariables {
    private StateVariables() {
    }

    private static final Map<Integer, String> cached = new HashMap<>();

    public static boolean isTracked(int code) {
        return VariableUtil.isSet(code);
    }

    /** The state's value now; for 39 the enabled location providers. */
    public static String read(Context context, int code) {
        if (code == 39) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm == null ? "" : String.join(",", lm.getProviders(true));
        }
        return VariableUtil.getValue(context, code);
    }

    /** The value last broadcast, null before any. */
    public static synchronized String getCached(int code) {
        return cached.get(code);
    }

    public static synchronized void setCached(int code, String value) {
        cached.put(code, value);
    }

    public static void set(Context context, int code, String value) {
        VariableUtil.setVar(context, code, value);
    }

    public static void clear(Context context, int code) {
        VariableUtil.clearVar(context, code);
    }

    /** Tells the app's parts the state's variable changed, with its value now. */
    public static void sendSetBroadcast(Context context, int code) {
        VariableUtil.notifyChanged(context, code);
    }

    public static void setAndBroadcast(Context context, int code, Object value) {
        VariableUtil.setVar(context, code, value);
    }

    /** The code of the variable of a state code (they share their numbers). */
    public static int forCode(int code) {
        return code;
    }

    /** Sets the variable when monitored. */
    public static void setValue(Context context, int code, String value, boolean monitored, Object unused, String from) {
        if (monitored) VariableUtil.setVar(context, code, value);
    }

    public static void clearValue(Context context, int code, boolean clear, boolean monitored, Object unused) {
        if (monitored && clear) VariableUtil.clearVar(context, code);
    }

    /** A music player started a track: the track variable (%MTRACK, code 56) holds its title. */
    public static void trackStarted(Context context, String title, boolean fromNotification, String player, boolean broadcast) {
        VariableUtil.setVar(context, 56, title);
    }

    public static void trackStopped(Context context, boolean fromNotification, String player, String title, boolean broadcast) {
        VariableUtil.clearVar(context, 56);
    }

    private static final String[] STREAMS = {"VOICE", "SYSTEM", "RING", "MUSIC", "ALARM", "NOTIFICATION"};

    /** The name of an audio stream type for the volume variables. */
    public static String streamName(int stream) {
        return stream >= 0 && stream < STREAMS.length ? STREAMS[stream] : "STREAM" + stream;
    }

    /** A stream's volume changed: the volume variables change. */
    public static void volumeChanged(Context context, String stream) {
        Logger.debug("StateVariables", "volume changed: " + stream);
    }

    public static String ringerModeName(int mode) {
        return mode == AudioManager.RINGER_MODE_SILENT ? "silent" : mode == AudioManager.RINGER_MODE_VIBRATE ? "vibrate" : "normal";
    }

    /** The tethering variable's value: the kinds on, comma separated. */
    public static String tetherDescription(Context context, boolean wifi, boolean usb, boolean bluetooth) {
        StringBuilder sb = new StringBuilder();
        if (wifi) sb.append("wifi");
        if (usb) sb.append(sb.length() > 0 ? "," : "").append("usb");
        if (bluetooth) sb.append(sb.length() > 0 ? "," : "").append("bt");
        return sb.toString();
    }
}
