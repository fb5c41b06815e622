package com.fenvolia.taskerm.helper;

import android.app.Activity;
import android.content.Context;

import com.fenvolia.taskerm.configurable.Config;
import com.fenvolia.taskerm.configurable.Configurable;
import com.fenvolia.taskerm.rx.BackgroundRunner;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.Logger;

/**
 * A helper of an editor whose item kinds come from a configuration: it gives each kind its edit
 * handler, shows dialogs for the editor and runs work off the main thread.
 */
public abstract class HasArgsEditHelper implements DialogShower {
    private final HasArgsEdit activity;

    protected HasArgsEditHelper(HasArgsEdit activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public abstract ConfigurableEditHandler getEditHandler(HasArgsEdit edit, Configurable configurable);

    public abstract Config getConfig();

    /** Whether row i of kind code stays hidden. */
    public abstract boolean isArgHidden(int code, int i);

    /** The label of row i of kind code. */
    public abstract String getArgName(int i, int code);

    /** Runs work on a background thread; failures are logged. */
    @SuppressWarnings("unchecked")
    public void runInBackground(Function0<?> work) {
        BackgroundRunner.runInBackground((Function0<Unit>) work);
    }

    @Override
    public <T> void showDialog(Single<T> dialog, Consumer<T> onResult) {
        dialog.subscribe(r -> {
            if (onResult != null) onResult.accept(r);
        }, e -> Logger.debug("HasArgsEditHelper", "dialog closed: " + e));
    }
}
