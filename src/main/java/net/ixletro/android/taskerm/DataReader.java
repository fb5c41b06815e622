package net.ixletro.android.taskerm;

/**
 * Reading the app's data file.
 */
public final class DataReader {
    private DataReader() {
    }

    /** The data file is missing or cannot be read. */
    public static class ReadException extends Exception {
        public ReadException(String message) {
            super(message);
        }
    }
}
