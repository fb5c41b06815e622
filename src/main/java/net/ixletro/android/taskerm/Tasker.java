package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher screen, which the monitor's notification opens.
 */
public class Tasker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tasker);
        MonitorService.restart(this, false);
    }
}
