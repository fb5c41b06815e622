/*
 * Hands the consumer a new list of the user's global variable names, sorted, read through
 * TaskerApp's context.
 */
package net.ixletro.android.taskerm;

import com.fenvolia.taskerm.util.TaskerApp;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Reads the names of the user's global variables.
 */
public final class UserVariableLoader {
    private UserVariableLoader() {
    }

    public static void load(Consumer<ArrayList<String>> consumer) {
        try {
            consumer.accept(new ArrayList<>(VariableUtil.getUserVariables(TaskerApp.get()).keySet()));
        } catch (Exception e) {
            // Failures of the read or of the consumer are logged, not thrown.
            Logger.error("UserVariableLoader", "load", e);
        }
    }
}
