package net.ixletro.android.taskerm;

/**
 * A context checked against results that come in over time, such as scan results.
 */
public interface ResultFilter extends ProfileItem {
    /** When a result last matched, in milliseconds; 0 for never. */
    long getLastSeen();
}
