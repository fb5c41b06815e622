package com.fenvolia.taskerm.file

import android.content.Context
import java.io.File

/**
 * A file of the app's storage.
 */
class FileWrapper(private val file: File) {
    /** Creates the folder and its missing parents; true if it was created. */
    fun mkdirs(context: Context) = file.mkdirs()
}

fun File.toFileWrapper(context: Context) = FileWrapper(this)
