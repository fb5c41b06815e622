package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolia.taskerm.licensing.TaskerLicenseChecker;
import com.fenvolia.taskerm.rx.BackgroundRunner;

import kotlin.Unit;

/**
 * The launcher screen, which the monitor's notification opens.
 */
public class Tasker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tasker);
        // Asks the licence server at each start; the user is told when the app is not licensed.
        BackgroundRunner.subscribe(TaskerLicenseChecker.companion.checkLicenseStatus(this, 20, false, true), this, result -> Unit.INSTANCE);
        MonitorService.restart(this, false);
    }
}
