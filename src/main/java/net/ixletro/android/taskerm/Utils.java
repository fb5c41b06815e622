package net.ixletro.android.taskerm;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Helpers for broadcasts about storage and tethering.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static String join(String[] parts, String separator) {
        return parts == null ? "" : String.join(separator, parts);
    }

    /** The title of a mounted volume: the text of titleFile in its root, else the last part of its path. */
    public static String mountTitle(String path, String titleFile) {
        String p = path == null ? "" : Uri.parse(path).getPath();
        File f = new File(p, titleFile);
        try {
            if (f.exists()) return new String(Files.readAllBytes(f.toPath())).trim();
        } catch (IOException e) {
            Logger.debug("Utils", "mountTitle: " + e);
        }
        return new File(p).getName();
    }

    /** Android 7.1 reports the tethered interfaces, so the hotspot state is read from them. */
    public static boolean useTetherInterfaceList() {
        return AndroidUtil.getSdkVersion() >= 25;
    }

    public static boolean isWifiApEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm != null && FeatureFlags.WifiAp.getState(wm) == WifiManager.WIFI_STATE_ENABLED;
    }
}
