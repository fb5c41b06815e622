package net.ixletro.android.taskerm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenvolia.taskerm.event.EventConfigs;
import com.fenvolia.taskerm.event.EventHandler;

import java.util.ArrayList;

/**
 * An event or state of a profile: its code and the text of each of its arguments (their labels
 * and choices come from the code's line in ActionCodes). As a profile's event context it is the
 * filter that says which events the profile takes, and is active only while a matching event is
 * being handled; as what happened, the code and values of an occurred event.
 */
public class Action extends ProfileContext implements ContextItem {
    private final int code;
    private final ArrayList<String> values = new ArrayList<>();
    private int priority = 0;
    private boolean exported = false;
    private final BundleHolder pluginData = new BundleHolder(null);
    private final java.util.BitSet apps = new java.util.BitSet();

    public Action(int code) {
        super(7);
        this.code = code;
        for (int i = 0; i < ActionUtil.getArgCount(code); i++) values.add("");
    }

    public Action(DataBundle data) {
        this(data.toBundle().getInt("code"));
        ArrayList<String> packed = data.toBundle().getStringArrayList("values");
        if (packed != null) for (int i = 0; i < Math.min(packed.size(), values.size()); i++) values.set(i, packed.get(i));
        pluginData.setData(data.toBundle().getBundle("plugin"));
    }

    public int getCode() {
        return code;
    }

    public int getArgCount() {
        return values.size();
    }

    public String getValue(int i) {
        return values.get(i);
    }

    public void setValue(int i, String value) {
        values.set(i, value);
    }

    public DataBundle pack(int flags) {
        Bundle b = new Bundle();
        b.putInt("code", code);
        b.putStringArrayList("values", values);
        if (pluginData.isSet()) b.putBundle("plugin", pluginData.getData());
        return new DataBundle(b);
    }

    /** One argument's text: "" when unset. */
    public static class Arg {
        private final String value;

        Arg(String value) {
            this.value = value == null ? "" : value;
        }

        public String getValue() {
            return value;
        }

        /** The value as a number, 0 when it isn't one. */
        public int getInt() {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public boolean isTrue() {
            return value.equals("true") || value.equals("1");
        }

        /** getValue, as parts of the monitor call it. */
        public String getText() {
            return getValue();
        }

        /** getInt, as parts of the monitor call it. */
        public int getIntValue() {
            return getInt();
        }

        /** isTrue, as parts of the monitor call it. */
        public boolean isChecked() {
            return isTrue();
        }
    }

    public Arg getArg(int i) {
        return new Arg(i < values.size() ? values.get(i) : null);
    }

    /** Sets argument i, adding empty ones before it as needed. */
    public void setString(int i, String value) {
        while (values.size() <= i) values.add("");
        values.set(i, value);
    }

    public void setInt(int i, int value) {
        setString(i, String.valueOf(value));
    }

    public void setBoolean(int i, boolean value) {
        setString(i, String.valueOf(value));
    }

    /** An app argument: its package, component and label joined by commas; a filter's package matches it. */
    public void setApp(int i, String pkg, String cls, String label) {
        setString(i, pkg + "," + cls + "," + label);
        apps.set(i);
    }

    /** An index into the array event_priority_values. */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Whether the event's receiver takes broadcasts from other apps. */
    public boolean isExported() {
        return exported;
    }

    public void setExported(boolean exported) {
        this.exported = exported;
    }

    /**
     * Whether the occurred event satisfies this filter: same code, and each argument set here
     * matches the event's (see Expr). The arguments of a gesture, shake, step or file event set up
     * the monitor that detects it, which then names the profile, so those match on the code alone.
     * A match makes the context active until it is set inactive again.
     */
    public boolean matches(Action event, Context context, ContentResolver resolver, Bundle vars) {
        boolean ok = event.getCode() == code;
        boolean detected = code == 3000 || code == 3001 || code == 309 || ActionCodes.getCategory(code) == 30;
        for (int i = 0; ok && !detected && i < values.size(); i++) {
            String want = values.get(i);
            // Volume Long Press's Either takes either key
            if (want != null && !want.isEmpty() && !(code == EventConfigs.VOLUME_LONG_PRESS && want.equals("Either")))
                ok = Expr.matches(want, event.getArg(i).getValue()) || event.apps.get(i) && Expr.matches(want, event.getArg(i).getValue().split(",", -1)[0]);
        }
        if (ok) setActive(true);
        return ok;
    }

    /** The app's handler for instant events. */
    public EventHandler getEventHandler() {
        return EventHandler.getInstance();
    }

    /** The event's values as task variables: %evtprm1, %evtprm2, ... */
    public Bundle toBundle(Resources res) {
        Bundle b = new Bundle();
        for (int i = 0; i < values.size(); i++)
            if (values.get(i) != null && !values.get(i).isEmpty()) b.putString("%evtprm" + (i + 1), values.get(i));
        return b;
    }

    /** The plugin data of a plugin event; slot 0 is the only one. */
    public BundleHolder getBundle(int slot) {
        return pluginData;
    }

    @Override
    public String describe(Context context) {
        return "event " + code + " " + values;
    }

    // ---- names parts of the monitor use for the members above

    public Arg getStringArg(int i) {
        return getArg(i);
    }

    public Arg getIntArg(int i) {
        return getArg(i);
    }

    public void setArg(int i, String value) {
        setString(i, value);
    }

    public void setArg(int i, int value) {
        setInt(i, value);
    }

    /** Marks the event as happening: the context is active. */
    public void setMark(boolean on) {
        setActive(on);
    }

    public void clearMark() {
        setActive(false);
    }

    public void setProcessing(boolean on) {
        setActive(on);
    }

    public void finish() {
        setActive(false);
    }

    public void resetActive() {
        setActive(false);
    }

    /** After a match was handled: the context is inactive again. */
    public void release() {
        setActive(false);
    }

    public void clearState() {
        setActive(false);
    }
}
