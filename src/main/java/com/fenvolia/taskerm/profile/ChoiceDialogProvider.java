package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog of the types whose value is one of a list: lists the labels with the current value
 * checked and emits the value picked. Each subclass says where its values come from.
 */
abstract class ChoiceDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    ChoiceDialogProvider() {
        super(4);
    }

    // Each value with its label, in the order shown.
    abstract Single<Map<String, String>> loadChoices(Activity activity);

    @Override
    public Single<String> invoke(final Activity activity, final ProfileVariable profileVariable, Boolean flag, final Long timeoutMs) {
        return Single.defer(() -> loadChoices(activity)).flatMap(choices -> {
            final List<String> values = new ArrayList<>(choices.keySet());
            return Dialogs.dialogSelectItem(activity, ProfileVariableUtils.getDialogTitle(profileVariable), new ArrayList<>(choices.values()), values.indexOf(profileVariable.getValue()), timeoutMs).map(values::get);
        });
    }

    // Values that are their own labels.
    static Map<String, String> of(Iterable<String> values) {
        Map<String, String> choices = new LinkedHashMap<>();
        for (String value : values) {
            choices.put(value, value);
        }
        return choices;
    }

    /**
     * The values of valueColumn in the rows of uri, sorted by the first label column; each label
     * joins the label columns with ": ".
     */
    static Map<String, String> query(Activity activity, Uri uri, String valueColumn, String... labelColumns) {
        String[] projection = new String[labelColumns.length + 1];
        projection[0] = valueColumn;
        System.arraycopy(labelColumns, 0, projection, 1, labelColumns.length);
        Map<String, String> choices = new LinkedHashMap<>();
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, labelColumns[0])) {
            while (cursor != null && cursor.moveToNext()) {
                List<String> label = new ArrayList<>();
                for (int i = 1; i < projection.length; i++) {
                    label.add(cursor.getString(i));
                }
                if (cursor.getString(0) != null) {
                    choices.put(cursor.getString(0), TextUtils.join(": ", label));
                }
            }
        }
        return choices;
    }
}
