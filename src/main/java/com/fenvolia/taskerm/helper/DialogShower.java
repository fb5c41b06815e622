package com.fenvolia.taskerm.helper;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * Shows dialogs for an editor and hands their results on.
 */
public interface DialogShower {
    <T> void showDialog(Single<T> dialog, Consumer<T> onResult);

    /** showDialog with Kotlin-style defaults: mask bit 2 means no result handler. */
    static void showDialog(DialogShower shower, Single dialog, Consumer onResult, int mask, Object marker) {
        shower.showDialog(dialog, (mask & 2) != 0 ? null : onResult);
    }
}
