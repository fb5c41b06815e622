package net.ixletro.android.taskerm;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * An event of a profile: its code and the text of each of its arguments (their labels and
 * choices come from the code's line in ActionCodes).
 */
public class Action {
    private final int code;
    private final ArrayList<String> values = new ArrayList<>();

    public Action(int code) {
        this.code = code;
        for (int i = 0; i < ActionUtil.getArgCount(code); i++) values.add("");
    }

    public Action(DataBundle data) {
        this(data.toBundle().getInt("code"));
        ArrayList<String> packed = data.toBundle().getStringArrayList("values");
        if (packed != null) for (int i = 0; i < Math.min(packed.size(), values.size()); i++) values.set(i, packed.get(i));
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
        return new DataBundle(b);
    }
}
