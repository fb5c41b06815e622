package net.ixletro.android.taskerm;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenvolia.taskerm.state.StateRef;
import com.fenvolia.taskerm.util.TaskerApp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A state context: a state code (Wi-Fi near 170, BT near 4, calendar 5, cell near 7, ...) with
 * its arguments as text. Argument texts may name variables, filled in before each check. A match
 * can be inverted. For plugin states the last reply is cached, and the result variables kept.
 */
public class CodeFilter extends ProfileContext implements ResultFilter, ContextItem {
    private int code;
    private final List<String> args = new ArrayList<>();
    private List<String> expanded = args;
    private boolean inverted = false;
    private int cachedResult = -1;
    private long lastSeen = 0;
    private Bundle resultVariables = null;
    private final ArgValueText pluginArg = new ArgValueText();
    private String triggerSpec;

    public CodeFilter(int slot, int code) {
        super(slot);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setArg(int i, String value) {
        while (args.size() <= i) args.add("");
        args.set(i, value == null ? "" : value);
    }

    public Action.Arg getArg(int i) {
        return new Action.Arg(i < expanded.size() ? expanded.get(i) : null);
    }

    /** Argument i with its variables filled in from the app's variables. */
    public String getStringArg(Context context, int i) {
        return VariableUtil.expand(context, getArg(i).getValue());
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /** The global variables the state reads, so their changes can recheck it. */
    public static class Spec {
        private final List<String> names = new ArrayList<>();

        public String[] getVariableNames() {
            return names.toArray(new String[0]);
        }
    }

    public Spec getSpec() {
        Spec spec = new Spec();
        for (String a : args) if (VariableUtil.isValidName(a)) spec.names.add(a);
        return spec;
    }

    /** Forgets the values filled in at the last check, before the data is used again. */
    public void update() {
        expanded = args;
    }

    /** Whether the state reads variable name. */
    public boolean matches(String varName) {
        return args.contains(varName);
    }

    /**
     * Whether a scan state (Wi-Fi near, BT near) holds by the radio being on alone: it names no
     * network or device (arguments 0 to 2 are empty), so any one in range will do.
     */
    public boolean matchesWhenEnabled() {
        return getArg(0).getValue().isEmpty() && getArg(1).getValue().isEmpty() && getArg(2).getValue().isEmpty();
    }

    /** Arg 3 of Wi-Fi near: the least signal level, 0 for any. */
    public boolean ignoresSignalLevel() {
        return getArg(3).getInt() == 0;
    }

    private static boolean like(String pattern, String value) {
        return pattern.isEmpty() || (value != null && Expr.matches(pattern, value));
    }

    /** BT near and connected: arg 0 the device name, arg 1 its address. */
    public boolean matchesDevice(Context context, MonitorItem device) {
        return like(getArg(0).getValue(), device.getName()) && like(getArg(1).getValue(), device.getAddress());
    }

    public boolean matches(Context context, BluetoothDevice device) {
        return like(getArg(1).getValue(), device.getAddress());
    }

    /** The variables the last plugin reply set, passed to the profile's tasks. */
    public Bundle getStateKey() {
        return resultVariables;
    }

    public List<String> getArgs() {
        return args;
    }

    /** Fills "%name" arguments from vars for the next check. */
    public void applyVariables(List<String> raw, Bundle vars) {
        List<String> out = new ArrayList<>();
        for (String a : raw) out.add(vars.containsKey(a) ? vars.getString(a) : a);
        expanded = out;
    }

    /**
     * Checks the state against the values the monitor reports for it: values, and for some states
     * params, rows and results beside them. Gives whether the context's state changed.
     */
    public boolean matches(Context context, String[] values, String[] params, String[] rows, String[] results, Bundle vars) {
        boolean match = code == 165 ? like(expandedArg(1), VariableUtil.getValue(context, args.isEmpty() ? null : args.get(0))) : holds(values, params, rows, results);
        if (match) lastSeen = System.currentTimeMillis();
        boolean was = isActive();
        setActive(match != inverted);
        return was != isActive();
    }

    private String expandedArg(int i) {
        return i < expanded.size() ? expanded.get(i) : "";
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty() && !value.equals("false");
    }

    /**
     * Whether the state holds. A state with no arguments holds while any of the values it is
     * given is set (not empty or "false"): power from any source, any headset or dock. Otherwise,
     * with no values it does not. Wi-Fi near, BT near and calendar come as one "true" or "false":
     * the monitor matched their arguments itself. A state with From and To arguments holds while
     * its reading (magnetic field: the sum of its three) lies between them. BT connected holds
     * while a connected device's name (its param) matches argument 0 and its address argument 1;
     * Matter device while the device's value is argument 1; unread text while one message
     * matches sender and text, missed call, profile active and task running while one of their
     * values matches argument 0; cell near while the current cell is one of argument 0's lines
     * and none of argument 1's; Wi-Fi connected on the connection's SSID, MAC and IP (its first
     * value says whether it is the active network). Any other state holds while each argument set
     * matches the value in its position (see Expr). Variable value (see matches) holds while the
     * value of the variable argument 0 names matches argument 1.
     */
    private boolean holds(String[] values, String[] params, String[] rows, String[] results) {
        boolean noArgs = true;
        for (int i = 0; i < expanded.size(); i++) noArgs &= expandedArg(i).isEmpty();
        if (noArgs) {
            for (String[] column : new String[][]{values, params, rows, results})
                if (column != null) for (String v : column) if (isSet(v)) return true;
            return false;
        }
        if (values == null) return false;
        int from = StateNames.getArgLabel(code, 0).equals("From") ? 0 : StateNames.getArgLabel(code, 1).equals("From") ? 1 : -1;
        if (code == 4 || code == 5 || code == 170) return values.length > 0 && "true".equals(values[0]);
        if (from >= 0) {
            try {
                double reading = 0;
                for (String v : code == 106 ? values : new String[]{values[0]}) reading += Math.abs(Double.parseDouble(v));
                return reading >= number(from, Integer.MIN_VALUE) && reading <= number(from + 1, Integer.MAX_VALUE);
            } catch (RuntimeException noReading) {
                return false;
            }
        }
        switch (code) {
            case 3:
                for (int i = 0; i < values.length; i++)
                    if (like(expandedArg(0), params != null && i < params.length ? params[i] : null) && like(expandedArg(1), values[i])) return true;
                return false;
            case 107:
            case 142:
            case 143:
            case 147:
                for (int i = 0; i < values.length; i++)
                    if (like(expandedArg(0), values[i]) && like(expandedArg(1), params != null && i < params.length ? params[i] : null)) return true;
                return false;
            case 7: {
                List<String> near = new ArrayList<>(), ignored = new ArrayList<>();
                parseCellIds(expandedArg(0), near);
                parseCellIds(expandedArg(1), ignored);
                boolean in = false;
                for (String cell : values) {
                    for (String id : ignored) if (Expr.matches(id, cell)) return false;
                    for (String id : near) in |= Expr.matches(id, cell);
                }
                return in;
            }
            case 186:
                return values.length > 0 && like(expandedArg(1), values[0]);
            case 160:
                if (values.length < 4) return false;
                return like(expandedArg(0), values[1].replaceAll("^\"(.*)\"$", "$1")) && like(expandedArg(1), values[2]) && like(expandedArg(2), values[3]);
            default:
                for (int i = 0; i < expanded.size(); i++)
                    if (!like(expandedArg(i), i < values.length ? values[i] : null)) return false;
                return true;
        }
    }

    /** Int argument i, or dflt while it is empty or not a number. */
    private int number(int i, int dflt) {
        try {
            return Integer.parseInt(expandedArg(i).trim());
        } catch (NumberFormatException unset) {
            return dflt;
        }
    }

    @Override
    public long getLastSeen() {
        return lastSeen;
    }

    public void clearCheckTime() {
        lastSeen = 0;
    }

    public boolean hasCachedResult() {
        return cachedResult != -1;
    }

    public int getCachedResult() {
        return cachedResult;
    }

    public void setCachedResult(int result) {
        cachedResult = result;
    }

    public void setResultVariables(String label, Bundle vars) {
        resultVariables = vars;
    }

    public BundleHolder getBundle(int slot) {
        return new BundleHolder(pluginArg.getData());
    }

    /** Takes the plugin's reply and variables from the same state in data loaded before. */
    public void copyDataFrom(CodeFilter old) {
        cachedResult = old.cachedResult;
        resultVariables = old.resultVariables;
    }

    public void copyActivationFrom(CodeFilter old) {
        lastSeen = old.lastSeen;
    }

    // ---- the state editor's view: argument kinds from StateNames, the packed form ----

    /** A new state of code with every argument empty, as the state editor makes it. */
    public CodeFilter(int code) {
        this(4, code);
    }

    /** The state that pack gave. */
    public CodeFilter(DataBundle data) {
        this(data.toBundle().getInt("code"));
        Bundle b = data.toBundle();
        inverted = b.getBoolean("inv");
        if (b.getStringArrayList("args") != null) args.addAll(b.getStringArrayList("args"));
        if (b.getBundle("plugin") != null) pluginArg.unpack(b.getBundle("plugin"));
        triggerSpec = b.getString("trig");
    }

    public DataBundle pack(int flags) {
        Bundle b = new Bundle();
        b.putInt("code", code);
        b.putBoolean("inv", inverted);
        b.putStringArrayList("args", new ArrayList<>(args));
        Bundle plugin = new Bundle();
        pluginArg.pack(plugin);
        b.putBundle("plugin", plugin);
        if (triggerSpec != null) b.putString("trig", triggerSpec);
        return new DataBundle(b);
    }

    /** Makes this a state of another code, its arguments empty again. */
    public void setCode(int code) {
        this.code = code;
        args.clear();
        pluginArg.clear();
        triggerSpec = null;
    }

    public String getDisplayName() {
        return StateNames.getName(TaskerApp.get(), code);
    }

    /** The state's help page, its entry in the index of states; plugin states have none. */
    public String getHelpPage() {
        return StateNames.isPluginCode(code) ? null : "sh_index.html#s" + code;
    }

    public StateRef getStateRef() {
        return StateRef.forCode(code);
    }

    public int getArgCount() {
        return StateNames.getArgCount(code);
    }

    /** 0 int, 1 string, 3 bool, 5 plugin data. */
    public int getArgType(int i) {
        return StateNames.getArgType(code, i);
    }

    public String getArgLabel(Resources res, int i) {
        return StateNames.getArgLabel(code, i);
    }

    /** An int argument: unset while its text is empty; a variable when its text is one. */
    public ArgValue getIntArg(int i) {
        ArgValue value = new ArgValue();
        if (!getArg(i).getValue().isEmpty()) value.setValue(getArg(i).getValue());
        return value;
    }

    public void setIntArg(int i, int value) {
        setArg(i, String.valueOf(value));
    }

    public ArgValueBool getBoolArg(int i) {
        ArgValueBool value = new ArgValueBool();
        if (!getArg(i).getValue().isEmpty()) value.setIndex(getArg(i).isTrue() ? 1 : 0);
        return value;
    }

    public void setBoolArg(int i, boolean value) {
        setArg(i, String.valueOf(value));
    }

    /** A plugin state's configuration (its only argument). */
    public ArgValueText getPluginArg(int i) {
        return pluginArg;
    }

    public Bundle getPluginBundle(int i) {
        return pluginArg.getData();
    }

    public void setPluginBundle(int i, Bundle data) {
        pluginArg.setData(data, data.getString(ArgValueText.BLURB));
    }

    public void setTriggerSpec(TriggerSpec spec) {
        triggerSpec = spec.getText();
    }

    private static final Pattern CELL_LINE = Pattern.compile("\\s*([\\w.:*+-]+)(\\s*/\\s*-?\\d+)?(\\s*<)?\\s*");

    /**
     * Reads a cell near list, one cell a line: its id, optionally " / " and the signal strength it
     * was seen with, and " <" after the current cell. Adds the ids to out (when given) and returns
     * whether every line is of that form.
     */
    public static boolean parseCellIds(String spec, List<String> out) {
        for (String line : spec.split("\n")) {
            if (line.trim().isEmpty()) continue;
            java.util.regex.Matcher m = CELL_LINE.matcher(line);
            if (!m.matches()) return false;
            if (out != null) out.add(m.group(1));
        }
        return true;
    }

    @Override
    public String describe(Context context) {
        return "state " + code + " " + args;
    }
}
