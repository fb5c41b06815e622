package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.fenvolia.taskerm.configurable.Configurable;
import com.fenvolia.taskerm.event.EventConfigs;
import com.fenvolia.taskerm.helper.ConfigurableEditHandler;
import com.fenvolia.taskerm.helper.actions.EventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits an event of a profile: a row per argument, a choice row's picks written into its text.
 * Opened with the extra "code" for a new event or "event" (packed) for one to change; Up saves
 * and gives the packed event back as "event". Configurable events get their edit handler from
 * EventHelper: it may read an NFC tag into the rows or explain what the event needs.
 */
public class EventEdit extends HasArgsEdit {
    private static final int EVENT_CATEGORY = 200;

    private EventHelper helper;
    private Action event;
    private ConfigurableEditHandler handler;

    /** The names of the events this editor offers. */
    public static List<String> getEventNames() {
        List<String> names = new ArrayList<>();
        for (int code : ActionCodes.codes()) if (ActionUtil.getCategory(code) == EVENT_CATEGORY) names.add(ActionUtil.getName(code));
        return names;
    }

    public static Intent getIntent(Context context, int code) {
        return new Intent(context, EventEdit.class).putExtra("code", code);
    }

    public EventHelper getHelper() {
        return helper;
    }

    @Override
    public void onCreate(Bundle savedState) {
        setupContent(savedState, R.layout.eventedit);
        Bundle packed = getIntent().getBundleExtra("event");
        event = packed != null ? new Action(new DataBundle(packed)) : new Action(getIntent().getIntExtra("code", EventConfigs.NFC_TAG));
        setTitle(ActionUtil.getName(event.getCode()));
        initArgViews(event.getArgCount(), PART_FIELD | PART_SPINNER | PART_PICK);
        helper = new EventHelper(this);
        int code = event.getCode();
        Configurable kind = helper.getConfig().get(code);
        handler = kind == null ? null : helper.getEditHandler(this, kind);
        for (int i = 0; i < event.getArgCount(); i++) {
            labels[i].setText(helper.getArgName(i, code));
            argFields[i].setText(event.getValue(i));
            String[] choices = ActionUtil.getChoices(res, code, i, null);
            spinners[i].setVisibility(choices == null ? View.GONE : View.VISIBLE);
            if (choices != null) showChoiceList(i, choices, Math.max(0, AndroidUtil.indexOf(event.getValue(i), choices)));
            argFields[i].setVisibility(choices == null ? View.VISIBLE : View.GONE);
            textPickButtons[i].setVisibility(handler != null && code == EventConfigs.NFC_TAG && i < 2 ? View.VISIBLE : View.GONE);
            argLayouts[i].setVisibility(helper.isArgHidden(code, i) ? View.GONE : View.VISIBLE);
            refreshRow(i);
        }
        helper.applyArgSpinners(spinners, argFields);
        if (handler != null) handler.onShown();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < event.getArgCount(); i++)
            if (v == textPickButtons[i] && handler != null) handler.onPick(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        for (int i = 0; i < event.getArgCount(); i++) event.setValue(i, AndroidUtil.getText(argFields[i]));
        setResult(RESULT_OK, new Intent().putExtra("event", event.pack(0).toBundle()));
        finish();
        return true;
    }
}
