/*
 * Works on a copy of the incoming item, so the caller's Bundle stays as it was until a result is
 * returned. The view is built in code, and its fields start from the item's stored values. A
 * picked icon is written into the copy as soon as ImageSelect returns. Label, enabled and selected
 * are written only when OK is pressed, and then the whole copy is returned. Leaving any other way
 * returns no "item" extra.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Edits one item of an action's item list: its label, whether it is enabled, (with "showSelect")
 * whether it starts selected, and its icon, picked with ImageSelect by the sources in
 * "imageSelectFlags". Takes and returns the item's data as the Bundle extra "item".
 */
public class ListItemEdit extends Activity {
    private Bundle item;
    private EditText label;
    private CheckBox enabled, selected;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle in = getIntent().getBundleExtra("item");
        // A missing extra starts a blank item: empty label, enabled, not selected.
        item = in == null ? new Bundle() : new Bundle(in);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        label = new EditText(this);
        label.setHint(R.string.pl_label);
        label.setText(item.getString("label", ""));
        enabled = new CheckBox(this);
        enabled.setText(R.string.word_enabled);
        enabled.setChecked(item.getBoolean("enabled", true));
        selected = new CheckBox(this);
        selected.setText(R.string.word_selected);
        selected.setChecked(item.getBoolean("selected", false));
        Button icon = new Button(this);
        icon.setText(R.string.pl_icon);
        // onActivityResult does not check the request code, so this picker must stay the only
        // request this activity starts.
        icon.setOnClickListener(v -> startActivityForResult(ImageSelect.getIntent(this, getIntent().getIntExtra("imageSelectFlags", ImageSelect.BUILT_IN)), 4));
        layout.addView(label);
        layout.addView(enabled);
        // The checkbox is still read on OK when hidden, so the item keeps the value it came in
        // with, or false.
        if (getIntent().getBooleanExtra("showSelect", false)) layout.addView(selected);
        layout.addView(icon);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IconSpec icon = ImageSelect.fromResult(data);
        // A cancelled or empty pick keeps whatever icon the item already had.
        if (resultCode == RESULT_OK && icon != null) item.putBundle("icon", icon.pack());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItems.addItem(this, 1, R.string.button_label_ok, menu).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the OK entry, id 1, is handled here.
        if (menuItem.getItemId() != 1) return super.onOptionsItemSelected(menuItem);
        item.putString("label", label.getText().toString().trim());
        item.putBoolean("enabled", enabled.isChecked());
        item.putBoolean("selected", selected.isChecked());
        setResult(RESULT_OK, new Intent().putExtra("item", item));
        finish();
        return true;
    }
}
