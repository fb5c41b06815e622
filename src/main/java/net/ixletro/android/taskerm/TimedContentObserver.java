package net.ixletro.android.taskerm;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches content (messages, the call log) and tells the handler once changes have settled for
 * delay milliseconds, holding a wake lock named after it until the handler releases it.
 */
public class TimedContentObserver extends ContentObserver {
    private final Context context;
    private final String name;
    private final long delay;
    private final Handler handler;

    public TimedContentObserver(Context context, String name, long delay, Handler handler) {
        super(handler);
        this.context = context;
        this.name = name;
        this.delay = delay;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        CalendarReceiverUtil.acquire(context, name);
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /** Drops a change that waits to be told. */
    public void cancel() {
        handler.removeMessages(0);
        CalendarReceiverUtil.release(context, name);
    }
}
