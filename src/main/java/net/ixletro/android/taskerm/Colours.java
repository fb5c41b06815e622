/*
 * Converts between colour text ("#RRGGBB" or "#AARRGGBB") and ARGB ints, and shows a dialog where
 * the user types a colour, sending a valid one to the picker's handler.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Colours as the editors write them, "#AARRGGBB" (or "#RRGGBB"), and the colour picker.
 */
public final class Colours {
    /**
     * Exactly six or eight hex digits after '#', in either case; the whole string must match.
     */
    private static final Pattern COLOUR = Pattern.compile("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})");

    private final Activity activity;
    private final Handler handler;
    private final int colour;

    private Colours(Activity activity, Handler handler, int colour) {
        this.activity = activity;
        this.handler = handler;
        this.colour = colour;
    }

    public static boolean isValid(String s) {
        return COLOUR.matcher(s).matches();
    }

    /** The colour of s; opaque black when s is not one. */
    public static int parse(String s) {
        if (!isValid(s)) return 0xFF000000;
        // Parsed as a long because eight digits can exceed int range, e.g. "#80FF0000" is
        // 0x80FF0000.
        long v = Long.parseLong(s.substring(1), 16);
        // Six digits get full alpha, so "#FF0000" becomes 0xFFFF0000; eight digits keep their own
        // alpha, and the cast wraps values from 0x80000000 up to negative ints.
        return (int) (s.length() == 7 ? v | 0xFF000000L : v);
    }

    public static String format(int colour) {
        return String.format("#%08X", colour);
    }

    /** A picker starting at colour; the handler gets what 0 with "colour" when one is set. */
    public static Colours createPicker(Activity activity, Handler handler, int colour) {
        return new Colours(activity, handler, colour);
    }

    public void show(Activity activity) {
        final EditText field = new EditText(activity);
        field.setText(format(colour));
        // Nine characters fit '#' and the eight digits that format writes.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        new AlertDialog.Builder(activity).setView(field).setPositiveButton(R.string.button_label_ok, (d, w) -> {
            String text = field.getText().toString().trim();
            if (!isValid(text)) {
                AndroidUtil.flashErrorRes(activity, R.string.f_bad_colour, text);
                return;
            }
            Message msg = handler.obtainMessage(0);
            Bundle data = new Bundle();
            data.putInt("colour", parse(text));
            msg.setData(data);
            // Runs the handler's handleMessage at once on this thread instead of queueing the
            // message.
            handler.dispatchMessage(msg);
        }).show();
    }
}
