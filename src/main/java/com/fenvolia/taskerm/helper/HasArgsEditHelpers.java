package com.fenvolia.taskerm.helper;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Set-up shared by the configurable editors.
 */
public final class HasArgsEditHelpers {
    private HasArgsEditHelpers() {
    }

    /**
     * Makes each row's spinner a list of suggestions for its text field: picking one writes it
     * into the field. With replaceOnly (mask bit 8 defaults it to false) a field that already
     * has text keeps it. listener, when given, hears every pick.
     */
    public static void setupArgSpinners(HasArgsEditHelper helper, final Spinner[] spinners, final EditText[] fields, boolean replaceOnly,
                                        final AdapterView.OnItemSelectedListener listener, int mask, Object marker) {
        final boolean keep = (mask & 8) == 0 && replaceOnly;
        for (int i = 0; i < spinners.length && i < fields.length; i++) {
            final EditText field = fields[i];
            spinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!(keep && field.length() > 0)) field.setText(String.valueOf(parent.getItemAtPosition(position)));
                    if (listener != null) listener.onItemSelected(parent, view, position, id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
