package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;

import com.fenvolia.taskerm.action.input.AuthenticationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the editor knows of each action code, read from the table in ActionCodes.
 */
public final class ActionUtil {
    private ActionUtil() {
    }

    /** Output forms of the SQL query action (its spinner 0, in this order). */
    public enum QueryFormat {Raw, Formatted, TableURIFormatted}

    /** Modes of the alarm disable action (its spinner 0, in this order). */
    public enum DisableMode {DisableByLabel, DisableByTime, SnoozeCurrent, DisableAll}

    /** Camera parameter values and their labels, for the photo action's rows 6 to 9. */
    public static final String[] sceneModes = {"auto", "action", "portrait", "landscape", "night", "sports"};
    public static final String[] sceneModeLabels = {"Auto", "Action", "Portrait", "Landscape", "Night", "Sports"};
    public static final String[] whiteBalances = {"auto", "incandescent", "fluorescent", "daylight", "cloudy-daylight"};
    public static final String[] whiteBalanceLabels = {"Auto", "Incandescent", "Fluorescent", "Daylight", "Cloudy Daylight"};
    public static final String[] flashModes = {"auto", "off", "on", "red-eye", "torch"};
    public static final String[] flashModeLabels = {"Auto", "Off", "On", "Red Eye", "Torch"};
    public static final String[] focusModes = {"auto", "infinity", "macro", "fixed", "continuous-picture"};
    public static final String[] focusModeLabels = {"Auto", "Infinity", "Macro", "Fixed", "Continuous Picture"};

    private static final List<Integer> DEPRECATED = Arrays.asList(116, 117, 118, 525, 536, 538);
    private static final List<Integer> NO_ERROR_HANDLING = Arrays.asList(30, 35, 37, 38, 39, 40, 135, 300);
    private static final List<Integer> NO_CONDITIONS = Arrays.asList(35, 37, 38, 40);
    private static final List<Integer> NOTIFY = Arrays.asList(523, 525, 536, 538);
    private static final List<Integer> LIST_ACTIONS = Arrays.asList(157, 523, 551);
    private static final List<Integer> SUB_SCENE = Arrays.asList(50, 51, 53, 64, 65, 69, 143, 612);
    private static final List<Integer> SCENE_ELEMENT = Arrays.asList(50, 51, 53, 64, 65, 143, 612);
    private static final List<Integer> ACCESSIBILITY = Arrays.asList(794);
    private static final List<Integer> SIMPLE_VARIABLE = Arrays.asList(67, 545, 888, 890);
    private static final List<Integer> NO_QUERY = Arrays.asList(37, 38, 39, 40, 135, 300);
    private static final List<Integer> EXTENDED_ICONS = Arrays.asList(523, 162);
    private static final List<Integer> LIMITED_IMAGES = Arrays.asList(523, 157);
    /** The volume actions by stream: call, system, ringer, media, alarm, notification, BT voice, -, DTMF, -, accessibility. */
    private static final List<Integer> VOLUMES = Arrays.asList(305, 311, 309, 307, 303, 308, 304, -1, 306, -1, 387);

    private static String[] spec(int code, int i) {
        return ActionCodes.argSpec(code, i);
    }

    private static String part(int code, int i, int index) {
        String[] s = spec(code, i);
        return (s == null || s.length <= index) ? "" : s[index];
    }

    private static char kind(int code, int i) {
        String k = part(code, i, 0);
        return k.isEmpty() ? 'x' : k.charAt(0);
    }

    /** The number in position index of the i/S spec "min,max,default,step,suffix", or dflt. */
    private static int number(int code, int i, int index, int dflt) {
        if (kind(code, i) != 'i' && kind(code, i) != 'S') return dflt;
        String[] n = part(code, i, 3).split(",", -1);
        Integer v = index < n.length ? AndroidUtil.parseInteger(n[index]) : null;
        return v == null ? dflt : v;
    }

    public static String getName(int code) {
        String[] row = ActionCodes.row(code);
        return row == null ? null : row[1];
    }

    public static int getActionCode(String name) {
        for (int code : ActionCodes.codes())
            if (getName(code).equalsIgnoreCase(name)) return code;
        return -1;
    }

    public static Integer getCategory(int code) {
        String[] row = ActionCodes.row(code);
        return row == null ? null : Integer.valueOf(row[2]);
    }

    /** The kind of argument i: 0 int, 1 string, 2 app, 3 bool, 4 icon, 5 plugin data, 6 none. */
    static int getKind(int code, int i) {
        return "iSnsabBcpx".indexOf(kind(code, i)) < 0 ? 6 : new int[]{0, 0, 0, 1, 2, 3, 3, 4, 5, 6}["iSnsabBcpx".indexOf(kind(code, i))];
    }

    static int getArgCount(int code) {
        String[] row = ActionCodes.row(code);
        return row == null ? 0 : row.length - 3;
    }

    /** The type code of argument i ("var", "f", "sname", …); "" when it has none. */
    public static String getArgType(int code, int i) {
        String t = part(code, i, 1);
        return t.equals("-") ? "" : t;
    }

    public static String getArgLabel(int code, int i) {
        return part(code, i, 2);
    }

    /** The choices of a choice argument, null for any other. */
    public static String[] getChoices(Resources res, int code, int i, ActionDef action) {
        if (kind(code, i) != 'n') return null;
        if (code == 820) return res.getStringArray(R.array.actionedit_array_action_choices_stay_on);
        if (code == 101 && i >= 6) return new String[][]{sceneModeLabels, whiteBalanceLabels, flashModeLabels, focusModeLabels}[i - 6];
        return part(code, i, 3).split("/");
    }

    public static String[] getBoolChoices(int code, int i) {
        return part(code, i, 3).split("/");
    }

    public static boolean isBoolSpinner(int code, int i) {
        return kind(code, i) == 'B';
    }

    public static boolean isSliderArg(int code, int i) {
        return kind(code, i) == 'S';
    }

    public static int getMin(int code, int i) {
        return number(code, i, 0, Integer.MIN_VALUE);
    }

    public static int getMax(int code, int i) {
        return number(code, i, 1, Integer.MAX_VALUE);
    }

    public static int getDefaultValue(int code, int i) {
        return number(code, i, 2, Math.max(0, getMin(code, i)));
    }

    public static int getStep(int code, int i) {
        return number(code, i, 3, 1);
    }

    /** The unit shown after a slider's value, e.g. " s"; null when it has none. */
    public static String getArgSuffix(int code, int i) {
        if (!isSliderArg(code, i)) return null;
        String[] n = part(code, i, 3).split(",", -1);
        return (n.length > 4 && !n[4].isEmpty()) ? " " + n[4] : null;
    }

    /** Lines of a text argument: above 1 makes it multi-line. */
    public static int getExpandStyle(int code, int i) {
        if (kind(code, i) != 's') return 0;
        Integer lines = AndroidUtil.parseInteger(part(code, i, 3));
        return lines == null ? 1 : lines;
    }

    public static boolean isArgMandatory(int code, int i) {
        String k = part(code, i, 0);
        return !k.endsWith("?");
    }

    public static boolean isDeprecated(int code) {
        return DEPRECATED.contains(code);
    }

    /** Actions with no arguments to edit. */
    public static boolean isSpecial(int code) {
        return getArgCount(code) == 0;
    }

    public static boolean supportsErrorHandling(int code) {
        return !NO_ERROR_HANDLING.contains(code);
    }

    public static boolean supportsConditions(int code) {
        return !NO_CONDITIONS.contains(code);
    }

    public static boolean supportsExtendedIcons(int code) {
        return EXTENDED_ICONS.contains(code);
    }

    public static boolean limitsImageSources(int code) {
        return LIMITED_IMAGES.contains(code);
    }

    /** Notification actions take at most 3 list items (their buttons). */
    public static boolean hasItemLimit(int code) {
        return NOTIFY.contains(code);
    }

    public static boolean isListAction(int code) {
        return LIST_ACTIONS.contains(code);
    }

    public static boolean isNotifyAction(int code) {
        return NOTIFY.contains(code);
    }

    public static boolean isSubSceneAction(int code) {
        return SUB_SCENE.contains(code);
    }

    public static boolean isSceneElementAction(int code) {
        return SCENE_ELEMENT.contains(code);
    }

    public static boolean isPlugin(int code) {
        return code >= 1000;
    }

    /** Plugin actions show 0 as "none" and their timeout maximum as "never". */
    public static boolean hasNoneNeverValues(int code) {
        return isPlugin(code);
    }

    /** The slider at which 600 reads "never", -1 when the action has none. */
    public static int getNeverArg(int code) {
        return code == 165 ? 2 : -1;
    }

    /** The stream a volume action sets live while its slider moves, -1 for other actions. */
    public static int getAudioStream(int code) {
        return VOLUMES.indexOf(code);
    }

    /** The checkbox that shows or hides other rows, -1 when there is none. */
    public static int getToggleArgIndex(int code) {
        return code == 547 ? 3 : code == 549 ? 1 : -1;
    }

    public static boolean hasDependentArg(int code) {
        return getDependentArg(code) != -1;
    }

    /** The row redrawn when another changes. */
    public static int getDependentArg(int code) {
        return code == 547 ? 5 : code == 549 ? 2 : code == 552 ? 0 : -1;
    }

    public static boolean usesProgressLabel(int code) {
        return isPlugin(code);
    }

    /** 0 to pick a file, 1 a directory. */
    public static int getFileSelectType(int code, int i) {
        return "d".equals(getArgType(code, i)) ? 1 : 0;
    }

    /** Whether goto's row i is used with type sel. */
    public static boolean isArgUsed(int sel, int i) {
        return i == 0 || (sel == 0 && i == 1) || (sel == 1 && i == 2);
    }

    /** Device setting types of action 133 that are on/off (the checkbox) rather than a value. */
    public static boolean isOnOffSetting(int sel) {
        return sel < 20;
    }

    public static AuthenticationType getAuthenticationType(int pos) {
        return AuthenticationType.values()[pos];
    }

    public static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.telephony");
    }

    public static boolean needsAccessibility(Context context, ActionDef action) {
        return ACCESSIBILITY.contains(action.getCode());
    }

    public static boolean needsSimpleVariable(int code) {
        return SIMPLE_VARIABLE.contains(code);
    }

    public static boolean cannotQuery(int code) {
        return NO_QUERY.contains(code);
    }

    /** A vibration pattern is comma-separated millisecond counts; null when it is not one. */
    public static long[] parseVibratePattern(String s) {
        String[] parts = s.split(",");
        long[] pattern = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            Integer v = AndroidUtil.parseInteger(parts[i].trim());
            if (v == null || v < 0) return null;
            pattern[i] = v;
        }
        return pattern;
    }

    /** Logs a type chosen that needs no tip. */
    public static void notifySelected(int code) {
        Logger.debug("ActionUtil", "selected " + code + ": " + getName(code));
    }

    public static boolean isSceneArg(int code, int i) {
        return "scene".equals(getArgType(code, i));
    }

    public static boolean usesSceneCheck(int code, int i) {
        return code == 47 && i == 0;
    }

    /** Scene names that need no check: variables and the predefined ones. */
    public static boolean isSceneValueOk(String name, int code, int i) {
        return name.startsWith("%") || getPredefinedValues(code, i).contains(name);
    }

    /** The unknown-scene error for a scene with no name, else null. */
    public static ErrorMessage checkScene(Resources res, int code, int i, SceneOptions scene) {
        return scene.getName().isEmpty() ? new ErrorMessage(R.string.f_unknown_scene, new String[]{scene.getName()}) : null;
    }

    /** Names that the scene picker offers before the defined scenes. */
    public static List<String> getPredefinedValues(int code, int i) {
        return new ArrayList<>();
    }

    public static SceneOptions loadScene(Context context, String name) {
        return AppData.getEditData(context).getScene(name);
    }

    public static SceneOptions getDefaultScene(Context context, int code, int i) {
        return new SceneOptions();
    }

    /** Stores the chosen scene's name in argument i. */
    public static void bindScene(Context context, AppData data, SceneOptions scene, ActionDef action, int i, Object unused) {
        action.setStringArg(i, scene.getName());
    }

    /** The chooser for a scene-valued argument; null when the scene needs none. */
    public static ValueChooser getSceneChooser(Resources res, int code, int i, SceneOptions scene) {
        return null;
    }

    // ---- what the monitor asks of actions and intents

    private static final String[] INTENT_CATEGORIES = {"", "android.intent.category.DEFAULT", "android.intent.category.BROWSABLE",
            "android.intent.category.LAUNCHER", "android.intent.category.HOME", "android.intent.category.ALTERNATIVE",
            "android.intent.category.SELECTED_ALTERNATIVE", "android.intent.category.INFO", "android.intent.category.TEST",
            "android.intent.category.CAR_DOCK", "android.intent.category.DESK_DOCK", "android.intent.category.CAR_MODE"};

    /** The index of an intent category in the intent event's category choices, -1 for one not there. */
    public static int getCategoryCode(String category) {
        for (int i = 1; i < INTENT_CATEGORIES.length; i++) if (INTENT_CATEGORIES[i].equals(category)) return i;
        return -1;
    }

    public static String getCategoryName(int index) {
        return index > 0 && index < INTENT_CATEGORIES.length ? INTENT_CATEGORIES[index] : null;
    }

    private static final List<Integer> SETTING_ACTIONS = Arrays.asList(810, 812, 820);
    private static final List<Integer> STATE_ACTIONS = Arrays.asList(113, 425, 433, 114, 732, 735, 332, 331, 294, 295, 439, 254, 256, 258,
            296, 301, 313, 310, 312, 323, 95, 97, 915, 175, 989, 988, 303, 304, 305, 306, 307, 308, 309, 311, 387, 173, 109, 457, 511, 150);

    /** Actions that change a system setting, which a profile can put back. */
    public static boolean isSettingAction(int code) {
        return SETTING_ACTIONS.contains(code);
    }

    /** Actions that change a device state (radios, volumes, modes), which a profile can put back. */
    public static boolean isStateAction(int code) {
        return STATE_ACTIONS.contains(code);
    }

    /** Whether the app may read the global settings; first() gives it. */
    public static final class SettingsAccess {
        private final boolean granted;

        SettingsAccess(boolean granted) {
            this.granted = granted;
        }

        public Boolean first() {
            return granted;
        }
    }

    public static SettingsAccess checkSettingsAccess(Context context) {
        return new SettingsAccess(true);
    }

    public enum PowerMode { Normal, BatterySaver }

    /** The battery saver action's choice (Off, On) for a saver mode (0, 1). */
    public static int toSaverModeValue(int mode) {
        return mode == 1 ? 1 : 0;
    }

    public static boolean isKnownAction(int code) {
        return ActionCodes.row(code) != null;
    }

    /** Other apps may run any known action but plugins. */
    public static boolean isExternallyCallable(int code) {
        return isKnownAction(code) && !isPlugin(code);
    }

    /** An event's name for the log. */
    public static String getLabel(int code) {
        String name = getName(code);
        return name == null ? "event " + code : name;
    }
}
