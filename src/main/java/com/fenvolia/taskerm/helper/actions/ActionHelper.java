package com.fenvolia.taskerm.helper.actions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvolia.taskerm.dialog.DialogItemResult;
import com.fenvolia.taskerm.dialog.DialogTips;
import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.rx.BackgroundRunner;
import com.fenvolia.taskerm.rx.RxUtil;
import com.fenvolia.taskerm.state.StateRef;
import com.fenvolia.taskerm.util.PermissionCheck;
import com.fenvolia.taskerm.util.PermissionRequester;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.UrlOpener;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.ActionDef;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionUtil;
import net.ixletro.android.taskerm.AndroidUtil;
import net.ixletro.android.taskerm.AppData;
import net.ixletro.android.taskerm.ArgValueBool;
import net.ixletro.android.taskerm.ArgValueText;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.Logger;
import net.ixletro.android.taskerm.PackageUtil;
import net.ixletro.android.taskerm.PickerDialog;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.Task;
import net.ixletro.android.taskerm.Tips;
import net.ixletro.android.taskerm.ValueCheck;
import net.ixletro.android.taskerm.VariableUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The action editor's helper: it runs the editor's dialogs and permission requests, offers the
 * pickers of the rows whose type asks for one, and answers the editor's questions about rows.
 * Its answers are the editor's defaults unless a row's type or the action's table says more.
 */
public class ActionHelper {
    private static final int PERMISSION_REQUEST = 77;

    private final HasArgsEdit activity;
    private final CompositeDisposable running = new CompositeDisposable();
    private final List<Runnable> whenReady = new ArrayList<>();
    private boolean ready;
    private Runnable afterPermission;
    private int code = -1;

    public ActionHelper(HasArgsEdit activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** A text prompt whose answer inputHandler turns into the value. */
    public class InputDialog {
        final String title, subtitle, hint;
        final List items;
        final boolean allowEmpty, secret;
        final Activity owner;
        final Function1<? super String, String> inputHandler;

        public InputDialog(String title, String subtitle, String hint, List items, boolean allowEmpty, boolean secret, Activity owner,
                           Function1<? super String, String> inputHandler) {
            this.title = title;
            this.subtitle = subtitle;
            this.hint = hint;
            this.items = items;
            this.allowEmpty = allowEmpty;
            this.secret = secret;
            this.owner = owner;
            this.inputHandler = inputHandler;
        }

        /** Shows the prompt and gives the value; called off the main thread, it waits for it. */
        String get() {
            return Single.<String>create(emitter -> {
                EditText field = new EditText(owner);
                field.setHint(hint);
                if (secret) field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                new AlertDialog.Builder(owner).setTitle(title).setMessage(subtitle).setView(field)
                        .setPositiveButton(R.string.button_label_ok, (d, w) -> {
                            String text = field.getText().toString();
                            if (text.isEmpty() && !allowEmpty) emitter.tryOnError(new IllegalArgumentException("empty"));
                            else emitter.onSuccess(inputHandler.invoke(text));
                        })
                        .setOnCancelListener(d -> emitter.tryOnError(new IllegalStateException("cancelled"))).show();
            }).subscribeOn(RxUtil.mainThread()).blockingGet();
        }
    }

    /** An entry whose input asks what it needs and gives an expression. */
    public class ExpressionEntry {
        final String title;
        final Function0<String> input;
        final String hint;

        public ExpressionEntry(String title, Function0<String> input, String hint) {
            this.title = title;
            this.input = input;
            this.hint = hint;
        }
    }

    /** A list entry: a name and what it does. */
    public static class DescribedItem {
        private final String name, description;

        DescribedItem(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }

    // ---- lifecycle ----

    public void onActivityCreated() {
        onResume();
    }

    public void onResume() {
        ready = true;
        List<Runnable> pending = new ArrayList<>(whenReady);
        whenReady.clear();
        for (Runnable r : pending) r.run();
    }

    public void onActivityPause() {
        ready = false;
    }

    public void destroy() {
        running.dispose();
        whenReady.clear();
    }

    /** Runs r now, or when the editor is next in front. */
    public void runWhenReady(Runnable r) {
        if (ready) r.run();
        else whenReady.add(r);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (requestCode != PERMISSION_REQUEST) return;
        Runnable after = afterPermission;
        afterPermission = null;
        for (int r : results)
            if (r != PackageManager.PERMISSION_GRANTED) {
                AndroidUtil.flashErrorRes(activity, R.string.err_permission);
                return;
            }
        if (after != null) after.run();
    }

    /** Runs r once the app holds permissions, asking for them first when it doesn't. */
    public void runWithPermission(Permissions permissions, Runnable r) {
        for (String n : permissions.getPermissions())
            if (activity.checkSelfPermission(n) != PackageManager.PERMISSION_GRANTED) {
                afterPermission = r;
                activity.requestPermissions(permissions.getPermissions(), PERMISSION_REQUEST);
                return;
            }
        r.run();
    }

    public void requestPermissions(PermissionCheck check) {
        activity.requestPermissions(check.getPermissions(), PERMISSION_REQUEST);
    }

    /** Asks for runtime permissions through requester; notification access can't be asked for here. */
    public boolean handlePermissionRequest(Permissions permissions, PermissionRequester requester) {
        if (Arrays.asList(permissions.getPermissions()).contains("android.permission.NOTIFICATION_ACCESS")) return false;
        requester.request(permissions);
        return true;
    }

    // ---- dialogs ----

    /** Shows a dialog; its answer is not needed. */
    public <T> void show(Single<T> dialog) {
        subscribe(dialog, null);
    }

    public <T> void subscribe(Single<T> single, Consumer<T> onResult) {
        running.add(single.subscribe(r -> {
            if (onResult != null) onResult.accept(r);
        }, e -> Logger.debug("ActionHelper", "no result: " + e)));
    }

    /** Runs after once first has completed. */
    public void runAfter(Completable first, Function0<Unit> after) {
        running.add(first.subscribe(after::invoke, e -> Logger.warn("ActionHelper", "not run: " + e)));
    }

    /** Before the type dialog opens: the helper's own dialogs close. */
    public void prepareDialog() {
        running.clear();
    }

    private void pick(int title, List<String> names, Consumer<String> onPicked) {
        if (names.isEmpty()) {
            AndroidUtil.flash(activity, R.string.f_nothing_found);
            return;
        }
        PickerDialog.create(activity, new Handler(msg -> {
            try {
                if (msg.what == 1) onPicked.accept(msg.getData().getString("text"));
            } catch (Exception e) {
                Logger.error("ActionHelper", "pick", e);
            }
            return true;
        }), title).setItems(names).show(activity);
    }

    private void pickInto(EditText field, int title, List<String> names) {
        pick(title, names, field::setText);
    }

    // ---- pickers of the row types ----

    /** A system setting's name, from the table (Global / Secure / System) that the Type row chose. */
    public void selectSetting(String[] values, EditText[] fields) {
        int row = 0;
        while (row < fields.length - 1 && !ActionUtil.getArgType(code, row).equals("sset")) row++;
        android.net.Uri table = new android.net.Uri[]{android.provider.Settings.Global.CONTENT_URI, android.provider.Settings.Secure.CONTENT_URI,
                android.provider.Settings.System.CONTENT_URI}[activity.getSpinnerSelection(0)];
        List<String> names = new ArrayList<>();
        try (android.database.Cursor c = activity.getContentResolver().query(table, new String[]{"name"}, null, null, null)) {
            while (c != null && c.moveToNext()) names.add(c.getString(0));
        } catch (RuntimeException e) {
            Logger.warn("ActionHelper", "settings: " + e);
        }
        pickInto(fields[row], R.string.pl_name, names);
    }

    /** A common command for row i. */
    public void selectAdbCommand(int i, int code) {
        pickInto(activity.getArgFields()[i], R.string.pl_command, Arrays.asList("input keyevent 26", "svc wifi enable", "svc wifi disable",
                "settings put global airplane_mode_on 1", "am force-stop"));
    }

    /** A place and radius picked on a map, written "lat,long,radius". */
    public void selectLocationRadius(int i) {
        BackgroundRunner.runInBackground(new LocationSetter(AndroidUtil.getText(activity.getArgFields()[i]), (ActionEdit) activity, i));
    }

    public void selectNotificationCategory(EditText[] fields, int i) {
        pickInto(fields[i], R.string.pl_category, Arrays.asList(Notification.CATEGORY_ALARM, Notification.CATEGORY_CALL, Notification.CATEGORY_EMAIL,
                Notification.CATEGORY_EVENT, Notification.CATEGORY_MESSAGE, Notification.CATEGORY_PROGRESS, Notification.CATEGORY_REMINDER,
                Notification.CATEGORY_STATUS));
    }

    public void selectAppPackage(EditText[] fields, int i) {
        List<String> names = new ArrayList<>();
        for (ApplicationInfo info : activity.getPackageManager().getInstalledApplications(0)) names.add(info.packageName);
        AndroidUtil.sortNames(names);
        pickInto(fields[i], R.string.pl_package, names);
    }

    public void selectLaunchablePackage(EditText[] fields, int i) {
        pickInto(fields[i], R.string.pl_package, PackageUtil.getLaunchablePackages(activity.getPackageManager()));
    }

    /** A SIM's name, of those active (needs the phone-state permission). */
    public void selectSimCard(EditText[] fields, int i) {
        runWithPermission(new Permissions(Manifest.permission.READ_PHONE_STATE), () -> {
            List<String> names = new ArrayList<>();
            SubscriptionManager sm = activity.getSystemService(SubscriptionManager.class);
            List<SubscriptionInfo> subs = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (subs != null) for (SubscriptionInfo s : subs) names.add(String.valueOf(s.getDisplayName()));
            pickInto(fields[i], R.string.pl_sim, names);
        });
    }

    /** An image file for row i. */
    public void selectImage(EditText[] fields, int i) {
        activity.showFileSelect(i, net.ixletro.android.taskerm.FileSelect.Mode.File, null);
    }

    /** Image files for row i, one per line. */
    public void selectImages(EditText[] fields, int i) {
        activity.showFileSelect(i, net.ixletro.android.taskerm.FileSelect.Mode.File, null);
    }

    public void selectToggle(EditText[] fields, int i) {
        pickInto(fields[i], R.string.pl_value, Arrays.asList("on", "off", "toggle"));
    }

    public void selectBoolean(EditText[] fields, int i) {
        pickInto(fields[i], R.string.pl_value, Arrays.asList("true", "false"));
    }

    /** Matter devices come from the platform's home services, which this app has no access to. */
    public void selectMatterDevice(EditText[] fields, int i) {
        pickInto(fields[i], R.string.pl_name, new ArrayList<>());
    }

    /** A date and then a time, written "yyyy-MM-dd HH:mm". */
    public void selectDateTime(EditText[] fields, int i) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(activity, (v, y, m, d) -> new TimePickerDialog(activity, (tv, h, min) ->
                fields[i].setText(String.format("%04d-%02d-%02d %02d:%02d", y, m + 1, d, h, min)),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** A wifi network's name, from the last scan. */
    public void selectSsid(EditText field) {
        runWithPermission(new Permissions(Manifest.permission.ACCESS_FINE_LOCATION), () -> {
            List<String> names = new ArrayList<>();
            WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) for (ScanResult r : wm.getScanResults()) if (!r.SSID.isEmpty() && !names.contains(r.SSID)) names.add(r.SSID);
            pickInto(field, R.string.pl_ssid, names);
        });
    }

    /** An element of the array variable named in row i, or an array function of it. */
    public void selectInputValue(EditText[] fields, int i) {
        String var = AndroidUtil.getText(fields[i]).replaceAll("\\(.*$", "");
        if (!VariableUtil.isValidName(var)) {
            AndroidUtil.flashErrorRes(activity, R.string.err_bad_variable_name, var);
            return;
        }
        subscribe(pickArrayValue(var, new ArrayList<>()), fields[i]::setText);
    }

    /** The task picker takes the perform-task action's task row. */
    public boolean canHandle(int i) {
        return code == 130 && i == 0;
    }

    public void handle(ArgRequest request) {
        Function1 extract = new TaskNameExtractor(new TaskNameSetter(this));
        pick(R.string.pl_name, AppData.get(activity).getTaskNames(), name -> extract.invoke(new DialogItemResult<>(new Task(name))));
    }

    /** The Java objects tasks have made, by name, with their classes. */
    public void getJavaObjects(Consumer<HashMap> consumer) {
        HashMap<String, String> objects = new HashMap<>();
        for (String name : ValueCheck.objects.getNames()) objects.put(name, ValueCheck.objects.getType(name).getName());
        try {
            consumer.accept(objects);
        } catch (Exception e) {
            Logger.error("ActionHelper", "java objects", e);
        }
    }

    /**
     * The names the task's Java lookups know, with their classes: the editor's task has no local
     * variables yet, so these are the Java objects.
     */
    public void getLocalVariables(Consumer<HashMap> consumer) {
        getJavaObjects(consumer);
    }

    // ---- the array functions ----

    private String arrayOption(int res) {
        return activity.getString(res);
    }

    /**
     * Offers the values given and the array functions of var; gives "%var(…)" for the one
     * picked, its function's input asked for off the main thread.
     */
    Single<String> pickArrayValue(String var, List<String> values) {
        ArrayOptionFormatter formatter = new ArrayOptionFormatter(this);
        MatchingValuesProvider valuesProvider = new MatchingValuesProvider(this, values);
        MatchExpressionBuilder builder = new MatchExpressionBuilder(this, values, valuesProvider);
        ExpressionEntryFactory entries = new ExpressionEntryFactory(this, formatter);
        FunctionCallFactory calls = new FunctionCallFactory(entries, builder);
        ExpressionFactory matches = new ExpressionFactory(builder);
        DialogFactory inputs = new DialogFactory(this, values, formatter);
        List<Object> functions = Arrays.asList(
                DialogFactory.createDialog$default(inputs, R.string.af_element, null, null, "1", false, false, IdentityMapper.instance, 0x1B, null),
                DialogFactory.createDialog$default(inputs, R.string.af_from, null, null, "2", false, false, ColonSuffixer.instance, 0x1B, null),
                DialogFactory.createDialog$default(inputs, R.string.af_up_to, null, null, "3", false, false, ColonPrefixer.instance, 0x1B, null),
                DialogFactory.createDialog$default(inputs, R.string.af_join, null, null, ",", true, false, PlusPrefixer.instance, 0x1B, null),
                ExpressionEntryFactory.createEntry$default(entries, R.string.af_index_of, null, "#?", builder.createMatchBuilder(R.string.af_index_of,
                        R.string.expression_to_match, false, null, "", "", false, HashPrefixer.instance), 1, null),
                ExpressionEntryFactory.createEntry$default(entries, R.string.af_index_of_regex, null, "#?~R", builder.createMatchBuilder(R.string.af_index_of_regex,
                        R.string.expression_to_match, false, null, "", "", false, HashRawPrefixer.instance), 1, null),
                ExpressionEntryFactory.createEntry$default(entries, R.string.af_values_matching, null, "$?",
                        ExpressionFactory.buildMatchAction$default(matches, null, 1, null), 1, null),
                FunctionCallFactory.createFunctionCall$default(calls, R.string.af_join_matching, R.string.expression_to_match, "+", false, null, 8, null));
        List<DescribedItem> items = new ArrayList<>();
        for (String v : values) items.add(new DescribedItem(null, v));
        int[] names = {R.string.af_element, R.string.af_from, R.string.af_up_to, R.string.af_join, R.string.af_index_of, R.string.af_index_of_regex,
                R.string.af_values_matching, R.string.af_join_matching};
        for (int n : names) items.add(new DescribedItem(var, arrayOption(n)));
        List<String> shown = new ArrayList<>();
        for (DescribedItem item : items) shown.add(String.valueOf(DialogItemMapper.instance.mapToDialogItem(item).getText()));
        return Single.<Integer>create(emitter -> PickerDialog.create(activity, new Handler(msg -> {
            if (msg.what == 1) emitter.onSuccess(msg.getData().getInt("index"));
            return true;
        }), R.string.dialog_title_variable_select).setItems(shown).show(activity)).observeOn(io.reactivex.schedulers.Schedulers.io()).map(index -> {
            if (index < values.size()) return values.get(index);
            Object f = functions.get(index - values.size());
            String args = f instanceof InputDialog ? ((InputDialog) f).get() : ((ExpressionEntry) f).input.invoke();
            return CallFormatter.format(args, var);
        }).observeOn(RxUtil.mainThread());
    }

    /** The editor's array element picker offers the array functions too. */
    public Single<String> getValueOverride(String title, String argName, List<String> options) {
        if (title == null || !VariableUtil.isValidName(title)) return Single.just("");
        return pickArrayValue(title, options);
    }

    // ---- the editor's questions about rows ----

    public void onActionCode(int code) {
        this.code = code;
    }

    public void onNoCategory() {
        Logger.warn("ActionHelper", "action " + code + " has no category");
    }

    /** Rows that hold code: scripts, expressions and shell commands. */
    public boolean isCodeArg(int code, int i) {
        String type = ActionUtil.getArgType(code, i);
        return type.equals("js") || type.equals("score") || (code == 123 && i == 0);
    }

    public boolean showsExtraButton(int i) {
        return false;
    }

    /** Null: the action's table decides. */
    public Boolean isArgOptional(int i) {
        return null;
    }

    public boolean hasSelectButton(int i) {
        return canHandle(i);
    }

    public String getDefaultText(int i) {
        return null;
    }

    public void onConfigArgShown(int i) {
    }

    /** An unset box shows unticked. */
    public boolean isChecked(Object action, ArgValueBool value, int code, int i) {
        return value.isSet() && value.getValue();
    }

    public void prepareTextArg(Activity activity, int i, ArgValueText text) {
    }

    /** Rows the action doesn't use stay hidden. */
    public boolean isArgHidden(int code, int i) {
        ActionDef action = new ActionDef(code);
        return i < action.getArgCount() && action.getArgType(i) == 6;
    }

    /** Variable rows hint at the form a name takes. */
    public String getHint(int i) {
        return ActionUtil.getArgType(code, i).equals("var") ? activity.getString(R.string.hint_variable) : null;
    }

    public void onUiUpdated(Object action, Integer row) {
    }

    public void onActionShown(int code, int flags) {
    }

    /** Rows whose text is kept as typed, spaces included: the ones that hold code. */
    public boolean keepsRawText(int i) {
        return isCodeArg(code, i);
    }

    public void onArgChanged(int code, int i) {
    }

    /** "Use Root" boxes need root. */
    public boolean isRootArg(int i) {
        return "Use Root".equals(ActionUtil.getArgLabel(code, i));
    }

    /** Nothing more to do for a box the editor doesn't know. */
    public boolean handleCheckChange(int i, boolean checked) {
        return false;
    }

    public void onSeekBarChanged(int i, int progress) {
    }

    public String getDefaultArgSuffix(int i) {
        return null;
    }

    public void onArgUpdated(int i) {
    }

    public void onItemSelected(int row, int position) {
    }

    /** A variable row takes a picked variable as its whole text. */
    public Boolean isReplaceArg(int i) {
        return i >= 0 ? ActionUtil.getArgType(code, i).equals("var") : null;
    }

    /** The text a picked variable puts in. */
    public String buildInsertion(EditText field, int i, String text, String variable) {
        return variable;
    }

    /** Null: the action's table decides whether an empty row is allowed. */
    public Boolean getAllowEmpty(int i) {
        return null;
    }

    /** The perform-task action needs a task that exists or a variable naming one. */
    public boolean validate() {
        if (code != 130) return true;
        String name = AndroidUtil.getText(activity.getArgFields()[0]);
        if (name.startsWith("%")) return true;
        return AppData.get(activity).getTaskNames().contains(name) || AndroidUtil.flashErrorRes(activity, R.string.f_no_such_task, name);
    }

    /** The file rows of the action, for the storage grant check; null when it has none. */
    public Integer[] getFileArgs() {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            String type = ActionUtil.getArgType(code, i);
            if (type.equals("f") || type.equals("d")) rows.add(i);
        }
        return rows.isEmpty() ? null : rows.toArray(new Integer[0]);
    }

    public void showArgHelp(ActionDef action, int i) {
        new AlertDialog.Builder(activity).setMessage(action.getArgSpec(i).getHelp(activity)).setPositiveButton(R.string.button_label_ok, null).show();
    }

    // ---- type choice ----

    public void beforeActionSelected(int code) {
        prepareDialog();
    }

    /** A new type that needs runtime permissions the app lacks: the editor hears of it. */
    public void onActionSelected(int code) {
        onActionCode(code);
        List<String> missing = new ArrayList<>();
        for (String p : new ActionDef(code).getPermissions(activity, null).keySet())
            if (!p.equals(Manifest.permission.SYSTEM_ALERT_WINDOW) && !p.equals(Manifest.permission.WRITE_SETTINGS)
                    && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (!missing.isEmpty() && activity instanceof ActionInputListener)
            ((ActionInputListener) activity).onPermissionRequired(new Permissions(missing.toArray(new String[0])),
                    permissions -> activity.requestPermissions(permissions.getPermissions(), PERMISSION_REQUEST));
    }

    public void onActionSet(Object action, String label) {
        if (label != null) Logger.debug("ActionHelper", "chosen by search " + label);
    }

    /** Actions the helper sets up itself: none beyond the tips the editor shows. */
    public boolean handlesAction(int code) {
        return false;
    }

    public void handleAction(ActionDef action) {
    }

    public void showTip(int res) {
        Tips.show(activity, 0, res, 1);
    }

    /** A tip with a link to read more, opened by the dialog's positive button. */
    public void showTipWithLink(int res, String url) {
        new AlertDialog.Builder(activity).setMessage(res).setNegativeButton(R.string.button_label_ok, null)
                .setPositiveButton(R.string.button_more, (d, w) -> UrlOpener.open(activity, url, false, false, false, 14, null)).show();
    }

    public void showDialogTip(DialogTips tips) {
        new AlertDialog.Builder(activity).setMessage(tips.getText()).setPositiveButton(R.string.button_label_ok, null).show();
    }

    /** After the old-HTTP warning, the newer action is suggested once. */
    public void onHttpWarningDismissed() {
        Tips.show(activity, 1, R.string.tip_http_request, 1);
    }

    // ---- the state editor's questions ----

    public void setStateCode(int code) {
        this.code = code;
    }

    public void onStateSelected(int code) {
        setStateCode(code);
    }

    /** States the helper sets up, grabs and picks for itself: none beyond the editor's own. */
    public boolean handlesState(int code) {
        return false;
    }

    public void initState(Object state) {
    }

    public boolean supportsGrab() {
        return false;
    }

    /** Whether the helper's live reading changed as asked; it has none. */
    public boolean setGrabbing(boolean grabbing) {
        return false;
    }

    /** A state's rows all show unless the editor hides them. */
    public boolean shouldHideArg(int i) {
        return false;
    }

    public boolean forcesSeekBar(int i) {
        return false;
    }

    public boolean usesTriggerSpec() {
        return false;
    }

    public void onAddClicked(Object state, int i) {
    }

    /** With no row focused, the first row's field takes the focus. */
    public void focusDefault() {
        activity.getArgFields()[0].requestFocus();
    }

    /** The Matter device state picks its device like the device row of an action. */
    public void handleSpecialPick(Spinner[] spinners, EditText[] fields) {
        selectMatterDevice(fields, 0);
    }

    /** A text field can take the state's dynamic variables. */
    public boolean isDynamicTarget(View view) {
        return view instanceof EditText;
    }

    /** The variables a state sets while it holds: none for the editor's own states. */
    public List<String> getDynamicVariables(StateRef ref) {
        return new ArrayList<>();
    }

    /** Inserts one of the user's variables into the focused field. */
    public void insertVariable(View view) {
        if (!(view instanceof EditText)) return;
        List<Integer> indices = new ArrayList<>();
        VariableUtil.collectIndices(activity, null, indices, false);
        List<String> names = new ArrayList<>();
        for (int i : indices) names.add(VariableUtil.getName(i));
        pick(R.string.dialog_title_variable_select, names, name -> VariableUtil.insert(activity, name, (EditText) view));
    }

    /** Live cell and scan readings need the location permissions: asks for them when missing. */
    public boolean ensurePermissions() {
        String[] names = Permissions.locationPermissionNames();
        for (String n : names)
            if (activity.checkSelfPermission(n) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(names, PERMISSION_REQUEST);
                return false;
            }
        return true;
    }
}
