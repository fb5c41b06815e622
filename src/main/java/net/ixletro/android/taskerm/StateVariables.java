package net.ixletro.android.taskerm;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.ServiceState;

import com.fenvolia.taskerm.util.ScreenState;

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

    /**
     * The state's value now, where the app has it: the cell the monitor cached (17), the signal level (18), the service
     * state (19), the enabled location providers (39), the screen (70), the ringer mode (72), car mode (90), the Wi-Fi
     * network connected to (101), the last GPS and network fixes (104, 105); null for any other.
     */
    public static String read(Context context, int code) {
        switch (code) {
            case 17:
                return MonitorService.getLastCellId();
            case 18:
                return MonitorService.getSignalLevel() < 0 ? null : String.valueOf(MonitorService.getSignalLevel());
            case 19:
                return getCached(19);
            case 39: {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                return lm == null ? "" : String.join(",", lm.getProviders(true));
            }
            case 70:
                return new ScreenState(context).isOn() ? "on" : "off";
            case 72:
                return ringerModeName(((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
            case 90:
                return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR ? "on" : "off";
            case 101: {
                WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                return info == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID()) ? null : info.getSSID().replaceAll("^\"(.*)\"$", "$1");
            }
            case 104:
            case 105: {
                Location fix = LatLong.get(AndroidUtil.getPrefs(context).getString(code == 104 ? "lastGpsFix" : "lastNetFix", ""));
                return fix == null ? null : fix.getLatitude() + "," + fix.getLongitude();
            }
            default:
                return null;
        }
    }

    /** The value last broadcast (for 19 the service state last reported), null before any. */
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

    /** A phone service state under the app's own lower-case name: in_service, out_of_service, emergency_only, power_off. */
    public static String serviceStateName(int state) {
        return state == ServiceState.STATE_IN_SERVICE ? "in_service" : state == ServiceState.STATE_OUT_OF_SERVICE ? "out_of_service"
                : state == ServiceState.STATE_EMERGENCY_ONLY ? "emergency_only" : "power_off";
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
