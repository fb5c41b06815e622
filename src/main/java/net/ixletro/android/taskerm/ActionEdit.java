package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;
import com.fenvolia.taskerm.helper.actions.TaskAction;

import c.a.l_2;
import java.util.ArrayList;
import java.util.List;

public class ActionEdit extends HasArgsEdit
        implements TextWatcher, AdapterView.OnItemSelectedListener, ActionInputListener, ListBuilderHelper.ItemSelectionListener {
    private static List<ResolveInfo> lpi = null;

    private static ArrayList<String> availableVoices = null;
    private static int ttsEngineIndex = -1;

    public ActionDef getCurrentAction() {
        return this.action;
    }

    /**
     * Action codes of 1000 and above are plugins; if the plugin is no longer installed, the
     * missing-plugin handler runs instead and no editor is started.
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

    public enum RunMode {None, UI, Exe}

    private static final String STATE_ILABEL = "ilabel";
    private static final String STATE_SC = "sc";
    private static final String STATE_RAF = "raf";
    private static final String STATE_ACI = "aci";
    private static final String STATE_SS = "savedState";
    private static final String STATE_AC = "actioncode";
    private static final String STATE_AI = "actionindex";
    private static final String STATE_CA = "actionsearch";

    private String contextTag = null;
    private ArrayList<String> extraLabels = null;
    private ArrayList<String> viewIds = null;

    private ActionDef action;
    private int actionCode; // integer code for the current action
    private boolean finishRequested = false;
    private int savedVariable = -1;
    private boolean hasPendingResult;
    private String pendingValue;

    private RunMode runMode = RunMode.None;

    private List<String> labels = null;

    private int actionCount = 99;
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
    private ListBuilderHelper actionHelper2;
    private MyScrollView scrollView;
    private CheckBox checkBox2;
    private EditText editText;
    public ActionHelper actionHelper = new ActionHelper(this);

    private Camera camera = null;
    private CameraHelper cameraHelper = null;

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

    private int actionTypeId = 11;
    boolean ready = false;
    private PendingState pendingState = null;

    public static void showHelp(Activity activity, String section, String item) {
        HTMLView.show(activity, getHelpPath("ah", section, item), -1, HTMLView.Mode.Inform);
    }

    public Bundle extras;

    @Override
    protected void onSaveInstanceState(Bundle saved) {
        super.onSaveInstanceState(saved);
        Logger.debug("ActionEdit", "OSIS");
        // State is written into the same extras bundle that onCreate reads. Without extras nothing
        // extra is saved, and onCreate returns early after recreation.
        Bundle state = this.extras;
        if (state == null) return;
        if (action != null) {
            // Unapplied UI edits are copied into the action first, so the packed copy matches what
            // is on screen.
            setActionFromUi();
            state.putBundle(STATE_ACI, action.pack(0).toBundle());
        }
        state.putInt(STATE_AC, actionCode);
        // The index is reset to -1 so that recreation takes the packed-action branch in onCreate
        // instead of reloading the action by index.
        state.putInt(STATE_AI, -1);

        if (contextTag != null) {
            saved.putString(STATE_SC, contextTag);
            // The extra labels are saved only together with the context tag.
            saved.putStringArrayList("el", extraLabels);
        }
        if (viewIds != null) {
            saved.putStringArrayList(STATE_DSN, viewIds);
        }
        saved.putString(STATE_RAF, runMode.toString());

        saved.putBundle(STATE_SS, state);

        saved.putString(STATE_ILABEL, initialLabel);

        // Voices and engine index are static, so they are saved here and put back in onCreate when
        // the keys are present.
        saved.putStringArrayList(STATE_TTSV, availableVoices);
        saved.putInt(STATE_TTSE, ttsEngineIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateArgVisibility();
        getActionBar().hide();
        ActionBarHelper.configure(this, true);
        getActionBar().show();
        invalidateOptionsMenu();
        super.onConfigurationChanged(newConfig);
    }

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
        // Leaving the app while running in a run mode marks the editor for finishing, unless this
        // activity itself launched another one; onPause acts on the flag.
        if ((runMode != RunMode.None) && !launchingActivity) {
            this.finishRequested = true;
        }
    }

    @Override
    protected void onPause() {
        Logger.debug("ActionEdit", "onpause");

        super.onPause();

        actionHelper.onActivityPause();
        // The camera is released on every pause, so it is never held while the editor is in the
        // background.
        releaseCamera();
        if (cameraHelper != null) {
            stopScript();
        }

        if (action != null) {
            // Writes back any stream volume captured earlier and clears the saved value.
            applyStreamVolume(false, action.getCode());
        }

        // Finishes only in a run mode, and only when leaving was requested or the activity is
        // already finishing.
        if ((runMode != RunMode.None) && !launchingActivity && (this.finishRequested || isFinishing())) {
            stopAndFinish();
        }
    }

    @Override
    protected l_2<String> createValueObservable(String labels, String argName, List<String> options) {
        // A non-empty override value wins; otherwise the default value source is used.
        return actionHelper.getValueOverride(labels, argName, options).a(value -> fallbackValue(labels, argName, options, value));
    }

    // Uses the default value source when no override value was given
    private c.a.p fallbackValue(String labels, String argName, List options, String value) throws Exception {
        if (TextUtils.isEmpty(value)) {
            return super.createValueObservable(labels, argName, options);
        }
        return l_2.a(value);
    }


    /**
     * When restore is true, the current volume is captured, but only if none is held yet. When
     * false, the held volume is written back and the slot reset to -1. Codes whose stream is -1
     * are ignored.
     */
    private void applyStreamVolume(boolean restore, int code) {
        int volumeStream = ActionUtil.getVolumeStream(code);
        if (volumeStream != -1) {
            AudioManager audioManager = (AudioManager) SystemServices.getService(this, "audio", "ActionEdit", "saveRestoreStream");
            if (audioManager != null) {
                if (restore) {
                    if (savedVariable == -1)
                        savedVariable = audioManager.getStreamVolume(volumeStream);
                } else {
                    if (savedVariable != -1) {
                        AndroidUtil.prepareStream(this, volumeStream);
                        try {
                            // A failure to set the volume is only logged; the saved value is
                            // cleared regardless.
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
        super.setupContent(savedBundle, R.layout.actionedit);

        setArgLabels(false, R.string.word_variable, R.string.pl_value);

        actionHelper2 = new ListBuilderHelper();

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
        this.listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                return actionHelper2.onTouch(ActionEdit.this, ActionEdit.this.listView, getDragState(), evt);
            }
        });

        // 3 is ListView.CHOICE_MODE_MULTIPLE_MODAL.
        this.listView.setChoiceMode(3);

        this.listView.setItemsCanFocus(false);
        this.listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                        openListItemEdit(i);
                    }
                });

        this.iconView = (ImageView) findViewById(R.id.button_new);
        if (this.iconView != null) {
            this.iconView.setOnClickListener(view -> onNewItemClick(view));
            if (ThemeHelper.isTinted()) {
                this.iconView.setColorFilter(ThemeHelper.getTintColor(this), PorterDuff.Mode.SRC_IN);
            }
        }

        this.scrollView = findViewById(R.id.content_scroller);
        setScrollView(this.scrollView);

        // There are 16 argument slots; the loop below relies on the same count.
        initArgViews(16, 90111);

        for (int i = 0; i < 16; i++) {
            argSearchButtons[i].setOnClickListener(this);
            argVariableButtons[i].setOnClickListener(this);
            argToggleButtons[i].setOnClickListener(this);
            argHelpButtons[i].setOnClickListener(this);
            argCheckBoxes[i].setOnClickListener(this);
            argAppButtons[i].setOnClickListener(this);
            argIconButtons[i].setOnClickListener(this);
        }

        // Only arguments 3 and 6 feed this activity's text watcher.
        argEditTexts[3].addTextChangedListener(this);
        argEditTexts[6].addTextChangedListener(this);

        this.argCheckBoxes[1].setOnCheckedChangeListener((view, isChecked) -> onLabelCheckChanged(view, isChecked));

        if (savedBundle == null) {
            // On first creation the state comes from the launch intent; after recreation it comes
            // from the bundle saved in onSaveInstanceState.
            this.extras = getIntent().getExtras();
        } else {
            this.extras = savedBundle.getBundle(STATE_SS);
            this.initialLabel = savedBundle.getString(STATE_ILABEL);
            if (savedBundle.containsKey(STATE_TTSV))
                availableVoices = savedBundle.getStringArrayList(STATE_TTSV);
            if (savedBundle.containsKey(STATE_TTSE))
                ttsEngineIndex = savedBundle.getInt(STATE_TTSE);
        }
        if (extras == null) return;

        this.actionCode = this.extras.getInt(STATE_AC, -1);

        String title = StringLookup.get(this, R.string.at_action_edit, new Object[0]);
        this.setTitle(title);

        if (extras.containsKey(STATE_RAF)) {
            // valueOf throws if the stored string is not a RunMode name.
            this.runMode = RunMode.valueOf(extras.getString(STATE_RAF));
        }

        this.labels = extras.getStringArrayList(STATE_LABELS);
        // Bundle.getInt returns 0 when the key is missing, which replaces the field default of 99.
        this.actionCount = extras.getInt(STATE_NOA);

        if (extras.containsKey(STATE_SC)) {
            this.contextTag = extras.getString(STATE_SC);
            this.extraLabels = extras.getStringArrayList("el");
        }

        if (extras.containsKey(STATE_DSN)) {
            this.viewIds = extras.getStringArrayList(STATE_DSN);
        }

        int actionIndex = extras.getInt(STATE_AI, -1);
        String actionSearch = extras.getString(STATE_CA);
        Bundle actionBundle = extras.getBundle(STATE_ACI);

        if (actionIndex != -1) {
            this.action = new ActionDef(actionIndex);

            updateItemFlags();
            refreshArg(-1);
            this.selectAction(this.action.getCode(), actionSearch);
            this.setupList();
        } else if (actionBundle != null) {
            this.action = new ActionDef(new PackedData(actionBundle));
            if (savedBundle == null) {
                // The initial label is taken from the action only on first creation, so a
                // recreated editor keeps the label it had before.
                this.initialLabel = action.hasLabel() ? action.getLabel() : null;
            }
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
            // With no action at all, the edit dialog opens only on first creation, not after
            // recreation.
            if (savedBundle == null) {
                // Index -1 means the dialog is not editing an existing entry.
                this.editIndex = -1;
                this.showEditDialog();
            }
        }

        this.setupScrollIndicators();

        registerItemSelectedListener();

        actionHelper.onActivityCreated();
    }

    private void onNewItemClick(View view) {
        // Actions with an item limit accept at most 3 list entries; new entries beyond that only
        // produce a warning.
        if (ActionUtil.hasItemLimit(action.getCode()) && (listView.getAdapter().getCount() >= 3)) {
            AndroidUtil.showWarning(this, R.string.f_max_items, new Object[]{3});
        } else {
            openListItemEdit(-1);
        }
    }

    private void onLabelCheckChanged(CompoundButton compoundButton, boolean checked) {
        // Only action 549 has to refresh argument 2 when this checkbox changes.
        if (action.getCode() == 549) {
            refreshArg(2);
        }
    }

    private void registerItemSelectedListener() {
        super.setItemSelectedListener((AdapterView.OnItemSelectedListener) this, this.actionTypeId);
    }

    private void refreshListItems() {
        // Removes the listener registered under the same actionTypeId in
        // registerItemSelectedListener.
        super.removeItemSelectedListener(this.actionTypeId);
    }

    private void showActionTip() {
        if (action != null) {
            if (action.getCode() == 664) {
                ValueCheck.check(this.getDialogContext());
            }
        }
    }

    private void updateListBuilderLabel() {
        AndroidUtil.setText(this, R.id.list_builder_label,
                (action == null || (action.getCode() != 551 && action.getCode() != 157)) ? R.string.word_actions : R.string.pl_items);
    }

    private void resolveActionArgs() {
        if (action != null) {
            this.action.resolve(getPackageManager(), this.getVariableProvider(), this.contextTag, null);
        }
    }

    /**
     * Resolves the action again and refreshes the argument only if its enabled state changed.
     * Returns whether a refresh happened.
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

    public void bindArgValue(final int index, l_2<String> valueSource) {
        this.actionHelper.subscribeToValue(valueSource, newValue -> {
            setArgValue(index, newValue);
        });
    }

    private void setArgValue(int index, String newValue) throws Exception {
        // Null or empty values are ignored, so the field keeps its current text.
        if (TextUtils.isEmpty(newValue)) return;
        setArgText(index, newValue);
    }

	private void showVariablePicker(int i) {
		VariableUtil.prepareField(argEditTexts[i]);
        String argType = ActionUtil.getArgType(this.action.getCode(), i);
        // Action 664 and arguments of type "uvar" offer only user variables, which are loaded
        // first.
        if (this.action.getCode() == 664 || argType.equals("uvar")) {
            UserVariableLoader.load(list -> onUserVariablesLoaded((ArrayList) list));
        } else {
            showVariableSelect(R.string.dialog_title_variable_select);
        }
	}

    private void onUserVariablesLoaded(ArrayList result) {
        // If the filtered list of user variables is empty, a message is shown instead of an empty
        // picker.
        if (VariableUtil.filterUserVariables(this, result).isEmpty())
            AndroidUtil.showMessage(this, R.string.f_no_user_variables_defined, new Object[0]);
        else
            showVariableSelect(R.string.dt_variable_select_user);
    }

}
