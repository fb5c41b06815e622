/*
 * Installs, as the process's default uncaught-exception handler, a wrapper that first hands the
 * exception to the error reporter, tagged with the given tag plus " crash", and then passes it on
 * to whatever handler was the default before.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

import com.fenvolia.taskerm.util.ErrorReporter;

/**
 * Reports an uncaught exception of the process before the default handler ends it.
 */
public final class CrashHandler {
    private CrashHandler() {
    }

    public static void install(Context context, String tag) {
        Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        // When a Reporter is already the default, install returns at once, so the same exception
        // is not reported twice by stacked wrappers.
        if (next instanceof Reporter) return;
        // The application context is kept because the handler lives as long as the process.
        Thread.setDefaultUncaughtExceptionHandler(new Reporter(context.getApplicationContext(), tag, next));
    }

    private static final class Reporter implements Thread.UncaughtExceptionHandler {
        private final Context context;
        private final String tag;
        private final Thread.UncaughtExceptionHandler next;

        Reporter(Context context, String tag, Thread.UncaughtExceptionHandler next) {
            this.context = context;
            this.tag = tag;
            this.next = next;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            ErrorReporter.report(e, context, tag + " crash");
            // With no earlier handler, the exception goes no further once it is reported.
            if (next != null) next.uncaughtException(t, e);
        }
    }
}
