package com.fenvolia.taskerm.screencapture

/**
 * A recording could not be started or saved.
 */
class ScreenCaptureException(message: String) : Exception(message)
