/*
 * Runs the screen that edits one task action. It turns the action's definition into up to sixteen
 * argument rows, lets the user fill them through pickers and sub-activities, checks the values,
 * and then either hands the packed action back to the caller or runs it at once. Data enters from
 * the launch or saved extras as an ActionDef in onCreate. refreshArg turns that definition into
 * row visibilities and widget values, while clicks, spinner events and onActivityResult write
 * changes into the fields or the action. setActionFromUi copies every widget back into the action
 * before saving, leaving or running. The shared index editingArgNo names the row or list item that
 * a pending dialog or activity result belongs to, and launchingActivity tells onPause that an
 * activity started here is in front.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvolia.taskerm.action.input.AuthenticationType;
import com.fenvolia.taskerm.dialog.DialogResult;
import com.fenvolia.taskerm.dialog.DialogTips;
import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;
import com.fenvolia.taskerm.helper.actions.ArgRequest;
import com.fenvolia.taskerm.helper.actions.TaskAction;
import com.fenvolia.taskerm.rx.BackgroundRunner;
import com.fenvolia.taskerm.rx.RxUtil;
import com.fenvolia.taskerm.util.ActionTracker;
import com.fenvolia.taskerm.util.ApiLevel;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.IntentUtil;
import com.fenvolia.taskerm.util.PermissionRequester;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.ResourceText;
import com.fenvolia.taskerm.util.SimpleResult;
import com.fenvolia.taskerm.util.UrlOpener;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class ActionEdit extends HasArgsEdit
        implements TextWatcher, AdapterView.OnItemSelectedListener, ActionInputListener, DragHelper.ItemSelectionListener {
    /**
     * Activities that answer the text-to-speech data check intent. hasTtsEngine queries them once
     * while this static field is null and reuses the list afterwards. releaseResources sets it
     * back to null, so the next editor queries the package manager again.
     */
    private static List<ResolveInfo> resolveInfos = null;
    /**
     * Voices reported by the chosen speech engine. The field is static, and it is also written to
     * and read from the saved state, so the locale picker still has the list when the engine's
     * check result arrives after the activity was recreated.
     */
    private static ArrayList<String> availableVoices = null;
    /**
     * Position in resolveInfos of the engine the user picked from the engine list. -1 means none
     * is chosen yet. The locale picker reads the engine's package name through this index.
     */
    private static int selectedEngineIndex = -1;

    public ActionDef getCurrentAction() {
        return this.action;
    }

    /**
     * Opens this editor for the action at actionIndex, or for a new action when actionIndex is
     * negative. Codes of 1000 or more are checked against the installed plugin actions. If that
     * plugin is missing, the missing-plugin handler runs instead and no editor opens. The caller
     * must match the request code passed to startActivityForResult to read the packed action that
     * executeOrFinish returns.
     */
    public static void startActionEdit(Activity activity, Context context, Task taskVar, int actionIndex, Integer actionCode, String contextTag, String appTitle, ArrayList<String> extraLabels, List<String> viewIds, int labelCount) {
        if (actionIndex >= 0) {
            ActionDef actionVar = taskVar.getAction(actionIndex);
            if (actionVar != null && actionVar.getCode() >= 1000 && !Plugins.isInstalled(Plugins.Kind.Action, actionVar.getCode())) {
                SystemServices.handleMissingPlugin(activity, actionVar, Plugins.Kind.Action, 1, 2);
                return;
            }
        }
        activity.startActivityForResult(new TaskAction.IntentBuilder()
                        .build(
                        context,
                        new TaskAction.IntentBuilder.Args(taskVar, actionIndex, actionCode, contextTag, appTitle, extraLabels, viewIds, labelCount)),
                65031);
    }

    /**
     * None edits the action and hands it back to the caller through setResult. UI and Exe run it
     * straight from this screen. Exe also makes getSceneData read the execution-side scene data
     * instead of the edit data. Only UI passes true as the last flag to ExecuteService.execute.
     */
    public enum RunMode {None, UI, Exe}

    /**
     * Keys shared by the saved-state bundle and the launch extras. onCreate reads them from
     * whichever bundle supplied the extras. STATE_SS holds the inner bundle that becomes extras
     * after recreation.
     */
    private static final String STATE_ILABEL = "ilabel";
    private static final String STATE_SC = "sc";
    private static final String STATE_RAF = "raf";
    private static final String STATE_ACI = "aci";
    private static final String STATE_SS = "savedState";
    private static final String STATE_AC = "actioncode";
    private static final String STATE_AI = "actionindex";
    private static final String STATE_CA = "actionsearch";

    /**
     * Tag supplied by the caller. When set, a scene of this exact name counts as known, a variable
     * in row 0 stands for it, and its element names and types are read from customEntries instead
     * of the stored scene data.
     */
    private String contextTag = null;
    /**
     * Entries of the form name::dvd::TYPE. getElementType and getNamesForType split them, but only
     * when the requested scene name equals contextTag.
     */
    private ArrayList<String> customEntries = null;
    /**
     * Scene names supplied by the caller. validateInputs counts a scene as found when its name is
     * in this list.
     */
    private ArrayList<String> viewIds = null;

    /**
     * The action being edited. selectAction replaces it whenever the user picks another action,
     * and releaseResources sets it to null.
     */
    private ActionDef action;
    /**
     * Read from the STATE_AC extra. refreshArg prefixes the subtitle with this value plus one, and
     * executeOrFinish returns it to the caller under the actionindex key.
     */
    private int actionCode; // integer code for the current action
    /**
     * Set by onUserLeaveHint when the user leaves a running screen by their own choice. onPause
     * then stops the run and finishes.
     */
    private boolean finishRequested = false;
    /**
     * Stream volume recorded before the first slider change altered it. -1 means nothing is
     * recorded. applyStreamVolume records the value once and writes it back when the screen
     * pauses.
     */
    private int savedVariable = -1;
    /**
     * Set to true at the end of each full refreshArg pass.
     */
    private boolean hasPendingResult;
    private String pendingValue;
    /**
     * True while an activity launched from this screen is expected to be in front.
     * startActivitySafely sets it and clears it when the start fails, so callers read it right
     * after the call to learn whether the launch worked. onUserLeaveHint and onPause skip their
     * shutdown of a running screen while it is set.
     */
    private boolean launchingActivity = false;
    /**
     * Set when the speech engine's data check was launched. onActivityResult keeps it only through
     * the branch that starts the data installer, and clears it after every other result.
     */
    private boolean pendingResult = false;
    /**
     * Set by the cancel listener of the action chooser. The dismiss listener also runs after a
     * cancel, and this flag stops it from applying the chooser's last selection.
     */
    private boolean dialogDismissed = false;

    private RunMode runMode = RunMode.None;

    /**
     * Labels of the task's actions. They feed the jump-target picker for code 135, and code 300
     * uses them to reject a duplicate label.
     */
    private List<String> taskLabels = null;

    /**
     * Number of actions in the task. A numeric jump target must be below it. The default of 99 is
     * always replaced in onCreate, because Bundle.getInt returns 0 for a missing key.
     */
    private int actionCount = 99;
    /**
     * Label the action had when editing began. validateInputs accepts a label found in taskLabels
     * when it still equals this value, so an action may keep its own label.
     */
    private String initialLabel = null;

    private static final String STATE_LABELS = "lbl";
    private static final String STATE_NOA = "noa";

    private static final String STATE_TTSV = "ttsv";
    private static final String STATE_TTSE = "ttse";

    private static final String STATE_DSN = "dsn";

    private LinearLayout fieldsLayout, argsLayout;
    private ListView listView;
    private ImageView iconView;

    private LinearLayout container;
    private CheckBox checkBox;
    /**
     * Drag helper for the inline item list. It also drives the two scroll indicators, and
     * onItemDropped reads the dragged position from it.
     */
    private DragHelper actionHelper2;
    private MyScrollView scrollView;
    private CheckBox checkBox2;
    private EditText editText;
    /**
     * Action-specific helper that gets a say in many decisions below: pickers, help, hidden rows,
     * hints, defaults, validation and permission handling. It is destroyed in releaseResources.
     */
    public ActionHelper actionHelper = new ActionHelper(this);

    /**
     * Camera opened lazily by getSelectedCamera to read picture sizes and supported features. It
     * is released on pause and when the camera choice in spinner 0 changes, so the next read opens
     * the newly chosen camera.
     */
    private Camera camera = null;
    /**
     * Script started by the test button of code 129. runScript refuses to start another one while
     * this is set, and stopScript clears it.
     */
    private ScriptRunner scriptRunner = null;
    /**
     * Package of the speech engine whose data check is pending. onActivityResult compares it when
     * deciding whether result 0 counts as a pass.
     */
    private String actionTitle;
    private boolean hexMode = false;
    /**
     * Variable picker dialog kept open while list items for a chosen variable are being picked.
     * onSingleChosen dismisses it once the final value is known.
     */
    private PickerDialog pendingDialog = null;

    // Shows the label field while its checkbox is ticked, clears it otherwise
    private CompoundButton.OnCheckedChangeListener labelCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                ActionEdit.this.editText.setVisibility(View.VISIBLE);
                ActionEdit.this.editText.requestFocus();
            } else {
                ActionEdit.this.editText.setVisibility(View.GONE);
                ActionEdit.this.editText.setText("");
            }
        }
    };

    /**
     * Identifier under which this activity registers and removes itself as the spinner selection
     * listener in the base class.
     */
    private int actionTypeId = 11;
    /**
     * Stays false until the first spinner event for code 69 arrives. That first event only sets
     * the flag, so it cannot clear the element data in row 3.
     */
    boolean ready = false;

    /**
     * Opens the help page for section and item in an informational HTML view, with no extra
     * position.
     */
    public static void showHelp(Activity activity, String section, String item) {
        HTMLView.show(activity, getHelpPath("ah", section, item), -1, HTMLView.Mode.Inform);
    }

    /**
     * Extras the screen is built from: the launch extras on a fresh start, or the inner bundle
     * saved under STATE_SS after recreation. onSaveInstanceState writes the current action back
     * into this same bundle.
     */
    public Bundle extras;

    @Override
    protected void onSaveInstanceState(Bundle saved) {
        super.onSaveInstanceState(saved);
        Logger.debug("ActionEdit", "OSIS");
        // Without extras there is no state to keep, so only the base state is saved.
        Bundle state = this.extras;
        if (state == null) return;
        if (action != null) {
            // The widgets are copied into the action first, so edits that were not yet stored
            // survive recreation. STATE_AI is then set to -1, so the next onCreate takes the
            // packed-bundle branch instead of building a fresh action.
            setActionFromUi();
            state.putBundle(STATE_ACI, action.pack(0).toBundle());
        }
        state.putInt(STATE_AC, actionCode);
        state.putInt(STATE_AI, -1);

        if (contextTag != null) {
            saved.putString(STATE_SC, contextTag);
            saved.putStringArrayList("el", customEntries);
        }
        if (viewIds != null) {
            saved.putStringArrayList(STATE_DSN, viewIds);
        }
        saved.putString(STATE_RAF, runMode.toString());

        saved.putBundle(STATE_SS, state);

        saved.putString(STATE_ILABEL, initialLabel);

        // Speech picker state is saved as well, because the engine's data check can return after
        // the activity has been recreated.
        saved.putStringArrayList(STATE_TTSV, availableVoices);
        saved.putInt(STATE_TTSE, selectedEngineIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the row that depends on another argument is redrawn, the
        // action bar is configured again while hidden, and the options menu is rebuilt.
        updateArgVisibility();
        getActionBar().hide();
        ActionBarHelper.configure(this, true);
        getActionBar().show();
        invalidateOptionsMenu();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Connects the drag helper to the list, the add button, the two scroll indicators and the
     * scroll view. onCreate calls it on every path, after the action and its list are set up.
     */
    public void setupScrollIndicators() {
        actionHelper2.setup(this,
                "ActionEdit",
                this.listView,
                this.iconView,
                null,
                null,
                null,
                false,
                false,
                (ImageView) findViewById(R.id.scroll_up_indicator_lb),
                (ImageView) findViewById(R.id.scroll_down_indicator_lb), scrollView, this);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving while an action runs marks the screen for finishing, unless the leave was caused
        // by an activity this screen started itself.
        if ((runMode != RunMode.None) && !launchingActivity) {
            this.finishRequested = true;
        }
    }

    @Override
    protected void onPause() {
        Logger.debug("ActionEdit", "onpause");

        super.onPause();

        // The helper pauses first. The camera is then released, any running script is stopped, and
        // the stream volume changed by a slider is put back.
        actionHelper.onActivityPause();
        releaseCamera();
        if (scriptRunner != null) {
            stopScript();
        }

        if (action != null) {
            applyStreamVolume(false, action.getCode());
        }

        // A running screen stops its run and closes when leaving was requested or it is already
        // finishing, but not while one of its own sub-activities is in front.
        if ((runMode != RunMode.None) && !launchingActivity && (this.finishRequested || isFinishing())) {
            stopAndFinish();
        }
    }

    @Override
    protected Single<String> createValueObservable(String labels, String argName, List<String> options) {
        // The helper's override value takes priority. An empty override falls back to the base
        // class's value source in fallbackValue.
        return actionHelper.getValueOverride(labels, argName, options).flatMap(value -> fallbackValue(labels, argName, options, value));
    }

    // Uses the default value source when no override value was given
    private SingleSource<String> fallbackValue(String labels, String argName, List options, String value) throws Exception {
        // Null and empty both count as no override here.
        if (TextUtils.isEmpty(value)) {
            return super.createValueObservable(labels, argName, options);
        }
        return Single.just(value);
    }

    /**
     * With restore true, records the current volume of the action's stream unless a value is
     * already recorded, so repeated slider moves keep the very first value. With restore false,
     * writes the recorded volume back and clears the record. Codes whose stream is -1 have no
     * audio stream and do nothing.
     */
    private void applyStreamVolume(boolean restore, int code) {
        int volumeStream = ActionUtil.getAudioStream(code);
        if (volumeStream != -1) {
            AudioManager audioManager = (AudioManager) SystemServices.getService(this, "audio", "ActionEdit", "saveRestoreStream");
            if (audioManager != null) {
                if (restore) {
                    if (savedVariable == -1)
                        savedVariable = audioManager.getStreamVolume(volumeStream);
                } else {
                    if (savedVariable != -1) {
                        // prepareStream runs before the volume is set. A failure is only logged,
                        // and the record is cleared either way, so a later pause does not retry.
                        AndroidUtil.prepareStream(this, volumeStream);
                        try {
                            audioManager.setStreamVolume(volumeStream, savedVariable, 0);
                        } catch (Exception e) {
                            Logger.error("ActionEdit", e.toString());
                        }
                        savedVariable = -1;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        // The layout must be set before any findViewById below; every view field depends on it.
        super.setupContent(savedBundle, R.layout.actionedit);

        setLabelsFor(false, R.string.word_variable, R.string.pl_value);

        actionHelper2 = new DragHelper();

        this.editText = (EditText) findViewById(R.id.label_edittext);
        this.checkBox2 = (CheckBox) findViewById(R.id.label_checkbox);
        this.checkBox2.setOnCheckedChangeListener(this.labelCheckListener);
        this.argsLayout = (LinearLayout) findViewById(R.id.label_layout);
        setupLabel(true);

        String oplString = StringLookup.get(this, R.string.pl_label, new Object[0]);
        TextView wl = (TextView) findViewById(R.id.word_label);
        wl.setText(oplString + " ");

        this.checkBox = (CheckBox) findViewById(R.id.continue_on_error_checkbox);
        this.container = (LinearLayout) findViewById(R.id.continue_on_error_layout);

        AndroidUtil.setText(this, R.id.continue_on_error_label, R.string.pl_continue_task_after_action_error);

        this.fieldsLayout = (LinearLayout) findViewById(R.id.list_builder_layout);
        this.listView = (ListView) findViewById(R.id.list_builder);
        // Touches on the list go to the drag helper, which reorders items or drops them on the
        // bin. The result arrives in onItemDropped.
        this.listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                return actionHelper2.onTouch(ActionEdit.this, ActionEdit.this.listView, getDragState(), evt);
            }
        });

        // 3 is the list view's modal multiple-choice mode. setupMultiChoice pairs it with its
        // action mode listener.
        this.listView.setChoiceMode(3);

        this.listView.setItemsCanFocus(false);
        // Tapping an item opens ListItemEdit for that position. The result comes back under
        // request code 63.
        this.listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                        openListItemEdit(i);
                    }
                });

        this.iconView = (ImageView) findViewById(R.id.button_new);
        if (this.iconView != null) {
            // The add button opens an empty item editor, unless the action limits its list to
            // three items and that limit is reached.
            this.iconView.setOnClickListener(view -> onNewItemClick(view));
            if (ThemeUtil.isTinted()) {
                this.iconView.setColorFilter(ThemeUtil.getTintColor(this), PorterDuff.Mode.SRC_IN);
            }
        }

        this.scrollView = findViewById(R.id.content_scroller);
        setScrollView(this.scrollView);

        // Creates the sixteen argument rows. The listener loop below, refreshArg and the button
        // loop in onClick all assume exactly sixteen.
        initArgViews(16, 90111);

        for (int i = 0; i < 16; i++) {
            textPickButtons[i].setOnClickListener(this);
            variableButtons[i].setOnClickListener(this);
            toggleButtons[i].setOnClickListener(this);
            addButtons[i].setOnClickListener(this);
            checkBoxes[i].setOnClickListener(this);
            imageButtons[i].setOnClickListener(this);
            argButtons[i].setOnClickListener(this);
        }

        // Changes to fields 3 and 6 reach afterTextChanged. For code 60 it redraws rows 4 and 5,
        // which need text in row 3, and row 7, which needs a non-zero number in row 6.
        argFields[3].addTextChangedListener(this);
        argFields[6].addTextChangedListener(this);

        // For code 549, ticking row 1 redraws row 2, which refreshArg hides while row 1 is
        // unticked.
        this.checkBoxes[1].setOnCheckedChangeListener((view, isChecked) -> onLabelCheckChanged(view, isChecked));

        // A fresh start reads the launch extras. Recreation reads the inner bundle saved under
        // STATE_SS and restores the initial label and the speech picker state from the outer
        // bundle.
        if (savedBundle == null) {
            this.extras = getIntent().getExtras();
        } else {
            this.extras = savedBundle.getBundle(STATE_SS);
            this.initialLabel = savedBundle.getString(STATE_ILABEL);
            if (savedBundle.containsKey(STATE_TTSV))
                availableVoices = savedBundle.getStringArrayList(STATE_TTSV);
            if (savedBundle.containsKey(STATE_TTSE))
                selectedEngineIndex = savedBundle.getInt(STATE_TTSE);
        }
        // Without extras, onCreate stops here, so no action, list, scroll indicators or spinner
        // listener is set up.
        if (extras == null) return;

        this.actionCode = this.extras.getInt(STATE_AC, -1);

        String title = StringLookup.get(this, R.string.at_action_edit, new Object[0]);
        this.setTitle(title);

        if (extras.containsKey(STATE_RAF)) {
            // RunMode.valueOf throws when the stored string is not the name of a mode.
            this.runMode = RunMode.valueOf(extras.getString(STATE_RAF));
        }

        this.taskLabels = extras.getStringArrayList(STATE_LABELS);
        // Bundle.getInt returns 0 when the key is absent, which replaces the field's default of
        // 99.
        this.actionCount = extras.getInt(STATE_NOA);

        if (extras.containsKey(STATE_SC)) {
            this.contextTag = extras.getString(STATE_SC);
            this.customEntries = extras.getStringArrayList("el");
        }

        if (extras.containsKey(STATE_DSN)) {
            this.viewIds = extras.getStringArrayList(STATE_DSN);
        }

        // There are three ways in: a number builds a new action and runs it through selectAction;
        // a packed bundle restores an existing action; with neither, the action chooser opens.
        int actionIndex = extras.getInt(STATE_AI, -1);
        String actionSearch = extras.getString(STATE_CA);
        Bundle actionBundle = extras.getBundle(STATE_ACI);

        if (actionIndex != -1) {
            // The action built from the number is passed through selectAction with its own code.
            // selectAction builds the action again and applies the per-code setup, tips and list.
            this.action = new ActionDef(actionIndex);

            updateItemFlags();
            refreshArg(-1);
            this.selectAction(this.action.getCode(), actionSearch);
            this.setupList();
        } else if (actionBundle != null) {
            this.action = new ActionDef(new DataBundle(actionBundle));
            // The initial label is taken only on a fresh start. After recreation it comes from the
            // saved state, which already holds the label the edit began with.
            if (savedBundle == null) {
                this.initialLabel = action.hasLabel() ? action.getLabel() : null;
            }
            // Arguments are resolved against installed packages, variables and the context tag
            // before the rows are drawn.
            resolveActionArgs();

            updateItemFlags();
            refreshArg(-1);
            this.setupList();

            int actionCode = this.action.getCode();

            // the menu list tip is skipped when the deprecation tip was just shown
            if ((ActionUtil.isDeprecated(actionCode) ? !Tips.show(this, 1, R.string.tip_action_deprecated, 1) : true)
                    && actionCode == 551) {
                Tips.show(this, 0, R.string.tip_menu_list, 2);
            }

            this.showActionTip();
        } else {
            // On a fresh start with nothing to edit, the chooser opens for a whole action, shown
            // by editingArgNo -1. Cancelling it while no action exists leaves the editor.
            if (savedBundle == null) {
                this.editingArgNo = -1;
                this.showEditDialog();
            }
        }

        // These run on every path, including the chooser path where action is still null.
        this.setupScrollIndicators();

        registerItemSelectedListener();

        actionHelper.onActivityCreated();
    }

    private void onNewItemClick(View view) {
        // Codes with an item limit hold at most three items. For example, with three items already
        // in the list the warning flashes and no editor opens. Otherwise the editor opens with
        // position -1, which the request 63 result handles as an append.
        if (ActionUtil.hasItemLimit(action.getCode()) && (listView.getAdapter().getCount() >= 3)) {
            AndroidUtil.flashWarning(this, R.string.f_max_items, new Object[]{3});
        } else {
            openListItemEdit(-1);
        }
    }

    private void onLabelCheckChanged(CompoundButton compoundButton, boolean checked) {
        // Only code 549 reacts here; other codes handle this checkbox in onClick.
        if (action.getCode() == 549) {
            refreshArg(2);
        }
    }

    private void registerItemSelectedListener() {
        // Registers this activity as the spinner listener under actionTypeId.
        super.setItemSelectedListener((AdapterView.OnItemSelectedListener) this, this.actionTypeId);
    }

    private void refreshListItems() {
        // Removes the spinner listener. refreshArg calls this around refilling a single spinner
        // and registers the listener again right after, so refilling does not reach
        // onItemSelected, which calls refreshArg itself.
        super.removeItemSelectedListener(this.actionTypeId);
    }

    private void showActionTip() {
        if (action != null) {
            // Code 664 runs ValueCheck.check in the dialog context; every other code does nothing
            // here.
            if (action.getCode() == 664) {
                ValueCheck.check(this.getDialogContext());
            }
        }
    }

    private void updateListBuilderLabel() {
        // Codes 551 and 157 label the list as items; every other case, including a null action,
        // labels it as actions.
        AndroidUtil.setText(this, R.id.list_builder_label,
                (action == null || (action.getCode() != 551 && action.getCode() != 157)) ? R.string.word_actions : R.string.pl_items);
    }

    private void resolveActionArgs() {
        if (action != null) {
            // Re-resolves the action's arguments against installed packages, variables and the
            // context tag.
            this.action.resolve(getPackageManager(), this.getVariableProvider(), this.contextTag, null);
        }
    }

    /**
     * Re-resolves the action and redraws row arg only when the row's enabled state changed,
     * returning true in that case. Pickers call it after storing a value that may enable or
     * disable the row.
     */
    private boolean toggleArgOption(int arg) {
        if (action != null) {
            boolean boolOpt = action.isArgEnabled(arg);
            resolveActionArgs();
            if (boolOpt != action.isArgEnabled(arg)) {
                refreshArg(arg);
                return true;
            }
        }
        return false;
    }

    public void bindArgValue(final int index, Single<String> valueSource) {
        // Subscribes through the helper. Each value the source emits is written into row index,
        // and empty values are ignored.
        this.actionHelper.subscribe(valueSource, newValue -> {
            setArgValue(index, newValue);
        });
    }

    private void setArgValue(int index, String newValue) throws Exception {
        if (TextUtils.isEmpty(newValue)) return;
        setArgText(index, newValue);
    }

	/**
	 * Code 664 and rows typed uvar list user variables, which load asynchronously. Every other row
	 * opens the general variable chooser.
	 */
	private void showVariablePicker(int i) {
		VariableUtil.prepareField(argFields[i]);
        String argType = ActionUtil.getArgType(this.action.getCode(), i);
        if (this.action.getCode() == 664 || argType.equals("uvar")) {
            UserVariableLoader.load(list -> onUserVariablesLoaded((ArrayList) list));
        } else {
            showVariableSelect(R.string.dialog_title_variable_select);
        }
	}

    private void onUserVariablesLoaded(ArrayList result) {
        // An empty filtered list only flashes a notice. Otherwise the chooser opens with the
        // user-variable title, which showVariableSelect uses to choose its index mapping.
        if (VariableUtil.filterUserVariables(this, result).isEmpty())
            AndroidUtil.flash(this, R.string.f_no_user_variables_defined, new Object[0]);
        else
            showVariableSelect(R.string.dt_variable_select_user);
    }

    /**
     * Handles a row's select button. A few codes are handled first by row position. The type
     * string of the row from ActionUtil.getArgType then picks the picker. Pickers that answer
     * later through a dialog handler or onActivityResult rely on editingArgNo naming the row, so
     * most branches set it before opening.
     */
    private void handleChoosePress(final int index) {
        final ActionDef currentAction = action;
        if (currentAction == null) {
            Logger.error("ActionEdit", "handleChoosePress tAction null");
            return;
        }

        final int code = currentAction.getCode();

        // The field gets focus first, so pickers that write into the focused field write into this
        // row.
        argFields[index].requestFocus();

        // For code 156 the function picker opens, and the type checks below still run for the row.
        if (code == 156) {
            editingArgNo = index;
            pickFunction(argNames[index], argFields[index]);
        } else if (code == 915) {
            // Rows 2 and up of code 915 take the frequency picker and stop here. Rows 0 and 1 fall
            // through to the type checks.
            if (index > 1) {
                editingArgNo = index;
                showCpuFrequencyPicker();
                return;
            }
        } else if (code == 135 && index == 2) {
            showCollectionChoice(index, R.string.dt_target_action_select, taskLabels, -1);
        }

        final String argFlag = ActionUtil.getArgType(code, index);

        if (argFlag.equals("iuri")) {
            editingArgNo = index;
            // The selected image comes back under request 55, where the returned data string is
            // written into row editingArgNo.
            Intent i = new Intent("net.ixletro.android.zoom.ACTION_IMAGE_SELECT");
            startActivitySafely(i, 55);
        } else if (argFlag.equals("zelem")) {
             showCollectionChoice(index, R.string.dt_zoom_element_select, getZoomNames(true), R.string.f_no_zoom_elements);
		} else if (argFlag.equals("js")) {
            showJsPicker(index);
		} else if (argFlag.equals("jsl")) {
            showJsListPicker(index);
		} else if (argFlag.equals("jfu")) {
            pickFunction(AndroidUtil.getText((TextView) argFields[1]), argFields[index]);
		} else if (argFlag.equals("jc")) {
            pickClass(argFields[index], false);
		} else if (argFlag.equals("jp")) {
            pickField(AndroidUtil.getText((TextView) argFields[index]),
                      argFields[index]);
		} else if (argFlag.equals("sname")) {
              // The scene picker needs at least one scene name; otherwise only a warning shows.
              if (getSortedNames().isEmpty())
                  AndroidUtil.flashWarning(this, R.string.f_no_scenes);
              else
                  showSceneSelect(index, R.string.dt_scene_select);
        } else if (argFlag.equals("sename")) {
              // Element names come from the scene named in row 0, where a variable stands for
              // contextTag. Null means the scene is unknown; an empty list means it has no element
              // that supports the code.
              String sceneName = getFirstFieldText2();
              List<String> elemNames = getNamesForAction(sceneName);
              if (elemNames == null)
                  AndroidUtil.flashWarning(this, R.string.f_unknown_scene, sceneName);
              else if (elemNames.isEmpty())
                  AndroidUtil.flashWarning(this, R.string.f_no_scene_elements, sceneName);
              else
                  showSceneSelect(index, R.string.dt_scene_element_select);
		} else if (argFlag.equals("psize")) {
            // Picture sizes need an open camera. With no camera, nothing is shown.
            Camera cam = getSelectedCamera();
            if (cam != null)
                showChoiceList(index, R.string.dt_picture_size_select, CameraProxy.getPictureSizes(cam, false), R.string.f_couldnt_retrieve_data);
		} else if (argFlag.equals("zwidg")) {
            showCollectionChoice(index, R.string.dt_zoom_widget_select, getZoomNames(false), R.string.f_no_zoom_widgets);
		} else if (argFlag.equals("cpug")) {
            // Spinner 0 selects the core whose governors are listed.
            final int coreNum = getFirstArgValue();
            final String title = "ActionEdit/" + coreNum;
            final List<String> choices = Governors.getGovernors(coreNum, false, title);
            showCollectionChoice(index, R.string.dt_cpu_gov_select, choices, -1);
		} else if (argFlag.equals("f")) {
            // The flag is set before the file picker opens, so onPause does not treat the picker
            // as the user leaving. Code 422 limits the picker to .zip files.
            launchingActivity = true;
            showFileSelect(index, FileSelect.Mode.File,
                           (code == 422) ? ".zip" : null);
		} else if (argFlag.equals("col")) {
            editingArgNo = index;
            // An empty field starts the colour picker at opaque black. The picker writes its
            // result back into row editingArgNo.
            final String colQuery = AndroidUtil.getText((TextView) argFields[editingArgNo]);
            final int curC = Colours.parse((colQuery.length() == 0) ? "#FF000000" : colQuery);
            showColourPicker(curC);
		} else if (argFlag.equals("b")) {
            editingArgNo = index;
            showBundleEditor();
        } else if (argFlag.equals("ctit")) {
            showCollectionChoice(index, R.string.dialog_title_calendar_tit,
                                 CalendarSource.getTitles(getContentResolver(), getFirstFieldText()),
                                 R.string.warn_no_calendar_tits);
        } else if (argFlag.equals("cloc")) {
            showCollectionChoice(index, R.string.dialog_title_calendar_loc,
                                 CalendarSource.getLocations(getContentResolver(), getFirstFieldText()),
                                 R.string.warn_no_calendar_locs);

        } else if (argFlag.equals("sset")) {
            // The setting picker receives every value and field, not just this row.
            actionHelper.selectSetting(argValues, argFields);
        }
        else if (argFlag.equals("adbsc"))
           actionHelper.selectAdbCommand(index, code);
        else if (argFlag.equals("locradi"))
            actionHelper.selectLocationRadius(index);
        else if (argFlag.equals("notcatoreo"))
            actionHelper.selectNotificationCategory(argFields, index);
        else if (argFlag.equals("apppakc"))
            actionHelper.selectAppPackage(argFields, index);
        else if (argFlag.equals("applpakc"))
            actionHelper.selectLaunchablePackage(argFields, index);
        else if (argFlag.equals("simc"))
            actionHelper.selectSimCard(argFields, index);
        else if (argFlag.equals("img"))
            actionHelper.selectImage(argFields, index);
        else if (argFlag.equals("toggle"))
            actionHelper.selectToggle(argFields, index);
        else if (argFlag.equals("mattdevi"))
            actionHelper.selectMatterDevice(argFields, index);
        else if (argFlag.equals("inpval"))
            actionHelper.selectInputValue(argFields, index);
        else if (argFlag.equals("imgs"))
            actionHelper.selectImages(argFields, index);
        else if (argFlag.equals("strbool"))
            actionHelper.selectBoolean(argFields, index);
        else if (argFlag.equals("dttmms"))
            actionHelper.selectDateTime(argFields, index);
        // A separate chain follows, and it runs whatever the chain above did. The helper may claim
        // the row first; the remaining type checks run only when it declines.
        if (actionHelper.canHandle(index))
            actionHelper.handle(new ArgRequest(index, currentAction));
        else if (argFlag.equals("pkgName")) {
            editingArgNo = index;

            Intent intent = AppSelect.createIntent(this,
                                       true, false, false, false, true, false,
                                       null, null);
            // Request code 8 makes onActivityResult write only the chosen package name into the
            // row.
            startActivityForResult(intent, 8);
        } else if (argFlag.equals("tz")) {
            // Each zone id loses a leading Etc/. For example, Etc/GMT+3 becomes GMT+3, and an id
            // left empty by the strip is skipped.
            List<String> tzs = new ArrayList<String>();
            for (String zone: TimeZone.getAvailableIDs()) {
                if (zone.startsWith("Etc/"))
                    zone = zone.substring(4);
                if (zone.length() > 0)
                    tzs.add(zone);
            }
            showCollectionChoice(index, R.string.dialog_title_timezones, tzs, -1);
        } else if (argFlag.equals("ccal")) {
            Set<String> calNames = CalendarSource.getCalendars(getContentResolver(), -1, true, true).keySet();
            showCollectionChoice(index, R.string.dialog_title_calendar_cal, calNames, R.string.warn_no_calendars);
        } else if (argFlag.equals("r")) {
                // Script names are the file names in sl4a/scripts on external storage. A missing
                // directory, an unreadable one (null) or an empty one shows an error instead.
                File scriptLoc = new File(Environment.getExternalStorageDirectory(),
                                          "sl4a/scripts");
                if (scriptLoc.exists() && scriptLoc.isDirectory()) {
                    File[] files = scriptLoc.listFiles();
                    if (files == null || files.length == 0)
                        AndroidUtil.flashErrorRes(this, R.string.err_no_scripts);
                    else {
                        String [] names = new String[files.length];
                        for (int i = 0; i < files.length; i++)
                            names[i] = files[i].getName();

                        // This list is shown with rescan enabled.
                        showChoiceListOptions(index, R.string.ase_select_dialog_title, names, -1, true);
                    }
                } else {
                    AndroidUtil.flashErrorRes(this, R.string.err_no_script_dir);
                }
        } else if (argFlag.equals("mime")) {
            String[] names = StringLookup.getArray(this, R.array.mime_types);
            showChoiceList(index, R.string.mime_type_select_dialog_title, names, -1);
        } else if (argFlag.equals("act")) {
            editingArgNo = index;
            showEditDialog();
        } else if (argFlag.equals("ssid")) {
            editingArgNo = index;
            actionHelper.selectSsid(argFields[editingArgNo]);
        } else if (argFlag.equals("d")) {
            launchingActivity = true;
            showFileSelect(index, FileSelect.Mode.Dir, null);
        } else if (argFlag.equals("i")) {
            // Icon library names are added only when at least one icon set exists, and then the
            // whole list is sorted.
            List<String> prefixes = ImageSelect.getIconSets(iconSource, false, false);

            if (!AndroidUtil.isEmpty((Collection) prefixes)) {
                for (String name: IconLibrary.getNames())
                    if (name != null)
                        prefixes.add(name);
                Collections.sort(prefixes);
            }
            showCollectionChoice(index, R.string.iconsetselect_title, prefixes, -1);
        } else if (argFlag.equals("rtn")) {
            editingArgNo = index;
            // The picker is built for the ringtone type from getParamType. Its result arrives
            // under request 52, where the ringtone title is written into the row.
            Intent i = Ringtones.getPickerIntent(getParamType(code));
            startActivitySafely(i, 52);
        } else if (argFlag.equals("a")) {
            showCollectionChoice(index, R.string.widgetselect_title,
                    TaskerAppWidgetConfigure.getWidgetNames(this, false),
                    R.string.f_no_named_widgets);
        } else if (argFlag.equals("at")) {
            showCollectionChoice(index, R.string.widgetselect_title,
                                TaskerAppWidgetConfigure.getWidgetNames(this, true),
                                R.string.f_no_named_widgets);
        } else if (argFlag.equals("l")) {
            // Choosing a speech engine starts over: the chosen index and the voice list are reset
            // before the engine list is shown.
            if (hasTtsEngine()) {
                selectedEngineIndex = -1;
                availableVoices = null;
                showTtsEngineSelect();
            }
        } else if (argFlag.equals("la")) {
            showLabelDialog(index);
        } else if (argFlag.equals("p")
                || argFlag.equals("pv")) {
            ActionEdit ae = this;

            // Contacts permission is requested first. The contact pick starts only once it is
            // granted.
            actionHelper.runWithPermission(Permissions.forContacts(ae), () -> {
                    ae.pickFileForRow(index);
            });
        } else if (argFlag.equals("prof")) {
            showProfileDialog(index, false);
        } else if (argFlag.equals("m")) {
            editingArgNo = index;
            // Code 552 stores the dialog's text directly. Other codes map the chosen position to a
            // scene element name. Either way the value goes into both the action and the field,
            // and the row's enabled state is checked again.
            final boolean isTextarea = currentAction.getCode() == 552;
            Handler scb = null;
            if (isTextarea) {
                scb = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            String txt = msg.getData().getString("text");
                            currentAction.setStringArg(editingArgNo, txt);
                            argFields[index].setText(txt);
                            toggleArgOption(index);
                            updateArgVisibility();
                        }
                    }
                };
            } else {
                scb = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            int position = msg.getData().getInt("index");
                            String elemName = (String) getSceneData().getElementNames().get(position);
                            currentAction.setStringArg(editingArgNo, elemName);
                            argFields[index].setText(elemName);
                            toggleArgOption(index);
                        }
                    }
                };
            }

            showItemChoice(scb, getSceneData());
        } else if (index == 1) {
            int p1Type = getSpinnerSelection(0);
            if (code == 346) {
                // editingArgNo and the flag are set only when the contact pick actually started.
                if (ContactHelper.pick(this, argFields[index], false)) {
                    editingArgNo = index;
                    launchingActivity = true;
                }
            } else if (code == 343) {
                launchingActivity = true;
                showFileSelect(index, FileSelect.Mode.File, null);
            } else if (code == 344) {
                // Only the package-based app tests open the app picker. Other app tests show
                // nothing.
                switch (TestTypes.AppTest.fromIndex(p1Type)) {
                case PackageVersion:
                case PackageVersionLabel:
                case PackageName:
                    editingArgNo = index;

                    Intent intent = AppSelect.createIntent(this,
                                               true, false, false, false, true, true,
                                               null, null);
                    startActivitySafely(intent, 6);
                    break;
                }
            } else if (code == 347) {
                switch (TestTypes.TaskerTest.fromIndex(p1Type)) {
                case TimerRemaining:
                    showCollectionChoice(index, R.string.widgetselect_title,
                                         TaskerAppWidgetConfigure.getWidgetNames(this, true),
                                         R.string.f_no_named_widgets);
                    break;
                case ActionAvailable:
                    editingArgNo = index;
                    showActionSelect(index);
                    break;
                case StateAvailable:
                    editingArgNo = index;
                    showStateSelect(index);
                    break;
                case EventAvailable:
                    editingArgNo = index;
                    showEventSelect(index);
                    break;
                }
		    } else if (code == 342) {
                launchingActivity = true;
                showFileSelect(index, FileSelect.Mode.File, null);
            } else if (code == 345) {
                showVariableSelect(R.string.dialog_title_variable_select);
            }
        }
    }

    /**
     * The selected row and the launchingActivity flag are set only when ContactHelper.pick reports that
     * a pick was started.
     */
    private void pickFileForRow(final int index) {
        if (ContactHelper.pick(this, argFields[index], false)) {
            editingArgNo = index;
            launchingActivity = true;
        }
    }

    @Override
    public void onClick(View view) {

        // Shared buttons (variable select, Java object and help) are checked first. Only other
        // views are matched against the sixteen rows.
        if (super.handlesSharedButton(view, action)) {
            if (variableSelectButton.equals(view)) {
                showVariableSelect(R.string.dialog_title_variable_select);
            } else if (javaObjectButton.equals(view)) {
                showMethodPicker(R.string.an_java_object, -1, false);
            } else if (helpButton.equals(view)) {
                actionHelper.show(buildHelp(action));
            }
        } else {
            // try arg views
            for (int index = 0; index < 16; index++) {
                // Every row is compared against the clicked view, and each branch matches one kind
                // of button in the row.
                final int code = action.getCode();
                final int row = index;

                // The extra button shows help for most codes. For code 664, rows 1 and 2 look up
                // the typed class or method and open its help page; row 2 asks for method help.
                if (view == addButtons[index]) {
                    editingArgNo = index;

                    if (code == 664) {
                        if (index == 2 || index == 1) {
                            boolean useQuotes = index == 2;
                            actionHelper.getJavaObjects(m -> fillFromLookup(useQuotes, row, m));
                        }
                    } else if (code == 130) { // perform task
                        if (index == 8)
                            actionHelper.show(
                                    Dialogs.help(
                                            this,
                                            R.string.pl_reset_return_variable,
                                            R.string.if_return_variable_used_will_cleared_before_calling_task));
                        else if (index == 6)
                            actionHelper.show(
                                    Dialogs.help(
                                            this,
                                            R.string.pl_local_variable_passthrough,
                                            R.string.help_perform_task_passthrough));
                        else if (index == 9)
                            actionHelper.show(
                                    Dialogs.help(
                                            this,
                                            R.string.pl_allow_child_overwrite_variable,
                                            R.string.help_allow_child_overwrite_vars));
                        else if (index == 7) {
                            // A help dialog with a checkbox. Ticking it opens the pattern matching
                            // guide in the browser.
                            actionHelper.subscribe(Dialogs.helpWithCheck(
                                    this,
                                    getString(R.string.pl_local_variable_passthrough_limit),
                                    getString(R.string.help_limit_passthrough),
                                    new ResourceText(this, R.string.pl_do_pattern_matching)), new Consumer() {
                                @Override
                                public void accept(Object result) throws Exception {
                                    onResult((DialogResult) result);
                                }

                                public void onResult(DialogResult result) throws Exception {
                                    if (!result.isChecked()) {
                                        return;
                                    }
                                    UrlOpener.open(ActionEdit.this,
                                            "https://docs.example/userguide/en/matching.html", false, false, false, 14, null);
                                }
                            });
                        }
                        else
                        {
                            actionHelper.showArgHelp(action, index);
                        }
                    }  else if (code == 25 && index == 1) {
                        actionHelper.show(
                                Dialogs.help(
                                        this,
                                        R.string.pl_package,
                                        R.string.help_go_home_package));

                    } else if (code == 123 && index == 7) {
                        actionHelper.show(
                                Dialogs.help(
                                        this,
                                        R.string.pl_use_tasker_settings,
                                        R.string.help_run_shell_use_tasker_settings));
                    } else if (code == 159 && index == 0) {
                        actionHelper.show(
                                Dialogs.help(
                                        this,
                                        R.string.pl_name,
                                        R.string.help_toggle_profile));
                    } else if (code == 47 && index == 8) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_allow_outside_boundaries,
                                        StringLookup.get(this, R.string.help_allow_scene_outside_boundaries) + "\n\n" +
                                                StringLookup.get(this, R.string.help_interactive_out_of_bounds_scenes)));
                    } else if (code == 47 && index == 9) { // show on lock screen / interactive
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_show_on_lock_screen_interactive_everywhere,
                                        StringLookup.get(this, R.string.help_show_on_lock_screen_interactive_everywhere)));
                    } else if (code == 47 && index == 10) { // show on lock screen / everywhere
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.overlay_plus,
                                        StringLookup.get(this, R.string.help_show_on_lock_screen_everywhere)));
                    } else if (code == 523 && index == 2) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.an_notify_plain,
                                        StringLookup.get(this, R.string.help_notify_plain_icon_can_be_anything)));
                    } else if (code == 162 && index == 7) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_icon,
                                        StringLookup.get(this, R.string.help_set_quick_tile_icon)));
                    } else if (code == 162 && index == 8) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_label,
                                        StringLookup.get(this, R.string.help_set_quick_tile_label)));
                    } else if (code == 162 &&
                            (index == 9 || index == 10 || index == 11)) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_command,
                                        StringLookup.get(this, R.string.help_set_quick_tile_command)));
                    } else if (code == 162 && index == 12) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_command_prefix,
                                        StringLookup.get(this, R.string.help_set_quick_tile_command_prefix)));
                    } else if (code == 171 && index == 4) { // beep
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_do_at_time,
                                        StringLookup.get(this, R.string.beep_do_at_time)));
                    } else {
                        actionHelper.showArgHelp(action, index);
                    }

                } else if (view == argButtons[index]) {
                    // Set before the branches below, so editingArgNo equals index when code 129
                    // reads its script from it.
                    editingArgNo = index;

                    // Code 156 runs the action as a test. Java-related codes open the object
                    // picker for the row. Code 129 tests its script. Code 131 opens the file from
                    // row 0 in an external editor, whose return shows a tip under request 59.
                    if (code == 156) {
                        executeAction();
                    } else if (code == 664) {
                        showMethodPicker(R.string.an_java_object, index, index != 0);
                    } else if (code == 665) {
                        showMethodPicker(R.string.an_java_object, index, false);
                    } else if (code == 877 && (index == 4 || index == 5 || index == 6)) {
                        showMethodPicker(R.string.an_java_object, index, false);
                    } else if (code == 39 && index == 1) {
                        showMethodPicker(R.string.an_java_object, index, false);
                    } else if (code == 129) {
                        String script = AndroidUtil.getText((TextView) argFields[editingArgNo]);
                        String fileName = AndroidUtil.getText((TextView) argFields[1]);
                        runScript(script, fileName, checkBoxes[2].isChecked());
                    } else if (code == 131) {
                        String fileName = AndroidUtil.getText((TextView) argFields[0]);
                        if (fileName.length() == 0) {
                            AndroidUtil.flashErrorRes(this, R.string.f_select_file);
                        } else {
                            String path = AndroidUtil.toSdPath(fileName);
                            if (path == null) {
                                AndroidUtil.flashErrorRes(this, R.string.err_no_sd);
                            } else {
                                File file = new File(path);
                                try {
                                    final Intent intent = IntentUtil.getEditFileIntent(
                                            file, this, "text/javascript",
                                            Intent.ACTION_VIEW, ActionEdit::logMessage, true, "JavaScript Editor");
                                    startActivityForResult(
                                            intent,
                                            59);
                                } catch (Exception e) {
                                    AndroidUtil.flashText(this, "no editor");
                                }
                            }
                        }
                    } else {
                        showParamHelp(action.getArgSpec(index).getHelp(this));
                    }

                } else if (view == imageButtons[index]) {
                    // Row type 2 holds apps. The picker is configured per code and answers under
                    // request 6, where the chosen apps are stored in row editingArgNo.
                    if (action.getArgType(index) == 2) {
                        editingArgNo = index;

                        boolean allowComponents = code == 20 || code == 173;
                        boolean wantActivities = code == 20;
                        ArrayList<String> packages;
                        AppFilter filter;
                        boolean wantApps;
                        boolean showAll;

                        // Code 252 limits the picker to launchable packages. Code 173 passes the
                        // apps already stored in row 1 as a filter and does not ask for the full
                        // app list.
                        if (code == 252) {
                            packages = PackageUtil.getLaunchablePackages(getPackageManager());
                            filter = null;
                            wantApps = true;
                            showAll = true;
                        } else if (code == 173) {
                            AppListArg apps = action.getAppListArg(1);
                            filter = new AppFilter();
                            for (int i = 0; i < apps.size(); i++) {
                                filter.add(apps.getPackage(i), apps.getClassName(i), apps.getLabel(i));
                            }
                            packages = null;
                            wantApps = false;
                            showAll = false;
                        } else {
                            filter = null;
                            packages = null;
                            wantApps = true;
                            showAll = true;
                        }

                        // Request code 6 marks the result as an app selection for the row in
                        // editingArgNo.
                        startActivitySafely(
                                AppSelect.createIntent(this, wantApps, wantActivities, false, false,
                                        allowComponents, showAll, packages, filter),
                                6);
                    } else if (action.getArgType(index) == 1) {
                        showSceneSelect(index, R.string.dt_scene_select);
                    } else if (action.getArgType(index) == 4) {
                        editingArgNo = index;

                        // image source flags for the image picker
                        int imageSelectParams = 260;

                        // Worked values: code 138 ends with 260 | 0x200 = 772. Any other code that
                        // is not 188, has no extended icons and is not running gets 292 | 8 | 0x80
                        // | 0x53 = 0x1FF = 511.
                        if (code != 138)
                            imageSelectParams = 292;

                        if (runMode == RunMode.None && code != 138)
                            imageSelectParams |= 8;

                        if (code == 138) {
                            imageSelectParams |= 0x200;
                        } else {
                            if (code != 188)
                                imageSelectParams |= 0x80;

                            if (ActionUtil.supportsExtendedIcons(code)) {
                                if (!FeatureFlags.imageEmbedding.isOn())
                                    imageSelectParams |= 0x200;

                                imageSelectParams |= 0x800;
                                imageSelectParams |= 0x1000;
                            }

                            imageSelectParams |= 0x53;
                        }

                        // The chosen icon comes back under request 58 and is stored in row
                        // editingArgNo.
                        startActivitySafely(
                                ImageSelect.getIntent((Context) this, imageSelectParams),
                                58);
                    }

                } else if (view == textPickButtons[index]) {
                    handleChoosePress(index);
                } else if (view == variableButtons[index]) {
                    showVariablePicker(index);
                } else if (view == incButtons[index]) {
                    // The step buttons move the slider by the code's step and then call
                    // onProgressChanged as a user change, so the label, volume and helper update
                    // as they would after a drag.
                    seekBars[index].incrementProgressBy(ActionUtil.getStep(code, index));
                    onProgressChanged(seekBars[index], seekBars[index].getProgress(), true);
                } else if (view == decButtons[index]) {
                    seekBars[index].incrementProgressBy(0 - ActionUtil.getStep(code, index));
                    onProgressChanged(seekBars[index], seekBars[index].getProgress(), true);

                } else if (view.equals(pickButtons[index])) {
                    // The config button always belongs to row 0. Plugins open their own editor,
                    // whose result arrives under 51; other codes open the scene element editor.
                    editingArgNo = 0;
                    if (ActionUtil.isPlugin(code)) {
                        pluginSelector.pick(
                                plugins -> startActionEditor(
                                        code,
                                        plugins
                                ));
                    } else {
                        editScene();
                    }
                }
                else if (view == toggleButtons[index]) {
                    // The text is read before refreshArg redraws the row, so the value shown
                    // before the redraw is the one applied again. Special handling for the code
                    // runs only after that value is in place.
                    String arg = getArgText(action, index);
                    refreshArg(index);

                    // now set the value for this index
                    applyArgValue(action, index, arg, isSetZoomCase(index));
                    // then trigger any special actions
                    handleEditCode(code, index);

                } else {
                    MyCheckBox checkBox = checkBoxes[index];
                    if (view == checkBox) {
                        // For codes with a toggle argument, the tick is stored at once and the
                        // dependent row redrawn. The helper is told about every checkbox change.
                        if (ActionUtil.getToggleArgIndex(code) != -1) {
                            action.setBoolArg(index, checkBox.isChecked());
                            updateArgVisibility();
                        }
                        actionHelper.onArgChanged(code, index);
                        if (code == 47 && index == 5 && !checkBox.isChecked()) {
                            // tip when unchecking the scene exit button option
                            Tips.show(this, 1, R.string.tip_uncheck_scene_exit_button, 1);

                        } else if (code == 15 && index == 4) {
                            // The tick is stored before the redraw, because refreshArg hides row 0
                            // of code 15 while bool arg 4 is set.
                            action.setBoolArg(4, checkBoxes[4].isChecked());
                            refreshArg(0);

                        } else if (code == 376 && index == 2) {
                            // Row 3 of code 376 is hidden while row 2 is unticked.
                            action.setBoolArg(2, checkBoxes[2].isChecked());
                            refreshArg(3);

                        } else if (code == 113 && index == 1) {
                            Tips.show(this, 1,
                                    R.string.tip_keep_wifi_on_may_not_work_all_devices, 1);

                        } else if (code == 810 && index == 1) {
                            Tips.show(this, 1, R.string.tip_brightness_safeguard, 1);

                        } else if (code == 443 && index == 1) {
                            refreshArg(2);

                        } else if (code == 104 && index == 2) {
                            refreshArg(1);
                            refreshArg(3);

                        } else if (code == 598 && index == 6) {
                            refreshArg(7);

                        } else if (code == 547 && index == 3) {
                            refreshArg(5);

                        }
                        // A second chain follows, and it runs after the one above.
                        if (code == 130 && index == 6) {
                            // 'local variable passthrough'
                            refreshArg(7);
                        } else if (code == 443 && index == 3 && checkBox.isChecked()) {
                            actionHelper.show(Dialogs.rootNeeded(this));
                        } else if (code == 41 && !AndroidUtil.hasAppFor(getPackageManager(), "sms")) {
                            // no SMS app installed!
                            Tips.show(this, 1, R.string.tip_no_sms_app, 1);
                        } else if (
                                (code == 18 && index == 1) ||
                                        (code == 667 && index == 9) ||
                                        (code == 412 && index == 3) ||
                                        (code == 123 && index == 2) ||
                                        (code == 406 && index == 2) ||
                                        (code == 404 && index == 2) ||
                                        (code == 405 && index == 2) ||
                                        (code == 400 && index == 2) ||
                                        (code == 409 && index == 2) ||
                                        (code == 408 && index == 2) ||
                                        actionHelper.isRootArg(index)) {
                            // options that need root: untick again if root is not available
                            if (checkBox.isChecked()) {
                                // The root check runs asynchronously. requestRootIfNeeded unticks
                                // the box again when root is missing.
                                actionHelper.subscribe(RootCheck.isRooted(this),
                                        b -> requestRootIfNeeded(row, code, b));
                            }
                        } else if (!actionHelper.handleCheckChange(index, checkBox.isChecked())) {
                            // no other handling
                            setRowEnabled(index, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a help URL from the text in row 1 and opens it under request 57. An empty row opens
     * the general class help. Otherwise the text is looked up with the object map m; with
     * useQuotes, the text of row index is taken as the method, unless it starts with assign or
     * new, which flash nothing found.
     */
    private void fillFromLookup(boolean useQuotes, int index, HashMap m) {
        String textToLookup = AndroidUtil.getText((TextView) argFields[1]);
        String result = null;
        if (textToLookup.isEmpty()) {
            result = ValueCheck.classHelpUrl(
                    (String) null);
        } else {
            String textFound = ValueCheck.lookup(
                    getDialogContext(),
                    textToLookup,
                    ValueCheck.Scope.Both,
                    null,
                    null,
                    null,
                    m,
                    "lookupHelp").name;
            if (textFound == null)
                AndroidUtil.flash(this, R.string.f_nothing_found);
            else {
                if (useQuotes) {
                    String tcText = AndroidUtil.getText((TextView) argFields[index]);
                    if (tcText.startsWith("assign") || tcText.startsWith("new")) {
                        AndroidUtil.flash(this, R.string.f_nothing_found);
                    } else
                        result = ValueCheck.methodHelpUrl(textFound, tcText);
                } else
                    result = ValueCheck.classHelpUrl(textFound);
            }
        }
        if (result != null)
            startActivitySafely(
                    ValueCheck.helpIntent(result),
                    57);
    }

    /**
     * Log callback for the editor intent. It returns Unit.INSTANCE because the callback must return a
     * value.
     */
    private static Unit logMessage(final String msg) {
        Logger.log("ActionEdit", msg);
        return Unit.INSTANCE;
    }

    /**
     * Builds the plugin's edit intent from the bundle stored in row 0 and the variables relevant
     * to the chosen plugins. A null intent starts nothing. The result arrives under request 51.
     */
    private void startActionEditor(int actCode, ArrayList<String> pluginList) {
        Intent i = Plugins.getEditIntent(this, Plugins.Kind.Action, action.getPluginBundle(0), actCode,
                VariableUtil.getRelevantVariables(this, pluginList));
        if (i != null)
            startActivitySafely(i, 51);
    }

    private void requestRootIfNeeded(final int index, final int code, Boolean isRooted) throws Exception {
        // Only a missing root acts; the untick is posted to the main thread through
        // RxUtil.runOnMain.
        if (!isRooted) {
            RxUtil.runOnMain(() -> onRootDenied(index, code));
        }
    }

    private void onRootDenied(int index, int code) {
        // Unticks without firing the click handling again. The helper is then told that the row's
        // value changed.
        checkBoxes[index].setCheckedNoSignal(false);
        AndroidUtil.flashErrorRes(this, R.string.f_no_root);
        actionHelper.onArgChanged(code, index);
    }

    private ActionUtil.QueryFormat getSelectedOption() {
        // Int arg 0 must be a valid ordinal of ActionUtil.QueryFormat; any other value throws
        // ArrayIndexOutOfBoundsException.
        return ActionUtil.QueryFormat.values()[getSpinnerSelection(0)];
    }

    /**
     * When running, the action is executed and the screen closes. While the device is locked,
     * codes 139, 133 and 138, and code 159 naming a locked profile, are refused with a message,
     * and the screen stays open. When editing, the packed action goes back to the caller with
     * RESULT_OK.
     */
    private void executeOrFinish() {
        if (runMode != RunMode.None) {
            boolean safe = true;

            if (LockUtil.isLocked(this)) {
                // some actions can't run while locked

                final int code = action.getCode();
                if (code == 139 ||
                        code == 133 ||
                        code == 138) {
                    safe = false;
                } else if (code == 159) {
                    String profileName = action.getStringArg(0).getValue();
                    AppData data = AppData.get(this);
                    // One locked profile with the given name is enough to refuse.
                    for (Integer profileId : data.getProfileIds(profileName)) {
                        if (data.isProfileLocked(profileId)) {
                            safe = false;
                            break;
                        }
                    }
                }

                if (!safe) {
                    AndroidUtil.flashErrorRes(this, R.string.f_cant_locked, ActionUtil.getName(code));
                }

            }
            if (safe) {
                // The third flag is true only for RunMode.UI. The screen closes only after the
                // action has been handed to ExecuteService; from then on closing must not stop
                // the service, which would clear the run.
                ExecuteService.execute(
                        this,
                        new ActionDef[]{action},
                        TaskerAppWidgetConfigure.getPriority(this),
                        runMode == RunMode.UI);
                // Clearing the mode keeps onPause, which sees isFinishing, from calling
                // stopAndFinish on the run just handed over.
                runMode = RunMode.None;
                finish();
            }
        } else {
            // set result to be read by calling activity
            final Intent i = new Intent();
            // The actionindex key carries actionCode, the value read from the STATE_AC extra.
            i.putExtra("actisss", action.pack(0).toBundle());
            i.putExtra("actionindex", actionCode);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    // id == -1 sets up the whole action, otherwise only the argument with that index
    @Override
    public void refreshArg(int id)
    {
        // The helper is told the code before any row is drawn, because several checks below
        // consult it.
        int code = action.getCode();

        actionHelper.onActionCode(code);

        if(id == -1) {
            // The continue-on-error row appears only when editing and the code supports error
            // handling. A restricted screen shows the box only when it is already ticked.
            if (runMode == RunMode.None && ActionUtil.supportsErrorHandling(code)
                    && (!isRestricted() || !action.stopsOnError())) {
                container.setVisibility(View.VISIBLE);
                checkBox.setChecked(!action.stopsOnError());
            } else {
                container.setVisibility(View.GONE);
            }

            // Code 300 always has a label: its checkbox is hidden, the field is shown, and the
            // hint is empty instead of optional.
            boolean labelRequired = code == 300;

            editText.setHint(labelRequired ? "" : StringLookup.get(this, R.string.word_optional, new Object[0]));

            // The label row is offered when editing and the screen is unrestricted, or when the
            // action already has a label, or when the code needs one.
            if (runMode == RunMode.None &&
                    ((!isRestricted())
                    ||
                    (action.hasLabel() ||
                            labelRequired)))
            {
                boolean hasLabel = labelRequired || action.hasLabel();
                checkBox2.setVisibility(labelRequired ? View.GONE : View.VISIBLE);

                if(action.hasLabel())
                    editText.setText(action.getLabel());

                editText.setVisibility(hasLabel ? View.VISIBLE : View.GONE);

                // The listener is detached while the box is set, so setting it does not clear the
                // text the way a user's untick would.
                checkBox2.setOnCheckedChangeListener(null);
                checkBox2.setChecked(hasLabel);
                checkBox2.setOnCheckedChangeListener(labelCheckListener);

                argsLayout.setVisibility(View.VISIBLE);
            } else {
                argsLayout.setVisibility(View.GONE);
            }

            String title;
            // Codes 35 and 37 show the condition labels and title the condition area differently;
            // other codes use the plain if title.
            if (code == 35) {
                title = StringLookup.get(this, R.string.an_wait, new Object[0]);
                setLabelsFor(true, R.string.word_variable, R.string.pl_value);
                setTitleRes(R.string.word_until);
            } else if(code == 37) {
                title = action.getConditionTitle();
                setLabelsFor(true, R.string.word_variable, R.string.pl_value);
                setTitleRes(R.string.pl_condition);
            } else {
                title = action.getName();
                setLabelsFor(false, R.string.word_variable, R.string.pl_value);
                setTitleRes(R.string.an_if);
            }

            // For example, actionCode 2 and an action named Wait give the subtitle 3. Wait.
            if(actionCode >= 0)
                title = String.valueOf(actionCode + 1) + ". " + title;

            getActionBar().setSubtitle(title);

            setupActionFields(action);

            if (getActionCategory(action) == null)
                actionHelper.onNoCategory();
        }

        // A single-row refresh draws only row id. A full refresh draws rows 0 to getArgCount() - 1
        // and afterwards hides the rest.
        boolean singleArg = id != -1;

        int firstArg = (id == -1)?0:id;
        int lastArg = (id == -1)?action.getArgCount():id+1;

        // read lazily, only for action 664
        String[] facilities = null;
        int i;
        for (i = firstArg; i < lastArg; i++)
        {
            boolean codeStyle = actionHelper.isCodeArg(code, i);
            int extraVis = actionHelper.showsExtraButton(i) ? View.VISIBLE : View.GONE;

            boolean noneNever = ActionUtil.hasNoneNeverValues(code);

            // visibilities of the parts of the argument row
            boolean optional = false;
            int configVis = View.GONE;
            int selectVis = View.GONE;
            int arrowVis = View.GONE;
            int labelVis = View.VISIBLE;
            boolean spinEnabled = true;
            int numVis = View.GONE;
            int buttonVis = View.GONE;
            int textVis = View.GONE;
            int checkVis = View.GONE;
            int spinVis = View.GONE;
            int bitVis = View.GONE;
            int modeVis = View.GONE;
            // infoVis is the visibility of the whole row. Every branch below assigns it before it
            // is used.
            int infoVis;

            if (i >= action.getArgCount()) {
                labelVis = View.GONE;
                infoVis = View.VISIBLE;
            } else {
                // hide the argument if the device API is too low for it
                com.fenvolia.taskerm.requirements.ArgRequirement requirement =
                        com.fenvolia.taskerm.requirements.ArgRequirements.get(code, i);
                Integer minApi;
                if (requirement != null && (minApi = requirement.getMinApi()) != null
                        && ApiLevel.isUnsupported(minApi.intValue())) {
                    infoVis = View.GONE;
                } else {
                    infoVis = View.VISIBLE;
                }

                String message;
                // Labels normally come from the action, except where another row's choice changes
                // what this row means.
                if (isMoveToPointCase(i)) {
                    message = StringLookup.get(this, R.string.pl_coord, new Object[0]);
                } else if (isPlainCase64(i)) {
                    message = StringLookup.get(this, R.string.pl_name, new Object[0]);
                } else if (code == 185 && i == 1 && this.getSpinnerSelection(0) == 0) {
                    message = StringLookup.get(this, R.string.pl_threshold, new Object[0]);
                } else if (code == 53 && i == 3) {
                    message = ElementEditTypes.getLabel(getResources(), this.getSpinnerSelection(2));
                } else if (code == 612 && i == 3) {
                    message = StringLookup.get(this, ElementActionTypes.getLabelRes(this.getSpinnerSelection(2)), new Object[0]);
                } else if(code == 667 && i == 4 && getSelectedOption() != ActionUtil.QueryFormat.Raw) {
                    message = StringLookup.get(this, R.string.pl_selection, new Object[0]);
                } else if(code == 667 && i == 1 && getSelectedOption() == ActionUtil.QueryFormat.TableURIFormatted) {
                    message = StringLookup.get(this, R.string.pl_uri, new Object[0]);
                } else {
                    message = action.getArgName(getResources(), i);
                }
                this.labels[i].setText(message);

                // The types follow the getters used in each case: 0 int, 1 string, 2 app list, 3
                // bool, 4 location, 5 text. Case 6 shows nothing.
                switch (action.getArgType(i)) {
                    case 0: {
                        ArgValue v_ = action.getIntArg(i);
                        boolean valueIsSet = v_.isSet();
                        // An unset int shows the code's default value.
                        int selection = valueIsSet ?
                                v_.getValue() : ActionUtil.getDefaultValue(code, i);
                        String[] array = ActionUtil.getChoices(getResources(), code, i, action);

                        // An int that has a choice array is drawn as a spinner.
                        if (array != null) {

                            // For code 47, an unset row 1 defaults to the stored kind of the scene
                            // named in row 0.
                            if(code == 47
                                    &&
                                    (i == 1 && !valueIsSet))
                            {
                                String scene = AndroidUtil.getText(this.argFields[0]);
                                AppData sceneData = getSceneData();

                                if(sceneData.hasScene(scene))
                                    selection = sceneData.getSceneKind(scene).ordinal();

                            } else if(code == 101
                                    &&
                                    (i != 0)) {
                                // For code 101 the selection is carried over by label. The current
                                // label is read first, the list is replaced with the camera's
                                // supported values, and the label is then found again in the new
                                // list. A feature the camera does not support hides its row.
                                if (!valueIsSet)
                                    selection = 0;

                                String selectedString = array[selection];

                                // unsupported camera features hide the row
                                if((i == 8)) {
                                    List flashList = CameraProxy.getSupportedValues(CameraProxy.Feature.Flash, getSelectedCamera(), false);
                                    if (!AndroidUtil.isEmpty(flashList)) {
                                        Collections.sort(flashList);
                                        array = AndroidUtil.toArray(CameraProxy.getValueLabels(res, flashList, ActionUtil.flashModes, ActionUtil.flashModeLabels));
                                    } else {
                                        infoVis = View.GONE;
                                    }
                                } else if (i == 9) {
                                    List focusList = CameraProxy.getSupportedValues(CameraProxy.Feature.Focus, getSelectedCamera(), false);
                                    if (!AndroidUtil.isEmpty(focusList)) {
                                        Collections.sort(focusList);
                                        array = AndroidUtil.toArray(CameraProxy.getValueLabels(res, focusList, ActionUtil.focusModes, ActionUtil.focusModeLabels));
                                    } else {
                                        infoVis = View.GONE;
                                    }
                                } else if (i == 7){
                                    List whiteBalanceList = CameraProxy.getSupportedValues(CameraProxy.Feature.White, getSelectedCamera(), false);
                                    if (!AndroidUtil.isEmpty(whiteBalanceList)) {
                                        Collections.sort(whiteBalanceList);
                                        array = AndroidUtil.toArray(CameraProxy.getValueLabels(res, whiteBalanceList, ActionUtil.whiteBalances, ActionUtil.whiteBalanceLabels));
                                    } else {
                                        infoVis = View.GONE;
                                    }
                                } else if (i == 6) {
                                    List sceneModeList = CameraProxy.getSupportedValues(CameraProxy.Feature.Scene, getSelectedCamera(), false);
                                    if (!AndroidUtil.isEmpty(sceneModeList)) {
                                        Collections.sort(sceneModeList);
                                        array = AndroidUtil.toArray(CameraProxy.getValueLabels(res, sceneModeList, ActionUtil.sceneModes, ActionUtil.sceneModeLabels));
                                    } else {
                                        infoVis = View.GONE;
                                    }
                                }

                                selection = AndroidUtil.indexOf(selectedString, array);
                            }

                            // Code 820 always shows its fixed resource list in spinner 0, whatever
                            // row is being drawn.
                            if (code == 820) {
                                showChoiceListRes(
                                        0,
                                        R.array.actionedit_array_action_choices_stay_on, selection);
                            } else {
                                if (singleArg) refreshListItems();
                                showChoiceList(i, array, selection);
                                if (singleArg) registerItemSelectedListener();
                            }

                            if(code == 101 &&
                                    (i == 0))
                            {

                                // For example, front index -1 and back index 0 select entry 0 and
                                // disable the spinner. With neither camera, the selection is left
                                // as it was, but the spinner is still disabled.
                                int frontCameraIndex = CameraProxy.getCameraIndex(Camera.CameraInfo.CAMERA_FACING_FRONT);
                                int backCameraIndex = CameraProxy.getCameraIndex(Camera.CameraInfo.CAMERA_FACING_BACK);
                                boolean frontCameraAvailable = frontCameraIndex != -1;
                                boolean backCameraAvailable = backCameraIndex != -1;

                                Logger.debug("ActionEdit", "camera: front index : " + frontCameraIndex + " rear: " + backCameraIndex);

                                // with only one camera the choice is fixed
                                if ( !(frontCameraAvailable && backCameraAvailable) )
                                {
                                    if (backCameraAvailable) {
                                        spinners[i].setSelection(0, false);
                                    }
                                    else if (frontCameraAvailable)
                                    {
                                        spinners[i].setSelection(1, false);
                                    }
                                    spinEnabled = false;
                                }
                            }

                            spinVis = View.VISIBLE;
                            break;
                        }

                        // For slider rows, the toggle to variable mode appears only when editing,
                        // and only if the screen is unrestricted or the value is already a
                        // variable.
                        if (ActionUtil.isSliderArg(code, i)) {
                            modeVis = (runMode == RunMode.None && (!isRestricted() || v_.isVariable())) ? View.VISIBLE : View.GONE;

                            // A row in variable mode shows a text field instead of the slider.
                            if (this.flags[i]) {
                                showIntVariable(v_, i);
                                numVis = View.VISIBLE;
                                break;
                            }

                            // The slider runs from 0 to max minus min and shows the value minus
                            // min. For example, min 1, max 10 and value 4 give max 9 and progress
                            // 3. A min of Integer.MIN_VALUE means the raw value is used as the
                            // progress.
                            int tempMax = ActionUtil.getMax(code, i);
                            int tempOffset = ActionUtil.getMin(code, i);

                            // Code 67 row 2 is capped by the number of items named in row 0, and
                            // the value is clamped to that cap.
                            if (code == 67 && i == 2) {
                                tempMax = getItems(AndroidUtil.getText(this.argFields[0])).size();
                                if (selection > tempMax)
                                    selection = tempMax;
                            } else if (ActionUtil.getAudioStream(code) != -1 && i == 0) {
                                AudioManager audioManager = (AudioManager) SystemServices.getService(this, Context.AUDIO_SERVICE, "ActionEdit", "suia");

                                if (audioManager == null) {
                                    AndroidUtil.flashErrorRes(this, R.string.err_no_audio_manager, new Object[0]);
                                    tempMax = 0;
                                } else {
                                    int stream = ActionUtil.getAudioStream(code);
                                    tempMax = audioManager.getStreamMaxVolume(stream);

                                    if (!valueIsSet)
                                        selection = audioManager.getStreamVolume(stream);
                                }
                            } else if (code == 999) {
                                // For example, a range maximum of 1000, or -1 for an unknown name,
                                // is capped to 255.
                                tempMax = ValueRanges.getMax(AndroidUtil.getText(this.argFields[0]));
                                if ((tempMax == -1) || tempMax > 255)
                                    tempMax = 255;
                            } else if (code == 130 && !valueIsSet) {
                                selection = 5;
                            } else if (code == 810) {
                                // Code 810 starts at the current system brightness when unset. A
                                // missing setting keeps the default.
                                if (!valueIsSet) {
                                    ContentResolver resolver = getContentResolver();
                                    if (resolver != null) {
                                        try {
                                            selection = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
                                        } catch (Settings.SettingNotFoundException e) {
                                            // keep the default selection
                                        }
                                    }
                                }

                                tempMax = com.fenvolia.taskerm.util.BrightnessUtil.getMax();
                            }

                            seekBars[i].setMax(tempMax - tempOffset);
                            seekBars[i].setProgress((tempOffset == Integer.MIN_VALUE) ? selection : selection - tempOffset);
                            String tempText = Integer.toString(selection);

                            // For example, value 0 shows none, and the never value shows never.
                            if (ActionUtil.hasNoneNeverValues(action.getCode())) {
                                if(selection == 0)
                                    tempText = StringLookup.get(this, R.string.word_none, new Object[0]);
                                else if (selection == ArgDisplay.getNeverValue())
                                    tempText = StringLookup.get(this, R.string.word_never, new Object[0]);
                            }

                            // Code 47 and codes that use the progress label get their text from
                            // onProgressChanged. Other codes show the number plus any suffix.
                            if ((code != 47) && !ActionUtil.usesProgressLabel(code))
                            {
                                String labelString = getArgLabel(i, code);
                                if(labelString != null)
                                    tempText += labelString;
                                valueLabels[i].setText(tempText);
                            }
                            else
                            {
                                onProgressChanged(seekBars[i], selection - tempOffset, true);
                            }

                            arrowVis = View.VISIBLE;
                            bitVis = View.VISIBLE;

                            break;
                        }

                        // Plain int rows get a one-line field of at most 40 characters, with a
                        // signed decimal keypad except for codes 794 and 795.
                        argFields[i].setLines(1);
                        argFields[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                        if (code != 794 && code != 795) {
                            SystemServices.setInputType(this.argFields[i], InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        } else {
                            SystemServices.setInputType(this.argFields[i], InputType.TYPE_CLASS_NUMBER);
                        }

                        selectVis = (code == 915) ? View.VISIBLE : View.GONE;
                        v_ = action.getIntArg(i);
                        optional = isSpecialCase(code, i);
                        // A variable shows as its name, and code 188 shows 0 as empty. Unset rows
                        // show code-specific defaults, such as 80 for codes 116 and 118, 0 for
                        // code 60 row 6, and the governor limits for code 915.
                        if (v_.isVariable()) {
                            argFields[i].setText(v_.getVariable());
                        } else if (v_.isSet()) {
                            if (code == 188 && v_.getValue() == 0)
                                argFields[i].setText("");
                            else
                                argFields[i].setText(Integer.toString(v_.getValue()));
                        } else {
                            if (code == 60 && i == 6) {
                                argFields[i].setText("0");
                            } else if(code == 915) {
                                if (i == 2)
                                    argFields[i].setText(String.valueOf(Governors.getMinFrequency(getFirstFieldText2())));
                                else
                                    argFields[i].setText(String.valueOf(Governors.getMaxFrequency(getFirstFieldText2())));
                            } else if ((code == 118) || (code == 116)) {
                                argFields[i].setText("80");
                            } else {
                                argFields[i].setText("");
                            }
                        }

                        numVis = View.VISIBLE;
                        break;
                    }
                    case 1: {
                        String categoryCodes = ActionUtil.getArgType(code, i);
                        ArgValueConfig config = action.getStringArg(i);

                        // Scene rows resolve the named scene from stored data or by loading it.
                        // When the row is unset or the scene cannot be found, the code's default
                        // scene is used.
                        if (ActionUtil.isSceneArg(code, i)) {
                            AppData sceneData = getSceneData();
                            SceneOptions g = null;

                            if (config.isSet()) {
                                String sceneName = config.getValue();
                                if (sceneData.hasScene(sceneName))
                                {
                                    g = sceneData.getScene(sceneName);
                                } else {
                                    g = ActionUtil.loadScene(this, sceneName);
                                }
                            }

                            if(g == null)
                            {
                                g = ActionUtil.getDefaultScene(this, code, i);
                            }

                            ActionUtil.bindScene(this, getSceneData(), g, action, i, null);
                            valueLabels[i].setText(NameDisplay.toDisplayName(this, g.getName()));
                            argFields[i].setText(g.getName());
                            applyScene(sceneData, i, g);

                            arrowVis = View.VISIBLE;
                            textVis = View.VISIBLE;

                        } else {
                            String configString = config.getValue();

                            Boolean optionalOverride = actionHelper.isArgOptional(i);

                            // The helper can override whether the row is optional; null means the
                            // action definition decides.
                            if(optionalOverride == null) {
                                optional = !ActionUtil.isArgMandatory(code, i);
                            } else {
                                optional = optionalOverride.booleanValue();
                            }

                            // Code 101 row 5 defaults to the last listed picture size. An unknown
                            // fixed size warns; a value containing a variable does not.
                            if (code == 101 && i == 5) {
                                String[] items = CameraProxy.getPictureSizes(getSelectedCamera(), false);

                                if (!AndroidUtil.isEmptyArray(items)) {
                                    if (TextUtils.isEmpty(configString))
                                        configString = items[items.length - 1];
                                    else {
                                        if (CameraProxy.findPictureSize(configString, items) == null) {
                                            if (!VariableUtil.containsVariable(configString))
                                                AndroidUtil.flashWarning(this, R.string.f_unsupported_resolution, new Object[0]);
                                        }
                                    }
                                }
                            }

                            // The zoom row of code 64 shows a slider with max 20 and progress
                            // value - 1, so values run from 1 to 21. An empty value defaults to
                            // 15, which is progress 14. A value that is not a number switches the
                            // row to variable mode.
                            if (isSetZoomCase(i)) {
                                Integer intValue;

                                if (TextUtils.isEmpty(configString)) {
                                    intValue = 15;
                                } else {
                                    intValue = AndroidUtil.parseInteger(configString);
                                    if (intValue == null) {
                                        this.flags[i] = true;
                                    }
                                }

                                if(this.flags[i]) {
                                    // setupVariableEdit returns 0, the value of View.VISIBLE, so
                                    // the text field is shown.
                                    numVis = setupVariableEdit(argFields[i], configString);
                                } else {
                                    if(intValue == null)
                                        intValue = 15;
                                    seekBars[i].setMax(20);
                                    seekBars[i].setProgress(intValue.intValue() - 1);
                                    valueLabels[i].setText(String.valueOf(intValue));
                                    arrowVis = View.VISIBLE;
                                    bitVis = View.VISIBLE;
                                }

                                modeVis = View.VISIBLE;

                            } else if (code != 999) {
                                Typeface typeFace = Typeface.DEFAULT;
                                int inputType;
                                // The keyboard type follows the row's type string.
                                if (categoryCodes.equals("c") || categoryCodes.equals("cv") || categoryCodes.equals("p"))
                                    inputType = InputType.TYPE_CLASS_PHONE;
                                else if (categoryCodes.equals("w") || categoryCodes.equals("a") || categoryCodes.equals("at"))
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;
                                else if (categoryCodes.equals("let")) {
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT;
                                } else if (categoryCodes.equals("var") || categoryCodes.equals("uvar")) {
                                    // A required variable row starts with %, so the user types
                                    // only the name. Row 1 of codes 415 and 416 is the exception.
                                    if(configString.length() == 0 && !optional &&
                                            ((code != 415 && code != 416) || i != 1))
                                        configString = "%";

                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT;
                                } else if (categoryCodes.equals("sename") && TextUtils.isEmpty(configString)) {
                                    // preselect the only element of a fitting type
                                    Set<SceneElements.SceneElement> requiredTypes = SceneElements.getTypesForAction(code);
                                    // Only names of elements whose type the code supports are
                                    // counted. For example, two buttons and one text edit with
                                    // only text edits supported preselects the text edit.
                                    Set<String> possibleNames = new HashSet<>();
                                    String sceneProject = AndroidUtil.getText(this.argFields[0]);
                                    List<String> projectSceneNames = this.getNamesForAction(sceneProject);
                                    if (projectSceneNames != null) {
                                        for (String sceneName : projectSceneNames) {
                                            SceneElements.SceneElement sceneType = getElementType(sceneProject, sceneName);
                                            if (sceneType != null && requiredTypes.contains(sceneType))
                                                possibleNames.add(sceneName);
                                        }
                                        if (possibleNames.size() == 1)
                                            configString = possibleNames.iterator().next();
                                    }
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;

                                } else if (categoryCodes.equals("sname")) {
                                    // An empty scene row takes contextTag when that is a listed
                                    // scene, or else the only scene when there is exactly one.
                                    if (TextUtils.isEmpty(configString)) {
                                        List<String> sceneNames = getSortedNames();

                                        if (contextTag != null && sceneNames.contains(contextTag))
                                            configString = contextTag;
                                        else if (sceneNames.size() == 1)
                                            configString = sceneNames.get(0);
                                    }
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;
                                } else if (code == 457 && TextUtils.isEmpty(configString)) {
                                    // Code 457 defaults to the title of the default ringtone, or
                                    // to a fallback when there is none.
                                    configString = Ringtones.getDefaultTitle(this, getParamType(code));

                                    if (configString == null)
                                        configString = Ringtones.getFallback();

                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;
                                } else if (categoryCodes.equals("cpug")) {
                                    if (TextUtils.isEmpty(configString))
                                        configString = Governors.getGovernor(getFirstFieldText2());
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT;
                                } else if (categoryCodes.equals("s"))
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT;
                                else if (categoryCodes.equals("pp"))
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                                else if (categoryCodes.equals("m")) {
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;
                                } else {
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT;
                                }

                                // categories that offer a select button
                                if (categoryCodes.equals("col") ||
                                        categoryCodes.equals("zelem") ||
                                        categoryCodes.equals("zwidg") ||
                                        categoryCodes.equals("act") ||
                                        categoryCodes.equals("a") ||
                                        categoryCodes.equals("at") ||
                                        categoryCodes.equals("p") ||
                                        categoryCodes.equals("pv") ||
                                        categoryCodes.equals("simc") ||
                                        categoryCodes.equals("f") ||
                                        categoryCodes.equals("d") ||
                                        categoryCodes.equals("m") ||
                                        categoryCodes.equals("i") ||
                                        categoryCodes.equals("b") ||
                                        categoryCodes.equals("l") ||
                                        categoryCodes.equals("la") ||
                                        categoryCodes.equals("r") ||
                                        categoryCodes.equals("mime") ||
                                        categoryCodes.equals("prof") ||
                                        categoryCodes.equals("rtn") ||
                                        categoryCodes.equals("cloc") ||
                                        categoryCodes.equals("ctit") ||
                                        categoryCodes.equals("ccal") ||
                                        categoryCodes.equals("tz") ||
                                        categoryCodes.equals("iuri") ||
                                        categoryCodes.equals("cpug") ||
                                        categoryCodes.equals("cpuf") ||
                                        categoryCodes.equals("sname") ||
                                        categoryCodes.equals("sename") ||
                                        categoryCodes.equals("psize") ||
                                        categoryCodes.equals("js") ||
                                        categoryCodes.equals("jsl") ||
                                        categoryCodes.equals("score") ||
                                        categoryCodes.equals("jfu") ||
                                        categoryCodes.equals("jc") ||
                                        categoryCodes.equals("jp") ||
                                        categoryCodes.equals("pkgName") ||
                                        categoryCodes.equals("sset") ||
                                        categoryCodes.equals("locradi") ||
                                        categoryCodes.equals("apppakc") ||
                                        categoryCodes.equals("applpakc") ||
                                        categoryCodes.equals("notcatoreo") ||
                                        categoryCodes.equals("img") ||
                                        categoryCodes.equals("toggle") ||
                                        categoryCodes.equals("mattdevi") ||
                                        categoryCodes.equals("inpval") ||
                                        categoryCodes.equals("imgs") ||
                                        categoryCodes.equals("strbool") ||
                                        categoryCodes.equals("dttmms") ||
                                        categoryCodes.equals("adbsc") ||
                                        categoryCodes.equals("ssid") ||
                                        actionHelper.hasSelectButton(i)
                                        ) {
                                    selectVis = View.VISIBLE;
                                } else {
                                    selectVis = View.GONE;
                                }

                                // Code 664 rows 1 and 2 also get the extra button.
                                if ((code == 664) && (i == 1 || i == 2))
                                    extraVis = View.VISIBLE;

                                // set up the button next to the text field
                                if((code == 37) || (code == 39 && (i == 1)) || ((code == 877) &&
                                        (i == 4 || i == 5 || i == 6))
                                        || (code == 664 && (i == 1 || i == 0 || (i >= 3 && i <= 9)))
                                        || (code == 665 && i == 1)) {
                                    argButtons[i].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconCoffee));
                                    buttonVis = View.VISIBLE;
                                } else if ((code == 667) && (i == 1) && getSelectedOption() == ActionUtil.QueryFormat.TableURIFormatted) {
                                    selectVis = View.GONE;
                                } else if(categoryCodes.equals("score")) {
                                    argButtons[i].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconTestTask));
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT;
                                    typeFace = Typeface.MONOSPACE;
                                    buttonVis = View.VISIBLE;
                                } else if(categoryCodes.equals("js")) {
                                    argButtons[i].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconTestTask));
                                    argFields[i].setGravity(Gravity.TOP | Gravity.LEFT);
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
                                    buttonVis = View.VISIBLE;
                                } else if(code == 131 && i == 0) {
                                    argButtons[i].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconDir));
                                    buttonVis = View.VISIBLE;
                                }

                                // Row 1 of the test codes follows spinner 0, which decides its
                                // keyboard type or whether a picker applies.
                                if ((code == 347) && (i == 1)) {
                                    inputType = TestTypes.getInputType(getSpinnerSelection(0));
                                    selectVis = View.VISIBLE;
                                }
                                else if (((code == 342) && (i == 1)) || ((code == 343) && (i == 1)))
                                    selectVis = View.VISIBLE;
                                else if ((code == 344) && (i == 1)) {
                                    if (TestTypes.AppTest.isFixed(TestTypes.AppTest.fromIndex(getSpinnerSelection(0))))
                                        selectVis = View.GONE;
                                    else
                                        selectVis = View.VISIBLE;
                                } else if (((code == 346) && (i == 1))
                                        || (code == 135 && i == 2 && taskLabels != null && taskLabels.size() > 0)) {
                                    selectVis = View.VISIBLE;
                                } else {
                                    // When empty, row 1 of codes 559 and 699 defaults to
                                    // default:default.
                                    if (TextUtils.isEmpty(configString)) {
                                        if ((code == 559 && (i == 1)) || (code == 699 && (i == 1))) {
                                            configString = "default:default";
                                        }
                                    }
                                }

                                configVis = (code == 69 && (i == 3)) ? View.VISIBLE : View.GONE;

                                int expandStyle = ActionUtil.getExpandStyle(code, i);
                                // Expand styles above 1 make the field multi-line.
                                if(expandStyle > 1)
                                    inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;

                                super.setExpandStyle(i, expandStyle);

                                // The limit of 8 characters is set only while the stored value is
                                // shorter than 8. A longer stored value gets no new filter here.
                                if(code == 15 && i == 0 && (configString == null
                                        || configString.length() < 8))
                                {
                                    argFields[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                }

                                // An empty value takes the helper's default text, when it has one.
                                if(TextUtils.isEmpty(configString)) {
                                    String autoText = actionHelper.getDefaultText(i);
                                    if (!TextUtils.isEmpty(autoText))
                                        configString = autoText;
                                }

                                argFields[i].setText(configString);
                                SystemServices.setInputType(argFields[i], inputType);
                                argFields[i].setTypeface(typeFace);
                                AndroidUtil.prepareEdit(argFields[i]);
                                numVis = View.VISIBLE;
                            } else {
                                // Code 999 shows its range names in a spinner. An unknown name
                                // selects the first entry.
                                int selection = AndroidUtil.indexOf(configString, ValueRanges.getNames());
                                String[] array = ValueRanges.getNames();
                                if (selection == -1)
                                    selection = 0;
                                showChoiceList(i, array, selection);
                                spinVis = View.VISIBLE;
                            }
                        }

                        actionHelper.onConfigArgShown(i);

                        break;
                    }
                    case 2: {
                        AppListArg file = action.getAppListArg(i);

                        // App rows in variable mode show the stored text, or % when unset.
                        if (this.flags[i]) {
                            numVis = setupVariableEdit(argFields[i], file.isSet() ? file.getText() : "%");
                        } else {
                            Drawable iconDrawable;

                            if (file.isSet()) {
                                valueLabels[i].setText(file.getLabel());
                                iconDrawable = file.getIcon(getPackageManager());
                                arrowVis = View.VISIBLE;
                            } else {
                                // Unset rows show a generic icon for code 443 row 2 and code 104
                                // row 1, and a warning icon otherwise. Set rows show the app's
                                // label and icon.
                                if (((code == 443) && (i == 2)) || ((code == 104) && (i == 1)))
                                    iconDrawable = ThemeUtil.getDrawable(this, R.attr.iconIcon);
                                else
                                    iconDrawable = null;
                            }

                            if (iconDrawable == null)
                                argIcons[i].setImageResource(R.drawable.cust_warning);
                            else
                                argIcons[i].setImageDrawable(iconDrawable);
                            textVis = View.VISIBLE;
                        }
                        modeVis = View.VISIBLE;
                        break;
                    }
                    case 3: {
                        ArgValueBool boolVal = action.getBoolArg(i);

                        // Some bools are drawn as spinners, where an unset value selects entry 0.
                        if(ActionUtil.isBoolSpinner(code, i))
                        {
                            int boolSelection = (boolVal.isSet()) ? boolVal.getIndex() : 0;

                            showChoiceList(i,
                                    ActionUtil.getBoolChoices(code, i), boolSelection);

                            spinVis = View.VISIBLE;
                        }
                        else {
                            checkBoxes[i].setChecked(actionHelper.isChecked(action, boolVal, code, i));
                            checkVis = View.VISIBLE;
                        }

                        if("bosta".equals(ActionUtil.getArgType(code, i)))
                            extraVis = View.VISIBLE;

                        break;
                    }
                    case 4: {
                        ArgValueLocation location = action.getLocationArg(i);
                        // A location row can be shown as a variable field instead.
                        if (showLocationAsVariable(location, i)) {
                            numVis = View.VISIBLE;
                            modeVis = View.VISIBLE;
                            break;
                        }

                        modeVis = (!isRestricted() && runMode == RunMode.None) ? View.VISIBLE : View.GONE;

                        if (code == 60 && i == 8 && location.needsIcon()) {
                            location.setIcon(getResources(), ThemeUtil.getResourceId(this, R.attr.iconPlace));
                        }
                        // A set location shows its button when it has a value; an unset one shows
                        // the value label.
                        if (isLocationSet(action, i)) {
                            if (location.hasValue())
                                buttonVis = View.VISIBLE;
                        } else {
                            arrowVis = View.VISIBLE;
                        }
                        textVis = View.VISIBLE;
                        break;
                    }
                    case 5: {
                        // Text rows show the helper-prepared text as selectable, styled text. Row
                        // 0 of none/never codes also gets the config button.
                        ArgValueText task = action.getTextArg(i);
                        actionHelper.prepareTextArg(this, i, task);

                        String text = task.getText(noneNever);
                        valueLabels[i].setText(text);
                        valueLabels[i].setTextIsSelectable(true);
                        ArgDisplay.applyStyle(valueLabels[i], task.getStyle());

                        if(noneNever && (i == 0))
                        {
                            configVis = View.VISIBLE;
                        } else {
                            configVis = View.GONE;
                        }
                        arrowVis = View.VISIBLE;
                        break;
                    }
                    // An unknown type is logged and then handled like case 6, which shows nothing
                    // in the row.
                    default:
                        Logger.error("ActionEdit", "setUIFromAction: bad arg type");
                    case 6:
                        break;
                }
            }

            // The variable button follows the text field, except on the listed rows of codes 131,
            // 129 and 664, where it is always hidden.
            int varButtonVis = ((code == 131) && ((i == 1) || (i == 0)))
                    || ((code == 129) && (i == 1))
                    || ((code == 664) && (i == 2)) ? View.GONE : numVis;

            // hide arguments that do not apply to the current settings
            if (!noneNever) {
                if (code == 667) {
                    if(actionHelper.isArgHidden(code, i))
                        infoVis = View.GONE;
                    ActionUtil.QueryFormat selectedOption = getSelectedOption();
                    if (
                            (selectedOption == ActionUtil.QueryFormat.Raw && (i == 2 || i == 3 || i == 6)) ||
                            (selectedOption == ActionUtil.QueryFormat.TableURIFormatted && (i == 2 || i == 9))
                    ) {
                        infoVis = View.GONE;
                    }
                }
                else if ((code == 490 && (i == 1) && ((getSpinnerSelection(0) != 0) || !AndroidUtil.canSetBluetoothName()))
                        || ((code == 566) && (AndroidUtil.getSdkVersion() < 19) && ((i == 3) || (i == 4)))
                        ||
                        ((code == 65) && (i == 4) && !this.flags[i]
                                && (seekBars[3].getProgress() == 0))
                        || ((code == 549) && (i == 2) && !checkBoxes[1].isChecked())
                        || ((code == 41) && (i == 2))
                        || ((code == 162) && (i == 6) && ApiLevel.isRecent())
                        || ((code == 165) && (
                                ((i == 3) && (getSelectedEnum() != ActionUtil.DisableMode.DisableByLabel))
                                        || ((i == 2) && (getSelectedEnum() != ActionUtil.DisableMode.DisableByTime)
                                                && (getSelectedEnum() != ActionUtil.DisableMode.SnoozeCurrent))
                                        || ((i == 1) && (getSelectedEnum() != ActionUtil.DisableMode.DisableByTime))
                               ))) {
                    infoVis = View.GONE;
                } else if ((code == 51) && (i == 4)) {
                    // Code 51 row 4 stays visible only when the named element is a text edit, or
                    // when its type cannot be found.
                    String project = getFirstFieldText2();
                    String elementName = AndroidUtil.getText(this.argFields[1]);
                    if (project != null && elementName != null) {
                        SceneElements.SceneElement elementType = getElementType(project, elementName);
                        if (elementType != null && elementType != SceneElements.SceneElement.TEXTEDIT)
                            infoVis = View.GONE;
                    }
                } else if(((((code == 536) && (i == 5)) ||
                        ((code == 523) && (i == 5)) ||
                        ((code == 525) && (i == 6)) ||
                        ((code == 538) && (i == 5))
                ) &&
                        !FeatureFlags.notificationExtras.isOn())
                        || ((((code == 536) && (i == 3)) ||
                        ((code == 523) && (i == 3)) ||
                        ((code == 525) && (i == 3)) ||
                        ((code == 538) && (i == 3))
                ) &&
                        !FeatureFlags.notificationCategories.isOn())
                        || ((code == 60) && ((i == 4) || (i == 5)) && AndroidUtil.isLimitedDevice())
                        || ((code == 376) && (i == 3) && !checkBoxes[2].isChecked())
                        || ((code == 109) && (i == 0) && !FeatureFlags.lockScreenWallpaper.isOn())
                        || ((code == 123) && (i == 5))
                        || ((code == 406) && (i == 1) && FeatureFlags.scopedStorage.isOn()))
                {
                    infoVis = View.GONE;
                } else if ((code == 173) && (i == 1)) {
                    if (MyVpnService.isOffSelection(getSpinnerSelection(0)) || !FeatureFlags.vpnControl.isOn())
                        infoVis = View.GONE;
                } else if (code == 133) {
                    boolean trueForSelection = isTrueForSelection();
                    if((trueForSelection && i == 1) || (!trueForSelection && i == 2))
                        infoVis = View.GONE;
                } else if ((code == 111) && (i == 0) && AndroidUtil.getSdkVersion() >= 19) {
                    // Code 111 row 0 is emptied and hidden on level 19 and up.
                    AndroidUtil.setText(argFields[i], "");
                    infoVis = View.GONE;
                } else if((code == 41) && (i == 2) && !ActionUtil.hasTelephony(this)) {
                    infoVis = View.GONE;
                } else if ((code == 810) && (i == 3) && AndroidUtil.getSdkVersion() >= 19) {
                    // On level 19 and up, code 810 row 3 is unticked and hidden, so no stale tick
                    // is saved.
                    checkBoxes[i].setChecked(false);
                    infoVis = View.GONE;
                }
                else if (((i == 1) && TestTypes.hasModeArg(code) && !TestTypes.usesModeArg(code, getSpinnerSelection(0)))
                        || ((code == 185) && (i == 1) && (this.getSpinnerSelection(0) == 4))
                        || ((code == 442) && (i == 1) && (this.getSpinnerSelection(0) == 0))) {
                    infoVis = View.GONE;
                }
                else if (code == 53 && i == 3) {
                    if (!isThirdArgUsed())
                        infoVis = View.GONE;
                } else if(code == 612 && i == 3) {
                    if (!isFieldArgUsed())
                        infoVis = View.GONE;
                } else if ((code == 60) && (AndroidUtil.getText(this.argFields[3]).length() == 0) && ((i == 4) || (i == 5))) {
                    infoVis = View.GONE;
                } else if ((code == 60) && (i == 7)) {
                    Integer value = AndroidUtil.parseInteger(AndroidUtil.getText(this.argFields[6]));
                    if(value == null || value.intValue() == 0)
                    {
                        infoVis = View.GONE;
                    }
                } else if (((code == 598) && (i == 7) && !checkBoxes[6].isChecked())
                        || ((code == 547) && (i == 5) && !checkBoxes[3].isChecked())
                        || ((code == 314) && ((i == 2) || (i == 4) || (i == 5))
                                && (getSelectedActionType() != AuthenticationType.Credentials))
                        || ((code == 596) && (i == 3) && (spinners[1].getSelectedItemPosition() != 25))
                        || ((code == 104) && (i == 1) && isArgChecked(2))
                        || ((code == 104) && (i == 3) && !isArgChecked(2))
                        || ((code == 455) && (i == 3))
                        || ((code == 171) && (i == 4) && ApiLevel.isRecent())
                        || actionHelper.isArgHidden(code, i)
                        || (code == 443 && i == 2 && !checkBoxes[1].isChecked())) {
                    infoVis = View.GONE;
                } else if ((code == 15) && (i == 0)) {
                    if (action.getBoolArg(4).getValue())
                        infoVis = View.GONE;
                } else if (code == 64 && i == 3) {
                    if (!isExtraArgUsed())
                        infoVis = View.GONE;
                } else if(code == 135) {
                    if (!ActionUtil.isArgUsed(getSpinnerSelection(0), i))
                        infoVis = View.GONE;
                } else if (code == 130) {
                    // Code 130 row 7 is hidden unless row 6 is ticked. Rows 6 to 9 carry help
                    // buttons.
                    if (i == 7) {
                        extraVis = View.VISIBLE;
                        if (!isArgChecked(6))
                            infoVis = View.GONE;
                    } else if (i == 8 || i == 6 || i == 9) {
                        extraVis = View.VISIBLE;
                    }
                } else if (((code == 25) && (i == 1)) || ((code == 123) && (i == 7))
                        || ((code == 523) && (i == 2)) ||
                        ((code == 162) && (i==7)) ||
                        ((code == 162) && (i==8)) ||
                        ((code == 162) && (i==9)) ||
                        ((code == 162) && (i==10)) ||
                        ((code == 162) && (i==11)) ||
                        ((code == 162) && (i==12)) ||
                        ((code == 171) && (i == 4)) ||
                        ((code == 159) && (i == 0))) {
                    extraVis = View.VISIBLE;
                } else if(code == 47) {
                    // Code 47 reads spinner 1 as a SceneOptions.DisplayType ordinal. Rows 2 and 3
                    // are hidden when hasSizeArgs is true, rows 4 and 6 when hasLayoutArgs is
                    // true, and rows 8, 9 and 10 when their own test is false.
                    if(i == 2 || i == 3) {
                        if(SceneOptions.hasSizeArgs(SceneOptions.DisplayType.values()[getSpinnerSelection(1)]))
                            infoVis = View.GONE;
                    } else if(i == 4 || i == 6) {
                        if(SceneOptions.hasLayoutArgs(SceneOptions.DisplayType.values()[getSpinnerSelection(1)]))
                            infoVis = View.GONE;
                    } else if(i == 8) {
                        if(!SceneOptions.hasLayoutArgs(SceneOptions.DisplayType.values()[getSpinnerSelection(1)]))
                            infoVis = View.GONE;
                        extraVis = View.VISIBLE;
                    } else if(i == 9) {
                        if(!SceneOptions.hasDimArgs(SceneOptions.DisplayType.values()[getSpinnerSelection(1)]))
                            infoVis = View.GONE;
                        extraVis = View.VISIBLE;
                    } else if(i == 10) {
                        if(!SceneOptions.hasStatusArgs(SceneOptions.DisplayType.values()[getSpinnerSelection(1)]))
                            infoVis = View.GONE;
                        extraVis = View.VISIBLE;
                    }
                }
                else if (code == 119) {
                    // For example, choice 0 keeps row 4, choice 1 hides row 1, and choice 2 hides
                    // row 3.
                    int selected = getSpinnerSelection(0);
                    if (((i == 4) && (selected != 0))
                            || ((i == 1) && (selected == 1))
                            || ((i == 3) && (selected == 2)))
                        infoVis = View.GONE;
                }
                else if ((code == 444) && (i == 1) && (getSpinnerSelection(0) != 1))
                    infoVis = View.GONE;
                else if ((code == 643) && (i == 1) && (getSpinnerSelection(0) != 0))
                    infoVis = View.GONE;
                else if ((code == 664)) {
                    // Row 2 holds the method. Row 0's label gets the return type description, and
                    // row 0 is hidden when that type is not valid.
                    String val = action.getStringArg(2).getValue();
                    if (i == 0) {
                        String sev = getReturnType(val);
                        if (ArgDescriptions.isValid(sev))
                            this.labels[i].append(" " + ArgDescriptions.describe(ArgDescriptions.parse(sev)));
                        else
                            infoVis = View.GONE;
                    } else if (i >= 3 && i <= 9) {
                        // getParamTypes runs at most once per call while it returns non-null. A
                        // null result is read again for each later row from 3 to 9.
                        if (facilities == null)
                            facilities = getParamTypes(val);
                        if (facilities != null) {
                            // Parameter rows start at 3. For example, a signature with two types
                            // shows rows 3 and 4 with their type descriptions and hides rows 5 to
                            // 9.
                            int index = i - 3;
                            if (index >= facilities.length)
                                infoVis = View.GONE;
                            else {
                                String fac = facilities[index];
                                this.labels[i].append(" " + ArgDescriptions.describeEntry(fac));
                            }
                        } else
                            infoVis = View.GONE;
                    }
                }
                else if (i == 0 && (code == 915) && Governors.getCoreCount() < 2)
                    infoVis = View.GONE;
            } else if (i == 1 || i == 2) {
                // None/never codes hide rows 1 and 2 outright.
                infoVis = View.GONE;
            }

            // Every widget of the row is now shown or hidden from the values worked out above.
            argMarkers[i].setVisibility(action.isArgMarked(i) ? View.VISIBLE : View.GONE);
            labels[i].setVisibility(labelVis);
            valueLabels[i].setVisibility(arrowVis);
            argFields[i].setVisibility(numVis);
            variableButtons[i].setVisibility(varButtonVis);
            String hint;
            // The hint for code 162 row 1 follows spinner 0. Otherwise the helper's hint is used,
            // else optional for optional rows, else nothing.
            if (code == 162 && i == 1)
                hint = ArgHints.forSelection(res, this.getSpinnerSelection(0));
            else {
                String configDefaultText = actionHelper.getHint(i);
                hint = (configDefaultText != null)?configDefaultText:optional ? StringLookup.get(this, R.string.word_optional, new Object[0]) : "";

            }
            argFields[i].setHint(hint);
            imageButtons[i].setVisibility(textVis);
            argButtons[i].setVisibility(buttonVis);
            checkBoxes[i].setVisibility(checkVis);

            spinners[i].setVisibility(spinVis);
            if(spinVis == View.VISIBLE)
                spinners[i].setEnabled(spinEnabled);

            seekBars[i].setVisibility(bitVis);
            decButtons[i].setVisibility(bitVis);
            incButtons[i].setVisibility(bitVis);
            toggleButtons[i].setVisibility(modeVis);
            textPickButtons[i].setVisibility(selectVis);

            pickButtons[i].setVisibility(configVis);

            // Code rows may switch to monospace with horizontal scrolling, and they use the editor
            // text size.
            if(codeStyle) {
                if(com.fenvolia.taskerm.settings.EditorSettings.useMonospace(this))
                {
                    argFields[i].setHorizontallyScrolling(true);
                    argFields[i].setHorizontalScrollBarEnabled(true);
                    argFields[i].setTypeface(Typeface.MONOSPACE);
                }
                argFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, com.fenvolia.taskerm.settings.EditorSettings.getTextSize(this));
            }

            addButtons[i].setVisibility(extraVis);

            argLayouts[i].setVisibility(infoVis);
            refreshRow(i);
        }

        // hide the rows the action does not use
        if (id == -1) {
            // After the loop, i equals getArgCount, so every row after the action's last argument
            // is hidden.
            for (; i < 16; i++)
                argLayouts[i].setVisibility(View.GONE);
            updateSaveVisibility();
            hasPendingResult = true;
        }

        // The helper learns which row changed, or gets null for a full refresh.
        actionHelper.onUiUpdated(action, id == -1 ? null : Integer.valueOf(id));

        actionHelper.onActionShown(code, 65);
    }

    /**
     * Shows input as a one-line text field, using % when it is empty. Returns 0, which callers use
     * as the field's visibility.
     */
    private int setupVariableEdit(EditText editText , String input){
	    int errorId = 0 ;

        if (TextUtils.isEmpty(input)) input = "%";
        editText.setLines(1);
        SystemServices.setInputType(editText, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        AndroidUtil.setText(editText, input);
        return errorId;
    }

    private AuthenticationType getSelectedActionType(){
		// Maps the position of spinner 0 to an AuthenticationType.
		return ActionUtil.getAuthenticationType(spinners[0].getSelectedItemPosition());
	}

	/**
	 * Copies every widget into the action, the reverse of refreshArg. It runs before the state is
	 * saved, after validation when leaving, and before a test run.
	 */
	private void setActionFromUi(){
		int code = action.getCode();

		if (checkBox2.isChecked())
			action.setLabel(AndroidUtil.getText((TextView) editText));
		else 
			action.setLabel((String)null);

		// A hidden container counts as unticked, so a row the user cannot see never carries an
		// earlier choice forward.
		action.setUnchecked(container.getVisibility() != View.VISIBLE || !checkBox.isChecked());

		action.applyExtraSettings(readExtraSettings());

		for (int index = 0; index < action.getArgCount(); index++) {
			switch (action.getArgType(index)) {
			case 0:

				// Rows in variable mode store their text as a variable.
				if (flags[index])
					setIntArgFromText(action, index);
				else {
					// Integer.MAX_VALUE means no int value is stored for the arg
					int value;

					// Code 820 stores the spinner position, matching the fixed list refreshArg
					// drew.
					if (code == 820) 
						value = getSpinnerSelection(index);
					else if (code == 101 &&
							(index == 6 || index == 8 || index == 7 || index == 9)
							) {
						// Camera feature rows store the feature value looked up from the spinner
						// label. A hidden row, or a label not found (-1), stores 0.
						if (argLayouts[index].getVisibility() == View.GONE) 
							value = 0;
						else {
							if (index == 9)
								value = CameraProxy.lookupValue(context, (String) spinners[index].getSelectedItem(), ActionUtil.focusModes);
							else if (index == 8)
								value = CameraProxy.lookupValue(context, (String) spinners[index].getSelectedItem(), ActionUtil.flashModes);
							else if (index == 6)
								value = CameraProxy.lookupValue(context, (String) spinners[index].getSelectedItem(), ActionUtil.sceneModes);
							else if (index == 7)
								value = CameraProxy.lookupValue(context, (String) spinners[index].getSelectedItem(), ActionUtil.whiteBalances);
							else
								value = Integer.MAX_VALUE;

							if (value == -1)
								value = 0;
						}
					} else if (ActionUtil.getChoices(getResources(), code, index, action) != null)
						value = getSpinnerSelection(index);
					else if (ActionUtil.isSliderArg(code, index)) {
						// The slider value is progress plus min. For example, progress 3 with min
						// 1 stores 4.
						value = seekBars[index].getProgress();
					    int adjust = ActionUtil.getMin(code, index);
						if (adjust > Integer.MIN_VALUE)
							value += adjust;
					} else {
						String s = AndroidUtil.getText((TextView) argFields[index]);
						// Empty text clears the argument for special cases and stores 0 otherwise.
						// Text that is not a number is stored as a variable, and no int is
						// written.
						if (s.length() == 0) {
							if (isSpecialCase(code, index)) {
								action.getArg(index).clear();
								value = Integer.MAX_VALUE;
							}
							else
								value = 0;
						} else {
							Integer i = AndroidUtil.parseInteger(s);
							if (i != null)
								value = i;
							else {
								action.getArg(index).setVariable(s);
								value = Integer.MAX_VALUE;
							}
						}
					}

					if (value != Integer.MAX_VALUE)
						action.setIntArg(index, value);
				}
				break;

			case 1:
				String string;

				// The string source depends on the row: the spinner for code 999; for the zoom
				// row, the text in variable mode or progress plus 1; raw field text for the listed
				// rows and the rows the helper keeps raw; AndroidUtil.getText otherwise.
				if (code == 999)
					string = (String)spinners[index].getSelectedItem();
				else if (isSetZoomCase(index))
				{
					if (flags[index])
						string = AndroidUtil.getText((TextView) argFields[index]);
					else
						string = String.valueOf(seekBars[index].getProgress() + 1);
				}
				else if
				 (
						(code == 51 && index == 3) ||
						(code == 547 && index == 1) ||
						(code == 354 && index == 2)   ||
						(code == 598 && (index == 1 || index == 7) ) ||
						(code == 590 && index == 1) ||
						(code == 592 && index == 1) ||
						(code == 410 && index == 1) ||
						(code == 354 && index == 1) ||
						actionHelper.keepsRawText(index)
					)
					string = argFields[index].getText().toString();

				else
					string = AndroidUtil.getText((TextView) argFields[index]);

				String argType = ActionUtil.getArgType(code, index);

				// For example, rec becomes rec.wav, while rec.wav is left alone.
				if (code == 699 && index == 2) {
					String extension = "wav";
					if (!AndroidUtil.getExtension(string, false).equals(extension))
						string += "." + extension;
				} else if (argType.equals("k")) {
					// An empty key row gets a newly generated key. Directory and file rows have
					// their path cleaned, except code 116 row 2.
					if (string.length() == 0) 
						string = KeyUtil.newKey();
				} else if ((argType.equals("d") || argType.equals("f")) && 
						   !(code == 116 && index == 2))  

					string = AndroidUtil.cleanPath(string, true);

				action.setStringArg(index, string);
				break;

			case 2:
				// App rows change here only in variable mode. Picked apps are stored straight into
				// the action by onActivityResult.
				if (flags[index]) {
					String label = AndroidUtil.getText((TextView) argFields[index]);
					action.setAppArg(this, index, label);
				}
				break;

			case 3:
				if (ActionUtil.isBoolSpinner(code, index)) {
					int extra = getSpinnerSelection(index);

					action.setBooleanIntArg(index, extra);
				}
				else
					action.setBoolArg(index, checkBoxes[index].isChecked());
				break;

			case 4:

				// Location rows copy their value through setExtraArg.
				setExtraArg(action, index);

				break;

			// Text rows are not editable fields; their value is already in the action.
			case 5:

				break;
			default:
				Logger.error("ActionEdit", "setActionFromUI: bad arg type");
			}
        }

	}

    // Checks the values entered for the action's arguments; on the first bad one an error
    // is shown and false is returned.
    private boolean validateInputs()
    {
    	boolean res;
    	try {
    		boolean uvarsUsed = false;
    		int code = action.getCode();
    		String text;
    	    text = AndroidUtil.getText(editText);
    		int tlen = text.length();

    		// Code 551 needs at least one list item. Code 300 needs a label that no other action
    		// in the task uses, although its own initial label is allowed.
    		if (code == 551) {
                if (listView.getCount() == 0)
                    return AndroidUtil.flashErrorRes(this, R.string.hint_new_item);
            } else {
                if (code == 300) {
                    if (tlen == 0)
                        return AndroidUtil.flashErrorRes(this,
                                R.string.f_need_value,
                                StringLookup.get(this, R.string.pl_label));
                    else {
                        // For example, with taskLabels holding start and end, keeping a label that
                        // began as start passes, while changing it to end fails.
                        if (taskLabels != null && taskLabels.contains(text))
                            if (initialLabel == null || !initialLabel.equals(text))
                                return AndroidUtil.flashErrorRes(this, R.string.f_duplicate_label, text);
                    }
                }
            }

    		if (!canLeaveWithCode(code)) return false;

            if (code == 406)
                if (seekBars[1].getProgress() > 0)
                    if (checkBoxes[2].isChecked())
                        return AndroidUtil.flashErrorRes(this, R.string.f_delete_file_root_shred);

            // For code 812, when slider 0 is below 7, sliders 1 and 2 must not both be 0 unless
            // one of rows 0 to 2 is a variable.
            if (code == 812) {
                if (seekBars[0].getProgress() < 7) {
                    if(seekBars[1].getProgress() == 0
                            && seekBars[2].getProgress() == 0
                            && !flags[0] && !flags[1] && !flags[2])
                        return AndroidUtil.flashErrorRes(this, R.string.f_screen_timeout_min);
                }
            }

            // Codes 35 and 30 need a non-zero value or a variable in at least one of the first
            // five rows.
            if (code == 35 || code == 30) {
                int i;
                boolean gotWaitTime = false;
                for (i = 0; i < 5; i++) {
                    if (seekBars[i].getProgress() != 0 || flags[i]) {
                        gotWaitTime = true;
                        break;
                    }
                }
                if (!gotWaitTime)
                    return AndroidUtil.flashErrorRes(this, R.string.f_no_wait_time_set);
            }

            // Code 119 needs exactly one of rows 1 and 2. An address rules out choice 1, and a
            // zoom above 1 rules out choice 2 or an address.
            if(code == 119)
                {
                String address = AndroidUtil.getText(argFields[1]);
                String navigate = AndroidUtil.getText(argFields[2]);

                boolean gotA = !TextUtils.isEmpty(address);
                boolean gotN = !TextUtils.isEmpty(navigate);
                if (!gotA && !gotN || gotA && gotN)
                    return AndroidUtil.flashErrorRes(this, R.string.f_openmap_need_entry);

                int function = getSpinnerSelection(0);

                if(gotA && function == 1)
                    return AndroidUtil.flashErrorRes(this, R.string.f_openmap_no_address_with_streetview);

                if (!flags[3] && (seekBars[3].getProgress() + 1) > 1) {
                    if (function == 2)
                        return AndroidUtil.flashErrorRes(this, R.string.f_openmap_navigate_no_zoom);
                    if (gotA)
                        return AndroidUtil.flashErrorRes(this, R.string.f_openmap_address_no_zoom);
                }
            }

    		for (int i = 0; i < action.getArgCount(); i++) {
                // arg_id is the row's label plus a space, used as the prefix of every message for
                // that row.
                String arg_id = AndroidUtil.getText(labels[i]) + " ";
                final EditText edit = argFields[i];
                text = AndroidUtil.getText(edit);

				int ucode = Integer.MAX_VALUE;
                switch (action.getArgType(i)) {
                    case 0:
                        if (ActionUtil.isSliderArg(code, i)) {
                            if (!validateArgText(i, arg_id))
                                return false;

                            // For code 135 with spinner choice 0, arg 1 is a numeric target. It
                            // must be below actionCount and must differ from actionCode. Passing both
                            // checks is enough, so the generic range check is skipped.
                            if (code == 135 && getSpinnerSelection(0) == 0 && i == 1) {
                                // prevent go to looping on self
                                int target = seekBars[i].getProgress();
                                if(target >= actionCount)
                                    return AndroidUtil.flashErrorRes(this, R.string.f_not_that_many_actions, arg_id);
                                if(target == actionCode)
                                    return AndroidUtil.flashErrorRes(this, R.string.f_goto_targets_itself, arg_id);
                                ucode = Integer.MAX_VALUE;  // skip the range check below
                            }
                            else {
                                ucode = seekBars[i].getProgress();
                                int offset = ActionUtil.getMin(code, i);
                                if (offset > Integer.MIN_VALUE)
                                    ucode += offset;
                            }
                        }
                        else {
                            // Spinner rows always hold a listed value, so they skip these checks.
                            if (ActionUtil.getChoices(getResources(), code, i, action) != null)
                                break;
                            // Codes 888 and 890, and code 133 on its on-off choices, skip the
                            // range check.
                            if (code == 888 || code == 890 || (code == 133 && isTrueForSelection()))
                                ucode = Integer.MAX_VALUE;
                            else if(code == 133 && getSpinnerSelection(0) == 26 && text != null && text.startsWith("0"))
                                return(AndroidUtil.flashErrorRes(this, R.string.f_not_allowed_start_with, arg_id, "0"));
                            else if (edit.length() == 0) {
                                if (code == 193)
                                    ucode = 0;
                                else {
                                    boolean isSpecial = isSpecialCase(code, i);
                                    if (!isSpecial)
                                        return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_num, arg_id);
                                    else
                                        ucode = Integer.MAX_VALUE;
                                }
                            } else {
                                String istr = AndroidUtil.getText(edit); // get value

                                // A variable name or expression skips the range check. Any other
                                // text must parse as an integer.
                                if (VariableUtil.isValidName(istr) || VariableUtil.isVariableExpression(istr)) {
                                    ucode = Integer.MAX_VALUE;
                                } else {
                                    Integer intVal = AndroidUtil.parseInteger(istr);
                                    if (intVal != null)
                                        ucode = intVal;
                                    else {
                                        String msg = StringLookup.get(this, R.string.f_not_numeric_or_variable);
                                        return AndroidUtil.flashErrorText(this, arg_id +":"+ msg);
                                    }
                                }
                            }
                        }
                        // For example, min 0, max 100 and value 150 give the out-of-bounds message
                        // ending (0-100). Code 810 allows values up to 9999.
                        if (ucode != Integer.MAX_VALUE) {
                        	int max;
                        	if (code == 810)
                        		max = 9999;
                        	else
                        		max = ActionUtil.getMax(code, i);
                            int offset = ActionUtil.getMin(code, i);
                            if(ucode < offset || ucode > max)
                                return AndroidUtil.flashErrorText(this, arg_id +": "+ StringLookup.get(this, R.string.aeedit_err_int_out_of_bounds) + " (" + offset + "-" + max + ")");
                        }
                        break;

				    case 1:
                        String val = AndroidUtil.getText(edit);
                        if(code == 999)
                            break;
                        // The zoom row in variable mode needs a valid variable name.
                        if(isSetZoomCase(i)) {
                            if (flags[i] && !VariableUtil.isValidName(text))
                                return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, arg_id);
                        } else if(isPlainCase64(i) || (code == 135 && getSpinnerSelection(0) != 1)) {
                            // nothing to check
                        }
                        else if(code == 105 && i == 0 && !checkBoxes[1].isChecked()) {
                            // nothing to check
                        }
                        else if(edit.length() == 0) {
                            // An empty string fails only when the row is mandatory and visible.
                            // The helper can override whether it is mandatory.
                            Boolean wasNull = actionHelper.getAllowEmpty(i);
                            boolean wasEmpty = wasNull == null ? !ActionUtil.isArgMandatory(code, i) : wasNull;
                            if(!wasEmpty && argLayouts[i].getVisibility() == View.VISIBLE)
                                return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_string, arg_id);
                        }
                        else {
                            // A label jump, choice 1 of code 135, may not target the action's own
                            // label.
                            if (code == 135 && getSpinnerSelection(0) == 1 && AndroidUtil.getText(editText).equals(val))
                                return AndroidUtil.flashErrorRes(this, R.string.f_goto_targets_itself, arg_id);

                            // A known scene is checked by its code-specific chooser. When one is
                            // returned, it is shown and validation fails.
                            if(ActionUtil.isSceneArg(code, i) && getSceneData().hasScene(val)) {
                                ValueChooser choice = ActionUtil.getSceneChooser(getResources(), code, i, getSceneData().getScene(val));
                                if(choice != null) {
                                    choice.show(this);
                                    return(false);
                                }
                            }
                            else {
                                String t = ActionUtil.getArgType(code, i);
                                // Ringtone rows: a variable must be a valid name. A fixed title
                                // needs audio file access, which is requested while validation
                                // stops, and must be special or a known title of the row's type.
                                if(t.equals("rtn")) {
                                    if (val.startsWith("%")) {
                                        if (!VariableUtil.isValidName(val))
                                            return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, arg_id);
                                    } else if (val.length() > 0) {
                                        int rt = getParamType(code);
                                        int typeIndex = Ringtones.getTypeIndex(rt);
                                        com.fenvolia.taskerm.util.PermissionCheck permissions = com.fenvolia.taskerm.util.PermissionCheck.forAudioFiles(this);
                                        if (!permissions.isGranted()) {
                                            actionHelper.requestPermissions(permissions);
                                            return false;
                                        }

                                        if (!Ringtones.isSpecial(val) && Ringtones.lookupTitle(this, rt, val) == null)
                                            return AndroidUtil.flashErrorRes(this, R.string.f_unknown_ringtone,
                                                    StringLookup.getArray(this, R.array.ringtone_types)[typeIndex], val);
                                    }
                                }
                                else if(t.equals("pv")) {
                                    if(val.startsWith("%") && !VariableUtil.isValidReference(val))
                                        return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, arg_id);
                                }
                                else if(t.equals("latlong")) {
                                    // Latitude and longitude that are not variables must parse.
                                    if(!val.startsWith("%"))
                                        if(LatLong.parse(val) == null)
                                            return AndroidUtil.flashErrorRes(this, R.string.f_bad_latlong, arg_id, val);
                                }
                                else if(t.equals("c")) {
                                    // Rows typed c need digits only. Rows typed cv also allow a
                                    // value that contains a variable.
                                    if(val.length() == 0 || !TextUtils.isDigitsOnly(val))
                                        return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_num, arg_id);
                                }
                                else if(t.equals("cv")) {
                                    if(val.length() == 0 || (!TextUtils.isDigitsOnly(val) && !VariableUtil.containsVariable(val)))
                                        return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_num, arg_id);
                                }
                                else if(t.equals("v")) {
                                    if(ActionUtil.parseVibratePattern(val) == null && !VariableUtil.isValidName(val)) {
                                        String msg = StringLookup.get(this, R.string.aeedit_err_vibrate_pattern_format);
                                        return AndroidUtil.flashErrorText(this, arg_id + msg);
                                    }
                                }
                                else if(t.equals("jfu")) {
                                    if(!ValueCheck.isValidJfu(val))
                                        return AndroidUtil.flashErrorRes(this, R.string.f_invalid_value, arg_id);
                                }
                                else if(t.equals("col")) {
                                    if(val.startsWith("%")) {
                                        if(!VariableUtil.isValidReference(val))
                                            return(AndroidUtil.flashErrorRes(this, R.string.f_bad_variable_reference, arg_id));
                                    }
                                    else if(!Colours.isValid(val))
                                        return AndroidUtil.flashErrorText(this, StringLookup.get(this, R.string.f_bad_colour), arg_id);
                                }
                                else if(t.equals("sname")) {
                                    if(val.startsWith("%")) {
                                        if(!VariableUtil.isValidName(val))
                                            return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, arg_id);
                                    }
                                    else if(code != 47 && code != 46 && !isKnownName(val))
                                        return AndroidUtil.flashErrorRes(this, R.string.f_unknown_scene, val);
                                }
                                else if(t.equals("act")) {
                                    int acode = ActionUtil.getActionCode(val);
                                    if(acode == -1)
                                        return AndroidUtil.flashErrorRes(this, R.string.aeedit_err_bad_action);
                                    else {
                                        if(ActionUtil.cannotQuery(acode)) {
                                            String msg = StringLookup.get(this, R.string.word_action).toLowerCase() + " " + val + " " + StringLookup.get(this, R.string.f_cant_query);
                                            return AndroidUtil.flashErrorText(this, msg);
                                        }
                                    }
                                }
                                else if((code == 415 || code == 416) && i == 1 && !val.startsWith("%")) {
                                    Integer intVal = AndroidUtil.parseInteger(val);
                                    if (intVal == null)
                                        return AndroidUtil.flashErrorText(this, arg_id + ":" + StringLookup.get(this, R.string.f_not_numeric_or_variable));
                                }
                                else if(code == 877 && i == 8) {
                                    if(val.length() > 0) {
                                        String packN = AndroidUtil.getText(argFields[7]);
                                        if(packN.length() == 0) {
                                            String msg = StringLookup.get(this, R.string.f_send_intent_need_package_with_class);
                                            return AndroidUtil.flashErrorText(this, arg_id + ": " + msg);
                                        }
                                    }
                                }
                                else if(code == 109) {
                                    if (!val.startsWith("content://"))
                                        if (!val.endsWith(".jpg") &&
                                                !val.endsWith(".png") &&
                                                !val.endsWith(".jpeg") &&
                                                !val.endsWith(".JPG") &&
                                                !val.endsWith(".PNG") &&
                                                !val.endsWith(".JPEG")) {
                                            AndroidUtil.flashWarning(this, R.string.aeedit_err_wallpaper_filetype);
                                        }
                                }
                                else if (t.equals("var") || t.equals("uvar")) {
                                    // Code 549 requires a % value unless row 1 is ticked. Other
                                    // codes refuse built-in names outside the listed cases, need a
                                    // valid name or reference, and limit local variables: none in
                                    // UI run mode, and none for category 120 except code 590.
                                    // Local variables in uvar rows lead to a tip at the end.
                                    if (code == 549) {
                                        if (!checkBoxes[1].isChecked() && !val.startsWith("%"))
                                            return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, val);
                                    } else {
                                        if (VariableUtil.isBuiltIn(val) &&
                                                code != 590 &&
                                                (code != 598 || checkBoxes[6].isChecked()) &&
                                                (code != 596 || TextUtils.isEmpty(AndroidUtil.getText(argFields[2]))) &&
                                                (code != 597 || TextUtils.isEmpty(AndroidUtil.getText(argFields[4])))
                                                )
                                            return(AndroidUtil.flashErrorRes(this, R.string.aeedit_err_builtin_var));
                                        if ((
                                                !VariableUtil.isValidName(val) &&
                                                        (
                                                                !VariableUtil.isValidReference(val) ||
                                                                        ActionUtil.needsSimpleVariable(code) ||
                                                                        code == 592
                                                        )
                                        ))
                                            return(AndroidUtil.flashErrorRes(this, R.string.f_bad_variable_reference, val));
                                        if (VariableUtil.isLocal(val)) {
                                            if (runMode == RunMode.UI)
                                                return(AndroidUtil.flashErrorRes(this,  R.string.f_no_local_vars, arg_id));
                                            else if (t.equals("uvar"))
                                                uvarsUsed = true;
                                            else if(code != 590 && ActionUtil.getCategory(code).intValue() == 120)
                                                return(AndroidUtil.flashErrorRes(this, R.string.f_no_local_vars, arg_id));
                                        }
                                    }
                                }
                            }
                        }
                        // A .jpg suffix on code 101 row 1 is removed with a warning, so shot.jpg
                        // becomes shot.
                        if (code == 101 && i == 1) {
                        	String iname = AndroidUtil.getText(edit);
                        	if (iname.endsWith(".jpg")) {
                        		String prompt = StringLookup.get(this, R.string.aeedit_warn_jpg_suffix);
                                AndroidUtil.flashWarningText(this, arg_id + prompt);
                            	edit.setText(iname.substring(0, iname.length() - ".jpg".length()));
                        	}
                        }
                        break;

				    case 2:
                        // App rows that are visible, not in variable mode and empty fail, except
                        // code 443 row 2 and code 104 row 1.
                        if (edit.getVisibility() != View.VISIBLE && !action.getAppListArg(i).hasApp() && argLayouts[i].getVisibility() == View.VISIBLE && !((action.getCode() == 443 && i == 2) || (action.getCode() == 104 && i == 1)))
							return AndroidUtil.flashErrorText(this, arg_id + StringLookup.get(this, R.string.aeedit_err_noappselected));
				    	break;

				    case 4:
					case 6:
						break;

					case 5:
						// Plugin text rows need configuration data.
						if (ActionUtil.isPlugin(code)) {
							if (!action.getTextArg(i).hasConfigData())
								return AndroidUtil.flashErrorRes(this, R.string.f_no_plugin_config_data);
						}
						break;

					case 3:
                        // Code 47 refuses row 5 ticked together with the overlay display type.
                        if(code == 47 && i == 5) {
                            if(checkBoxes[i].isChecked())
                                if(getSpinnerSelection(1) == SceneOptions.DisplayType.Overlay.ordinal()) {
                                    SystemServices.showDialog(this, R.string.word_warning, R.string.dc_overlay_with_exit_button);
                                    return(false);
                                }
                        }
						break;

					default:
				    	Logger.error ("ActionEdit", "validateUIValues: code: " + action.getCode() + ": arg " + i + ": bad arg type: " + action.getArgType(i));
						break;
                }

			}  // for

			if (ActionUtil.isSceneElementAction(code)) {  // attempt to verify scene/element name exists in scene
				String sname = AndroidUtil.getText(argFields[0]);
				String ename = AndroidUtil.getText(argFields[1]);

                // Names that contain variables are only checked for form; fixed names are looked
                // up.
                if(VariableUtil.containsVariable(sname)) {
                    if(VariableUtil.looksLikeVariable(sname) && !VariableUtil.isValidReference(sname))
                        return AndroidUtil.flashErrorRes(this, R.string.f_bad_var_or_single_arr_ref, StringLookup.get(this, R.string.pl_scene_name));
                }
                else if(VariableUtil.containsVariable(ename)) {
                    if(VariableUtil.looksLikeVariable(ename) && !VariableUtil.isValidReference(ename))
                        return AndroidUtil.flashErrorRes(this, R.string.f_bad_var_or_single_arr_ref, StringLookup.get(this, R.string.pl_element_name));
                }
                else {
                    AppData scenes = getSceneData();
                    // && binds tighter than ||. The scene counts as found if it is in
                    // viewIds, or if some action 69 names it in arg 0.
                    boolean foundScene = viewIds != null && viewIds.contains(sname) || scenes.hasActionArgValue(69, 0, sname);

                    // For codes 65 and 50, when the scene is not found in viewIds or an action 69
                    // value, some element of sname must match ename as a pattern.
                    if(code == 65 || code == 50) {
                        if(!foundScene) {
                            boolean foundElement = false;
                            for (String ctext : getNamesForAction(sname))
                                if (Expr.matches(ename, ctext)) {
                                    foundElement = true;
                                    break;
                                }
                            if(!foundElement)
                                return AndroidUtil.flashErrorRes(this, R.string.f_unknown_scene_element, sname, ename);
                        }
                    }
                    else if(code != 69) {
                        SceneElements.SceneElement type = getElementType(sname, ename);
                        if (type != null) {
                            int result = AndroidUtil.findIndex(code, SceneElements.getSupportedActions(type));
                            if (result == -1) {
                                return AndroidUtil.flashErrorRes(this, R.string.f_bad_scene_element_action, SceneElements.getTypeName(getResources(), type));
                            }
                        }
                        else {
                            if(!foundScene)
                                return AndroidUtil.flashErrorRes(this, R.string.f_unknown_scene_element, sname, ename);
                        }
                    }
                }
			}

            if (code == 47) {
                String sName = AndroidUtil.getText(argFields[0]);
                // This relies on the spinner entries being in the same order as
                // SceneOptions.DisplayType.
                SceneOptions.DisplayType type = SceneOptions.DisplayType.values()[getSpinnerSelection(1)];
                // Overlay types need a scene whose elements allow overlays. Unknown scenes pass.
                if(SceneOptions.isOverlayType(type)) {
                    AppData scenes = getSceneData();
                    if(scenes.hasScene(sName)) {
                        if (!scenes.isOverlayCapable(sName)) {
                            return AndroidUtil.flashErrorRes(this, R.string.f_overlay_restricted_elements);
                        }
                    }
                }
            }
			else if ((code == 250 ||
                    code == 111) &&
                    AndroidUtil.getSdkVersion() >= 19) {
				// only one of recipient and content may be given
				String extraContent = null;
				int contentIndex;
				// Code 250 reads the content from row 1. Code 111 reads it from row 2 plus row 3.
				if (code == 250)
					contentIndex = 1;
				else {
					extraContent = AndroidUtil.getText(argFields[3]);
					contentIndex = 2;
				}
				String recipient = AndroidUtil.getText(argFields[0]);
				boolean gotContent = AndroidUtil.getText(argFields[contentIndex]).length() > 0 || !TextUtils.isEmpty(extraContent);
				if (recipient.length() > 0 && gotContent)
					return AndroidUtil.flashErrorRes(this, R.string.f_only_one_of,
							StringLookup.get(this, R.string.pl_recipient),
							StringLookup.get(this, R.string.pl_content));
            }
			else if (code == 915) {
				// The governor must be a valid variable or known for the chosen core. Both
				// frequencies must be valid, and a low value above the high one fails.
				int pmType = getSpinnerSelection(0);
				String function = AndroidUtil.getText(argFields[1]);
				String low = AndroidUtil.getText(argFields[2]);
				String high = AndroidUtil.getText(argFields[3]);
				Integer ilow = AndroidUtil.parseInteger(low);
				Integer ihigh = AndroidUtil.parseInteger(high);

				if (function.startsWith("%")) {
					if (!VariableUtil.isValidName(function))
						return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, function);
				} else {
					if (!Governors.isKnown(pmType, function, true))
						return AndroidUtil.flashErrorRes(this, R.string.f_unknown_value,
								StringLookup.get(this, R.string.pl_governor), function);
				}

				if (!validateArgValue(pmType, low, ilow))
					return false;

				if (!validateArgValue(pmType, high, ihigh))
					return false;

				if (ilow != null && ihigh != null && ilow > ihigh)
					return AndroidUtil.flashErrorRes (this, R.string.f_min_smaller_max);
			}
			else if (code == 545) {
				// Code 545 needs low strictly below high; equal values fail too.
				Integer ilow = AndroidUtil.parseInteger(AndroidUtil.getText(argFields[1]));
				Integer ihigh = AndroidUtil.parseInteger(AndroidUtil.getText(argFields[2]));

				if (ilow != null && ihigh != null && ilow >= ihigh)
					return AndroidUtil.flashErrorRes (this, R.string.f_min_smaller_max);
			} else if(code == 420) {
                // Code 420 with several lines in row 0 needs an output file in row 3.
                if (AndroidUtil.getText(argFields[0]).contains("\n")) {
                    String outputFile = AndroidUtil.getText(argFields[3]);
                    if (outputFile.length() == 0) {
                        String outputFileString = StringLookup.get(this, R.string.pl_output_file);
                        return(AndroidUtil.flashErrorRes(this, R.string.f_need_value, outputFileString));
                    }
                }
            } else if(code == 567) {
                // Code 567 row 0 is one or two slash-separated parts, each an integer or a
                // variable name. 1/5 passes; 1/, /5 and 1/2/3 fail.
                String xs = AndroidUtil.getText(argFields[0]);
                if(xs.length() > 0) {
                    String ss[] = xs.split(Pattern.quote("/"));
                    if(xs.endsWith("/") || xs.startsWith("/") || ss.length < 1 || ss.length > 2)
                        return AndroidUtil.flashErrorText(this, StringLookup.get(this, R.string.f_bad_in_for) + ": " + xs);
                    for(int t = 0; t < ss.length; t++) {
                        String s = ss[t].trim();
                        if (TextUtils.isEmpty(s))
                            return AndroidUtil.flashErrorText(this, StringLookup.get(this, R.string.f_bad_in_for) + ": " + s);
                        if (AndroidUtil.parseInteger(s) == null && !VariableUtil.isValidName(s))
                            return AndroidUtil.flashErrorText(this, StringLookup.get(this, R.string.f_bad_in_for) + ": " + s);
                    }
                }

            }
			else if (code == 135 && getSpinnerSelection(0) == 1)
				{
				// An unknown label only warns, and the save continues.
				String labelName = AndroidUtil.getText(argFields[2]);
				if (taskLabels == null || !taskLabels.contains(labelName))
					AndroidUtil.flashWarning(this, R.string.f_goto_unknown_label, labelName);
				}

            // When Tips.show returns true for the local-variable tip, validation fails this time.
            if (uvarsUsed)
                if (Tips.show(this, 1, R.string.tip_local_var, 1))
                    return(false);

    		// The helper has the final say.
    		res = actionHelper.validate();
    	} catch (NullPointerException npe) {
    		return AndroidUtil.flashErrorText(this, "data validation error, please contact the developer to fix");
    	}

		return res;
    }

	private void checkSceneBounds() {
		// For code 47, an overlay showing an interactive scene warns, and every overlay type shows
		// the out-of-bounds help.
		if (action.getCode() == 47) {
			String name = AndroidUtil.getText((TextView)argFields[0]);
			int i = getSpinnerSelection(1);
			SceneOptions.DisplayType boundsPolicy = SceneOptions.DisplayType.values()[i];

			if (boundsPolicy == SceneOptions.DisplayType.Overlay) {
				AppData data = getSceneData();
				if (data.hasScene(name))
					if (data.isInteractive(name))
						SystemServices.showDialog(this, 
							R.string.word_warning, R.string.dc_non_blocking_overlay_interactive_scene);
			}

			if (SceneOptions.isOverlayType(boundsPolicy))
				actionHelper.show(Dialogs.help(this, R.string.pl_allow_outside_boundaries, R.string.help_interactive_out_of_bounds_scenes));
		}

	}

	/**
	 * Checks one frequency for governor type ac. A % value must be a valid name; otherwise the
	 * parsed number must exist and be valid for ac.
	 */
	private boolean validateArgValue(int ac, String val, Integer addVal) {
		if (val.startsWith("%")) {
			if (!VariableUtil.isValidName(val))
				return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, new Object[]{val});
		} else {
			if (addVal == null)
				return AndroidUtil.flashErrorText(this, val + ": " + StringLookup.get(this, R.string.f_not_numeric_or_variable, new Object[0]), new Object[0]);
			if (!Governors.isValid(ac, addVal.intValue()))
				return AndroidUtil.flashErrorRes(this, R.string.f_unknown_value,
					new Object[]{StringLookup.get(this, R.string.pl_min_freq, new Object[0]), val});
		}
		return true;
	}

    private void handleEditCode(int c1, int argNo) {
		// Row 4 of code 65 is hidden while slider 3 is at 0, so a change to row 3 redraws row 4.
		if (c1 == 65
		&& argNo == 3) {
			refreshArg(4);
		}
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress calls from refreshArg arrive with fromUser false and are ignored. Drags and
		// the step buttons pass true.
		if (fromUser) {	
			seekBar.requestFocus();

			if (seekBars == null) {
				Logger.warn("ActionEdit", "onProgressChanged: null seekers");
				return;
			}
			if (valueLabels == null) {
				Logger.warn("ActionEdit", "onProgressChanged: null seekers");
				return;
			}
			if (action == null) {
				Logger.warn("ActionEdit", "onProgressChanged: null action");
				return;
			}

			for (int i = 0; i < action.getArgCount(); i++) {
				if (seekBars[i] == null) {
					Logger.warn("ActionEdit", "onProgressChanged: null seeker index " + i);
					continue;
				}
				if (valueLabels[i] == null) {
					Logger.warn("ActionEdit", "onProgressChanged: null text view index " + i);
					continue;
				}
				if (seekBar.equals(seekBars[i])) {
					int actionCode = action.getCode();
					String addText = getArgLabel(i, actionCode);

					int prog = seekBar.getProgress(); 
					// Zoom rows count from 1; other rows add the code's min when it has one.
					int asMin = (isSetZoomCase(i)) ? 1 : ActionUtil.getMin(actionCode, i);
					if (asMin > Integer.MIN_VALUE)
						prog += asMin;

					handleEditCode(actionCode, i);

					String value;
					boolean xyOfs = (i == 2);

					// For example, for a code with a never argument, progress 599 with min 1 reads
					// as never, since 599 + 1 = 600.
					int silenceLimit = ActionUtil.getNeverArg(actionCode);
					if (silenceLimit != -1
					&& progress+asMin==600
					)
						value = StringLookup.get(this, R.string.word_never, new Object[0]);

					else if (ActionUtil.hasNoneNeverValues(actionCode)) {
						// For none/never codes, progress 0 shows none and the maximum shows never.
						if (progress == 0)
							value = StringLookup.get(this, R.string.word_none, new Object[0]);
						else if (progress+asMin==ActionUtil.getMax(actionCode, i))
							value = StringLookup.get(this, R.string.word_never, new Object[0]);
						else
							value = Integer.toString(prog);
					}
					else if (actionCode == 47
					&& (i == 3 || xyOfs)) {
						int id;
						if (prog == 100)
							id = R.string.word_centre;
						else if (prog == 0)
							id = xyOfs ? R.string.word_left : R.string.word_top;
						else if (prog == 200)
							id = xyOfs ? R.string.word_right : R.string.word_bottom;
						else if (prog < 100)
							id = xyOfs ? R.string.word_left : R.string.word_up;
						else
							id = xyOfs ? R.string.word_right : R.string.word_down;
						value = StringLookup.get(this, id, new Object[0]);
					}
					else		
						value = Integer.toString(prog);

					if (addText != null)
						value += addText;
					valueLabels[i].setText(value);

					int streamNum = ActionUtil.getAudioStream(actionCode);
					if (streamNum != -1) {
						try {
							final String TAG = "ActionEdit";
							AudioManager aum = (AudioManager)SystemServices.getService(this, Context.AUDIO_SERVICE, TAG, "opc");

							if (aum != null) {
								// The original volume is recorded before the first change, so
								// onPause can put it back.
								applyStreamVolume(true, actionCode);
								AndroidUtil.prepareStream(this, streamNum);
								// 4: play a sound with the change
								aum.setStreamVolume(streamNum, prog, 4);
							}
						} catch (SecurityException se) {
							// A refused volume change opens the settings dialog. Declining it
							// leaves the editor, because exit is true.
							showConfirmDialog(true);
						}
					}

					actionHelper.onSeekBarChanged(i, progress);

					return;
				}
			}
		}
	}

    /**
     * Suffix from the code's table, or else the helper's default.
     */
    private String getArgLabel(int i, int actionCode) {
		String val = ActionUtil.getArgSuffix(actionCode, i);
		if (val == null)  {
			val = actionHelper.getDefaultArgSuffix(i);
		}
		return val;
    }

    private void showConfirmDialog(boolean exit) {
    	actionHelper.subscribe(Dialogs.createSettingsDialog(this), x-> onConfirmResult(exit, x));
	}

    /**
     * Positive opens device settings under request 64. Otherwise, exit true leaves the editor and
     * exit false continues with executeOrFinish.
     */
    private void onConfirmResult(boolean exit, DialogResult x) throws Exception {
        if (x.isPositive())
        	openSettings(64);
        else
	        if (exit)
	            exitEditor();
	        else
	            executeOrFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionHelper.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // retryPending survives only the branch that starts the data installer. Every other result
        // clears pendingResult at the end.
        boolean retryPending = false;
        if (super.handleCommonResult(requestCode, resultCode, data)) {
            ; // all set
        }
        else if (requestCode == 61) executeOrFinish();
        else if (requestCode == 64) {
            if (!DeviceCheck.isEnabled(this))
                exitEditor();
        }
        else if (requestCode == 62) {
	        ActivityResults.handle(this, resultCode, data);
            executeOrFinish();
    	} else if (requestCode == 63) {
    		// Item editor result. editingArgNo -1 appends and then points editingArgNo at the new
    		// last item, so the enable state below applies to it. Otherwise the item at
    		// editingArgNo is replaced.
    		if (resultCode == RESULT_OK) {
    			DataBundle in = new DataBundle(data.getBundleExtra("item"));
    			ArrayItem item = new ArrayItem(in);
	    		ItemList arrayVar = action.getItemList();

    			if (editingArgNo == -1) {
    				arrayVar.addItem(item);
    				onActionChanged(); 
					scrollView.fullScroll(View.FOCUS_DOWN);
	    			editingArgNo = arrayVar.getItemCount() - 1;
    			}

    			else	 // overwrite item
    				arrayVar.getItemList().set(editingArgNo, item);

    			if (item.isEnabled())
	    			arrayVar.enableItem(editingArgNo);
	    		else
	    			arrayVar.disableItem(editingArgNo);

    			arrayVar.onItemsChanged();
    		}
    	}
		else if (requestCode == 60) {
			// Scene element editor result, stored as data text in row 3.
			if (resultCode == RESULT_OK
			&& data.hasExtra("el")
			) {
				Bundle b = data.getBundleExtra("el");
				if (b == null) {
					Logger.error("ActionEdit", "no result bundle");
				} else {
					SceneElements elements = SceneElements.fromData(new DataBundle(b));
					AndroidUtil.setText(argFields[3], elements.toData(0).asString());
				}
			}
		}
    	else if (requestCode == 6 || requestCode == 8) {
			// App picker result. App rows receive the apps, and code 173 replaces its whole list
			// with every chosen app. Other rows receive only the package (request 8, or code 344
			// row 1), or else package and class.
			if(resultCode == RESULT_OK) {
				DataBundle x = new DataBundle(data.getBundleExtra("ssc"));
				Features f = new Features(x);
				if (action.getArgType(editingArgNo) == 2) {

					if (action.getCode() == 173) {
						AppListArg cc = action.getAppListArg(editingArgNo);
						cc.clear();
						for (int i = 0; i < f.size(); i++)
							cc.add(f.getPackageAt(i), f.getClassNameAt(i), f.getLabelAt(i));
					} else
						action.setAppArg(editingArgNo, f.getPackage(), f.getClassName(), f.getLabel());

					if (!isArgShown(editingArgNo))
						refreshArg(editingArgNo);

					if (action.getCode() == 18) 
						Tips.show( this, 1, R.string.tip_kill_app, 1);

					actionHelper.onArgUpdated(editingArgNo);

				} 
				else {
					if (requestCode == 8 || (action.getCode() == 344 && editingArgNo == 1))
						AndroidUtil.setText(argFields[editingArgNo], f.getPackage());
					else {
						action.getArg(editingArgNo).setValues(f.getPackage(), f.getClassName());

						updateArgFromAction(action, editingArgNo);
					}
				}
			}

		} else if (requestCode == 7) {
			if (resultCode == RESULT_OK) {
				Bundle extra = data.getExtras();
				String chosenPath = extra.getString("path");

				int actionCode = action.getCode();
				// Codes 116 and 118 pass text true; code 420 row 0 passes the last flag.
				boolean text = (actionCode == 118 || actionCode == 116);

				onFileSelected(chosenPath, ActionUtil.getFileSelectType(actionCode, editingArgNo), text, actionCode == 420 && editingArgNo == 0);
		    }
		} else if (requestCode == 59) {
			Tips.show(this, R.string.tip_js_edit);

		} else if (requestCode == 56) {
			// -1 is RESULT_OK.
			if (resultCode == -1) {
				SystemServices.showDialog(this, 
					R.string.word_warning, R.string.dc_device_admin_uninstall);
			}
    	// pick app
		} else if (requestCode == 5) {
			if(resultCode == RESULT_OK){  
				Bundle b = data.getBundleExtra("actisss");
				if (b == null)
					Logger.warn("ActionEdit", "oar: null action bundle");
				else {
					DataBundle out = new DataBundle(b);
					ActionDef af = new ActionDef(out);

					boolean overwrite = true;
					// When creating with a notify action, the chosen action does not overwrite the
					// slot.
					if (isCreating()) {
						if (ActionUtil.isNotifyAction(action.getCode()))
							overwrite = false;
					}
					action.getItemList().setAction(getSceneData(), getPackageManager(), editingArgNo, af, overwrite);
					onActionChanged();
				}
			}		

		}
		else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				// Request 3 stores outputFile's path in the row and redraws it.
				action.getArg(editingArgNo).setValue(outputFile.getPath());

				refreshArg(editingArgNo);
		    }
		} else if (requestCode == 55) {
			if (resultCode == RESULT_OK) {
				String contact = data.getDataString();
				if (contact == null)
					contact = "";
				argFields[editingArgNo].setText(contact);
			}
		}
		else if (requestCode == 58 || requestCode == 4) {
			if (resultCode == RESULT_OK) {
				if (action == null)
					Logger.warn("ActionEdit", "oar: icon select: no action");
				else if (editingArgNo == -1)
					Logger.warn("ActionEdit", "oar: icon select: no editingArgNo");
				else {
					IconSpec i = ImageSelect.fromResult(data);

					if (requestCode == 58) { // notif icon
						if (i == null)
							action.getArg(editingArgNo).clear();
						else
							action.setIconArg(editingArgNo, i);

						refreshArg(editingArgNo);
						// The colour tip shows only for modern notifications of notify actions,
						// when the icon is not a resource whose colour is 0 or -1.
						if (i == null
						|| !AndroidUtil.isModernNotifications() || !ActionUtil.isNotifyAction(action.getCode())
						||  (i.isResource() && (i.getColour() == 0 || i.getColour() == -1)))
							;
						else
							Tips.show(this, 1, R.string.tip_notification_icon_colour, 1);
					} else {
						// Request 4 sets the icon of list item editingArgNo.
						action.getItemList().setIcon(getPackageManager(), editingArgNo, i);
						if (ActionUtil.isNotifyAction(action.getCode()) && AndroidUtil.isModernNotifications())
							Tips.show(this, 1, R.string.tip_notification_action_icons, 1);						
					}
				}
			}
		}
		else if (requestCode == 53) {
			if (resultCode == RESULT_OK) {
				String iconPath = null;
				if (data == null)
					Logger.error("ActionEdit", "imageSelectResult: no data intent");
				else {
			        ContentResolver r = getContentResolver();
					Uri uri = data.getData();
					// The image path comes from the media store's data column.
					iconPath = AndroidUtil.queryString(r, uri, MediaStore.Images.Media.DATA);
				}
				if (iconPath == null) {
					AndroidUtil.flashErrorRes(this, R.string.f_cant_find_image, new Object[0]);
				} else {

					String fn = AndroidUtil.shortenPath(iconPath);
					argFields[editingArgNo].setText(fn);

					action.setStringArg(editingArgNo, fn);	
					updateArgVisibility();
				}
		    }
		}
		else if (ContactHelper.isContactRequest(requestCode)) {
			// Contact results: codes 95 and 99 ask for return kind 2, codes 41, 250 and 111 for
			// kind 1, and others for 0.
			int contactReturn = 0;
			int opCode = action.getCode();
			if (opCode == 95 || opCode == 99)
				contactReturn = 2;
			else if (opCode == 41 || opCode == 41 
			|| opCode == 250 || opCode == 111)
				contactReturn = 1;
			if (!ContactHelper.handleResult(requestCode, resultCode, data,
				getContentResolver(), argFields[editingArgNo], contactReturn, true))
				AndroidUtil.flashWarning(this, R.string.f_cant_get_contact_data, new Object[0]);
		} 
		else if (requestCode == 52) {
			if (resultCode == RESULT_OK) {
				int ringtoneType = getParamType(action.getCode());

				Bundle ringtoneBundle = data.getExtras();
				if (ringtoneBundle != null) {
					// The title is looked up for the ringtone type; null becomes empty.
					String title = Ringtones.getTitle(this, ringtoneType, Ringtones.fromExtras(ringtoneBundle), true);
					Logger.debug("ActionEdit", "--------title: " + title);
					if (title == null)
						title = "";

					argFields[editingArgNo].setText(title);
				}
			}
		}
		else if (requestCode == 51) { 
			editingArgNo = 0; // clear

			if (resultCode == RESULT_OK) {
				Bundle config = Plugins.getBundle(data);
				if (config != null) {
					if (!Plugins.isSizeOk(config))
						AndroidUtil.flashErrorRes(this, R.string.f_plugin_data_too_large, new Object[0]);
					else {
						// Plugin timeout: when row 3 is not a variable and holds no non-zero
						// value, the requested time becomes seconds clamped to row 3's range. For
						// example, 45000 ms gives 45 s, or the max when 45 is above it. The
						// timeout is then removed from the stored bundle. Without a timeout, row 3
						// is set to 0.
						if (PluginBundle.Timeout.has(config)) { // has timeout
							ArgValue timeCondition = action.getIntArg(3);
							if (!flags[3]) { // is not set
								if (!timeCondition.isSet()
								|| timeCondition.getValue() == 0) { // don't have a value
									int minT = ActionUtil.getMin(action.getCode(), 3);
									int maxT = ActionUtil.getMax(action.getCode(), 3);
									int ms = PluginBundle.Timeout.getMs(config);
									int sValue = ms/1000;

									if (sValue < minT)
										sValue = minT;
									else if (sValue > maxT)
										sValue = maxT;
									Logger.debug("ActionEdit", "timeout req " + ms + "ms min: " + minT + "s max " + maxT + "s used: " + sValue + "s");
									action.setIntArg(3, sValue);
								}
							}

							PluginBundle.Timeout.remove(config); 
						} else {
							action.setIntArg(3, 0);
						}
						action.setBundleArg(0, config);
						Plugins.processAction(action, action.getCode(), Plugins.Kind.Action);

						// The whole action is redrawn with the new plugin data.
						refreshArg(-1);
					}
				}
			} else if (resultCode == 0) {
				Logger.debug("ActionEdit", "Cancelled");
			} else {
				Logger.debug("ActionEdit", "R: " + resultCode);
			}
	    }

		// tts check
		else if (requestCode == 50) {
			// A pass, or result 0 from one specific engine package, reads the voices: first from
			// the available voices extra, then from the data files extra with duplicates dropped.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS // 1
				|| (actionTitle != null && actionTitle.equals("com.svox.classic") && resultCode == 0)
				) {
				if (data == null)
					AndroidUtil.flashErrorRes(this, R.string.f_tts_data_info_null, new Object[0]);
				else if (data.getExtras() == null)
					AndroidUtil.flashErrorRes(this, R.string.f_tts_data_extras_null, new Object[0]);
				else {
					if (data.hasExtra("availableVoices")) {
						Logger.debug("ActionEdit", "try get voices from EXTRA_AVAILABLE_VOICES");
						availableVoices = data.getStringArrayListExtra("availableVoices");
					}

					if (AndroidUtil.isEmpty(availableVoices)) {
						Logger.debug("ActionEdit", "no voices so far...");
						if (data.hasExtra("dataFilesInfo")) {
							Logger.debug("ActionEdit", "try get voices from EXTRA_VOICE_DATA_FILES_INFO");
							String[] files = data.getStringArrayExtra("dataFilesInfo");
							if (!AndroidUtil.isEmptyArray(files)) {
								Logger.debug("ActionEdit", "array empty");
								availableVoices = new ArrayList<String>();
								for (String f : files) {
									Logger.debug("ActionEdit", "found file: " + f);
									if (!availableVoices.contains(f))
										availableVoices.add(f);
								}	
							}	
						}
					}

					if (AndroidUtil.isEmpty(availableVoices))
						AndroidUtil.flashErrorRes(this, R.string.f_tts_engine_no_voices, new Object[0]);
					else
	      				{
	      					// Row 1 is redrawn and becomes the target of the locale picker, which
	      					// writes package:voice.
	      					refreshArg(1);
	      					editingArgNo = 1;
	      					showTtsLocaleSelect();
	      				}
				}
			} 

			else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA) {
				AndroidUtil.flash(this, R.string.actionedit_installing_tts_data, new Object[0]);
				// Missing data starts the installer under request 57 and keeps the pending flag.
				startActivitySafely(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA), 57);
				retryPending = pendingResult;
			}

			else {
				AndroidUtil.flashErrorText(this, StringLookup.get(this, R.string.f_tts_data_check_failed, new Object[0]) + ": " + resultCode, new Object[0]);
			}
		}			

        pendingResult = retryPending;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back runs the leaving flow. The key is consumed unless that flow called executeOrFinish
    	// directly, and in that case the default back handling runs too.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (!handleMissingRequirements())
	            // nothing more to do with key event
	            return true;
	    }
    	return super.onKeyDown(keyCode, event);
    }

	private void onTaskResult(SimpleResult result) throws Exception {
		executeOrFinish();
	}

	private void onDialogResult(DialogResult result) throws Exception {
		executeOrFinish();
	}

	/**
	 * Validates, copies the widgets into the action, then checks in order: device admin for code
	 * 16, accessibility, overlay permission, write-settings permission, VPN for code 173, location
	 * confirmation for code 902, file access for file actions, and device settings for code 312.
	 * The first that applies starts its own flow, which later continues leaving. Returns true only
	 * when executeOrFinish or stopAndFinish was called here.
	 */
	private boolean handleMissingRequirements() {
		if (validateInputs()) {
			setActionFromUi();
			if (((action != null) && (action.getCode() == 16))
					&& !MyDeviceAdminReceiver.isActive(this)) {
				TextBoxDialogFragment
						.create(this, new Handler() {
								  @Override
								  public void handleMessage(Message msg) {
									  if (msg.what == 0) {
										  // The flag is cleared first, so its value after the call
										  // tells whether the admin screen opened. If it did not,
										  // leaving continues.
										  launchingActivity = false;
										  startActivitySafely(MyDeviceAdminReceiver.getAddIntent(ActionEdit.this), 56);
										  if (!launchingActivity)
											  executeOrFinish();
									  } else {
										  executeOrFinish();
									  }
								  }
							  }, R.string.dt_need_device_admin,
								StringLookup.get(this, R.string.dc_need_device_admin),
								R.string.button_label_ok, R.string.button_label_no, -1, 0)
						.show(this);
			} else if (((action != null) && ActionUtil.needsAccessibility(this, action)
					&& MyAccessibilityService.isSupported())
					&& !MyAccessibilityService.isRunning()) {
				TextBoxDialogFragment
						.create(this, new Handler() {
								  @Override
								  public void handleMessage(Message msg) {
									  if (msg.what == 0) {
										  // The flag keeps onPause from stopping a running screen
										  // while accessibility settings are in front.
										  launchingActivity = true;
										  MyAccessibilityService.openSettings(ActionEdit.this);
									  } else {
										  executeOrFinish();
									  }
								  }
							  }, R.string.dialog_title_need_accessibility,
								StringLookup.get(this, R.string.dc_need_accessibility),
								R.string.button_label_ok, R.string.button_label_no, -1, 0)
						.show(this);
			} else if (((action != null)
					&& action.getPermissions((Context) this, (HashMap) null).containsKey(
					"android.permission.SYSTEM_ALERT_WINDOW"))
					&& SpecialPermissions.overlayCheckNeeded() && !SpecialPermissions.canDrawOverlays(this)) {
				startActivitySafely(SpecialPermissions.overlaySettingsIntent(this), 61);
			} else if (((action != null)
					&& action.getPermissions((Context) this, (HashMap) null).containsKey(
					"android.permission.WRITE_SETTINGS")
					&& SpecialPermissions.writeSettingsCheckNeeded()) && !SpecialPermissions.canWriteSettings(this)) {
				startActivitySafely(SpecialPermissions.writeSettingsIntent(this), 61);
			} else if (((action != null) && (action.getCode() == 173))) {
				try {
					if (VpnAccess.useHelper()) {
						actionHelper.subscribe(VpnAccess.request(this), r -> {
							this.onTaskResult(r);
						});
					} else {
						Intent vi = VpnService.prepare(this);
						if (vi != null) {
							Logger.info("ActionEdit", "request VPN access");

							try {
								startActivitySafely(vi, 61);
								// A launch that failed stops the run and closes the screen.
								if (!launchingActivity) {
									stopAndFinish();
									return true;
								}
							} catch (IllegalStateException e) {
								Logger.error("ActionEdit", "failed to prepare VPN", e);
								stopAndFinish();
								return true;
							}
						} else {
							executeOrFinish();
							return true;
						}
					}
				} catch (Exception e2) {
					BackgroundRunner.handleError(this, e2);
				}
			} else if ((action != null) && (action.getCode() == 902)
					&& !action.getBoolArg(3).getValue()) {
				actionHelper.subscribe(Dialogs.confirm(this,
						BundleBuilder.getString(R.string.dc_notify_get_location_2, this,
								BundleBuilder.getString(R.string.an_get_current_location,
										this))), r -> {
							this.onDialogResult(r);
						});
			} else if ((action != null)
					&& (((ActionUtil.getCategory(action.getCode()).intValue() == 50) || (actionHelper
					.getFileArgs() != null))
					&& !((action.getCode() == 667)
					&& (getSelectedOption() == ActionUtil.QueryFormat.TableURIFormatted)))) {
				// argument indexes that may hold file paths
				int[] sfi = {0, -1};
				// The helper's file rows come first, and some codes then override them. For
				// example, code 404 checks rows 0 and 1, and code 342 checks row 1.
				Integer[] sfiTmp = actionHelper.getFileArgs();
				if (sfiTmp != null) {
					if (sfiTmp.length > 0) {
						sfi[0] = sfiTmp[0];
					}

					if (sfiTmp.length > 1) {
						sfi[1] = sfiTmp[1];
					}
				}

				int actionType = action.getCode();
				switch (actionType) {
					case 342:
						sfi[0] = 1;
						break;
					case 404:
					case 405:
						sfi[1] = 1;
						sfi[0] = 0;
						break;
					case 400:
						sfi[1] = 1;
						sfi[0] = 0;
						break;
					case 667:
						sfi[0] = 1;
						break;
					case 775:
						sfi[0] = 1;
						break;
				}

				boolean askForFileAccess = false;
				// Only absolute paths without variables are checked. One path that needs a grant
				// is enough to ask.
				for (int ap : sfi) {
					if (ap < 0) {
						continue;
					}

					String fp = action.getStringArg(ap).getValue();

					if (!fp.startsWith(File.separator)) {
						continue;
					}

					if (VariableUtil.containsVariable(fp)) {
						continue;
					}

					if (FileAccess.needsGrant(this, new File(fp), false, true, true)) {
						askForFileAccess = true;
						break;
					}
				}

				if (askForFileAccess) {
					FileAccess.showGrantDialog(this, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// 0 opens the grant screen under request 62. Any other answer
							// continues leaving without a grant.
							if (msg.what != 0) {
								executeOrFinish();
							} else {
								launchingActivity = true;
								startActivitySafely(FileAccess.grantIntent(true), 62);
							}
						}
					});
				} else {
					executeOrFinish();
					return true;
				}
			} else if ((action != null) && (action.getCode() == 312)
					&& !DeviceCheck.isEnabled(this)) {
				showConfirmDialog(false);
			} else {
				executeOrFinish();
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens device settings under requestCode. If the start fails, the flag stays false and
	 * leaving continues at once; a missing activity also shows an error.
	 */
	private void openSettings(int requestCode) {
		launchingActivity = false;
		try {
			startActivitySafely(DeviceCheck.getSettingsIntent(), requestCode);
			if (!launchingActivity)
				executeOrFinish();
		} catch (ActivityNotFoundException anfe) {
			AndroidUtil.flashErrorRes(this, R.string.f_cant_open_settings);
			executeOrFinish();
		}
	}

	/**
	 * Only for code 69: row 3 holds element data text and spinner 1 its type. Parsed data whose
	 * type differs from the spinner moves the spinner to the data's type. Empty text starts a
	 * default element of the spinner's type. The editor answers under request 60.
	 */
	private void editScene() {
		if (action.getCode() == 69) {
			String stxt = AndroidUtil.getText((TextView) argFields[3]);

			int edSpin = getSpinnerSelection(1);

			SceneElements se = null;
			SceneOptions so = null;

			SceneElements.SceneElement dfltEl = SceneElements.getTypes()[edSpin];

			if (stxt.length() > 0) {
				try {
					se = SceneElements.fromData(new DataBundle(stxt));
				} catch (Exception e) {
					AndroidUtil.flashText(this, "oops: " + e.toString());
				}
				if (se == null) {
					AndroidUtil.flashText(this, "oops");
				} else {
					if (se.getType() != dfltEl) {
						// forcibly change data type
						SceneElements.SceneElement[] ses = SceneElements.getTypes();
						int i = 0;
						for (i = 0; i < ses.length; i++) {
							if (ses[i] == se.getType()) {
								break;
							}
						}
						spinners[1].setSelection(i, false);
					}
				}
			} else {
				se = SceneElements.createDefault(this, dfltEl);
			}

			if (se != null) {
				so = new SceneOptions();
				Intent sei =
						new Intent(this, SceneEditElement.class).putExtra("el",
								se.toData(0).toBundle()).putExtra("sc",
								so.toData(0).toBundle()).putExtra("flags", 264);
				startActivityForResult(sei, 60);
			}
		}
	}

	/**
	 * Starts for a result and reports failure through launchingActivity: true after a successful
	 * start, false after a security or other exception, which also flashes a message.
	 */
	private void startActivitySafely(Intent i, int requestCode) {

		launchingActivity = true;
		try {
			startActivityForResult(i, requestCode);
		} catch (SecurityException e) {
			launchingActivity = false;
			AndroidUtil.flashErrorRes(this, R.string.err_permission);
		} catch (Exception e) {
			launchingActivity = false;
			AndroidUtil.flashText(this, e.toString());
		}
	}

	/**
	 * Sets flags[i], the variable mode of each row: ints holding a variable, and app rows whose
	 * text contains a variable. Rows of other types are set to false.
	 */
	private void updateItemFlags() {
		for (int i = 0; i < action.getArgCount(); i++) {
			boolean condition = false;

			int aim = action.getArgType(i);

			if ((aim == 0)) {
				condition = action.getIntArg(i).isVariable();
			}

			if ((!condition) && (aim == 2)) {
				AppListArg cc = action.getAppListArg(i);
				condition = (cc.getLength() > 0) && VariableUtil.containsVariable(cc.getText());
			}

			flags[i] = condition;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> avp, View v, int position, long id) {
		int dex = -1;
		int code = action.getCode();

		// dex is the row of the spinner, or -1 when none matches.
		for (int i = 0; i < action.getArgCount(); i++) {
			if (avp.equals(spinners[i])) {
				dex = i;
				break;
			}
		}

		if ((code == 165) && (dex == 0)) {
			refreshArg(2);
			refreshArg(1);
			refreshArg(3);
		} else if ((code == 69) && (dex == 1)) {
			// The first event for code 69, such as the one a spinner delivers when first filled,
			// only sets the flag. Later changes clear row 3's element data, which belonged to the
			// old type.
			if (!ready) {
				ready = true;
			} else {
				AndroidUtil.setText(argFields[3], "");
			}
		} else if (code == 314 && dex == 0) {
			refreshArg(2);
			refreshArg(4);
			refreshArg(5);
			refreshArg(8);
			refreshArg(9);

			// Biometric needs level 28. Credential mode shows a tip when no device credential is
			// set up, which is judged by a null confirm intent.
			if (getSelectedActionType() == AuthenticationType.Biometric
					&& ApiLevel.isBelowPie()) {
				actionHelper.show(Dialogs.showRequiresApi(this, 28));
			}
			if (getSelectedActionType() == AuthenticationType.Credentials) {
				KeyguardManager keyguardManager =
						(KeyguardManager) getSystemService("keyguard");
				if (keyguardManager != null) {
					Intent i = keyguardManager.createConfirmDeviceCredentialIntent("bla", "blu");
					if (i == null) {
						Tips.show(this, 1,
								R.string.tip_no_credentials_set_up, 1);
					}
				}
			}
		} else if (ActionGroups.isSelectorAction(code) && (position == 0)) {
			refreshArg(1);
		} else if ((code == 490) && (dex == 0)) {
			refreshArg(1);
		} else if ((code == 596) && (dex == 1)) {
			refreshArg(3);
		} else if ((code == 162) && (dex == 0)) {
			refreshArg(1);
		}

		// Changing the ringtone type clears a row 1 title that the new type does not know. Code
		// 192 also moves spinner 2: types 4, 2 and 1 select entries 4, 5 and 2.
		if ((code == 457) || (code == 192)) {
			if (dex == 0) {
				String fn = AndroidUtil.getText((TextView) argFields[1]);

				if (fn.length() > 0) {
					if (Ringtones.lookupTitle(this, Ringtones.getType(position), fn) == null) {
						action.setStringArg(1, "");
						refreshArg(1);
					}
				}

				if (code == 192) {
					int ty = -1;
					int ringtoneType = Ringtones.getType(position);
					switch (ringtoneType) {
						case 4:
							ty = 4;
							break;
						case 2:
							ty = 5;
							break;
						case 1:
							ty = 2;
							break;
						default:
							Logger.warn("ActionEdit",
									"unexpected ringtone type " + ringtoneType);
							break;
					}

					if (ty != -1) {
						spinners[2].setSelection(ty, true);
					}
				}
			}
		} else if (code == 101) {
			// Switching camera releases the open one, so the feature rows reopen and query the
			// newly chosen camera.
			if (dex == 0) {
				releaseCamera();

				refreshArg(6);
				refreshArg(8);
				refreshArg(9);
				refreshArg(7);
				refreshArg(5);
			}
		} else if (code == 53) {
			refreshArg(3);
		} else if (code == 612) {
			refreshArg(3);
		} else if (code == 185) {
			refreshArg(1);
		} else if (code == 64) {
			refreshArg(3);
		} else if (code == 135) {
			refreshArg(1);
			refreshArg(2);
		} else if (code == 173) // vpn
		{
			// Global VPN mode clears the app list. Without app-specific support, a warning shows.
			if (MyVpnService.isGlobalMode(position)) {
				action.getAppListArg(1).clear();
			} else if (!FeatureFlags.appSpecificVpn.isOn()) {
				AndroidUtil.flashWarning(this, R.string.f_network_access_no_app_spec);
			}
			refreshArg(1);
		} else if ((code == 667) && (dex == 0)) {
			// Code 667 stores the format and clears row 4 before redrawing the rows that depend on
			// the format.
			action.setIntArg(0, getSpinnerSelection(0));
			action.setStringArg(4, "");

			refreshArg(2);
			refreshArg(4);
			refreshArg(3);
			refreshArg(6);
			refreshArg(1);
			refreshArg(9);
		} else if (code == 47) {
			// Code 47 stores spinners 1 and 4, redraws the rows that follow the display type, then
			// runs checkSceneBounds.
			action.setIntArg(1, getSpinnerSelection(1));

			action.setIntArg(4, getSpinnerSelection(4));

			refreshArg(2);
			refreshArg(3);
			refreshArg(4);
			refreshArg(6);
			refreshArg(8);
			refreshArg(9);
			refreshArg(10);
			checkSceneBounds();
		} else if (code == 119) {
			refreshArg(1);
			refreshArg(4);
			refreshArg(3);
		} else if (code == 999) {
			// Code 999 resets row 1 to 0 and redraws it, since its slider maximum comes from the
			// range named in row 0.
			action.setIntArg(1, 0);
			refreshArg(1);
		} else if (code == 552) {
			action.setIntArg(1, position);

			updateArgVisibility();
		} else if ((code == 133) && (dex == 0)) {
			action.setIntArg(0, position);
			refreshArg(2);
			refreshArg(1);
		} else if (code == 559) {
			if (position != 3) {
				Tips.show(this, 1, R.string.tip_say_channel, 1);
			}
		} else if ((code == 444) || (code == 442)) {
			refreshArg(1);
		} else if (ActionGroups.isSelectorAction(code)) {
			refreshArg(1);
		} else if (code == 643) {
			if (position == 0) {
				refreshArg(1);
			}
		}
		actionHelper.onItemSelected(dex, position);
	}

	private String getFirstFieldText() {
		// Returns row 1's text, which the calendar pickers pass as their calendar filter.
		return AndroidUtil.getText((TextView) argFields[1]);
	}

	private void stopAndFinish() {
		// Stops any running execution before closing.
		ExecuteService.stop(this);
		this.finish();
	}

	private void pickImage() {
		// Picks any image. The result under request 53 becomes a shortened path in row
		// editingArgNo.
		Intent getTargetsIntent = new Intent(Intent.ACTION_PICK);
		getTargetsIntent.setType("image/*");
		startActivitySafely(getTargetsIntent, 53);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the action chooser item (8), help for this action (7777) when it has a page, and
		// the shared help items.
		MenuItems.addItem(this, 8, R.string.word_action, menu);
		if (action != null && action.getHelpPage() != null) {
			MenuItems.addHelp(this, 7777, menu);
		}

		return super.addHelpItems(menu, R.string.ml_help_this_screen,
				R.string.ml_action_help_index);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home runs the leaving flow, 6 leaves without saving, and 8 reopens the chooser for the
		// whole action.
		switch (item.getItemId()) {
			case android.R.id.home: {
				handleMissingRequirements();
				return true;
			}
		case 6:
			exitEditor();
			return true;
		case 8:
			editingArgNo = -1;
			showEditDialog();
			return true;
		case 7777:
			if (action.getHelpPage() != null) {
				actionHelper.subscribe(
						Permissions.lacksStorage(this),
						r -> {
							this.onHelpPermissionResult(r);
						});
			}
			return true;

		default:
			return handleHelpItem(item, "help/ah_index.html", "activity_actionedit.html");
		}
	}

	private void onHelpPermissionResult(Boolean hasFilePermission) throws Exception {
		if (hasFilePermission) {
			actionHelper.show(Dialogs
					.message(this, R.string.word_error, R.string.cant_check_help_files_without_file_permissions));
			return;
		}
		// The flag keeps onPause from treating the help screen as the user leaving.
		launchingActivity = true;
		if (action.getCode() == 915) {
			HTMLView.show(this, "cpu.html", -1, HTMLView.Mode.Inform);
		} else {
			openHelp();
		}
	}

	public void openHelp() {
		if (action == null) {
			return;
		}
		// Prepares the help first and shows the action's help page once that finishes.
		actionHelper.runAfter(action.prepareHelp(), () -> runSelectedAction());
	}

	private Unit runSelectedAction() {
		showHelp(this, action.getHelpPage(), null);
		return Unit.INSTANCE;
	}

	public void exitEditor() {
		// Leaves without saving; a running screen also stops its run.
		if (runMode != RunMode.None) {
			stopAndFinish();
		} else {
			finish();
		}
	}

	/**
	 * Reads the sticky broadcast for the query action with a null receiver and takes its extras'
	 * keys as names. forExe keeps only names with a slash, spaced as a / b; otherwise only names
	 * without one are kept. The list is sorted.
	 */
	private List<String> getZoomNames(boolean forExe) {
		List<String> zoomNames = new ArrayList<>();
		Intent zoomNamesIntent =
				registerReceiver(null, new IntentFilter("net.ixletro.android.zoom.ACTION_QUERY_NAMES"));
		if (zoomNamesIntent != null) {
			Bundle names = zoomNamesIntent.getExtras();
			if (names != null) {
				for (String name : names.keySet()) {
					if (forExe && name.contains("/")) {
						zoomNames.add(name.replaceFirst("/", " / "));
					} else if ((!forExe) && (!name.contains("/"))) {
						zoomNames.add(name);
					}
				}
			}
		}
		Collections.sort(zoomNames);

		return zoomNames;
	}

	private boolean isKnownName(String name) {
		// A name is known when it is the context tag, or a scene in either the current or the
		// execution scene data.
		return ((contextTag != null) && contextTag.equals(name))
				|| getSceneData().hasScene(name) || AppData.getExecData(this).hasScene(name);
	}

	/**
	 * For the context scene, the type comes from the first entry whose name part equals attr; for
	 * example, title::dvd::TEXTEDIT gives TEXTEDIT for title. Otherwise it comes from the stored
	 * scene data. Returns null when not found.
	 */
	private SceneElements.SceneElement getElementType(String name, String attr) {
		SceneElements.SceneElement selType = null;

		if ((contextTag != null) && contextTag.equals(name)) {
			for (String t : customEntries) {
				String[] sv = t.split("::dvd::");
				if (sv[0].equals(attr)) // attribute
				{
					selType = SceneElements.SceneElement.valueOf(sv[1]);
					break;
				}
			}
		} else {
			AppData sd = getSceneData();
			if (sd.hasScene(name)) {
				if (sd.hasElement(name, attr, false)) {
					selType = sd.getElementType(name, attr);
				}
			}
		}
		return selType;
	}

	private List<String> getNames(String element) {
		return getNamesForType(element, -1);
	}

	private List<String> getNamesForAction(String element) {
		return getNamesForType(element, action.getCode());
	}

	/**
	 * Type -1 or 143 lists every element; any other code lists only elements whose type supports
	 * it. A scene that is neither the context scene nor stored gives an empty list.
	 */
	private List<String> getNamesForType(String element, int type) {
		List<String> names = null;
		if ((contextTag != null) && contextTag.equals(element)) {
			names = new ArrayList<String>();
			for (String t : customEntries) {
				String[] sv = t.split("::dvd::");

				if ((type != -1) && (type != 143)) {
					// check supports
					int[] substs = SceneElements.getSupportedActions(SceneElements.SceneElement.valueOf(sv[1]));
					for (int t2 : substs) {
						if (t2 == type) {
							names.add(sv[0]);
							break;
						}
					}
				} else {
					names.add(sv[0]);
				}
			}
		} else {
			AppData sd = getSceneData();
			if (sd.hasScene(element)) {
				return sd.getElementNames(element, type);
			} else {
				names = new ArrayList<>();
			}
		}

		return names;
	}

	@Override
	public AppData getSceneData() {
		// Run mode Exe reads the execution data; the other modes read the edit data.
		return (runMode == RunMode.Exe) ? AppData.getExecData(this)
				: AppData.getEditData(this);
	}

	private int getFirstArgValue() {
		return getSpinnerSelection(0);
	}

	private List<String> getSortedNames() {
		// Alphabetical scene names. A context tag missing from them is added and the list is
		// sorted again.
		List<String> names = getSceneData().getSceneNames(-2, SceneOptions.SortOrder.Alpha, true);

		if ((contextTag != null) && !names.contains(contextTag)) {
			names.add(0, contextTag);
			AndroidUtil.sortNames(names);
		}

		return names;
	}

	private boolean isThirdArgUsed() {
		return (ElementEditTypes.hasValue(getSpinnerSelection(2)));
	}

	private boolean isFieldArgUsed() {
		return (ElementActionTypes.hasValue(getSpinnerSelection(2)));
	}

	private boolean isExtraArgUsed() {
		// Spinner 2 is read as a MapControl.Operation ordinal. The move and zoom operations use
		// row 3.
		MapControl.Operation mt = MapControl.Operation.values()[getSpinnerSelection(2)];
		return ((mt == MapControl.Operation.MoveToMarker)
				|| (mt == MapControl.Operation.MoveToMarkerAnimated)
				|| (mt == MapControl.Operation.MoveToPoint)
				|| (mt == MapControl.Operation.MoveToPointAnimated)
				|| (mt == MapControl.Operation.SetZoom));
	}

	private boolean hasTtsEngine() {
		// Queries engines only while the static cache is null, and warns when there are none.
		if (resolveInfos == null) {
			PackageManager pm = getPackageManager();
			Intent intent = new Intent();
			intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			resolveInfos = pm.queryIntentActivities(intent, 0);
		}
		boolean hasEngine = !AndroidUtil.isEmpty(resolveInfos);
		if (!hasEngine) {
			AndroidUtil.flashWarning(this, R.string.f_no_tts_engines);
		}

		return hasEngine;
	}

@Override
	public void afterTextChanged(Editable edit) {
		// Only code 60 reacts, redrawing the rows that depend on fields 3 and 6.
		if (action != null) {
			if ((action.getCode() == 60)) {
				refreshArg(4);
				refreshArg(5);
				refreshArg(7);
			}
		}
	}

	/**
	 * Row 3 of code 64 has three meanings chosen by spinner 2: a coordinate for the move-to-point
	 * operations, a zoom level for SetZoom, and a plain name otherwise.
	 */
	private boolean isSpecialCase64(int argIndex) {
		return this.action.getCode() == 64 && argIndex == 3;
	}

	private boolean isPlainCase64(int argIndex) {
		return this.isSpecialCase64(argIndex) && !this.isMoveToPointCase(argIndex) && !this.isSetZoomCase(argIndex);
	}

	private boolean isMoveToPointCase(int argIndex) {
		if (this.isSpecialCase64(argIndex)) {
			int moveType = this.getSpinnerSelection(2);
			return moveType == MapControl.Operation.MoveToPoint.ordinal() || moveType == MapControl.Operation.MoveToPointAnimated.ordinal();
		} else {
			return false;
		}
	}

	private boolean isSetZoomCase(int argIndex) {
		return this.isSpecialCase64(argIndex) && this.getSpinnerSelection(2) == MapControl.Operation.SetZoom.ordinal();
	}

	/**
	 * Redraws the one row that the code's other arguments control, if the code has one.
	 */
	private void updateArgVisibility()
	{
		if (this.action != null) {
			int code = this.action.getCode();
			if (ActionUtil.hasDependentArg(code)) {
				int nvis = ActionUtil.getDependentArg(code);
				refreshArg(nvis);
			}
		}
	}

	private boolean isTrueForSelection()
	{
		// Whether choice 0 is an on-off setting, which decides between rows 1 and 2 for code 133.
		return ActionUtil.isOnOffSetting(getSpinnerSelection(0));
	}

	private void refreshListVisibility()
	{
		// The list shows only with at least one item, and its container only for codes with an
		// inline list.
		boolean inlineList = hasInlineList();

		if (inlineList)
		{
			ListAdapter adapter = listView.getAdapter();
			int listCount = (adapter == null) ? 0 : adapter.getCount();

			AndroidUtil.setListDivider(
					listView, BuilderListAdapter.getDivider(this));

			listView.setVisibility(listCount > 0 ? View.VISIBLE : View.GONE);
		}

		fieldsLayout.setVisibility(inlineList ? View.VISIBLE : View.GONE);
	}

	private boolean hasInlineList()
	{
		// Codes 551 and 157 always have one, and list actions when the list builder flag is on.
		if (action == null)
			return false;

		int a = action.getCode();
		return 
			(a == 551) ||
			(a == 157) ||
			(ActionUtil.isListAction(a) && FeatureFlags.listBuilder.isOn());
	}

	/**
	 * Builds the item list and adapter for codes with an inline list; only code 551 lets items be
	 * selected. The scroll view's nesting workaround is on exactly when a list is embedded.
	 */
	private void setupList()
	{
		if (hasInlineList())
		{						
			updateListBuilderLabel();

			action.initItemList(this, ItemList.Style.Standard);

			action.getItemList().setSelectionMode(SelectableList.SelectionMode.Single);

			ItemList itemList = action.getItemList();

			SelectableList.SelectionMode mode = (action.getCode() == 551) ?
					SelectableList.SelectionMode.Single : SelectableList.SelectionMode.None;
			itemList.setSelectionMode(mode);

			BuilderListAdapter adapter = itemList.createAdapter(this, actionHelper2, BuilderListAdapter.Mode.Build, null);
			listView.setAdapter(adapter);
			registerAdapter(adapter);
			setupMultiChoice(adapter);

			scrollView.setNestingWorkaround(true);
		}
		else
			scrollView.setNestingWorkaround(false);

		refreshListVisibility();
	}

	private void onActionChanged()
	{
		// After items change, the list, its visibility and the dependent row are refreshed.
		action.getItemList().refresh();

		refreshListVisibility();

		updateArgVisibility();
	}

	/**
	 * Runs source as a pure script, with code (the file name from row 1) passed along. Messages go
	 * to ActionEditHandler for row editingArgNo. Button 0 is hidden while it runs, and stopScript
	 * shows it again. Empty source runs nothing.
	 */
	private void runScript(String source, String code, boolean ui)
	{
		if (scriptRunner != null) {
            Logger.warn("ActionEdit", "jsi not null");
            return;
        }

		if (source.length() > 0)
		{
			ActionEditHandler handler = new ActionEditHandler(this, editingArgNo);
			scriptRunner = ScriptRunner.runPureScript(this, 50000, null, 100, ui, source, code, new Bundle(), handler);

			if (scriptRunner != null)
				argButtons[0].setVisibility(View.INVISIBLE);
		}
	}

	private void stopScript()
	{
        Logger.debug("ActionEdit", "stop JSI");
        if (scriptRunner == null) Logger.warn("ActionEdit", "stopJSI: null");
        else {scriptRunner._stop(); scriptRunner = null;}
        argButtons[0].setVisibility(View.VISIBLE);
	}

	private void releaseCamera()
	{
		if (camera != null)
		{
			camera.release();
			camera = null;
		}
	}

	/**
	 * Opens the camera chosen in spinner 0 once and reuses it. Position 0 asks for facing 0, the
	 * back camera, and any other position for facing 1, the front camera. Returns null when no
	 * such camera exists.
	 */
	private Camera getSelectedCamera()
	{
		if (camera == null)
		{
			int tci = getSpinnerSelection(0);
			int ci = CameraProxy.getCameraIndex((tci != 0) ? 1 : 0);
			if (ci == -1)
				Logger.warn("ActionEdit", "couldn't get cam index for tasker index " + tci);
			else
				camera = CameraProxy.open(ci, "ActionEdit", "getSelectedCamera");
		}

		return camera;
	}

	private void showColourPicker(final int index)
	{
		// index here is the starting colour passed by handleChoosePress. The chosen colour is
		// formatted into row editingArgNo.
		Colours.createPicker(this, new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:
					Bundle data = msg.getData();
					AndroidUtil.setText(argFields[editingArgNo], Colours.format(data.getInt("colour")));
					break;
				}
			}
		}, index).show(this);
	}

	private void showChoiceList(final int index, int titleId, String[] labels, int emptyTextId) { showChoiceListOptions(index, titleId, labels, emptyTextId, false); }

	private void showChoiceListOptions(final int index, int titleId, String[] labels, int emptyTextId, boolean rescan)
	{
		// editingArgNo is set even when the list turns out empty. An empty list with a message id
		// flashes that message; with -1, an empty picker is shown.
		editingArgNo = index;

		if (labels.length == 0 && emptyTextId != -1)
		{
			AndroidUtil.flash(this, emptyTextId);
			return;
		}

		PickerDialog dialog = PickerDialog.create(this, new Handler(){
        	@Override
        	public void handleMessage(Message msg)
        	{
            	switch (msg.what)
            	{
            	case 1:
            		Bundle data = msg.getData();
             		argFields[index].setText(data.getString("text"));
            		break;
          		}               		
        	}
    	}, titleId);

		dialog.setItems(labels);
		if (rescan)
			dialog.enableRescan();

		dialog.show(this);
	}

	private void showCollectionChoice(final int index, int titleId, Collection<String> labels, int emptyTextId) { showCollectionChoiceOptions(index, titleId, labels, emptyTextId, false); }

	private void showCollectionChoiceOptions(final int index, int titleId, Collection<String> labels, int emptyTextId, boolean rescan)
	{
		showCollectionChoiceCallback(index, titleId, labels, emptyTextId, rescan, null);
	}

	private void showCollectionChoiceCallback(final int index, int titleId, Collection<String> labels, int emptyTextId, boolean rescan, Consumer<Integer> onIndexChosen)
	{
		// Null labels return without touching editingArgNo or showing anything.
		if (labels == null)
			return;

		// An empty collection flashes emptyTextId unless it is -1. A pick writes the text to the
		// row and passes the chosen index to onIndexChosen, whose errors are only printed.
		editingArgNo = index;

		if (labels.size() == 0 && emptyTextId != -1)
		{
			AndroidUtil.flash(this, emptyTextId);
			return;
		}

		PickerDialog dialog = PickerDialog.create(this, new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						String choice = msg.getData().getString("text");
						argFields[index].setText(choice);
						if (onIndexChosen != null) {
							try {
								int i = msg.getData().getInt("index");
								onIndexChosen.accept(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}
		}, titleId);

		// The plain list classes are passed as lists; any other collection is passed as a set.
		if (labels.getClass() == List.class || labels.getClass() == ArrayList.class || labels.getClass() == LinkedList.class)
			dialog.setItems((List<String>) labels);
		else
			dialog.setItems((Set<String>) labels);
		if (rescan)
			dialog.enableRescan();

		dialog.show(this);
	}

	private void showTtsEngineSelect()
	{
		// Each engine is labelled by its app label, or by a bracketed unknown word when that is
		// empty. A pick starts the engine's voice data check under request 50 and sets
		// pendingResult when the check started.
		String[] enginePackages = new String[resolveInfos.size()];
		for (int i = 0; i < enginePackages.length; i++) {
			enginePackages[i] = getPackageManager().getApplicationLabel(resolveInfos.get(i).activityInfo.applicationInfo).toString();
			if (TextUtils.isEmpty(enginePackages[i]))
				enginePackages[i] = "<" + StringLookup.get(this, R.string.word_unknown).toLowerCase() + ">";

		}

		PickerDialog.create(this, new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        if (hasTtsEngine()) {
                            selectedEngineIndex = msg.getData().getInt("index");
                            ActivityInfo engineActivityInfo = resolveInfos.get(selectedEngineIndex).activityInfo;
                            Intent checkIntent = new Intent();
                            checkIntent.setComponent(new ComponentName(engineActivityInfo.packageName, engineActivityInfo.name));
                            checkIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
                            actionTitle = engineActivityInfo.packageName;
                            try {
                                startActivitySafely(checkIntent, 50);
                                if (launchingActivity)
                                    pendingResult = true;
                                else
                                    AndroidUtil.flashErrorRes(ActionEdit.this, R.string.f_engine_not_found);
                            } catch (ActivityNotFoundException e) {
                                AndroidUtil.flashErrorRes(ActionEdit.this, R.string.f_engine_not_found);
                            }
                        }
                        break;
                }
            }
        }, R.string.ttsengineselect_title)
        .setItems(enginePackages)
        .show(this);
	}

	private void showTtsLocaleSelect()
	{
		// Writes package:voice into row editingArgNo, with the package of the engine chosen
		// before.
		PickerDialog.create(this, new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						if (hasTtsEngine()) {
							String value = msg.getData().getString("text");
							String pkg = resolveInfos.get(selectedEngineIndex).activityInfo.packageName;
							argFields[editingArgNo].setText(pkg+":"+value);
						}
						break;
				}
			}
		}, R.string.ttslocaleselect_title)
				.setItems(availableVoices)
				.show(this);
	}

    private void showCpuFrequencyPicker()
    {
        // Writes the chosen frequency. A value above the stored maximum for the core in spinner 0
        // shows a tip.
        PickerDialog.create(this, new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        String freqText = msg.getData().getString("text");
                        argFields[editingArgNo].setText(freqText);
                        int chosenValue = Integer.parseInt(freqText);
                        SharedPreferences prefs = AndroidUtil.getPrefs(ActionEdit.this);
                        int cpuNumber = getFirstArgValue();
                        Governors.readLimits(prefs, cpuNumber);
                        int maxFreq = Governors.getMaxFrequency(prefs, cpuNumber);
                        if (maxFreq > 0)
                        {
                            if (chosenValue > maxFreq)
                            {
                                Tips.show(ActionEdit.this, 1, R.string.tip_setcpu_max_freq, 1);
                            }
                        }
                        break;
                }
            }
        }, R.string.dt_cpu_freq_select).setItems(Governors.getFrequencies(getFirstArgValue())).show(this);
    }	

	/**
	 * Scene or element picker. Display names become stored names. When the code checks scene
	 * values, an unacceptable value shows an error and is not stored. Otherwise the field, its
	 * label and the action are updated, and a scene pick redraws row 1 for sub-scene codes or the
	 * row itself. Predefined values missing from the list are put first.
	 */
	private void showSceneSelect(final int index, int titleId) {
		PickerDialog dialog = PickerDialog.create(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						String name = msg.getData().getString("text");

						if (name != null) {
							String sceneName = NameDisplay.fromDisplayName(ActionEdit.this, name);

							int a = action.getCode();
							ErrorMessage error = null;
							if (ActionUtil.usesSceneCheck(a, index) &&
									!ActionUtil.isSceneValueOk(sceneName, a, index)) {
								AppData sd = getSceneData();
								if (sd.hasScene(sceneName))
									error = ActionUtil.checkScene(getResources(), a, index, sd.getScene(sceneName));
								else
									error = new ErrorMessage(R.string.f_unknown_scene, new String[]{sceneName});
							}

							if (error == null) {
								argFields[index].setText(sceneName);
								valueLabels[index].setText(sceneName);
								action.setStringArg(index, sceneName);
								toggleArgOption(index);

								if (titleId == R.string.dt_scene_select) {
									if (ActionUtil.isSubSceneAction(a))
										refreshArg(1);
									else
										refreshArg(index);
								}

								// Code 51 stores row 4's current text and redraws row 4, whose
								// visibility depends on the element.
								if (action.getCode() == 51) {
									action.setStringArg(4, AndroidUtil.getText((TextView) argFields[4]));
									refreshArg(4);
								}
							}
							else {
								error.show(ActionEdit.this);
							}
						}
						break;
				}
			}
		}, titleId);

		if (titleId == R.string.dt_scene_element_select)
			dialog.setItems(getNamesForAction(getFirstFieldText2()));
		else {
			List<String> names = getSortedNames();

			for (String preDefined :
					ActionUtil.getPredefinedValues(action.getCode(), index))
				if (preDefined != null && !names.contains(preDefined))
					names.add(0, NameDisplay.toDisplayName(this, preDefined));

			dialog.setItems(names);
		}

		dialog.show(this);
	}

	private String getFirstFieldText2() {
		// A variable in row 0 stands for contextTag when there is one.
		String t1 = AndroidUtil.getText((TextView) argFields[0]);
		if (t1.startsWith("%") && contextTag != null)
			t1 = contextTag;
		return t1;
	}

	private int indexOfField(EditText f)
	{
		// Position of field among the action's rows, or -1 when it is not one of them or there is
		// no action.
		int ix = -1;
		if ((action != null) && (f != null))
		{
			for (int i = 0; i < action.getArgCount(); i++)
				if (f.equals(argFields[i]))
				{
					ix = i;
					break;
				}
		}

		return ix;
	}

	/**
	 * Opens the variable chooser. Message 1 inserts a variable; message 2 first asks for list
	 * items. The index counts boo built-in entries first. For the general title, an index at or
	 * past boo is shifted by boo and mapped through the collected indices; for example, boo 10 and
	 * index 12 use entry 2. For other titles the raw index is mapped.
	 */
	private void showVariableSelect(final int requestId)
	{
		final Handler h = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try {
					if ((msg.what == 1) || (msg.what == 2)) {
						String choice = msg.getData().getString("text");

						int index = msg.getData().getInt("index");
						int boo = msg.getData().getInt("boo");
						// Built-in entries are shown by label and turned back into names.
						if (index < boo && !choice.startsWith("%"))
							choice = BuiltinVariables.fromLabel(choice);
						int inseted_varible_index;
						if (requestId==R.string.dialog_title_variable_select){
							inseted_varible_index = index-boo;
						}else{
							inseted_varible_index = index;
						}

						if (index>=boo){
							List<Integer> indices = new ArrayList<>();
							VariableUtil.collectIndices(ActionEdit.this,null, indices, false);
							inseted_varible_index = indices.get(inseted_varible_index);
						}
						if (msg.what == 2) {
							final int selected_inserted_index = inseted_varible_index;
							final String selected_varible = choice;
							valueChooser.chooseValues((list)-> onListChosen(selected_inserted_index ,selected_varible,list));
						}else {
							applyChoice(choice, inseted_varible_index);
						}
					}
				} finally {
					// The dialog reference is kept only while list items are being chosen.
					if (msg.what != 2)
						pendingDialog = null;
				}

			}

			private void onListChosen(int varIndex, String varName, ArrayList resultIndices) {
				chooseListItem(varIndex, varName,resultIndices, result -> onSingleChosen(varIndex, result));
			}

			private void onSingleChosen(int insertedIndex, String result) {
				if (pendingDialog != null)
					pendingDialog.dismiss();
				pendingDialog = null;
				applyChoice(result, insertedIndex);
			}

			// Inserts into the focused field when the variable is available. A field holding %...(
			// gets the name plus a closing bracket. Code 345 row 1, uvar rows and rows the helper
			// flags replace the whole text. The cursor is restored afterwards except for code 129,
			// and the use is recorded.
			private void applyChoice(String result, int insertedIndex) {
				EditText field = getCurrentField(action);

				if (field == null)
				{
					Logger.error("ActionEdit", "no text focus on return from variable select");
				}
				else
				{
					if (!VariableUtil.isAvailable(ActionEdit.this, insertedIndex))
					{
						AndroidUtil.flashErrorRes(ActionEdit.this, R.string.variable_unavailable);
					}
					else
					{

						// save the cursor position for later
						int saveCursorPos = action.getCode() == 129 ? -1 : AndroidUtil.positionCursor(ActionEdit.this, field, 524289);

						String text = AndroidUtil.getText((TextView) field);

						boolean isRawCode =
								text.startsWith("%") && text.endsWith("(");

						boolean isNumber = false;
						int fixedFieldindex = indexOfField(field);
						if (!isRawCode && (
								fixedFieldindex != -1
						) && (
								(action.getCode() == 345 && fixedFieldindex == 1) ||
								ActionUtil.getArgType(action.getCode(),
										fixedFieldindex).equals
										(
												"uvar"
										)
						))
							isNumber = true;

						String varToInsert =
								result.startsWith("%") ?
										result:
										VariableUtil.getName(insertedIndex);
						// Code 129 row 0 holds script text, so the name is written in script form.
						if (action.getCode() == 129 && fixedFieldindex == 0) {
							varToInsert = VariableUtil.toScriptForm(varToInsert);
						}
						Boolean wasAbsolute = actionHelper.isReplaceArg(
								fixedFieldindex);

						if (wasAbsolute != null && wasAbsolute) isNumber = true;

						String sessionField = actionHelper.buildInsertion(
								field, fixedFieldindex,
								text, varToInsert);

						if (isNumber)
						{
							AndroidUtil.setText(field, sessionField);
						}
						else
						{
							VariableUtil.insert(ActionEdit.this, sessionField, field);
							if (isRawCode)
							{
								AndroidUtil.insertText(ActionEdit.this, field, ")");
							}
						}

						if (saveCursorPos != -1)
							AndroidUtil.positionCursor(ActionEdit.this, field, saveCursorPos);

						VariableUtil.recordUse(ActionEdit.this, insertedIndex);
					}
				}

			}

		};
		super.showVariableDialog(requestId, false, action, h, ActionEdit.this::setPendingDialog);
	}

	private void setPendingDialog(PickerDialog d)
	{
		pendingDialog = d;
	}

	@Override
	public void onPermissionRequired(Permissions permission, PermissionRequester requester) {
		if (Arrays.asList(permission.getPermissions()).contains("android.permission.NOTIFICATION_ACCESS")){
			showConfirmDialog(true);
		}else if (!actionHelper.handlePermissionRequest(permission, requester)) {
			actionHelper.runWhenReady(this::showEditDialog);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		actionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Opens the action chooser, preset to the current action's code and category when there is
	 * one. The scroll view is hidden while it is open. Dismissing selects the chosen action unless
	 * the chooser was cancelled; cancelling shows the scroll view again, or leaves when no action
	 * exists.
	 */
	private void showEditDialog() {
		final ActionSelectDialog dialog = new ActionSelectDialog(this);
		dialogDismissed = false;
		if (action == null)
			dialog.configure(true, runMode != RunMode.None);
		else {
			action.setSelection(getCurrentSelection());
			dialog.setActionCode(action.getCode());
			dialog.configure(false, runMode != RunMode.None, ActionUtil.getCategory(action.getCode()));
		}
		dialog.setOnDismissListener((di) -> onEditDialogDismissed(dialog, di));
		final MyScrollView scroll = scrollView;
		dialog.setOnCancelListener((di) -> onScrollDialogDismissed(scroll, di));
		if (scroll != null)
			scroll.setVisibility(View.INVISIBLE);
		actionHelper.prepareDialog();
		dialog.show();
		editDialog = dialog;
	}

	private void onEditDialogDismissed(ActionSelectDialog dialog, DialogInterface di) {
		if (!dialogDismissed) selectAction(dialog.getActionCode(), dialog.getActionName());
		editDialog = null;
	}

	private void onScrollDialogDismissed(MyScrollView scroll, DialogInterface di) {
		dialogDismissed = true;
		if (action == null) exitEditor();
		else if (scroll != null) scroll.setVisibility(View.VISIBLE);
		editDialog = null;
	}

	@Override
	public boolean isSpecialAction() {
		if (action == null) return false;
		return ActionUtil.isSpecial(action.getCode());
	}

	/**
	 * Applies the action picked at index. -1 changes nothing, but the scroll view is still shown.
	 * When a list item is being edited (editingArgNo != -1), only that item's field gets the
	 * action's name and the current action is kept.
	 */
	private void selectAction(int index, String label) {
		boolean goWithIt = true;

		if (index != -1) {
			actionHelper.beforeActionSelected(index);
			actionHelper.onActionSelected(index);
			ActionTracker.track(this, index);

			if (editingArgNo != -1) {
				argFields[editingArgNo].setText(ActionUtil.getName(index));
			} else {
				ConditionList code = null;

				if (action != null) {
					// The old action is cleaned up before it is replaced.
					cleanupForAction(false, action.getCode());
					// keep the conditions of the previous action where the new one supports them
					if (ActionUtil.supportsConditions(index))
						code = action.getConditions();
				}

				action = new ActionDef(index);
				// Codes 38 and 40 are edited through launchExternalEdit, and the scroll view stays
				// hidden.
				if (index != 38 && index != 40) {
					action.setConditions(code);
					invalidateOptionsMenu();
					updateItemFlags();

					// Codes 35 and 37 start with one empty condition. Code 130 puts row 1 into
					// variable mode holding %priority.
					if (index == 35 || index == 37) {
						action.setConditions(new ConditionList(new Condition()));
					} else if (index == 130) {
						flags[1] = true;
						action.getIntArg(1).setVariable("%priority");
					} else if (index == 256) {
						Tips.show(this,
								1,
								R.string.tip_ringer_vibrate,
								1);
					} else if (index == 235) {
						Tips.show(this, R.string.tip_custom_setting_getting_started_find);
					} else if (index == 307) {
						actionHelper.showTip(R.string.tip_media_volume_sometimes_not_work_use_accessibility_volume_instead);
					} else if (index == 915) {
						Tips.show(this, 1, R.string.tip_setcpu_general, 1);
					} else if (index == 551) {
						actionHelper.showTip(R.string.tip_menu_list_dialog);
					} else if (index == 254) {
						actionHelper.showTipWithLink(R.string.tip_speakerphone, "https://issuetracker.google.com/issues/141889136");
					} else if (index == 244 && ApiLevel.isDockToggleUnsupported()) {
						actionHelper.showTipWithLink(R.string.tip_toggle_app_dock_not_supported, "https://issuetracker.google.com/issues/225186417");
					} else if (index == 95 || index == 97) {
						Tips.show(this, R.string.tip_call_diversion);
					} else if (index == 150) {
						Tips.show(this,
								1,
								R.string.tip_keyguard,
								1);
					} else if (index == 3877) {
						Tips.show(this, 1, R.string.tip_plugin_apndroid, 1);
					} else if (index == 3155) {
						Tips.show(this, R.string.tip_plugin_newsrob);
					} else if (index == 1221) {
						Tips.show(this,
								1,
								R.string.tip_plugin_ase,
								1);
					} else if (index == 42) {
						Tips.show(this,
								1,
								R.string.tip_send_data_sms,
								1);
					} else if (index == 444) {
						Tips.show(this, 1, R.string.tip_strobe, 1);
					} else if (index == 525 ||
							index == 536 ||
							index == 538) {
						SystemServices.showDialog(this,
								R.string.warning_dialog_title,
								R.string.tip_old_notify);
					} else if (index == 118 ||
							index == 116 ||
							index == 117) {
						SystemServices.showMessageWithCallback(this,
								R.string.warning_dialog_title,
								R.string.tip_old_http,
								new Handler() {
									@Override
									public void handleMessage(Message msg) {
										actionHelper.onHttpWarningDismissed();
									}
								});
					} else if (ApiLevel.needsNotificationCategory() &&
											index == 523) {
						Tips.show(this,
								1,
								R.string.tip_notify_needs_category,
								1);
					} else if (index == 176) {
						actionHelper.showDialogTip(DialogTips.build(this));
					} else if (actionHelper.handlesAction(index)) {
						actionHelper.handleAction(action);
					} else if (index == 113 &&
							AndroidUtil.needsTetherWarning()) {
						SystemServices.showDialog(this,
								R.string.an_tether_wifi,
								R.string.dc_tether_wifi);
					} else {
						ActionUtil.notifySelected(index);
					}

					// After setup, the row focus is reset, the helper is told, and the list and
					// tip are refreshed.
					setCurrentRow(-1);
					actionHelper.onActionSet(action, label);
					setupList();
					showActionTip();

					// the first argument is an app: go straight to the app picker
					if (action.getArgCount() > 0 &&
							action.getArgType(0) == 2) {
						editingArgNo = 0;
						boolean multiSelect = action.getCode() == 20;
						startActivitySafely(AppSelect.createIntent(this, true,
								action.getCode() == 20,
								false, false, multiSelect, true, null, null), 6);
					}
				} else {
					launchExternalEdit();
					goWithIt = false;
				}
			}
		}

		if (goWithIt)
			scrollView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onItemDropped(DragHelper.DropTarget location, int index)
	{
	    List<Integer> positions;
		// Acts on the checked items when there is a selection, else on the dragged item. The drop
		// bin removes them, a drop on a position moves them there, and -1 does nothing.
		if (hasSelection())
		{
			positions = ((BuilderListAdapter)listView.getAdapter()).getCheckedPositions();
			clearSelection();			
		}else{
			positions = new LinkedList<Integer>();
	 		positions.add(actionHelper2.getDraggedPosition());			
		}
	    if (location == DragHelper.DropTarget.DropBin){
	        removeItems(positions);
        }else if(index != -1){
        	moveItems(positions,index);
        }
	}	
	private void removeItems(List<Integer> positions)
	{
		action.getItemList().removeItems(positions);
		onActionChanged();		
	}
	private void moveItems(List<Integer> positions, int index)
	{
		action.getItemList().moveItems(positions, index);
		onActionChanged();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static caches too, so the next editor queries speech engines again.
		releaseResources();
	}
	private void releaseResources()
	{
        if (actionHelper2 != null){
        	actionHelper2.release();
            actionHelper2 = null;
        }
		iconView = null;
		resolveInfos = null;
		availableVoices = null;
		camera = null;
		scriptRunner = null;
		argsLayout = null;
		checkBox = null;
		editText = null;
		container = null;
		scrollView = null;
		fieldsLayout = null;
		listView = null;
		customEntries = null;
		action = null;
		extras = null;
		taskLabels = null;
		actionHelper.destroy();
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Starting a slider drag takes focus away from the text field being edited.
		View current = getCurrentField(action);
		if (isFocusedField(current))
			current.clearFocus();
	}
	protected boolean canLeaveWithCode(int code)
	{
		// A valid screen asks the base class to confirm leaving. An invalid one blocks only codes
		// 35 and 37, returning the error flash's result.
		if (isValid())
			return super.confirmLeave(false, true, true);
		else
			return (code != 35 && code != 37 || AndroidUtil.flashErrorRes(this, R.string.f_enter_condition));
	}	
	public void updateSaveVisibility() {
		int code = (action == null) ? -1 : action.getCode();
		// Save is hidden for codes 300, 40 and 38, and while running.
		boolean show = (code != 300 && code != 40 &&
				code != 38 && runMode == RunMode.None);		
		super.setSaveVisibility(show ? View.VISIBLE : View.GONE);
		refreshButtons();
	}
	/**
	 * Receives the script's messages and holds the activity through a weak reference. Message 1
	 * ends the run. Message 2 reports an error: it strips a leading Uncaught SyntaxError text,
	 * selects the reported line in row requestId, and ends the run.
	 */
	private static class ActionEditHandler extends Handler {
		WeakReference<ActionEdit> mtRef;
		int requestId;

		ActionEditHandler(ActionEdit ae, int _requestId) {
			super();
			mtRef = new WeakReference<ActionEdit>(ae);
			requestId = _requestId;
		}

		@Override
		public void handleMessage(Message msg) {
			final ActionEdit ae = mtRef.get();

			switch (msg.what) {
			case 1:
				Logger.log("ActionEdit", "ae exit");
                AndroidUtil.flash(ae,
						R.string.button_label_ok);
				ae.stopScript();
				break;
			case 2:
				Bundle b = msg.getData();
				int line = b.getInt("l");
				String m = b.getString("m").replaceFirst("\\s*Uncaught\\s*SyntaxError:\\s*", "");
                AndroidUtil.flashText(ae,
						m);
                AndroidUtil.selectLine(ae.argFields[requestId], line);
				ae.stopScript();
				break;
			}
		}
	}
	private void executeAction()
	{
		// Test run from the editor: it validates, copies the widgets, and executes with the UI
		// flag, keeping the screen open.
		if (validateInputs())
		{	
			setActionFromUi();
			ExecuteService.execute(this,
					new ActionDef[]{action},
					TaskerAppWidgetConfigure.getPriority(this), true);
		}
	}
	private void showChoicePopup(View anchor, final EditText field)
	{
		// Fills a popup with the choice codes. Unless cancelled, the selected entry's text
		// replaces field.
		ChoicePopup qap = new ChoicePopup(this, anchor);
		int[] choiceCodes = ChoiceCodes.getCodes();
		for (int i = 0; i < choiceCodes.length; i++)
			qap.addItem(i, choiceCodes[i]);
		ChoicePopup.OnDismissListener qapOnDismiss = new ChoicePopup.OnDismissListener() {
			@Override
			public void onDismiss(ChoicePopup popup)
			{
				if (!popup.isCancelled())
				{
                    AndroidUtil.setText(
							field,
							ChoiceCodes.getText(popup.getSelectedIndex()));
				}
			}
		};
		qap.setOnDismissListener(qapOnDismiss).show();
	}
	private ActionUtil.DisableMode getSelectedEnum()
	{
		// Integer argument 0 is used as an ordinal. It must lie within the DisableMode range, or the
		// array lookup throws.
		return ActionUtil.DisableMode.values()[getSpinnerSelection(0)];
	}

	private void pickFunction(final String ft, final EditText c)
	{
		// Local variables are fetched first, because the lookup of ft uses them.
		actionHelper.getLocalVariables((o) ->
		{
			listFunctions(ft,c,o);
		});
	}

	/**
	 * Lists the functions found for ft. The one named like the looked-up item shows as new, with
	 * the type alias. A pick writes name and signature into c and row 2 and empties hidden rows 3
	 * to 9. Row 0 ends with focus when visible, otherwise row 3 when visible.
	 */
	private void listFunctions(String ft, final EditText c, HashMap o)
	{
		final List<String> a = new ArrayList<String>();
		final List<Integer> flags = new ArrayList<Integer>();
		List<Class> cc = new ArrayList<Class>();
		List<List> b = new ArrayList<List>();
		ValueCheck.LookupResult r = ValueCheck.lookup(getDialogContext(), ft, ValueCheck.Scope.Both, null, null, null, o,"listFuncs");
		ValueCheck.collectFunctions(getDialogContext(), r, a, cc, b, flags, o);
		int app =  ThemeUtil.getDefaultColour(this);
		int sys = ThemeUtil.getAttrColour(this, R.attr.colourRed,"ActionEdit/sjf2");
		if (a.isEmpty()) {
            AndroidUtil.flash(this,
					R.string.f_nothing_found);
		} else {
			final String[] b2 = new String[a.size()];
			final int [] colours = new int [a.size()];
			for (int i = 0; i < a.size(); i++) {
				String fName = a.get(i);
				if (fName.equals(r.name)) {
					a.set(i, "new");
				}
				if (fName.equals(r.name)) {
					b2[i] = ValueCheck.formatFunction(cc.get(i), b.get(i),
							r.typeName != null ? ValueCheck.getAlias(r.typeName) : null);
				} else {
					b2[i] = ValueCheck.formatFunction(cc.get(i), b.get(i), null);
				}
				// user-defined functions get the normal colour, others red
				colours[i] = ((flags.get(i) & 1) > 0) ? app : sys;
			}
			PickerDialog.create(this,
					new Handler() {
			            @Override
			            public void handleMessage(Message msg) {
			            	switch (msg.what) {
			                case 1:
			                	int index = msg.getData().getInt("index");
			                	String text = a.get(index)+"\n"+b2[index];
			                	AndroidUtil.setText(c,
			                			text);
			                	action.setStringArg(2, text);    	                	
								for (int i = 3; i <= 9; i++) {
									setCurrentRow(i);
									if (argFields[i].getVisibility() != View.VISIBLE) {
                                        AndroidUtil.setText(argFields[i], "");
									} else {
										if (i == 3) {
											argFields[3].requestFocus();
										}
									}
								}
								setCurrentRow(0);
								if (argFields[0].getVisibility() == View.VISIBLE) {
									argFields[0].requestFocus();
								} else {
                                    AndroidUtil.setText(argFields[0], "");
								}
				            }
			            }
			        },
			        R.string.pl_function)
			        .setItems(a)
			        .setDescriptions(b2)
					.setColours(colours)
			        .show(this);
		}
	}
	/**
	 * Lists known classes by short name with the package as description, coloured red unless a
	 * feature flag is found for the class. A tap writes the class or its alias; without
	 * setFunction, rows 2 to 9 are emptied. A long press opens the class help under request 57.
	 */
	private void pickClass(final EditText c, final boolean setFunction)
	{
		final String[] cf = ValueCheck.getClassNames(getDialogContext());
		final List<String> Class = new ArrayList<String>();
		final List<String> pkg = new ArrayList<String>();
		int []colours = new int [cf.length];
		int app =  ThemeUtil.getDefaultColour(this);
		int sys = ThemeUtil.getAttrColour(this, R.attr.colourRed,"ActionEdit/sjfc2");
		int j = 0;
		for (String clf:cf) {
			int p = clf.lastIndexOf('.');
			// For example, a.b.C gives the short name C and the package a.b.
			Class.add(clf.substring(p + 1, clf.length()));
			pkg.add(clf.substring(0, p));
			String [] test = ValueCheck.parseClassName(clf);
			colours[j++] = (FeatureFlags.find(test[0]) == null) ? sys : app;
		}
		if (Class.size() == 0) {
            AndroidUtil.flash(this,
					R.string.f_nothing_found);
		} else {
			PickerDialog.create(this,
					new Handler() {
			            @Override
			            public void handleMessage(Message msg) {
			            	if (msg.what == 1) {
			                	int index = msg.getData().getInt("index");
			                	String className = pkg.get(index)+"."+Class.get(index);
			                	String alias = ValueCheck.getAlias(className);
			                	if (alias != null) {
			                		className = alias;
			                	}
			        			if (setFunction) {
									String[] test = ValueCheck.splitFunction(AndroidUtil
											.getText((TextView) c));
                                    AndroidUtil
											.setText(c,
													ValueCheck.getClassPrefix(className)
															+ " "
															+ test[1]);
								} else {
                                    AndroidUtil
											.setText(c,
													className);
                                    AndroidUtil
											.setText(
													argFields[2],
													"");
									for (int i = 3; i <= 9; i++) {
                                        AndroidUtil.setText(
												argFields[i],
												"");
									}
                                    AndroidUtil
											.setText(
													argFields[2],
													"");
								}
			            	} else if (msg.what == 2) {
			                	int index = msg.getData().getInt("index");
			                	String className = pkg.get(index)+"."+Class.get(index);
			                	startActivitySafely(ValueCheck.helpIntent(ValueCheck.classHelpUrl(className)), 57);
			            	} 
			            }
			        },
			        R.string.pl_class)
			        .setTip(R.string.tip_dialog_long_click)
			        .setItems(Class)
			        .setDescriptions(pkg)
					.setColours(colours)
			        .show(this);
		}
	}
	private void showMethodPicker(final int title, final int code, final boolean filter)
	{
		actionHelper.getLocalVariables((o) ->
		{
			showMethodDialog(filter,	
					code,
					title,
					o);
		});
	}

	@SuppressWarnings("unchecked")
	private void showMethodDialog(final boolean filter,	
			final int code,
			int title,
			HashMap o)
	{
		// Builds the object list: plain variable names with their type aliases first, then
		// registered objects and the remaining variables sorted by name, then built-ins when
		// filter is set. Each variable lands either in the first slots or in names, so the array
		// size fills exactly. A pick writes the name into row code, or into the focused field when
		// code is -1.
		final ObjectRegistry vu = ValueCheck.objects;
		final int size = (o==null) ? 0 : o.size() ;
		List<String> names = vu.getNames();

		final String[] cs = filter ? ValueCheck.builtInNames() : new String[] {};
		final String[] methodNames = new String[size + names.size() +cs.length];
		final String[] methodSigs = new String[methodNames.length]; 

		int index = 0;
		if (o != null)
			for (Map.Entry<String, String> se:((HashMap<String, String>)o).entrySet()){
				if (VariableUtil.isPlainName(se.getKey())){
					methodNames[index] = se.getKey();
					methodSigs[index] =  ValueCheck.getAlias(se.getValue());
					index++;
				}else{
					names.add(se.getKey()+"\n"+se.getValue());
				}
			}
		Collections.sort(names);
		for (int i = 0; i < names.size(); i++){
		    String name = names.get(i);
			String sig;
			// entries added from the variables carry their signature after a newline
			if (name.contains("\n"))
			{
			    String[] parts =  name.split("\\n");
			    name = parts[0];
			    sig = parts[1];
			}
			else
			{
			    Class<?> value = vu.getType(names.get(i));
			    sig = (value != null) ? ValueCheck.getAlias(value.getName()) : "";
			}
			methodNames[index] = name;
			methodSigs[index] = sig;
			index++;
		}

		Class [] classes = ValueCheck.builtInClasses();
		for (int i = 0; i < cs.length; i++)
		{
			methodNames[index] = cs[i];
			methodSigs[index] = ValueCheck.getAlias(classes[i].getName());
			index++;
		}

		if (methodNames.length == 0) {
            AndroidUtil.flash(this,
					R.string.f_nothing_found);
		} else {
			PickerDialog.create(this,
					new Handler() {
			            @Override
			            public void handleMessage(Message msg) {
			            	if (msg.what == 1) {
			                	String method =  methodNames[msg.getData().getInt("index")]; 
			                	EditText field;
			                	if (code == -1)
			                		field = getCurrentField(action);
			                	else
			                		field = argFields[code];
			                	if (field != null)
                                    AndroidUtil.setText(field,
			                			method);    	                	
			            	}
			            }
			        },
			        title)
			        .setItems(methodNames)
			        .setDescriptions(methodSigs)
			        .show(this);
		}				
	}
	private void pickField(final String ft, final EditText c)
	{
		actionHelper.getLocalVariables((o) ->
		{
			listFields(ft, c, o);
		});
	}

	/**
	 * Appends the chosen field to c, adding a dot unless the text already ends with one; for
	 * example, obj becomes obj.size.
	 */
	private void listFields(String ft, final EditText c, HashMap vars)
	{
		final List<String> as = new LinkedList<String>();
		final List<Class> bs = new LinkedList<Class>();
		ValueCheck.LookupResult r = ValueCheck.lookup(
				getDialogContext(),
				ft,
				ValueCheck.Scope.Both, null, null, null,vars, "lookupFields");
		if (r.name != null)
			ValueCheck.collectFields(getDialogContext(), r, as, bs);

		if (as.isEmpty()) {
            AndroidUtil.flash(this,
					R.string.f_nothing_found);
		} else {
			String[] fieldNames = new String[as.size()];
			for (int i = 0; i < fieldNames.length; i++)
				fieldNames[i] = ValueCheck.getAlias(bs.get(i).getName());
			PickerDialog.create(this,
					new Handler() {
			            @Override
			            public void handleMessage(Message msg) {
			            	if (msg.what == 1) {
			            		String add = msg.getData().getString("text");
			            		if (!c.getText().toString()
			            				.endsWith("."))
			            			add = "." + add;
			            		c.append(add);                	
			            	}
			            }
			        },
			        R.string.pl_field)
			        .setItems(as)
			        .setDescriptions(fieldNames)
			        .show(this);
		}
	}
	private String getReturnType(String methodName) {
		// The second part of the split method name, formatted, or null when the name does not
		// split.
		String[] sn = ValueCheck.splitMethodName(methodName);
		return sn != null ?ValueCheck.formatName(sn[1],false) : null;
	}
	private String[] getParamTypes(String methodSig) {
		return ValueCheck.parseSignature(methodSig);
	}

	public int getParamType(int code) {
		if (code == 566)
			return 4;
		if (code == 457)
			return Ringtones.getType(getSpinnerSelection(0));
		return Ringtones.getType(getSpinnerSelection(0));
	}

	private Context getDialogContext() {
		// Activity context when a context tag is set, application context otherwise.
		return (contextTag == null) ?
				getApplicationContext() : this;
	}

	/**
	 * Rows that may stay empty: every row of code 188, and row 1 of code 133 with choice 26.
	 */
	private boolean isSpecialCase(int code, int argIndex)
	{
		if (code == 188)
		{
		 	return true;
		}
		else if (code == 133 && argIndex == 1 && getSpinnerSelection(0) == 26)
		{
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
	@Override
	public void onSelectRow(int row)
	{
		setCurrentRow(row);
	}

	/**
	 * Action mode over checked list items: 2 deletes them and 3 edits the one checked item. Items
	 * appear only when something is checked, and edit only when a single item is checked.
	 */
	private void setupMultiChoice(BuilderListAdapter ca)
	{
		listView.setMultiChoiceModeListener(new MultiChoiceHandler(this,
				ca, iconView, null, null) {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				super.onCreateActionMode(mode, menu);
				return ActionEdit.this.setActionMode(mode);
			}
			@Override
			public void onDestroyActionMode(ActionMode mode)
			{
				super.onDestroyActionMode(mode);
				ActionEdit.this.setActionMode(null);
			}
			@Override
			public boolean onActionItemClicked(ActionMode mode,
					MenuItem item)
			{
				switch (item.getItemId())
				{
				case 2:
					ActionEdit.this.removeItems(getAdapter().getCheckedPositions());
					ActionEdit.this.clearSelection();
					break;
				case 3:
					editChecked(listView);
					break;
				}
				return true;
			}
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				super.prepareMenu(mode, menu, false);
				if (checkedIndex != -1)
				{
					MenuItems.addDeleteItem(ActionEdit.this, 2, menu);
					if (!getAdapter().hasMultipleChecked())
						MenuItems.addEditItem(ActionEdit.this, 3, menu);
					return true;
				}
				return false;
			}			
		});

	}

	/**
	 * Opens the item editor for position, or an empty item for -1. The result arrives under
	 * request 63. Codes that limit image sources pass 4 | 32 = 36 as flags; other codes pass
	 * 0x17F.
	 */
	private void openListItemEdit(int position) {
		editingArgNo = position;
		Intent intent = new Intent(this,ListItemEdit.class);
		if (position != -1)
			intent.putExtra("item",action.getItemList().getItem(position).getElement(0).toBundle());
        ItemList itemList = action.getItemList();
			intent.putExtra("showSelect",
					itemList != null && itemList.hasSelectOption());
		intent.putExtra("imageSelectFlags",
				(ActionUtil.limitsImageSources(action.getCode())) ? (1 << 2
						| 1 << 5) : 0x17F);

		startActivityForResult(intent,63);
	}

}
