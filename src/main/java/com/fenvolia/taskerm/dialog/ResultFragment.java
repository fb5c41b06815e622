package com.fenvolia.taskerm.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.concurrent.CancellationException;

/**
 * A fragment without a view that starts an activity for a result, or asks for permissions, on
 * behalf of code that does not own the activity. It passes the answer on and then removes itself.
 */
public final class ResultFragment extends Fragment {
    private SingleEmitter<Intent> resultEmitter;
    private SingleEmitter<int[]> permissionsEmitter;

    /**
     * Emits the data of an OK result (an empty intent if it has none); any other result fails
     * with a CancellationException.
     */
    public static Single<Intent> startForResult(final Activity activity, final Intent intent) {
        return Single.create(emitter -> {
            ResultFragment fragment = attach(activity);
            fragment.resultEmitter = emitter;
            fragment.startActivityForResult(intent, 1);
        });
    }

    // Emits the grant results in the order of permissions.
    public static Single<int[]> requestPermissions(final Activity activity, final String[] permissions) {
        return Single.create(emitter -> {
            ResultFragment fragment = attach(activity);
            fragment.permissionsEmitter = emitter;
            fragment.requestPermissions(permissions, 1);
        });
    }

    private static ResultFragment attach(Activity activity) {
        ResultFragment fragment = new ResultFragment();
        fragment.setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        return fragment;
    }

    private void detach() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        detach();
        if (resultCode == Activity.RESULT_OK) {
            resultEmitter.onSuccess(data != null ? data : new Intent());
        } else {
            resultEmitter.onError(new CancellationException());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        detach();
        permissionsEmitter.onSuccess(grantResults);
    }
}
