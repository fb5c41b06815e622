package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Takes the long press of the search key, which the monitor reports as an event. It hands the intent to the monitor and closes.
 */
public class LongPressSearch extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MonitorService.sendSystemEvent(this, getIntent(), -1);
        finish();
    }
}
