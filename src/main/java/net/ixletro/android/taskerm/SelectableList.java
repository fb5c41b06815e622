package net.ixletro.android.taskerm;

/**
 * A list whose items the user may select.
 */
public interface SelectableList {
    enum SelectionMode {Single, None}

    void setSelectionMode(SelectionMode mode);
}
