package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's facts for the photo action: its cameras, picture sizes and supported modes.
 */
@SuppressWarnings("deprecation")
public final class CameraProxy {
    public enum Feature {Flash, Focus, White, Scene}

    private CameraProxy() {
    }

    /** The index of the camera facing that way, -1 when there is none. */
    public static int getCameraIndex(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return -1;
    }

    public static Camera open(int index, String tag, String caller) {
        try {
            return Camera.open(index);
        } catch (RuntimeException e) {
            Logger.error(tag, caller + ": camera " + index, e);
            return null;
        }
    }

    /** "WxH" of each picture size, smallest first; empty without a camera. */
    public static String[] getPictureSizes(Camera camera, boolean unused) {
        if (camera == null) return new String[0];
        List<String> sizes = new ArrayList<>();
        List<Camera.Size> list = camera.getParameters().getSupportedPictureSizes();
        if (list != null) {
            list.sort((a, b) -> Integer.compare(a.width * a.height, b.width * b.height));
            for (Camera.Size s : list) sizes.add(s.width + "x" + s.height);
        }
        return sizes.toArray(new String[0]);
    }

    public static String findPictureSize(String size, String[] sizes) {
        for (String s : sizes) if (s.equalsIgnoreCase(size.trim())) return s;
        return null;
    }

    /** The values the camera supports for a feature; empty without a camera. */
    public static List<String> getSupportedValues(Feature feature, Camera camera, boolean unused) {
        if (camera == null) return new ArrayList<>();
        Camera.Parameters p = camera.getParameters();
        List<String> v = feature == Feature.Flash ? p.getSupportedFlashModes() : feature == Feature.Focus ? p.getSupportedFocusModes()
                : feature == Feature.White ? p.getSupportedWhiteBalance() : p.getSupportedSceneModes();
        return v == null ? new ArrayList<>() : new ArrayList<>(v);
    }

    /** The labels of the supported values, in their order; unknown values are left out. */
    public static List<String> getValueLabels(Resources res, List<String> supported, String[] values, String[] labels) {
        List<String> out = new ArrayList<>();
        for (String s : supported) {
            int i = AndroidUtil.indexOf(s, values);
            if (i != -1) out.add(labels[i]);
        }
        return out;
    }

    /** The index in values of the value a label stands for, -1 when none does. */
    public static int lookupValue(Context context, String label, String[] values) {
        if (label == null) return -1;
        for (int i = 0; i < values.length; i++) if (labelOf(values[i]).equals(label)) return i;
        return -1;
    }

    /** "cloudy-daylight" reads "Cloudy Daylight". */
    static String labelOf(String value) {
        StringBuilder sb = new StringBuilder();
        for (String w : value.split("[-_]")) sb.append(sb.length() == 0 ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return sb.toString();
    }
}
