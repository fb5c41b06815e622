/*
 * Keeps eight numbers in geometry, four per orientation, while the four fields show only the
 * orientation in shown. Callers load the array with setGeomFromScene or setGeomFromElement and
 * pick an orientation with setUIFromOri or setInitOri. They must call readUI before
 * setSceneGeometry or setElementGeometry, since those read only the array. A spinner change reads
 * the fields into the orientation being left, then loads the new one. Each value's slot is the
 * orientation's ordinal times four plus its place among X, Y, width and height, so height at
 * ordinal 1 is slot 7.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Edits the place and size of an element (or the size of a scene) in each orientation: a choice
 * of orientation, then X, Y, width and height fields for the one chosen. Values go back with
 * readUI and setElementGeometry / setSceneGeometry.
 */
public class GeomEditView extends LinearLayout {
    private static final String[] LABELS = {"X", "Y", "Width", "Height"};

    /** X, Y, width, height in portrait, then in landscape. */
    private final int[] geometry = new int[8];
    private final EditText[] fields = new EditText[4];
    private final View[] rows = new View[4];
    private final Spinner orientation;
    private SceneOptions.Orientation shown = SceneOptions.Orientation.Port;

    public GeomEditView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        orientation = new Spinner(context);
        // onItemSelected takes the positions of these two items as Orientation ordinals.
        orientation.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new String[]{"Portrait", "Landscape"}));
        addView(orientation);
        for (int i = 0; i < 4; i++) {
            LinearLayout row = new LinearLayout(context);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            fields[i] = new EditText(context);
            fields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(fields[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            rows[i] = row;
            addView(row);
        }
        orientation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A report of the orientation already shown does nothing, so the fields are
                // neither read nor refilled.
                if (position == shown.ordinal()) return;
                // This must come before show overwrites the fields, or edits made in the
                // orientation being left would be lost.
                readUI();
                show(SceneOptions.Orientation.values()[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private static SceneOptions.Orientation fromConfig(int configOrientation) {
        return configOrientation == Configuration.ORIENTATION_LANDSCAPE ? SceneOptions.Orientation.Land : SceneOptions.Orientation.Port;
    }

    private void show(SceneOptions.Orientation o) {
        shown = o;
        // Fills X, Y, width and height from slots o.ordinal()*4 to o.ordinal()*4+3, without
        // reading the fields first.
        for (int i = 0; i < 4; i++) fields[i].setText(String.valueOf(geometry[o.ordinal() * 4 + i]));
    }

    /** A scene's size: no place. */
    public void setGeomFromScene(SceneOptions scene) {
        for (SceneOptions.Orientation o : SceneOptions.Orientation.values()) {
            // The X and Y slots are left as they were, and the fields change only at the next
            // show.
            geometry[o.ordinal() * 4 + 2] = scene.getWidth(o);
            geometry[o.ordinal() * 4 + 3] = scene.getHeight(o);
        }
    }

    /** Whether X and Y show. */
    public void setWantPosition(boolean want) {
        // Hidden rows keep their values, and readUI still reads their fields.
        rows[0].setVisibility(want ? VISIBLE : GONE);
        rows[1].setVisibility(want ? VISIBLE : GONE);
    }

    public void setGeomFromElement(SceneElements element) {
        for (SceneOptions.Orientation o : SceneOptions.Orientation.values()) {
            int b = o.ordinal() * 4;
            geometry[b] = element.getX(o);
            geometry[b + 1] = element.getY(o);
            geometry[b + 2] = element.getWidth(o);
            // The height slot takes getSize.
            geometry[b + 3] = element.getSize(o);
        }
    }

    /** Shows the values of a Configuration orientation. */
    public void setUIFromOri(int configOrientation) {
        show(fromConfig(configOrientation));
    }

    /** Starts on a Configuration orientation. */
    public void setInitOri(int configOrientation) {
        // Only the spinner moves here; shown changes when the listener gets the new position,
        // after the fields are read into the old one.
        orientation.setSelection(fromConfig(configOrientation).ordinal(), false);
    }

    /** Takes the fields into the orientation shown; a field that is no number keeps its value. */
    public void readUI() {
        for (int i = 0; i < 4; i++) {
            Integer v = AndroidUtil.parseInteger(AndroidUtil.getText(fields[i]));
            // The slot is picked by shown, so readUI must run before shown changes.
            if (v != null) geometry[shown.ordinal() * 4 + i] = v;
        }
    }

    public void setSceneGeometry(SceneOptions scene) {
        // Passes portrait width and height, then landscape, taken from the array only, so text not
        // yet taken in by readUI doesn't count.
        scene.setGeometry(SceneOptions.packGeometry(getGeomWidth(SceneOptions.Orientation.Port), getGeomHeight(SceneOptions.Orientation.Port),
                getGeomWidth(SceneOptions.Orientation.Land), getGeomHeight(SceneOptions.Orientation.Land)));
    }

    public void setElementGeometry(SceneElements element) {
        for (SceneOptions.Orientation o : SceneOptions.Orientation.values()) {
            int b = o.ordinal() * 4;
            element.setGeometry(o, geometry[b], geometry[b + 1], geometry[b + 2], geometry[b + 3]);
        }
    }

    public int getGeomWidth(SceneOptions.Orientation o) {
        return geometry[o.ordinal() * 4 + 2];
    }

    public int getGeomHeight(SceneOptions.Orientation o) {
        return geometry[o.ordinal() * 4 + 3];
    }

    public void setWidthFromScene(SceneOptions scene) {
        for (SceneOptions.Orientation o : SceneOptions.Orientation.values()) geometry[o.ordinal() * 4 + 2] = scene.getWidth(o);
        // Refilling the fields drops any text typed since the last readUI in the orientation
        // shown.
        show(shown);
    }

    public void setHeightFromScene(SceneOptions scene) {
        for (SceneOptions.Orientation o : SceneOptions.Orientation.values()) geometry[o.ordinal() * 4 + 3] = scene.getHeight(o);
        show(shown);
    }
}
