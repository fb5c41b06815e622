package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a JavaScript in the platform's engine, a WebView. When it ends the handler gets what 1,
 * or what 2 with the error's line ("l") and message ("m").
 */
public class ScriptRunner {
    private static final Pattern LINE = Pattern.compile("line (\\d+)");

    private WebView view;

    private ScriptRunner(WebView view) {
        this.view = view;
    }

    /**
     * Starts source (named name, for messages) with vars as its variables; it may run timeoutMs.
     * Returns the runner, or null when no engine could start.
     */
    public static ScriptRunner runPureScript(Context context, int timeoutMs, Object unused, int priority, boolean ui, String source, String name,
                                             Bundle vars, Handler handler) {
        WebView view;
        try {
            view = new WebView(context);
        } catch (RuntimeException e) {
            Logger.error("ScriptRunner", "no engine", e);
            return null;
        }
        view.getSettings().setJavaScriptEnabled(true);
        ScriptRunner runner = new ScriptRunner(view);
        StringBuilder script = new StringBuilder("(function(){try{");
        for (String k : vars.keySet()) script.append("var ").append(k).append("=").append(org.json.JSONObject.quote(String.valueOf(vars.get(k)))).append(";");
        script.append(source).append("\n;return 'ok';}catch(e){return 'line '+(e.lineNumber||0)+': '+e.message;}})()");
        Handler timer = new Handler(context.getMainLooper());
        Runnable timeout = () -> {
            if (runner.view == null) return;
            runner._stop();
            Message m = handler.obtainMessage(2);
            m.getData().putInt("l", 0);
            m.getData().putString("m", name + ": timeout");
            handler.sendMessage(m);
        };
        view.evaluateJavascript(script.toString(), result -> {
            if (runner.view == null) return;
            timer.removeCallbacks(timeout);
            String r = result == null ? "" : result.replace("\"", "");
            if (r.equals("ok")) handler.sendEmptyMessage(1);
            else {
                Message m = handler.obtainMessage(2);
                Matcher line = LINE.matcher(r);
                m.getData().putInt("l", line.find() ? Integer.parseInt(line.group(1)) : 0);
                m.getData().putString("m", name + ": " + r.replaceFirst("^line \\d+: ", ""));
                handler.sendMessage(m);
            }
        });
        timer.postDelayed(timeout, timeoutMs);
        return runner;
    }

    /** Stops the script. */
    public void _stop() {
        if (view != null) view.destroy();
        view = null;
    }
}
