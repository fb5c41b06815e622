package net.ixletro.android.taskerm;

import android.app.Activity;
import android.os.Bundle;

/**
 * The home screen for desk docks, enabled while a profile waits for the desk dock: the system starts
 * it when the device docks, so the dock is noticed; it closes at once.
 */
public class DockActivityDesk extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
