/*
 * Wraps the system ClipboardManager, fetched again from the given context on each call, to
 * register and unregister primary-clip listeners and to read the first clip item as text.
 */
package com.fenvolia.taskerm.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import net.ixletro.android.taskerm.AppData;

/**
 * The clipboard: listening for its changes and reading its text.
 */
public final class ClipboardHelper {
    private ClipboardHelper() {
    }

    private static ClipboardManager manager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void addListener(Context context, ClipboardManager.OnPrimaryClipChangedListener listener, AppData data, boolean readNow) {
        manager(context).addPrimaryClipChangedListener(listener);
        // With readNow the listener fires once right after registering, so it sees the current
        // clip without waiting for a change.
        if (readNow) listener.onPrimaryClipChanged();
    }

    public static void removeListener(Context context, ClipboardManager.OnPrimaryClipChangedListener listener) {
        manager(context).removePrimaryClipChangedListener(listener);
    }

    /** The clipboard's text, "" when it holds none. */
    public static String getText(Context context) {
        ClipData clip = manager(context).getPrimaryClip();
        // A missing clip, or one with no items, gives "", so getText never returns null.
        if (clip == null || clip.getItemCount() == 0) return "";
        // Only the first item is read; coerceToText turns its content into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
