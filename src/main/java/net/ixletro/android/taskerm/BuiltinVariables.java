package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.List;

/**
 * The variables the app sets itself, with the labels the variable picker shows for them.
 */
public final class BuiltinVariables {
    private BuiltinVariables() {
    }

    private static final String[][] VARIABLES = {
            {"Battery Level", "%BATT"}, {"Date", "%DATE"}, {"Time", "%TIME"}, {"Time MilliSeconds", "%TIMEMS"},
            {"Wifi SSID", "%WIFII"}, {"Screen", "%SCREEN"}, {"Ringer Mode", "%SILENT"}, {"Volume - Media", "%VOLM"},
            {"Location", "%LOC"}, {"Last Application", "%LAPP"}, {"Clipboard Contents", "%CLIP"}, {"Priority", "%PRIORITY"}};

    public static List<String> getLabels() {
        List<String> labels = new ArrayList<>();
        for (String[] v : VARIABLES) labels.add(v[0]);
        return labels;
    }

    /** The variable of a label ("%BATT" for "Battery Level"); the label itself when unknown. */
    public static String fromLabel(String label) {
        for (String[] v : VARIABLES) if (v[0].equals(label)) return v[1];
        return label;
    }
}
