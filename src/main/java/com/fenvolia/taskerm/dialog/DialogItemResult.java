package com.fenvolia.taskerm.dialog;

/**
 * The item picked in a list dialog; null when none was.
 */
public class DialogItemResult<T> {
    private final T item;

    public DialogItemResult(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }
}
