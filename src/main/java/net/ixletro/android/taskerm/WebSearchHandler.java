package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Takes the web search intent, which the monitor reports as an event to profiles that want it. It hands the intent to the monitor and closes.
 */
public class WebSearchHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MonitorService.sendSystemEvent(this, getIntent(), -1);
        finish();
    }
}
