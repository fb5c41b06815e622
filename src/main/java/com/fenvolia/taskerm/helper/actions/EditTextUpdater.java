package com.fenvolia.taskerm.helper.actions;

import d.f.a.a_2;
import d.f.b.l;
import d.s;

final class EditTextUpdater extends l implements a_2 {
    final String text;
    final NfcTagTextLoader loader;

    @Override
    public Object invoke() {
        updateText();
        return s.a;
    }

    /**
     * Android views may only be changed on the main thread, which is why NfcTagTextLoader posts
     * this update.
     */
    public final void updateText() {
        loader.textViews[loader.textIndex].setText((CharSequence) text);
    }

    EditTextUpdater(String text, NfcTagTextLoader loader) {
        super(0);
        this.text = text;
        this.loader = loader;
    }
}
