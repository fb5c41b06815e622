/*
 * Asks the user for screen-capture permission and hands the answer back through a shared static
 * subject. Subscribing to run() makes a new subject, stores it in that field and launches
 * PermissionActivity. The activity starts the system capture prompt once, then completes the
 * stored subject with a success result carrying the MediaProjection or a failure with a message,
 * clears the field and finishes.
 */
package com.fenvolia.taskerm.genericaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResult;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

/**
 * Asks the user for the screen-capture permission: run() opens PermissionActivity and waits for
 * the answer, a SimpleResultWithPayload with the MediaProjection, or a failed result when the user
 * refuses.
 */
public class GenericActionActivityRequestScreenCapture {
    /**
     * Written by run() and read by the activity; a second run() before an answer replaces the
     * earlier subject.
     */
    private static SingleSubject<SimpleResult> answer;

    public Single<SimpleResult> run(Context context) {
        // Deferred so nothing launches until subscription, and each subscription gets its own
        // subject.
        return Single.defer(() -> {
            SingleSubject<SimpleResult> pending = SingleSubject.create();
            answer = pending;
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
            context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return pending;
        });
    }

    /** The screen that shows the system's capture request and hands its answer to run(). */
    public static class PermissionActivity extends Activity {
        private static final int REQUEST_CAPTURE = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only on first creation; a recreated activity already has the prompt pending, so
            // starting it again would ask twice.
            if (savedInstanceState == null)
                startActivityForResult(getProjectionManager().createScreenCaptureIntent(), REQUEST_CAPTURE);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Any result other than RESULT_OK leaves projection null, which picks the failure
            // result below.
            MediaProjection projection = resultCode == RESULT_OK ? getProjectionManager().getMediaProjection(resultCode, data) : null;
            if (answer != null) {
                answer.onSuccess(projection == null ? new SimpleResultWithPayload<MediaProjection, ResultErrorMessage>(false, null, new ResultErrorMessage("Screen capture not allowed"))
                        : new SimpleResultWithPayload<MediaProjection, ResultErrorMessage>(true, projection, null));
                // Cleared so a later result with no waiting run() completes nothing.
                answer = null;
            }
            // Finishes whether or not anyone was waiting.
            finish();
        }

        private MediaProjectionManager getProjectionManager() {
            return (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }
}
