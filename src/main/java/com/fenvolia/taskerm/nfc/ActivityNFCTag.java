package com.fenvolia.taskerm.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Waits for the user to hold a tag to the device and gives what it read. Without NFC it gives no
 * tag at once. A tag the system hands it (the manifest's tag filter) while no editor reads one
 * goes to the monitor as NFCTSCN: its name (first text), id (hex) and content (every text, a line each).
 */
public class ActivityNFCTag extends Activity {
    private static SingleEmitter<NFCTagReadResult> pending;

    public static final class Companion {
        private Companion() {
        }

        /** Opens the activity and gives the tag read, or a result without a tag. */
        public static Single<NFCTagReadResult> readTag(Context context) {
            return Single.create(emitter -> {
                pending = emitter;
                context.startActivity(new Intent(context, ActivityNFCTag.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
        }
    }

    private void finishWith(NFCTagTasker tag) {
        if (pending != null) pending.onSuccess(new NFCTagReadResult(tag));
        pending = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (getIntent().hasExtra(NfcAdapter.EXTRA_ID)) onNewIntent(getIntent());
        else if (NfcAdapter.getDefaultAdapter(this) == null) finishWith(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) adapter.enableForegroundDispatch(this,
                PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, null);
    }

    @Override
    protected void onPause() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) adapter.disableForegroundDispatch(this);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) return;
        StringBuilder hex = new StringBuilder();
        for (byte b : id) hex.append(String.format("%02X", b));
        String name = null;
        StringBuilder content = new StringBuilder();
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null)
            for (Parcelable message : messages)
                for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                    byte[] p = record.getPayload();
                    int skip = (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && p.length > 0) ? 1 + (p[0] & 0x3f) : 0;
                    String text = new String(p, skip, p.length - skip, StandardCharsets.UTF_8);
                    if (name == null) name = text;
                    content.append(content.length() == 0 ? "" : "\n").append(text);
                }
        if (pending == null) sendBroadcast(new Intent("net.ixletro.android.tasker.NFCTSCN").setPackage(getPackageName())
                .putExtra("name", name).putExtra("id", hex.toString()).putExtra("content", content.toString()));
        finishWith(new NFCTagTasker(hex.toString(), name));
    }

    @Override
    public void onBackPressed() {
        finishWith(null);
    }
}
