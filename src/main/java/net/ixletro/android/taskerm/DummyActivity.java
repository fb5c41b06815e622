package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An activity that closes at once: started when the app's task is removed from the recent list
 * on Android 4.1 to 4.4, so the system keeps the monitor's process.
 */
public class DummyActivity extends Activity {
    public static Intent createIntent(Context context) {
        return new Intent(context, DummyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
