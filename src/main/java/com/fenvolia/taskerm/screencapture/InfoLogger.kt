/*
 * Logs each MediaRecorder info event's what and extra codes at verbose level under the
 * ScreenCapturer tag.
 */
package com.fenvolia.taskerm.screencapture

import android.media.MediaRecorder
import android.util.Log

internal object InfoLogger : MediaRecorder.OnInfoListener {
    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        Log.v("ScreenCapturer", "Info: $what:$extra")
    }
}
