/*
 * Reads an NFC tag, turns it into text with the given function and puts that text into one
 * EditText. The read blocks the current thread, so EventHelper runs this in the background. The
 * view change is posted to the main thread through EditTextUpdater, which reads textViews and
 * textIndex from this object.
 */
package com.fenvolia.taskerm.helper.actions;

import android.content.Context;
import android.widget.EditText;

import com.fenvolia.taskerm.nfc.ActivityNFCTag;
import com.fenvolia.taskerm.nfc.NFCTagReadResult;
import com.fenvolia.taskerm.nfc.NFCTagTasker;
import com.fenvolia.taskerm.rx.RxUtil;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class NfcTagTextLoader extends Lambda implements Function0 {
    final EventHelper helper;
    final Function1 tagToText;
    final EditText[] textViews;
    final int textIndex;

    @Override
    public Object invoke() {
        loadText();
        return Unit.INSTANCE;
    }

    // Reads a tag and puts the derived text into the chosen field on the main thread
    public final void loadText() {
        NFCTagTasker tag = ((NFCTagReadResult) ActivityNFCTag.Companion.readTag((Context) helper.getActivity()).blockingGet()).getTag();
        // No tag, or a null text from the mapping function, leaves the field unchanged.
        if (tag != null) {
            String text = (String) tagToText.invoke(tag);
            if (text != null) {
                RxUtil.runOnMain(new EditTextUpdater(text, this)::invoke);
            }
        }
    }

    NfcTagTextLoader(EventHelper helper, Function1 tagToText, EditText[] textViews, int textIndex) {
        super(0);
        this.helper = helper;
        this.tagToText = tagToText;
        this.textViews = textViews;
        this.textIndex = textIndex;
    }
}
