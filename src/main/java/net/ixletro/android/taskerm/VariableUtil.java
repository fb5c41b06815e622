package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Variables: "%name" references in argument texts. Names all in lower case are local to a task;
 * names with an upper-case letter are global, and all-capital ones are the app's own. The user's
 * global variables are kept in the preferences file "variables", their use counts in "varuse".
 */
public final class VariableUtil {
    private VariableUtil() {
    }

    private static final Pattern NAME = Pattern.compile("%[A-Za-z][A-Za-z0-9_]{1,}");
    private static final Pattern REFERENCE = Pattern.compile("%[A-Za-z][A-Za-z0-9_]{1,}(\\((#|<|>|\\*|\\+|:|#\\?.*|\\d+|\\d+:\\d+|%[A-Za-z0-9_]+)\\))?");

    /** The element parts offered for an array variable: an index or a special part. */
    static final List<String> ARRAY_PARTS = Arrays.asList("1", "2", "3", "#", "<", ">", "*", "+", ":");

    public static boolean isValidName(String s) {
        return NAME.matcher(s).matches();
    }

    /** A name, or an array reference such as "%arr(2)" or "%arr(#)". */
    public static boolean isValidReference(String s) {
        return REFERENCE.matcher(s).matches();
    }

    /** Text that uses a variable inside more, e.g. "%x+1", which only the running task can evaluate. */
    public static boolean isVariableExpression(String s) {
        return containsVariable(s) && !isValidName(s);
    }

    /** A reference to an array's elements, e.g. "%arr(2)" or "%arr(#)". */
    public static boolean isArrayRef(String s) {
        return isValidReference(s) && s.endsWith(")");
    }

    /** A variable, or a reference to one element of an array ("%arr(2)", "%arr(%i)"). */
    public static boolean isVarOrSingleArrayRef(String s) {
        return isValidName(s) || s.matches("%[A-Za-z][A-Za-z0-9_]+\\((\\d+|%[A-Za-z0-9_]+)\\)");
    }

    /** Adds the variable names text holds, also inside longer text, to names (only global ones when globalOnly). */
    public static void collectNames(CharSequence text, boolean globalOnly, Set<String> names) {
        java.util.regex.Matcher m = NAME.matcher(text);
        while (m.find()) if (!globalOnly || !isLocal(m.group())) names.add(m.group());
    }

    public static boolean containsVariable(String s) {
        return s != null && NAME.matcher(s).find();
    }

    public static boolean looksLikeVariable(String s) {
        return s.startsWith("%");
    }

    public static boolean isLocal(String name) {
        String n = name.startsWith("%") ? name.substring(1) : name;
        return n.equals(n.toLowerCase());
    }

    public static boolean isBuiltIn(String name) {
        String n = name.startsWith("%") ? name.substring(1) : name;
        return n.length() > 1 && n.equals(n.toUpperCase()) && Character.isLetter(n.charAt(0));
    }

    /** A bare identifier, without "%". */
    public static boolean isPlainName(String s) {
        return s.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /** How a JavaScript(let) reads a variable: locals by name, globals through global(). */
    public static String toScriptForm(String variable) {
        String n = variable.startsWith("%") ? variable.substring(1) : variable;
        return isLocal(variable) ? n : "global('" + n + "')";
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("variables", Context.MODE_PRIVATE);
    }

    /** The user's global variables by name (without "%"), sorted. */
    public static Map<String, String> getUserVariables(Context context) {
        Map<String, String> vars = new TreeMap<>();
        for (Map.Entry<String, ?> e : store(context).getAll().entrySet()) vars.put(e.getKey(), String.valueOf(e.getValue()));
        return vars;
    }

    /** The elements of array variable name: name1, name2, … as long as they are set. */
    public static List<String> getArray(Context context, String name) {
        Map<String, String> vars = getUserVariables(context);
        String n = name.startsWith("%") ? name.substring(1) : name;
        List<String> items = new ArrayList<>();
        for (int i = 1; vars.containsKey(n + i); i++) items.add(vars.get(n + i));
        return items;
    }

    /** The indices of the user's variables in the order the picker lists them. */
    public static void collectIndices(Context context, Object unused, List<Integer> into, boolean unused2) {
        int n = getUserVariables(context).size();
        for (int i = 0; i < n; i++) into.add(i);
    }

    /** "%name" of the user variable at index. */
    public static String getName(int index) {
        return "%" + new ArrayList<>(getUserVariables(com.fenvolia.taskerm.util.TaskerApp.get()).keySet()).get(index);
    }

    /** Built-in variables (negative indices) are always there; a user variable while it is set. */
    public static boolean isAvailable(Context context, int index) {
        return index < 0 || index < getUserVariables(context).size();
    }

    /** Counts a use of the variable at index, so often-used ones can be offered first. */
    public static void recordUse(Context context, int index) {
        if (index < 0 || index >= getUserVariables(context).size()) return;
        SharedPreferences uses = context.getSharedPreferences("varuse", Context.MODE_PRIVATE);
        String name = getName(index);
        uses.edit().putInt(name, uses.getInt(name, 0) + 1).apply();
    }

    /** The user's variables among names: valid global names only. */
    public static List<String> filterUserVariables(Context context, List<String> names) {
        List<String> out = new ArrayList<>();
        for (String n : names) if (isValidName("%" + n) && !isLocal(n)) out.add(n);
        return out;
    }

    /** The names as a plugin's editor takes them, "%name". */
    public static ArrayList<String> getRelevantVariables(Context context, List<String> names) {
        ArrayList<String> out = new ArrayList<>();
        for (String n : names) out.add(n.startsWith("%") ? n : "%" + n);
        return out;
    }

    /** Inserts a variable at the cursor of field. */
    public static void insert(Context context, String variable, EditText field) {
        AndroidUtil.insertText(context, field, variable);
    }

    /** Gives the field the focus, so a picked variable goes into it. */
    public static void prepareField(EditText field) {
        field.requestFocus();
    }

    // ---- the app's own variables: numbered, set by the monitor, watched while something uses them

    private static final Map<Integer, String> BUILT_IN = new HashMap<>();
    private static final Map<Integer, String> builtInValues = new ConcurrentHashMap<>();
    private static final Set<Integer> monitored = ConcurrentHashMap.newKeySet();
    private static volatile long fixAge = -1;

    static {
        String[] names = {"8 CTIME", "9 CNAME", "10 CNUM", "11 CDATE", "12 CODATE", "13 CODUR", "14 CONAME", "15 CONUM", "16 COTIME",
                "17 CELLID", "18 CELLSIG", "19 CELLSRV", "20 CLIP", "33 EFROM", "34 ECC", "35 ESUBJ", "36 EDATE", "37 ETIME",
                "39 LOCPROV", "40 HEART", "44 HUMIDITY", "50 LIGHT", "56 MTRACK", "59 MFIELD", "63 NTITLE", "65 PRESSURE", "66 PACTIVE",
                "67 PENABLED", "70 SCREEN", "72 SILENT", "77 TIMEZONE", "78 TNET", "79 SMSRF", "80 SMSRN", "81 SMSRB", "82 SMSRD",
                "83 MMSRS", "84 SMSRT", "85 TEMP", "86 TETHER", "90 CARMODE", "101 WIFII", "103 WIN", "104 LOC", "105 LOCN"};
        for (String n : names) BUILT_IN.put(Integer.parseInt(n.split(" ")[0]), "%" + n.split(" ")[1]);
    }

    /** The codes of the app's own variables. */
    public static List<Integer> getVariableCodes() {
        return new ArrayList<>(BUILT_IN.keySet());
    }

    /** "%NAME" of the app's variable code, null for an unknown code. */
    public static String builtInName(int code) {
        return BUILT_IN.get(code);
    }

    /** The code of the app's variable name, -1 for a name that is not one. */
    public static int getIndex(String name) {
        for (Map.Entry<Integer, String> e : BUILT_IN.entrySet()) if (e.getValue().equals(name)) return e.getKey();
        return -1;
    }

    public static boolean isGlobal(String name) {
        return !isLocal(name);
    }

    /** An array element such as "%arr3". */
    public static boolean isIndexed(String name) {
        return name != null && name.matches("%[A-Za-z][A-Za-z0-9_]*[A-Za-z_]\\d+");
    }

    /** "%arr" of "%arr3". */
    public static String baseName(String name) {
        return name.replaceAll("\\d+$", "");
    }

    /** A key of an intent's extras as a variable name: what isn't a letter, digit or _ becomes _. */
    public static String toVarName(String key) {
        return key.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /** Forgets which of the app's variables are in use, before they are scanned for again. */
    public static void clearMonitored() {
        monitored.clear();
    }

    /** Marks the app's variables among names as in use. */
    public static void addMonitored(Iterable<String> names) {
        for (String n : names) if (getIndex(n) != -1) monitored.add(getIndex(n));
    }

    public static List<Integer> getMonitoredVars() {
        return new ArrayList<>(monitored);
    }

    /** Whether something uses the app's variable code, so the monitor keeps it up to date. */
    public static boolean isSet(int code) {
        return monitored.contains(code);
    }

    /** Whether the variable's value comes from broadcasts the monitor must receive: the network and screen ones. */
    public static boolean needsReceiver(int code) {
        return code == 70 || code == 72 || code == 78 || code == 86 || code == 90 || code == 101;
    }

    /** Whether a variable of received messages is in use. */
    public static boolean needsSmsReceiver() {
        for (int c = 79; c <= 84; c++) if (isSet(c)) return true;
        return false;
    }

    /** Whether a variable of the call log (the last calls) is in use. */
    public static boolean usesCallLogVariables() {
        for (int c = 12; c <= 16; c++) if (isSet(c)) return true;
        return false;
    }

    /** Whether a variable of unread messages is in use. */
    public static boolean usesMessageVariables() {
        return needsSmsReceiver();
    }

    /** Whether the clipboard variable is in use by the data's profiles or tasks. */
    public static boolean usesClipboardVariable(Context context, AppData data) {
        return isSet(20);
    }

    /** Whether variables may be read and changed: while the monitor is switched on. */
    public static boolean isEnabled(Context context) {
        return MonitorService.isEnabled(context);
    }

    public static void setVar(Context context, int code, Object value) {
        if (value == null) clearVar(context, code);
        else {
            builtInValues.put(code, String.valueOf(value));
            notifyChanged(context, code);
        }
    }

    public static void clearVar(Context context, int code) {
        builtInValues.remove(code);
        notifyCleared(context, code);
    }

    /** The app's variable's value, "" when unset: a state's read where the app has it (StateVariables.read), the others as set. */
    public static String getValue(Context context, int code) {
        if (code == 20) return com.fenvolia.taskerm.clipboard.ClipboardHelper.getText(context);
        String v = StateVariables.read(context, code);
        if (v == null) v = builtInValues.get(code);
        return v == null ? "" : v;
    }

    /** A variable's value by name (an app's or a user's), "" when unset. */
    public static String getValue(Context context, String name) {
        if (name == null) return "";
        if (getIndex(name) != -1) return getValue(context, getIndex(name));
        String v = getUserVariables(context).get(name.startsWith("%") ? name.substring(1) : name);
        return v == null ? "" : v;
    }

    /** The text with each "%name" replaced by its value: from vars first, then the variables. */
    public static String expand(Context context, String text, Bundle vars) {
        if (text == null) return "";
        java.util.regex.Matcher m = NAME.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group();
            String v = vars != null && vars.containsKey(name) ? vars.getString(name) : getValue(context, name);
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(v.isEmpty() ? name : v));
        }
        m.appendTail(out);
        return out.toString();
    }

    public static String expand(Context context, String text) {
        return expand(context, text, null);
    }

    /** Tells the app's parts that variable code was set (the VSETUM broadcast the monitor hears). */
    public static void notifyChanged(Context context, int code) {
        context.sendBroadcast(new Intent("net.ixletro.android.tasker.VSETUM").setPackage(context.getPackageName())
                .putExtra("vname", builtInName(code)).putExtra("vvalue", getValue(context, code)));
    }

    /** Tells the app's parts that variable code was cleared (VCLEARUM). */
    public static void notifyCleared(Context context, int code) {
        context.sendBroadcast(new Intent("net.ixletro.android.tasker.VCLEARUM").setPackage(context.getPackageName())
                .putExtra("vname", builtInName(code)));
    }

    /** How old the last GPS fix was when it came, in milliseconds. */
    public static void setFixAge(long ms) {
        fixAge = ms;
    }

    /** A new GPS fix: the location variables change. */
    public static void onGpsFix(Context context) {
        if (isSet(104)) notifyChanged(context, 104);
    }

    /** A new network fix: the network location variable changes. */
    public static void onNetworkFix(Context context) {
        if (isSet(105)) notifyChanged(context, 105);
    }
}
