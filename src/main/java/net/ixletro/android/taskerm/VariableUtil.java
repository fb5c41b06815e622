package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    private static final Pattern CONTAINS = Pattern.compile("%[A-Za-z][A-Za-z0-9_]{1,}");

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

    public static boolean containsVariable(String s) {
        return s != null && CONTAINS.matcher(s).find();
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
        Map<String, String> vars = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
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
}
