/*
 * Shows a question as an alert dialog inside a fragment and reports the user's choice to a handler
 * as an empty message. create stores the dialog's texts and button ids in the fragment's arguments
 * and keeps the handler in a field. show adds the fragment to the activity's fragment manager
 * under the tag "textbox".
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;

/**
 * A question with a text and up to three buttons. The handler gets what 0 for the positive
 * button, 1 for the negative, 2 for the neutral and for a cancel.
 */
public class TextBoxDialogFragment extends DialogFragment {
    private Handler handler;

    public static TextBoxDialogFragment create(Activity activity, Handler handler, int title, String text, int positive, int negative, int neutral, int flags) {
        TextBoxDialogFragment f = new TextBoxDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("text", text);
        args.putInt("positive", positive);
        args.putInt("negative", negative);
        args.putInt("neutral", neutral);
        f.setArguments(args);
        // A Handler can't go in the arguments Bundle, so it is kept in a field.
        f.handler = handler;
        return f;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "textbox");
    }

    private void answer(int what) {
        if (handler != null) handler.sendEmptyMessage(what);
        // Clearing the handler means at most one message reaches it, whatever calls answer later.
        handler = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        Bundle a = getArguments();
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity()).setTitle(a.getInt("title")).setMessage(a.getString("text"))
                .setPositiveButton(a.getInt("positive"), (d, w) -> answer(0));
        // A button id of 0 or less leaves the button out, so negative 0 and neutral 0 give a
        // dialog with only the positive button.
        if (a.getInt("negative") > 0) b.setNegativeButton(a.getInt("negative"), (d, w) -> answer(1));
        if (a.getInt("neutral") > 0) b.setNeutralButton(a.getInt("neutral"), (d, w) -> answer(2));
        return b.create();
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        // Back or a tap outside cancels the dialog, which is reported as 2, the same as the
        // neutral button.
        answer(2);
    }
}
