package com.fenvolia.taskerm.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import com.fenvolia.taskerm.rx.RxUtil;
import com.fenvolia.taskerm.util.ResourceText;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import net.ixletro.android.taskerm.R;

import java.io.File;
import java.net.URLConnection;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

/**
 * The app's pickers as Singles. Each shows its dialog when subscribed (on the main thread) and
 * emits what the user picks. Cancelling fails the Single with a CancellationException, and a
 * dialog given a timeout that passes unanswered fails it with a TimeoutException. Disposing
 * dismisses the dialog. In the Kotlin style, the int before the last argument is a mask of the
 * arguments that take their defaults, bit i for argument i with the Activity as 0.
 */
public final class Dialogs {
    private Dialogs() {
    }

    interface Builder<T> {
        Dialog build(SingleEmitter<T> emitter);
    }

    static <T> Single<T> show(final Long timeoutMs, final Builder<T> builder) {
        return Single.create(emitter -> {
            final Dialog dialog = builder.build(emitter);
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable timeout = () -> emitter.tryOnError(new TimeoutException());
            dialog.setOnCancelListener(d -> emitter.tryOnError(new CancellationException()));
            emitter.setCancellable(() -> {
                handler.removeCallbacks(timeout);
                dialog.dismiss();
            });
            if (timeoutMs != null) {
                handler.postDelayed(timeout, timeoutMs);
            }
            dialog.show();
        });
    }

    /**
     * A list of labels of which one may be checked (-1 for none); emits the index picked.
     */
    public static Single<Integer> dialogSelectItem(final Activity activity, final CharSequence title, final List<? extends CharSequence> labels, final int checked, Long timeoutMs) {
        return show(timeoutMs, emitter -> new AlertDialog.Builder(activity).setTitle(title)
                .setSingleChoiceItems(labels.toArray(new CharSequence[0]), checked, (d, which) -> emitter.onSuccess(which))
                .create());
    }

    /**
     * The apps with an activity for query (by default the launcher's), by label; those in
     * preselect start checked. Emits the packages picked: one, or with multiple any number, in
     * list order.
     */
    public static Single<String[]> dialogSelectApp(final Activity activity, final CharSequence title, Intent query, final boolean multiple, final List<String> preselect, int mask, Object marker) {
        if ((mask & 4) != 0) {
            query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(query, 0);
        Collections.sort(infos, (a, b) -> a.loadLabel(pm).toString().compareToIgnoreCase(b.loadLabel(pm).toString()));
        final Map<String, CharSequence> apps = new LinkedHashMap<>();
        for (ResolveInfo info : infos) {
            apps.put(info.activityInfo.packageName, info.loadLabel(pm));
        }
        final String[] packages = apps.keySet().toArray(new String[0]);
        final CharSequence[] labels = apps.values().toArray(new CharSequence[0]);
        if (!multiple) {
            return dialogSelectItem(activity, title, Arrays.asList(labels), preselect.isEmpty() ? -1 : Arrays.asList(packages).indexOf(preselect.get(0)), null)
                    .map(index -> new String[]{packages[index]});
        }
        final boolean[] checked = new boolean[packages.length];
        for (int i = 0; i < packages.length; i++) {
            checked[i] = preselect.contains(packages[i]);
        }
        return show(null, emitter -> new AlertDialog.Builder(activity).setTitle(title)
                .setMultiChoiceItems(labels, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    List<String> picked = new ArrayList<>();
                    for (int i = 0; i < packages.length; i++) {
                        if (checked[i]) {
                            picked.add(packages[i]);
                        }
                    }
                    emitter.onSuccess(picked.toArray(new String[0]));
                })
                .create());
    }

    /**
     * Starts at date (today when null) and emits the date set. No date before minDate, when given.
     */
    public static Single<CalendarDate> dialogPickDate(final Activity activity, final CalendarDate date, final CalendarDate minDate, final String title, int mask, Object marker) {
        return show(null, emitter -> {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(activity, (picker, year, month, day) -> emitter.onSuccess(new CalendarDate(year, month + 1, day)),
                    date != null ? date.getYear() : calendar.get(Calendar.YEAR), date != null ? date.getMonth() - 1 : calendar.get(Calendar.MONTH), date != null ? date.getDay() : calendar.get(Calendar.DAY_OF_MONTH));
            if (minDate != null) {
                calendar.clear();
                calendar.set(minDate.getYear(), minDate.getMonth() - 1, minDate.getDay());
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            }
            dialog.setTitle(title);
            return dialog;
        });
    }

    /**
     * Starts at time (now when null) and emits the time set; a 24-hour clock when is24Hour says
     * so, else as the device is set.
     */
    public static Single<TimeOfDay> dialogPickTime(final Activity activity, final TimeOfDay time, final Boolean is24Hour, final String title, int mask, Object marker) {
        return show(null, emitter -> {
            Calendar now = Calendar.getInstance();
            TimePickerDialog dialog = new TimePickerDialog(activity, (picker, hour, minute) -> emitter.onSuccess(new TimeOfDay(hour, minute)),
                    time != null ? time.getHour() : now.get(Calendar.HOUR_OF_DAY), time != null ? time.getMinute() : now.get(Calendar.MINUTE),
                    is24Hour != null ? is24Hour : DateFormat.is24HourFormat(activity));
            dialog.setTitle(title);
            return dialog;
        });
    }

    /**
     * Emits a directory's path: with the app's browser, which starts at start (or the external
     * storage) and lists hidden ones when showHidden; or with the system's picker, which gives a
     * tree URI, of local storage only when localOnly.
     */
    public static Single<String> dialogSelectDirectory(Activity activity, boolean showHidden, CharSequence start, boolean localOnly, boolean systemPicker, Long timeoutMs) {
        if (systemPicker) {
            return pickDocuments(activity, new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), false, localOnly).map(uris -> uris[0]);
        }
        return browse(activity, startDirectory(start), true, false, showHidden, null, timeoutMs).map(paths -> paths[0]);
    }

    /**
     * Emits the paths of the files picked (one, or with multiple any number): with the app's
     * browser, as dialogSelectDirectory; or with the system's picker, which gives document URIs.
     */
    public static Single<String[]> dialogSelectFile(Activity activity, CharSequence title, boolean multiple, CharSequence start, boolean localOnly, boolean systemPicker, boolean showHidden, Long timeoutMs, int mask, Object marker) {
        if (systemPicker) {
            return pickDocuments(activity, new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), multiple, localOnly);
        }
        return browse(activity, startDirectory(start), false, multiple, showHidden, null, timeoutMs);
    }

    /**
     * The app's browser showing only images. The six options between multiple and start are ones
     * no caller here sets (mask 252 defaults them all); they are not used.
     */
    public static Single<String[]> dialogSelectImage(Activity activity, boolean multiple, boolean option2, boolean option3, boolean option4, boolean option5, boolean option6, boolean option7, CharSequence start, Long timeoutMs, int mask, Object marker) {
        return browse(activity, startDirectory(start), false, multiple, false, "image/", timeoutMs);
    }

    // The zone ids of java.time, sorted.
    public static Single<String> dialogSelectTimeZone(Activity activity) {
        final List<String> zones = new ArrayList<>(ZoneId.getAvailableZoneIds());
        zones.sort(null);
        return dialogSelectItem(activity, activity.getString(R.string.time_zone), zones, -1, null).map(zones::get);
    }

    private static Single<String[]> pickDocuments(Activity activity, Intent intent, boolean multiple, boolean localOnly) {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple).putExtra(Intent.EXTRA_LOCAL_ONLY, localOnly);
        return ResultFragment.startForResult(activity, intent).map(data -> {
            List<String> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri().toString());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData().toString());
            }
            return uris.toArray(new String[0]);
        });
    }

    // The directory start names, or the one holding the file it names, else the external storage.
    private static File startDirectory(CharSequence start) {
        File file = new File(start != null ? start.toString() : "");
        if (file.isDirectory()) {
            return file;
        }
        File parent = file.getParentFile();
        return parent != null && parent.isDirectory() ? parent : Environment.getExternalStorageDirectory();
    }

    /**
     * Lists dir: ".." for its parent, then its directories (with a '/') and files by name. Picking
     * a directory opens it. Picking a file emits its path, or with multiple checks it and OK
     * emits the files checked; with directories, OK emits dir itself.
     */
    private static Single<String[]> browse(final Activity activity, final File dir, final boolean directories, final boolean multiple, final boolean showHidden, final String mimePrefix, final Long timeoutMs) {
        final List<File> entries = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            labels.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                boolean visible = showHidden || !file.getName().startsWith(".");
                if (visible && (file.isDirectory() || !directories && (mimePrefix == null || String.valueOf(URLConnection.guessContentTypeFromName(file.getName())).startsWith(mimePrefix)))) {
                    entries.add(file);
                    labels.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        final boolean[] checked = new boolean[entries.size()];
        Single<Object> shown = show(timeoutMs, emitter -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(dir.getPath());
            CharSequence[] items = labels.toArray(new CharSequence[0]);
            if (multiple) {
                builder.setMultiChoiceItems(items, checked, (d, which, isChecked) -> {
                    if (entries.get(which).isDirectory()) {
                        emitter.onSuccess(entries.get(which));
                    }
                });
            } else {
                builder.setItems(items, (d, which) -> emitter.onSuccess(entries.get(which).isDirectory() ? entries.get(which) : new String[]{entries.get(which).getPath()}));
            }
            if (directories || multiple) {
                builder.setPositiveButton(android.R.string.ok, (d, which) -> {
                    List<String> picked = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i] && !entries.get(i).isDirectory()) {
                            picked.add(entries.get(i).getPath());
                        }
                    }
                    emitter.onSuccess(directories ? new String[]{dir.getPath()} : picked.toArray(new String[0]));
                });
            }
            return builder.create();
        });
        return shown.flatMap(answer -> answer instanceof File ? browse(activity, (File) answer, directories, multiple, showHidden, mimePrefix, timeoutMs) : Single.just((String[]) answer));
    }

    private static Single<DialogResult> plain(Context context, CharSequence title, CharSequence text, boolean cancel, String checkText) {
        return show(null, emitter -> {
            final CheckBox box = checkText == null ? null : new CheckBox(context);
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                    .setPositiveButton(R.string.button_label_ok, (d, w) -> emitter.onSuccess(new DialogResult(true, box != null && box.isChecked())));
            if (box != null) {
                box.setText(checkText);
                b.setView(box);
            }
            if (cancel) b.setNegativeButton(android.R.string.cancel, (d, w) -> emitter.onSuccess(new DialogResult(false, box != null && box.isChecked())));
            return b.create();
        });
    }

    public static Single<DialogResult> help(Context context, int title, int text) {
        return plain(context, context.getString(title), context.getString(text), false, null);
    }

    public static Single<DialogResult> helpText(Context context, int title, String text) {
        return plain(context, context.getString(title), text, false, null);
    }

    /** Help with a checkbox; the result tells whether it was ticked. */
    public static Single<DialogResult> helpWithCheck(Context context, String title, String text, ResourceText check) {
        return plain(context, title, text, false, check.toString());
    }

    public static Single<DialogResult> message(Context context, int title, int text) {
        return plain(context, context.getString(title), context.getString(text), false, null);
    }

    /** message(activity, title, text, icon, cancel, check, mask, marker): a message; mask as above. */
    public static Single<DialogResult> message(Activity activity, int title, int text, int icon, boolean cancel, String check, int mask, Object marker) {
        return plain(activity, activity.getString(title), activity.getString(text), (mask & 16) == 0 && cancel, (mask & 32) != 0 ? null : check);
    }

    /** okCancel(activity, title, text, check, mask, marker): OK or Cancel. */
    public static Single<DialogResult> okCancel(Activity activity, int title, int text, String check, int mask, Object marker) {
        return plain(activity, activity.getString(title), activity.getString(text), true, (mask & 8) != 0 ? null : check);
    }

    public static Single<DialogResult> confirm(Context context, String text) {
        return plain(context, context.getString(R.string.word_warning), text, true, null);
    }

    public static Single<DialogResult> rootNeeded(Context context) {
        return help(context, R.string.word_warning, R.string.dc_root_needed);
    }

    public static Single<DialogResult> showRequiresApi(Context context, int api) {
        return plain(context, context.getString(R.string.word_warning), context.getString(R.string.dc_requires_api, api), false, null);
    }

    /** Offers the system settings; positive means the user wants them opened. */
    public static Single<DialogResult> createSettingsDialog(Context context) {
        return plain(context, context.getString(R.string.word_warning), context.getString(R.string.dc_needs_settings), true, null);
    }

    /**
     * textInput(activity, title, hint, text, inputType, lines, suggestions, mask, marker): asks
     * for text, which suggestions complete. It shows on the main thread, so background work can
     * wait for it.
     */
    public static Single<String> textInput(Activity activity, int title, Integer hint, String text, Integer inputType, Integer lines, List<String> suggestions, int mask, Object marker) {
        return Dialogs.<String>show(null, emitter -> {
            AutoCompleteTextView field = new AutoCompleteTextView(activity);
            if (hint != null) field.setHint(hint);
            if ((mask & 8) == 0 && text != null) field.setText(text);
            field.setInputType((mask & 16) != 0 || inputType == null ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | inputType);
            if ((mask & 32) == 0 && lines != null) field.setLines(lines);
            if ((mask & 64) == 0 && suggestions != null)
                field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, suggestions));
            return new AlertDialog.Builder(activity).setTitle(title).setView(field)
                    .setPositiveButton(R.string.button_label_ok, (d, w) -> emitter.onSuccess(field.getText().toString())).create();
        }).subscribeOn(RxUtil.mainThread());
    }
}
