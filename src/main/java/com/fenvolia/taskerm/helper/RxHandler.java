package com.fenvolia.taskerm.helper;

import io.reactivex.functions.Consumer;

import net.ixletro.android.taskerm.Logger;

/**
 * Takes the Rx errors nothing subscribed to: they are logged instead of ending the process.
 */
public class RxHandler implements Consumer<Throwable> {
    @Override
    public void accept(Throwable error) {
        Logger.error("Rx", "undeliverable", error);
    }
}
