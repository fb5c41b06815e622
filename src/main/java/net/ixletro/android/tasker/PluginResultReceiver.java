package net.ixletro.android.tasker;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Hands a plugin service's reply (result code and extras) to a callback, on the handler's thread.
 * It keeps the plugin protocol's package name.
 */
public class PluginResultReceiver extends ResultReceiver {
    private final Function2<Integer, Bundle, Unit> callback;

    public PluginResultReceiver(Handler handler, Function2<Integer, Bundle, Unit> callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        callback.invoke(resultCode, resultData);
    }
}
