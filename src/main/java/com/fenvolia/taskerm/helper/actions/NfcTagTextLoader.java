package com.fenvolia.taskerm.helper.actions;

import android.content.Context;
import android.widget.EditText;

import com.fenvolia.taskerm.nfc.ActivityNFCTag;
import com.fenvolia.taskerm.nfc.NFCTagReadResult;
import com.fenvolia.taskerm.nfc.NFCTagTasker;
import com.fenvolia.taskerm.rx.RxHelper;

import d.f.a.a_2;
import d.f.a.b_2;
import d.f.b.l;
import d.s;

/**
 * Started through EventHelper.runInBackground. Only the final field update is posted to the main
 * thread.
 */
final class NfcTagTextLoader extends l implements a_2 {
    final EventHelper helper;
    final b_2 tagToText;
    final EditText[] textViews;
    final int textIndex;

    @Override
    public Object invoke() {
        loadText();
        return s.a;
    }

    // Reads a tag and puts the derived text into the chosen field on the main thread
    public final void loadText() {
        NFCTagTasker tag = ((NFCTagReadResult) ActivityNFCTag.Companion.readTag((Context) helper.getActivity()).b()).getTag();
        // No tag, or a null text from tagToText, leaves the field unchanged. textIndex must be a
        // valid index into textViews.
        if (tag != null) {
            String text = (String) tagToText.invoke(tag);
            if (text != null) {
                RxHelper.runOnMainThread((a_2) new EditTextUpdater(text, this));
            }
        }
    }

    NfcTagTextLoader(EventHelper helper, b_2 tagToText, EditText[] textViews, int textIndex) {
        super(0);
        this.helper = helper;
        this.tagToText = tagToText;
        this.textViews = textViews;
        this.textIndex = textIndex;
    }
}
