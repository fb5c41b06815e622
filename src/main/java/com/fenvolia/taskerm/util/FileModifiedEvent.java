/*
 * Pairs each kind of file change with its FileObserver event bit, which getEvent returns, so the
 * chosen kinds can be tested against or combined into an observer mask.
 */
package com.fenvolia.taskerm.util;

import android.os.FileObserver;

/**
 * The kinds of file change, with their FileObserver flags.
 */
public enum FileModifiedEvent {
    Access(FileObserver.ACCESS),
    Modify(FileObserver.MODIFY),
    Attributes(FileObserver.ATTRIB),
    CloseWrite(FileObserver.CLOSE_WRITE),
    CloseNoWrite(FileObserver.CLOSE_NOWRITE),
    Open(FileObserver.OPEN),
    MovedFrom(FileObserver.MOVED_FROM),
    MovedTo(FileObserver.MOVED_TO),
    Create(FileObserver.CREATE),
    Delete(FileObserver.DELETE),
    DeleteSelf(FileObserver.DELETE_SELF),
    MoveSelf(FileObserver.MOVE_SELF);

    /**
     * Each constant holds one FileObserver bit, for example Modify holds FileObserver.MODIFY.
     */
    private final int event;

    FileModifiedEvent(int event) {
        this.event = event;
    }

    /** The FileObserver flag. */
    public int getEvent() {
        return event;
    }
}
