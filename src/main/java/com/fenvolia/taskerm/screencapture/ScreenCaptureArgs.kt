package com.fenvolia.taskerm.screencapture

import android.graphics.Point

/**
 * What to record: the output "<outputFolder>/<fileName>.mp4", whether to record the microphone
 * too, and the video settings; a setting left null takes ScreenCapturer's default.
 */
class ScreenCaptureArgs @JvmOverloads constructor(
    val fileName: String,
    val outputFolder: String,
    val recordAudio: Boolean = false,
    val size: Point? = null,
    val bitRate: Int? = null,
    val frameRate: Float? = null,
    val videoEncoder: Int? = null,
    val videoEncodingProfile: Int? = null,
    val videoEncodingLevel: Int? = null
)
