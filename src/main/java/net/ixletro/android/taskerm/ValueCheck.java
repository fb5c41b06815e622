package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Java classes, methods and fields for the Java actions: looking names up by reflection, listing
 * what a class offers and writing function texts, which read "name\n(param, …) → return".
 */
public final class ValueCheck {
    public enum Scope {Both}

    /** A looked-up name: the class found (null when none) and, for a variable, its type. */
    public static class LookupResult {
        public final String name;
        public final String typeName;

        LookupResult(String name, String typeName) {
            this.name = name;
            this.typeName = typeName;
        }
    }

    /** The Java objects tasks have made. */
    public static final ObjectRegistry objects = new ObjectRegistry();

    private static final String[] PACKAGES = {"", "java.lang.", "java.util.", "java.io.", "android.content.", "android.os.",
            "android.app.", "android.net.", "android.widget.", "android.view."};
    private static final String[] CLASSES = {"java.lang.String", "java.lang.Math", "java.lang.Integer", "java.lang.System",
            "java.util.ArrayList", "java.util.HashMap", "java.io.File", "android.content.Context", "android.content.Intent",
            "android.net.Uri", "android.os.Build", "android.os.Bundle", "android.widget.Toast"};
    private static final String[] BUILT_IN = {"context", "intent"};
    private static final Class<?>[] BUILT_IN_CLASSES = {Context.class, Intent.class};

    private ValueCheck() {
    }

    private static Class<?> find(String name) {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException | LinkageError e) {
                // try the next package
            }
        }
        return null;
    }

    /** Looks up text as a variable of vars (name → class), a built-in object or a class name. */
    public static LookupResult lookup(Context context, String text, Scope scope, Object a, Object b, Object c, HashMap vars, String tag) {
        String t = text.trim();
        int space = t.indexOf(' ');
        if (space > 0) t = t.substring(0, space);
        if (vars != null && vars.get(t) != null) {
            String type = String.valueOf(vars.get(t));
            return new LookupResult(type, type);
        }
        int builtIn = Arrays.asList(BUILT_IN).indexOf(t);
        if (builtIn != -1) return new LookupResult(BUILT_IN_CLASSES[builtIn].getName(), BUILT_IN_CLASSES[builtIn].getName());
        Class<?> cls = find(t);
        if (cls == null) Logger.debug(tag, "not found: " + t);
        return new LookupResult(cls == null ? null : cls.getName(), null);
    }

    /**
     * Lists the constructors (named as the class) and public methods of the class found: name,
     * return type, parameter types, and flag 1 when the class itself declares it.
     */
    public static void collectFunctions(Context context, LookupResult r, List<String> names, List<Class> returns, List<List> params,
                                        List<Integer> flags, HashMap vars) {
        Class<?> cls = r.name == null ? null : find(r.name);
        if (cls == null) return;
        for (Constructor<?> k : cls.getConstructors()) {
            names.add(r.name);
            returns.add(cls);
            params.add(Arrays.asList(k.getParameterTypes()));
            flags.add(1);
        }
        Method[] methods = cls.getMethods();
        Arrays.sort(methods, (x, y) -> x.getName().compareTo(y.getName()));
        for (Method m : methods) {
            names.add(m.getName());
            returns.add(m.getReturnType());
            params.add(Arrays.asList(m.getParameterTypes()));
            flags.add(m.getDeclaringClass() == cls ? 1 : 0);
        }
    }

    /** The public fields of the class found, with their types. */
    public static void collectFields(Context context, LookupResult r, List<String> names, List<Class> types) {
        Class<?> cls = find(r.name);
        if (cls == null) return;
        for (Field f : cls.getFields()) {
            names.add(f.getName());
            types.add(f.getType());
        }
    }

    /** "(param, …) → return", the return shown as alias when given. */
    public static String formatFunction(Class returnType, List params, String alias) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < params.size(); i++) sb.append(i == 0 ? "" : ", ").append(getAlias(((Class<?>) params.get(i)).getName()));
        return sb.append(") → ").append(alias != null ? alias : getAlias(returnType.getName())).toString();
    }

    /** The short form of a class name: without its package for the common ones. */
    public static String getAlias(String className) {
        for (int i = PACKAGES.length - 1; i > 0; i--)
            if (className.startsWith(PACKAGES[i]) && className.indexOf('.', PACKAGES[i].length()) == -1) return className.substring(PACKAGES[i].length());
        return className;
    }

    /** The class part of a function text, followed by a dot. */
    public static String getClassPrefix(String className) {
        return getAlias(className) + ".";
    }

    /** {class part, function part} of "Class function…"; the function part is "" without one. */
    public static String[] splitFunction(String text) {
        int space = text.indexOf(' ');
        return space < 0 ? new String[]{text, ""} : new String[]{text.substring(0, space), text.substring(space + 1)};
    }

    /** {name, signature} of a function text, null when it has no signature. */
    public static String[] splitMethodName(String text) {
        int nl = text.indexOf('\n');
        return nl < 0 ? null : new String[]{text.substring(0, nl), text.substring(nl + 1)};
    }

    /** The return type of a signature; with full the whole signature. */
    public static String formatName(String signature, boolean full) {
        int arrow = signature.indexOf("→ ");
        return (full || arrow < 0) ? signature : signature.substring(arrow + 2).trim();
    }

    /** The parameter types of a function text, null when it has none to show. */
    public static String[] parseSignature(String text) {
        String[] sn = splitMethodName(text);
        if (sn == null) return null;
        int open = sn[1].indexOf('('), close = sn[1].indexOf(')');
        if (open < 0 || close < open) return null;
        String inner = sn[1].substring(open + 1, close).trim();
        return inner.isEmpty() ? new String[0] : inner.split(",\\s*");
    }

    /** A function text: a name, alone or with its signature. */
    public static boolean isValidJfu(String text) {
        String[] sn = splitMethodName(text);
        return (sn == null ? text : sn[0]).matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

    public static String[] getClassNames(Context context) {
        return CLASSES;
    }

    /** {package, simple name} of a full class name. */
    public static String[] parseClassName(String name) {
        int dot = name.lastIndexOf('.');
        return new String[]{name.substring(0, Math.max(dot, 0)), name.substring(dot + 1)};
    }

    public static String[] builtInNames() {
        return BUILT_IN;
    }

    public static Class[] builtInClasses() {
        return BUILT_IN_CLASSES;
    }

    /** The reference page of a class; the package index when className is null. */
    public static String classHelpUrl(String className) {
        if (className == null) return "https://developer.android.com/reference/packages";
        return "https://developer.android.com/reference/" + className.replace('.', '/').replace('$', '.');
    }

    public static String methodHelpUrl(String className, String function) {
        String[] sn = splitMethodName(function);
        return classHelpUrl(className) + "#" + (sn == null ? function : sn[0]);
    }

    public static Intent helpIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** Hidden platform methods are out of reach from Android 9 on: says so once. */
    public static void check(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) Tips.show(context, Tips.TOAST, R.string.tip_java_hidden_api, 1);
    }
}
