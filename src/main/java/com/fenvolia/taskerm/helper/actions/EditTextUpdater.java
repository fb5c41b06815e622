/*
 * When invoked, sets a fixed text into one EditText of an NfcTagTextLoader, chosen by the loader's
 * textIndex.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class EditTextUpdater extends Lambda implements Function0 {
    final String text;
    final NfcTagTextLoader loader;

    @Override
    public Object invoke() {
        updateText();
        return Unit.INSTANCE;
    }

    public final void updateText() {
        // Reads the loader's array and index at call time, and an index past the end of the array
        // throws.
        loader.textViews[loader.textIndex].setText((CharSequence) text);
    }

    EditTextUpdater(String text, NfcTagTextLoader loader) {
        super(0);
        this.text = text;
        this.loader = loader;
    }
}
