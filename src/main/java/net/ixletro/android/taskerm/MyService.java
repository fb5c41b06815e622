package net.ixletro.android.taskerm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The base of the app's services: they run on start commands and take no binding.
 */
public abstract class MyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
