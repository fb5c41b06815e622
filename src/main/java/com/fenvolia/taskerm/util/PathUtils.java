package com.fenvolia.taskerm.util;

import android.net.Uri;

/**
 * Paths from the forms files are named in.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** The path of a file: URI, or the text as it is. */
    public static String getPath(String pathOrUri) {
        if (pathOrUri != null && pathOrUri.startsWith("file:")) return Uri.parse(pathOrUri).getPath();
        return pathOrUri;
    }
}
