package net.ixletro.android.taskerm;

/**
 * Where a web element's content comes from: a file, the HTML given directly, or a URL.
 */
public final class ArgSource {
    /** In the order of the source choice. */
    public enum Mode {File, Direct, Url}

    private ArgSource() {
    }
}
