/*
 * Records the screen to an MP4 file. It gets a MediaProjection through a permission request, then
 * feeds a MediaRecorder's input surface from a mirrored virtual display. start runs setup once on
 * a background thread, and pendingStart and recordingFile make repeat calls share that attempt.
 * The fields emitter, projection, recorder, outputFile, recordingFile and pendingStart are shared
 * state, which stopRecording clears in a finally block. Failures during setup, or reported later
 * by the recorder, reach the emitter subject through emitError, which also calls stopRecording.
 */
package com.fenvolia.taskerm.screencapture

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.os.Build

import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

import com.fenvolia.taskerm.file.toFileWrapper
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestScreenCapture
import com.fenvolia.taskerm.rx.BackgroundRunner
import com.fenvolia.taskerm.util.AndroidVersion
import com.fenvolia.taskerm.util.ResultErrorMessage
import com.fenvolia.taskerm.util.SimpleResultWithPayload

import net.ixletro.android.taskerm.AndroidUtil
import net.ixletro.android.taskerm.R

import java.io.File

class ScreenCapturer(private val context: Context) {
    /**
     * A fresh subject is created on each new start. stopRecording hands it back and completes it
     * with the output file, while emitError fails it and then nulls it.
     */
    private var emitter: SingleSubject<File>? = null
    private var projection: MediaProjection? = null
    private var recorder: MediaRecorder? = null
    private var audioRecord: AudioRecord? = null
    private var outputFile: File? = null
    /**
     * Set only once start's Single succeeds, so it marks a running recording, unlike outputFile,
     * which is assigned during setup.
     */
    private var recordingFile: File? = null
    private var pendingStart: Single<File>? = null

    fun isRecording() = recordingFile != null

    /**
     * Stays null while setup is pending, even if outputFile is already assigned, because it
     * depends on recordingFile.
     */
    val currentFile: File?
        get() = if(isRecording()) outputFile else null


    fun start(args: ScreenCaptureArgs): Single<File> {
        // While a recording runs or is being set up, another start returns it instead of starting a
        // second one.
        recordingFile?.let { return Single.just(it) }
        pendingStart?.let { return it }
        emitter = SingleSubject.create()
        // pendingStart is stored before anyone subscribes, so a start call during setup gets this
        // same cached Single. An error clears it so a later start can retry; success records the
        // file.
        return startRecordingInBackground(args).doOnSuccess { recordingFile = it }
            .doOnError { pendingStart = null }.also { pendingStart = it }
    }

    /**
     * The cache() at the end replays one setup result to every subscriber instead of rerunning the
     * body.
     */
    @TargetApi(Build.VERSION_CODES.S)
    private fun startRecordingInBackground(args: ScreenCaptureArgs): Single<File> {
        return BackgroundRunner.getInBackground {
            // blockingGet waits for the permission activity's outcome, which is why this runs in
            // the background. An unsuccessful result ends setup with the no-permissions error.
            val result = GenericActionActivityRequestScreenCapture().run(context).blockingGet()
            if(!result.success) {
                return@getInBackground context.getString(R.string.dc_screen_capture_no_permissions).errorResult()
            }
            // The success result is cast to carry the MediaProjection as payload. It is kept in
            // the field so stopRecording can stop it.
            projection = (result as SimpleResultWithPayload<MediaProjection, ResultErrorMessage>).payload
            val projection = projection
            if (projection == null) {
                return@getInBackground context.getString(R.string.dc_screen_capture_no_permissions).errorResult()
            } else {
                Thread.sleep(1000)
                val metrics = AndroidUtil.getRealDisplaySize(context)
                val mDisplayWidth = metrics.x
                val mDisplayHeight = metrics.y
                // Unset args fall back to the real display size, 5,000,000 bits per second and 30
                // fps. For example, a 1080x2400 display with no size arg records at 1080x2400.
                val screenSize = args.size ?: Point(mDisplayWidth, mDisplayHeight)
                val bitRate = args.bitRate ?: 5000 * 1000
                val frameRate = args.frameRate ?: 30f
                val videoEncodingProfile = args.videoEncodingProfile
                val videoEncodingLevel = args.videoEncodingLevel
                // For fileName "clip" and outputFolder "/sdcard/Movies", this gives
                // "/sdcard/Movies/clip.mp4".
                val fileName = "${args.fileName}.mp4"
                val filePath = "${args.outputFolder}/$fileName"
                //create new mediarecorder instance
                val recorder = if(AndroidVersion.isAtLeastS()) MediaRecorder(context) else MediaRecorder()
                try { recorder.apply{

                    // Errors the recorder reports later go through failWith, which fails the
                    // subject and tears down the capture.
                    setOnErrorListener { mr, what, extra ->
                        "Error: $what:$extra".failWith()
                    }
                    setOnInfoListener(InfoLogger)
                    // Setters follow the order MediaRecorder requires: sources, output format,
                    // encoders and parameters, then output file. Audio settings apply only when
                    // recordAudio is set.
                    setVideoSource(MediaRecorder.VideoSource.SURFACE)
                    if(args.recordAudio) {
                        setAudioSource(MediaRecorder.AudioSource.MIC)
                    }
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    if(args.recordAudio) {
                        setAudioEncodingBitRate(96000)
                        setAudioChannels(1)
                        setAudioSamplingRate(48000)
                        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    }
                    setVideoEncoder(args.videoEncoder ?: MediaRecorder.VideoEncoder.H264)
                    // The float frame rate is truncated, so 29.97 becomes 29.
                    setVideoFrameRate(frameRate.toInt())
                    // Profile and level are applied only as a pair; one without the other is
                    // ignored.
                    if(videoEncodingProfile != null && videoEncodingLevel != null) {
                        setVideoEncodingProfileLevel(
                            videoEncodingProfile,
                            videoEncodingLevel
                        )
                    }
                    setVideoSize(screenSize.x, screenSize.y)
                    setVideoEncodingBitRate(bitRate)
                    // Zero means no duration limit.
                    setMaxDuration(0)
                    // outputFile is assigned before the recorder starts, but currentFile stays
                    // null until start succeeds.
                    val file = File(filePath).also{outputFile = it}
                    // The parent folder is created through the file wrapper; this is skipped when
                    // the path has no parent.
                    file.parentFile?.toFileWrapper(context)?.mkdirs(context)
                    setOutputFile(filePath)
                } } catch (e: Exception) {
                    // The recorder is not stored in the field yet, so it must be released here.
                    // emitError then fails the subject and runs stopRecording to stop the
                    // projection.
                    recorder.release()
                    e.emitError()
                    return@getInBackground e.errorResult()
                }

                val density = context.resources.displayMetrics.densityDpi
                try {
                    recorder.prepare()
                    // Android 14 and later refuse a virtual display to a projection without a callback.
                    projection.registerCallback(object : MediaProjection.Callback() {}, null)
                    // The display mirrors the screen into the recorder's surface at the recording
                    // size. The surface exists only after prepare, so this must come after it.
                    projection.createVirtualDisplay(
                        "ScreenSharingDemo",
                        screenSize.x,
                        screenSize.y,
                        density,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        recorder.surface,
                        null,
                        null
                    )
                    recorder.start()
                } catch (e: Exception) {
                    // Releases the recorder, which is not kept yet, reports the failure to the
                    // subject and runs the stop cleanup before returning the error.
                    recorder.release()
                    e.emitError()
                    return@getInBackground e.errorResult()
                }
                // Stored only after start succeeds, so stopRecording never touches a recorder
                // whose setup failed.
                this.recorder = recorder
                // Resolves with the output file, which start's doOnSuccess turns into
                // recordingFile.
                outputFile?.let { Single.just(it) } ?: "No output file".errorResult()
            }
        }.cache()
    }

    /**
     * Returns the current subject so a caller can wait for the saved file, or null when there is
     * none. The teardown itself runs in the background.
     */
    fun stopRecording(): Single<File>? {
        // Read before the background stop, which clears it.
        val stopped = emitter
        BackgroundRunner.runInBackground {
            try {
                try {
                    // Stop failures on the recorder and audio are ignored, and release still runs
                    // in finally.
                    recorder?.stop()
                } catch (e: Exception) {

                } finally {
                    recorder?.release()
                }
                try {
                    audioRecord?.stop()
                } catch (e: Exception) {

                } finally {
                    audioRecord?.release()
                }

                // A projection stop failure errors the subject and returns early; the outer
                // finally still clears all state.
                try {
                    projection?.stop()
                } catch (e: Exception) {
                    if (emitter != null) {
                        e.emitError()
                    }
                    return@runInBackground
                }
                val outputFile = outputFile
                if (outputFile == null) {
                    if (emitter != null) {
                        "No File To Save".failWith()
                    }
                    return@runInBackground
                }

                // The file is delivered only if an earlier error has not already cleared the
                // subject.
                if (emitter != null) {
                    emitter.emitFile(outputFile)
                }
            } finally {
                // Clearing every field lets the next start begin a fresh recording.
                emitter = null
                recorder = null
                projection = null
                outputFile = null
                recordingFile = null
                pendingStart = null
            }
        }
        return stopped
    }

    /**
     * Wraps the message in ScreenCaptureException and routes it through emitError.
     */
    private fun String.failWith() {
        ScreenCaptureException(this).emitError()
    }

    /**
     * Signals the error, then clears the subject so the following stopRecording cannot also
     * deliver a file.
     */
    private fun Throwable.emitError() {
        emitter?.onError(this)
        emitter = null
        stopRecording()
    }

    /**
     * Builds a failed Single returned from setup, unlike emitError, which signals the subject.
     */
    private fun String.errorResult() = ScreenCaptureException(this).errorResult()
    private fun Throwable.errorResult() = Single.error<File>(this)

    /**
     * A null subject makes this a no-op.
     */
    private fun SingleSubject<File>?.emitFile(file: File) {
        this?.onSuccess(file)

    }

}
