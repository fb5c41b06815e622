package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

/**
 * Shows a page of the help, from the app's assets.
 */
public final class HTMLView {
    /** Inform: a page to read, closed with OK. */
    public enum Mode {Inform}

    private HTMLView() {
    }

    /** Shows page (a path under the assets, "#anchor" allowed); titleRes -1 for no title. */
    public static void show(Activity activity, String page, int titleRes, Mode mode) {
        WebView view = new WebView(activity);
        view.loadUrl("file:///android_asset/" + (page.startsWith("help/") ? page : "help/" + page));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view).setPositiveButton(R.string.button_label_ok, null);
        if (titleRes != -1) builder.setTitle(titleRes);
        builder.show();
    }
}
