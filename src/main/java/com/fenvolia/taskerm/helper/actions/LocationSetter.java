/*
 * Lets the user pick a location, starting from the one encoded in an argument's text, and writes
 * the choice back to that argument. The picker is a blocking call, so the work waits on the
 * calling thread until the user finishes.
 */
package com.fenvolia.taskerm.helper.actions;

import android.content.Context;
import android.location.Location;

import com.fenvolia.taskerm.location.LocationPicker;
import com.fenvolia.taskerm.location.LocationPickerInput;
import com.fenvolia.taskerm.location.LocationWithRadius;
import com.fenvolia.taskerm.location.MapType;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import net.ixletro.android.taskerm.ActionEdit;

final class LocationSetter extends Lambda implements Function0 {
    private final String locationText;
    private final ActionEdit edit;
    private final int index;

    public final void applyLocation() {
        LocationWithRadius current = LocationWithRadius.Companion.fromString(locationText);
        LocationWithRadius picked = (LocationWithRadius) ((SimpleResultWithPayload) LocationPicker.pick((Context) edit,
                new LocationPickerInput(null, Boolean.valueOf(true), current, MapType.Hybrid, 1, null)).blockingGet()).getPayload();
        // A null payload leaves the argument untouched. Otherwise the argument is rewritten as
        // latitude, longitude and radius joined by commas, such as "51.5,-0.12," followed by the
        // radius.
        if (picked != null) {
            Location location = picked.getLocation();
            edit.setArgText(index, location.getLatitude() + "," + location.getLongitude() + "," + picked.getRadius());
        }
    }

    LocationSetter(String locationText, ActionEdit edit, int index) {
        super(0);
        this.locationText = locationText;
        this.edit = edit;
        this.index = index;
    }

    @Override
    public Object invoke() {
        applyLocation();
        return Unit.INSTANCE;
    }
}
