package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Takes the assist intent (a long press of home), which the monitor reports as the assist event. It hands the intent to the monitor and closes.
 */
public class AssistHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MonitorService.sendSystemEvent(this, getIntent(), -1);
        finish();
    }
}
