package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * What the state editor knows of each state code, from the table below, one line per state:
 * {@code code|name|arg|arg...}. Each argument is {@code kind:tag:label[:spec]}. Kinds: i int
 * field, S int slider, n int choice, s string, b checkbox, p plugin data; a '?' after the kind
 * marks an optional argument, a '!' one hidden on platforms before the modern one. The tag names
 * the picker a string gets (ssid, mac, btn, bta, btc, cloc, ctit, ccal, p, sms, prof, mattdevi).
 * The spec of i and S is {@code min,max,default}; of n the choices separated by '/'; of s its
 * lines. Plugin states (installed condition plugins) take the monitor's code (Plugins.codeOf).
 */
public final class StateNames {
    private StateNames() {
    }

    private static final String FROM_TO = "|S:-:From:%1$s|S:-:To:%2$s";

    static final String[] TABLE = {
            "2|BT On",
            "3|BT Connected|s?:btn:Name|s?:bta:Address",
            "4|BT Near|s?:btn:Name|s?:bta:Address|s?:btc:Device Class|b:-:Standard Devices|b:-:LE Devices|b:-:Include Unpaired Devices|b:-:Toggle Bluetooth",
            "5|Calendar Entry|s?:ctit:Title|s?:cloc:Location|s?:-:Description|n:-:Availability:Busy/Free/Either|s?:ccal:Calendar",
            "7|Cell Near|s:-:Cell Tower:5|s?:-:Ignore Cells:3",
            "10|Power",
            "12|HDMI",
            "14|Power Save",
            "16|Device Idle",
            "30|Headset",
            "40|Call|s?:p:Caller",
            "50|Keyboard",
            "80|Dock",
            "100|Airplane Mode",
            "103|Light Level" + String.format(FROM_TO, "0,100,0", "0,100,100"),
            "104|Pressure" + String.format(FROM_TO, "0,1100,0", "0,1100,1100"),
            "105|Media Button|s?:-:Play|s?:-:Previous|s?:-:Next|s?:-:Fast Forward|s?:-:Rewind|s?:-:Stop",
            "106|Magnetic Field|n:-:Reading:Total" + String.format(FROM_TO, "0,500,0", "0,500,500"),
            "107|Missed Call|s?:p:Caller",
            "110|Mobile Network",
            "120|Orientation|n:-:Side:Face Up/Face Down/Standing Up/Upside Down/Left Side/Right Side",
            "122|Display Orientation|n:-:Orientation:Undefined/Portrait/Landscape",
            "123|Display On",
            "125|Proximity",
            "135|Sync",
            "136|VPN Connected",
            "140|Battery Level" + String.format(FROM_TO, "0,100,0", "0,100,100"),
            "141|Battery Temperature" + String.format(FROM_TO, "0,1000,0", "0,1000,1000"),
            "142|Profile Active|s:prof:Name",
            "143|Task Running|s:-:Name",
            "145|Signal Strength" + String.format(FROM_TO, "0,4,0", "0,4,4"),
            "147|Unread Text|s?:sms:Sender|s?:-:Text",
            "148|Pen Out",
            "149|Air Button",
            "150|USB",
            "154|User|i:-:User ID",
            "160|Wifi Connected|s?:ssid:SSID|s?:mac:MAC|s?:-:IP Address",
            "161|Ethernet Connected",
            "165|Variable Value|s:-:Name|s:-:Value",
            "170|Wifi Near|s?:ssid:SSID|s?:mac:MAC|s?:-:Capabilities|S:-:Min. Signal Level:0,9,0|i?:-:Band|b:-:Toggle Wifi",
            "175|Dreaming",
            "180|Temperature" + String.format(FROM_TO, "0,100,0", "0,100,100"),
            "182|Heart Rate" + String.format(FROM_TO, "0,250,0", "0,250,250"),
            "185|Humidity" + String.format(FROM_TO, "0,100,0", "0,100,100"),
            "186|Matter Device|s:mattdevi:Device|n:-:State:Off/On",
            "195|NFC",
    };

    /** A plugin state: the configuration its plugin's editor returns. */
    private static final String[] PLUGIN = {"0", "", "p:-:Configuration"};

    private static SparseArray<String[]> rows;

    private static synchronized String[] row(int code) {
        if (rows == null) {
            rows = new SparseArray<>();
            for (String line : TABLE) {
                String[] parts = line.split("\\|");
                rows.put(Integer.parseInt(parts[0]), parts);
            }
        }
        String[] row = rows.get(code);
        return (row == null && isPluginCode(code)) ? PLUGIN : row;
    }

    public static boolean isPluginCode(int code) {
        return code >= 1000;
    }

    /** The built-in state codes, in table order. */
    public static List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (String line : TABLE) codes.add(Integer.parseInt(line.substring(0, line.indexOf('|'))));
        return codes;
    }

    /** The state's name; a plugin state's is its plugin's label. */
    public static String getName(Context context, int code) {
        if (isPluginCode(code)) return Plugins.getLabel(context, Plugins.Kind.Condition, code);
        String[] row = row(code);
        return row == null ? String.valueOf(code) : row[1];
    }

    public static int getArgCount(int code) {
        String[] row = row(code);
        return row == null ? 0 : row.length - 2;
    }

    private static String part(int code, int i, int index) {
        String[] row = row(code);
        if (row == null || i < 0 || i + 2 >= row.length) return "";
        String[] spec = row[i + 2].split(":", -1);
        return spec.length <= index ? "" : spec[index];
    }

    private static char kind(int code, int i) {
        String k = part(code, i, 0);
        return k.isEmpty() ? 'x' : k.charAt(0);
    }

    /** 0 int, 1 string, 3 bool, 5 plugin data. */
    public static int getArgType(int code, int i) {
        switch (kind(code, i)) {
            case 's': return 1;
            case 'b': return 3;
            case 'p': return 5;
            default: return 0;
        }
    }

    public static String getArgLabel(int code, int i) {
        return part(code, i, 2);
    }

    /** The picker tag of argument i, "" when it has none. */
    public static String getArgTag(int code, int i) {
        String t = part(code, i, 1);
        return t.equals("-") ? "" : t;
    }

    public static String getArgSpec(int code, int i) {
        return part(code, i, 3);
    }

    /** The number in position index of an i or S spec, or dflt. */
    private static int number(int code, int i, int index, int dflt) {
        String[] n = getArgSpec(code, i).split(",", -1);
        return (index < n.length && !n[index].isEmpty() && kind(code, i) != 'n') ? Integer.parseInt(n[index]) : dflt;
    }

    /** The value a new int argument shows; Integer.MIN_VALUE for none. */
    public static int getDefaultInt(int code, int i) {
        return number(code, i, 2, Integer.MIN_VALUE);
    }

    public static int getMaxValue(int code, int i) {
        return number(code, i, 1, 100);
    }

    public static int getLineCount(int code, int i) {
        return kind(code, i) == 's' ? number(code, i, 0, 1) : 1;
    }

    /** The choices of a choice argument, null for any other. */
    public static String[] getSpinnerLabels(Resources res, int code, int i, CodeFilter state) {
        return kind(code, i) == 'n' ? getArgSpec(code, i).split("/") : null;
    }

    /** The text beside a slider at value val. */
    public static String getValueLabel(Resources res, int code, int i, int val) {
        return String.valueOf(val);
    }

    public static boolean isIntArgRequired(int code, int i) {
        return !part(code, i, 0).contains("?");
    }

    public static boolean isStringArgRequired(int code, int i) {
        return kind(code, i) == 's' && !part(code, i, 0).contains("?");
    }

    public static boolean isRestrictedArg(int code, int i) {
        return part(code, i, 0).contains("!");
    }

    /** A plugin state shows only its configuration row. */
    public static boolean usesAltEdit(int code) {
        return isPluginCode(code);
    }

    /** A slider argument, or an int field the helper wants as one. */
    public static boolean usesSeekBar(int code, int i, boolean force) {
        return kind(code, i) == 'S' || (force && kind(code, i) == 'i');
    }
}
