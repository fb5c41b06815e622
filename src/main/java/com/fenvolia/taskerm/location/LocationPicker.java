package com.fenvolia.taskerm.location;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * Picks a place on a map app: opens the pick intent on a "geo:" URI of the place to start from
 * and reads the "geo:lat,lng" it returns. The radius stays the one given.
 */
public final class LocationPicker {
    private LocationPicker() {
    }

    /** Starts the pick from a headless fragment of the activity and hears its result. */
    public static class PickFragment extends Fragment {
        SingleEmitter<SimpleResultWithPayload<LocationWithRadius, ResultErrorMessage>> emitter;
        Intent intent;
        double radius;

        @Override
        public void onCreate(android.os.Bundle savedState) {
            super.onCreate(savedState);
            // Kept, with the emitter that waits for the pick, when the activity is recreated.
            setRetainInstance(true);
            try {
                startActivityForResult(intent, 1);
            } catch (RuntimeException e) {
                emitter.onSuccess(new SimpleResultWithPayload<>(false, null, null));
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            LocationWithRadius picked = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && "geo".equals(data.getData().getScheme())) {
                String ll = data.getData().getSchemeSpecificPart().split("\\?")[0];
                LocationWithRadius p = LocationWithRadius.Companion.fromString(ll);
                if (p != null) picked = new LocationWithRadius(p.getLocation(), radius);
            }
            emitter.onSuccess(new SimpleResultWithPayload<>(picked != null, picked, null));
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public static Single<SimpleResultWithPayload<LocationWithRadius, ResultErrorMessage>> pick(Context context, LocationPickerInput input) {
        return Single.create(emitter -> new Handler(Looper.getMainLooper()).post(() -> {
            Location l = input.start == null ? null : input.start.getLocation();
            PickFragment f = new PickFragment();
            f.emitter = emitter;
            f.radius = input.start == null ? 0 : input.start.getRadius();
            f.intent = new Intent(Intent.ACTION_PICK, Uri.parse(l == null ? "geo:0,0" : "geo:" + l.getLatitude() + "," + l.getLongitude()));
            ((Activity) context).getFragmentManager().beginTransaction().add(f, "locationPicker").commit();
        }));
    }
}
