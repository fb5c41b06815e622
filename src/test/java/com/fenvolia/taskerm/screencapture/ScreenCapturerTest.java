/*
 * Tests ScreenCapturer end to end under Robolectric: start asks for permission by launching
 * PermissionActivity, and once consent comes back it records the screen into a file that
 * stopRecording hands back. answerPermission waits for that launch, builds the activity and feeds
 * it the system capture result, which carries a proxy IMediaProjection that logs each method
 * called on it into projectionCalls. The Recorders shadow keeps every MediaRecorder made and can
 * make start throw. resetRecorders clears the shadow's static state before each test.
 */
package com.fenvolia.taskerm.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;

import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestScreenCapture;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import net.ixletro.android.taskerm.AndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Recording through ScreenCapturer, with the permission screen answered as the user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenCapturerTest.Recorders.class)
public class ScreenCapturerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This folder does not exist yet; the first test checks that start creates it.
     */
    private final File folder = new File(app.getFilesDir(), "captures/new");
    /**
     * A copy-on-write list, because projection calls may arrive from other threads while the test
     * polls it.
     */
    private final List<String> projectionCalls = new CopyOnWriteArrayList<>();

    /** Robolectric's recorder, kept so that the test can read it, and made to fail to start on demand. */
    @Implements(MediaRecorder.class)
    public static class Recorders extends ShadowMediaRecorder {
        /**
         * Static, so the test can reach recorders the capturer built; cleared before each test
         * because statics outlive a test.
         */
        static final List<Recorders> made = new CopyOnWriteArrayList<>();
        static boolean failStart;

        /**
         * Takes the place of the recorder's constructor, so every instance is recorded in creation
         * order.
         */
        @Implementation
        protected void __constructor__(Context context) {
            made.add(this);
        }

        @Override
        @Implementation
        protected void start() {
            // Throws before super.start, so the recorder never reaches the recording state.
            if (failStart) throw new IllegalStateException("encoder unavailable");
            super.start();
        }
    }

    @Before
    public void resetRecorders() {
        // Without this, a recorder or a failStart flag left by an earlier test would show up in
        // the next one.
        Recorders.made.clear();
        Recorders.failStart = false;
    }

    @Test
    public void startRecordsTheScreenIntoTheFileAndStopSavesIt() throws Exception {
        ScreenCapturer capturer = new ScreenCapturer(app);
        TestObserver<File> started = capturer.start(new ScreenCaptureArgs("clip", folder.getPath())).test();
        answerPermission(Activity.RESULT_OK);
        // start emits clip.mp4 inside the requested folder only after permission is granted.
        File file = started.awaitCount(1).assertNoErrors().values().get(0);
        assertEquals(new File(folder, "clip.mp4"), file);
        assertTrue(folder.isDirectory());
        Recorders recorder = Recorders.made.get(0);
        assertEquals(file.getPath(), recorder.getOutputPath());
        // Expected settings: surface video source, H.264, 30 frames per second, 5,000,000 bits per
        // second, and a width equal to the real display width.
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        assertEquals(MediaRecorder.VideoEncoder.H264, recorder.getVideoEncoder());
        assertEquals(30, recorder.getVideoFrameRate());
        assertEquals(5000000, recorder.getVideoEncodingBitRate());
        assertEquals(AndroidUtil.getRealDisplaySize(app).x, recorder.getVideoWidth());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // An info event is only logged as "Info: what:extra" (800 is the max-duration constant),
        // and recording goes on.
        recorder.getInfoListener().onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEquals("Info: 800:0", ShadowLog.getLogsForTag("ScreenCapturer").get(0).msg);
        assertTrue(capturer.isRecording());
        // While recording, a second start emits the current file at once, ignores the new name and
        // asks for no permission.
        assertEquals(file, capturer.start(new ScreenCaptureArgs("other", folder.getPath())).blockingGet());

        // Stopping emits the same file, releases the recorder and calls stop on the projection.
        assertEquals(file, capturer.stopRecording().timeout(10, TimeUnit.SECONDS).blockingGet());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(projectionCalls.contains("stop"));
        // The background stop clears its state just after it hands on the file.
        for (int i = 0; i < 100 && capturer.isRecording(); i++) Thread.sleep(10);
        assertFalse(capturer.isRecording());
    }

    @Test
    public void refusedPermissionFailsWithoutRecording() throws Exception {
        ScreenCapturer capturer = new ScreenCapturer(app);
        TestObserver<File> started = capturer.start(new ScreenCaptureArgs("clip", folder.getPath())).test();
        answerPermission(Activity.RESULT_CANCELED);
        // Refusal fails start with a ScreenCaptureException carrying the app's no-permission text.
        started.awaitDone(10, TimeUnit.SECONDS).assertError(error -> error instanceof ScreenCaptureException
                && error.getMessage().equals(app.getString(net.ixletro.android.taskerm.R.string.dc_screen_capture_no_permissions)));
        // No recorder is built and nothing is left recording.
        assertTrue(Recorders.made.isEmpty());
        assertFalse(capturer.isRecording());
    }

    @Test
    public void recorderThatFailsToStartIsReleasedWithTheProjection() throws Exception {
        Recorders.failStart = true;
        ScreenCapturer capturer = new ScreenCapturer(app);
        // With true as the third argument, the recorder also gets the microphone as its audio
        // source.
        TestObserver<File> started = capturer.start(new ScreenCaptureArgs("clip", folder.getPath(), true)).test();
        answerPermission(Activity.RESULT_OK);
        started.awaitDone(10, TimeUnit.SECONDS).assertError(IllegalStateException.class);
        Recorders recorder = Recorders.made.get(0);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // The projection's stop comes asynchronously after the failure, so the test polls for up
        // to about five seconds.
        for (int waited = 0; waited < 50 && !projectionCalls.contains("stop"); waited++) Thread.sleep(100);
        assertTrue(projectionCalls.contains("stop"));
        // The background stop clears its state just after it hands on the file.
        for (int i = 0; i < 100 && capturer.isRecording(); i++) Thread.sleep(10);
        assertFalse(capturer.isRecording());
    }

    /** Opens the permission screen the capturer asked for and answers the system's capture request. */
    private void answerPermission(int resultCode) throws InterruptedException {
        Intent ask = null;
        // Idles the main looper so posted work runs, then takes the next launched activity, for up
        // to about ten seconds; if none appears, ask stays null and the next line fails.
        for (int waited = 0; waited < 100 && ask == null; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(GenericActionActivityRequestScreenCapture.PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The permission screen must at once request, for a result, the system's screen capture
        // intent.
        Activity screen = Robolectric.buildActivity(GenericActionActivityRequestScreenCapture.PermissionActivity.class, ask).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        MediaProjectionManager manager = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(manager.createScreenCaptureIntent().getComponent(), capture.intent.getComponent());
        // A granted result carries the projection binder under the extra key the platform reads.
        Intent granted = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", fakeProjection());
        // A cancelled result carries no data.
        shadowOf(screen).receiveResult(capture.intent, resultCode, resultCode == Activity.RESULT_OK ? granted : null);
        // The screen finishes whichever way the user answered.
        assertTrue(screen.isFinishing());
    }

    /** The system's projection as the capture request hands it back: it records the calls made on it. */
    private Binder fakeProjection() {
        Binder binder = new Binder();
        // asBinder returns the real binder; other methods return false, 0 or null to match their
        // return type, since null cannot stand for a primitive result.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    projectionCalls.add(method.getName());
                    if (method.getName().equals("asBinder")) return binder;
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
        // attachInterface lets Stub.asInterface find the proxy in-process, so platform code gets
        // it back rather than a remote wrapper.
        binder.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR);
        return binder;
    }
}
