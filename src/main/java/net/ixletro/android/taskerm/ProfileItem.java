package net.ixletro.android.taskerm;

/**
 * A context that reports whether it changed since the monitors were last worked out for it.
 */
public interface ProfileItem {
    boolean isUnchanged();
}
