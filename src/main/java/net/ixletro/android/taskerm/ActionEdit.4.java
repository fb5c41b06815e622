package net.ixletro.android.taskerm;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActionEdit extends HasArgsEdit implements TextWatcher, AdapterView.OnItemSelectedListener,
        com.fenvolia.taskerm.helper.HelperHost, ArgPicker.Listener {

    /**
     * Only None shows error handling, the label section and the slider mode button. UI and Exe
     * hide them.
     */
    public enum RunMode
    {
        None,
        UI,
        Exe
    }

    private ImageView iconView;
    private String actionTitle;
    private CheckBox checkBox;
    private LinearLayout container;
    private EditText editText;
    private CheckBox checkBox2;
    private LinearLayout argsLayout;
    private ListView listView;
    private ActionDef action;
    private int actionCode;
    private boolean hasPendingResult;
    public Bundle extras;
    public com.fenvolia.taskerm.helper.actions.ActionEditHelper actionHelper = new com.fenvolia.taskerm.helper.actions.ActionEditHelper(this);

    private Camera camera = null;
    private CameraHelper cameraHelper = null;

    private String contextTag = null;

    private ArrayList<String> customEntries = null;

    private RunMode runMode = RunMode.None;

    private List<String> labels = null;
    private String initialLabel = null;

    // id == -1 sets up the whole action, otherwise only the argument with that index
    private void updateUi(int id)
    {
        int code = action.getCode();

        actionHelper.onActionCode(code);

        if(id == -1) {
            // Error handling shows only outside run mode for actions that support it. A restricted
            // editor shows it only if the action does not ignore errors.
            if (runMode == RunMode.None && ActionUtil.supportsErrorHandling(code)
                    && (!isRestricted() || !action.ignoresErrors())) {
                container.setVisibility(View.VISIBLE);
                checkBox.setChecked(!action.ignoresErrors());
            } else {
                container.setVisibility(View.GONE);
            }

            // Action 300 always has a label: no "optional" hint, no toggle, and the field is
            // always shown.
            boolean labelRequired = code == 300;

            editText.setHint(labelRequired ? "" : StringLookup.get(this, R.string.word_optional, new Object[0]));

            // A restricted editor shows the label section only if the action already has a label
            // or needs one.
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

                // The listener is detached while the box is set from the action, so
                // labelCheckListener does not run for a change the code made itself. It is
                // re-attached right after.
                checkBox2.setOnCheckedChangeListener(null);
                checkBox2.setChecked(hasLabel);
                checkBox2.setOnCheckedChangeListener(labelCheckListener);

                argsLayout.setVisibility(View.VISIBLE);
            } else {
                argsLayout.setVisibility(View.GONE);
            }

            String title;
            // Actions 35 and 37 show a condition editor with their own titles. All others use the
            // "if" condition.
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

            // actionCode is a 0-based position shown 1-based. Example: 0 gives "1. " before the
            // title. A negative value shows no number.
            if(actionCode >= 0)
                title = String.valueOf(actionCode + 1) + ". " + title;

            getActionBar().setSubtitle(title);

            setupActionFields(action);

            if (getActionCategory(action) == null)
                actionHelper.onNoCategory();
        }

        boolean singleArg = id != -1;

        // Full refresh covers rows 0 to argCount-1. Otherwise only the given row is done; id 3
        // runs i = 3 alone.
        int firstArg = (id == -1)?0:id;
        int lastArg = (id == -1)?action.getArgCount():id+1;

        // read lazily, only for action 664
        String[] facilities = null;
        int i;
        // Rows are filled in ascending order, so checks below that read another row's control (row
        // 3's seek bar for action 65, checkbox 1 for 549 and 443, edits 3 and 6 for 60) see that
        // row's new state on a full refresh only when it has a lower index. A single-row refresh
        // reads whatever those controls already hold.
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
            int infoVis;

            // This happens only on a single-row refresh whose index is past the action's last
            // argument. The label is hidden, but the row stays visible.
            if (i >= action.getArgCount()) {
                labelVis = View.GONE;
                infoVis = View.VISIBLE;
            } else {
                // hide the argument if the device API is too low for it
                com.fenvolia.taskerm.requirements.ArgRequirement requirement =
                        com.fenvolia.taskerm.requirements.ArgRequirements.get(code, i);
                Integer minApi;
                // The row is hidden when its argument needs a newer API than the device has.
                if (requirement != null && (minApi = requirement.getMinApi()) != null
                        && com.fenvolia.taskerm.util.ApiLevels.isUnsupported(minApi.intValue())) {
                    infoVis = View.GONE;
                } else {
                    infoVis = View.VISIBLE;
                }

                String message;
                if (isMoveToPointCase(id)) {
                    message = StringLookup.get(this, R.string.pl_coord, new Object[0]);
                } else if (isPlainCase64(id)) {
                    message = StringLookup.get(this, R.string.pl_name, new Object[0]);
                } else if (code == 185 && i == 1 && this.getSpinnerSelection(0) == 0) {
                    message = StringLookup.get(this, R.string.pl_threshold, new Object[0]);
                } else if (code == 53 && i == 3) {
                    message = ArgLabels.getLabel(getResources(), this.getSpinnerSelection(2));
                } else if (code == 612 && i == 3) {
                    message = StringLookup.get(this, FieldLabels.getLabelRes(this.getSpinnerSelection(2)), new Object[0]);
                } else if(code == 667 && i == 4 && getSelectedOption() != ActionUtil.QueryFormat.Raw) {
                    message = StringLookup.get(this, R.string.pl_selection, new Object[0]);
                } else if(code == 667 && i == 1 && getSelectedOption() == ActionUtil.QueryFormat.TableURIFormatted) {
                    message = StringLookup.get(this, R.string.pl_uri, new Object[0]);
                } else {
                    message = action.getArgName(getResources(), i);
                }
                // The label is reset every pass, so later appends (action 664) start from the
                // plain name.
                this.argLabels[i].setText(message);

                switch (action.getArgType(i)) {
                    case 0: {
                        ArgValue v_ = action.getIntArg(i);
                        boolean valueIsSet = v_.isSet();
                        // An unset value falls back to the action's default for this row.
                        int selection = valueIsSet ?
                                v_.getValue() : ActionUtil.getDefaultValue(code, i);
                        String[] array = ActionUtil.getChoices(getResources(), code, i, action);

                        if (array != null) {

                            // An unset row 1 is preselected from the kind of the scene named in
                            // edit 0, when scene data knows that scene.
                            if(code == 47
                                    &&
                                    (i == 1 && !valueIsSet))
                            {
                                String scene = AndroidUtil.getText(this.argEdits[0]);
                                SceneData sceneData = getSceneData();

                                if(sceneData.hasScene(scene))
                                    selection = SceneKind.from(sceneData.getSceneKind(scene)).ordinal();

                            } else if(code == 101
                                    &&
                                    (i != 0)) {
                                if (!valueIsSet)
                                    selection = 0;

                                String selectedString = array[selection];

                                // unsupported camera features hide the row
                                if((i == 8)) {
                                    List flashList = CameraProxy.getSupportedValues(CameraProxy.Feature.Flash, getSelectedCamera(), false);
                                    if (!AndroidUtil.isEmptyList(flashList)) {
                                        // The supported values are sorted in place before
                                        // labelling, so the order does not depend on what the
                                        // camera reports.
                                        Collections.sort(flashList);
                                        array = AndroidUtil.toArray(CameraProxy.getValueLabels(res, flashList, ActionUtil.flashModes, ActionUtil.flashModeLabels));
                                    } else {
                                        infoVis = View.GONE;
                                    }
                                } else if (i == 9) {
                                    List focusList = CameraProxy.getSupportedValues(CameraProxy.Feature.Focus, getSelectedCamera(), false);
                                    if (!AndroidUtil.isEmptyList(focusList)) {
                                        Collections.sort(focusList);
                                        array = AndroidUtil.toArray(CameraProxy.getValueLabels(res, focusList, ActionUtil.focusModes, ActionUtil.focusModeLabels));
                                    } else {
                                        infoVis = View.GONE;
                                    }
                                } else if (i == 7){
                                    List whiteBalanceList = CameraProxy.getSupportedValues(CameraProxy.Feature.White, getSelectedCamera(), false);
                                    if (!AndroidUtil.isEmptyList(whiteBalanceList)) {
                                        Collections.sort(whiteBalanceList);
                                        array = AndroidUtil.toArray(CameraProxy.getValueLabels(res, whiteBalanceList, ActionUtil.whiteBalances, ActionUtil.whiteBalanceLabels));
                                    } else {
                                        infoVis = View.GONE;
                                    }
                                } else if (i == 6) {
                                    List sceneModeList = CameraProxy.getSupportedValues(CameraProxy.Feature.Scene, getSelectedCamera(), false);
                                    if (!AndroidUtil.isEmptyList(sceneModeList)) {
                                        Collections.sort(sceneModeList);
                                        array = AndroidUtil.toArray(CameraProxy.getValueLabels(res, sceneModeList, ActionUtil.sceneModes, ActionUtil.sceneModeLabels));
                                    } else {
                                        infoVis = View.GONE;
                                    }
                                }

                                // This runs even when a feature list was empty. In that case the
                                // array is unchanged and only the row is hidden.
                                selection = AndroidUtil.indexOf(selectedString, array);
                            }

                            // Action 820 always fills row 0 from a fixed resource list, whatever
                            // the row index.
                            if (code == 820) {
                                showChoiceListRes(
                                        0,
                                        R.array.actionedit_array_action_choices_stay_on, selection);
                            } else {
                                // On a single-row refresh the list items are refreshed first, and
                                // the item-selected listener is registered only after the new
                                // choices and selection are in place.
                                if (singleArg) refreshListItems();
                                showChoiceList(i, array, selection);
                                if (singleArg) registerItemSelectedListener();
                            }

                            if(code == 101 &&
                                    (i == 0))
                            {

                                int frontCameraIndex = CameraProxy.getCameraIndex(Camera.CameraInfo.CAMERA_FACING_FRONT);
                                int backCameraIndex = CameraProxy.getCameraIndex(Camera.CameraInfo.CAMERA_FACING_BACK);
                                boolean frontCameraAvailable = frontCameraIndex != -1;
                                boolean backCameraAvailable = backCameraIndex != -1;

                                Logger.debug("ActionEdit", "camera: front index : " + frontCameraIndex + " rear: " + backCameraIndex);

                                // with only one camera the choice is fixed
                                if ( !(frontCameraAvailable && backCameraAvailable) )
                                {
                                    if (backCameraAvailable) {
                                        argSpinners[i].setSelection(0, false);
                                    }
                                    else if (frontCameraAvailable)
                                    {
                                        argSpinners[i].setSelection(1, false);
                                    }
                                    spinEnabled = false;
                                }
                            }

                            // A choice list ends the int case, so no slider or number field is set
                            // up for it.
                            spinVis = View.VISIBLE;
                            break;
                        }

                        // The mode button shows only in RunMode.None, and in a restricted editor
                        // only when the value is already a variable.
                        if (ActionUtil.isSliderArg(code, i)) {
                            modeVis = (runMode == RunMode.None && (!isRestricted() || v_.isVariable())) ? View.VISIBLE : View.GONE;

                            // A variable value replaces the slider with a text edit, and the range
                            // setup below is skipped.
                            if (this.argUsesVariable[i]) {
                                showIntVariable(v_, i);
                                numVis = View.VISIBLE;
                                break;
                            }

                            int tempMax = ActionUtil.getMax(code, i);
                            int tempOffset = ActionUtil.getMin(code, i);

                            if (code == 67 && i == 2) {
                                // The maximum is the number of items for the name in edit 0. A
                                // saved value above that is clamped down to it.
                                tempMax = getItems(AndroidUtil.getText(this.argEdits[0])).size();
                                if (selection > tempMax)
                                    selection = tempMax;
                            } else if (ActionUtil.getAudioStream(code) != -1 && i == 0) {
                                AudioManager audioManager = (AudioManager) SystemServices.get(this, Context.AUDIO_SERVICE, "ActionEdit", "suia");

                                // Without an audio manager an error is shown and the range
                                // collapses to 0.
                                if (audioManager == null) {
                                    AndroidUtil.showError(this, R.string.err_no_audio_manager, new Object[0]);
                                    tempMax = 0;
                                } else {
                                    int stream = ActionUtil.getAudioStream(code);
                                    tempMax = audioManager.getStreamMaxVolume(stream);

                                    // An unset value starts at the stream's current volume.
                                    if (!valueIsSet)
                                        selection = audioManager.getStreamVolume(stream);
                                }
                            } else if (code == 999) {
                                tempMax = ValueRanges.getMax(AndroidUtil.getText(this.argEdits[0]));
                                // A range maximum of -1, or one above 255, is capped at 255.
                                if ((tempMax == -1) || tempMax > 255)
                                    tempMax = 255;
                            } else if (code == 130 && !valueIsSet) {
                                selection = 5;
                            } else if (code == 810) {
                                // An unset value starts at the current system brightness. If the
                                // setting is missing, the default selection stays.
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

                            argSeekBars[i].setMax(tempMax - tempOffset);
                            // The bar runs from 0, so the value is shifted by the minimum.
                            // Example: min 1, max 10, value 5 gives bar max 9 and progress 4. With
                            // a minimum of Integer.MIN_VALUE the value goes in unshifted.
                            argSeekBars[i].setProgress((tempOffset == Integer.MIN_VALUE) ? selection : selection - tempOffset);
                            String tempText = Integer.toString(selection);

                            // Selection 0 reads as "none", and the never value reads as "never".
                            if (ActionUtil.hasNoneNeverValues(action.getCode())) {
                                if(selection == 0)
                                    tempText = StringLookup.get(this, R.string.word_none, new Object[0]);
                                else if (selection == ArgDisplay.getNeverValue())
                                    tempText = StringLookup.get(this, R.string.word_never, new Object[0]);
                            }

                            if ((code != 47) && !ActionUtil.usesProgressLabel(code))
                            {
                                String labelString = getArgLabel(i, code);
                                if(labelString != null)
                                    tempText += labelString;
                                argValueTexts[i].setText(tempText);
                            }
                            else
                            {
                                // For these actions the value text goes through the same handler
                                // as a user drag, so formatting stays in one place.
                                onProgressChanged(argSeekBars[i], selection - tempOffset, true);
                            }

                            arrowVis = View.VISIBLE;
                            bitVis = View.VISIBLE;

                            break;
                        }

                        // A plain number field: one line, at most 40 characters, signed decimals
                        // except for actions 794 and 795, which take digits only.
                        argEdits[i].setLines(1);
                        argEdits[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                        if (code != 794 && code != 795) {
                            SystemServices.setInputType(this.argEdits[i], InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        } else {
                            SystemServices.setInputType(this.argEdits[i], InputType.TYPE_CLASS_NUMBER);
                        }

                        selectVis = (code == 915) ? View.VISIBLE : View.GONE;
                        v_ = action.getIntArg(i);
                        optional = isSpecialCase(code, i);
                        if (v_.isVariable()) {
                            argEdits[i].setText(v_.getVariable());
                        } else if (v_.isSet()) {
                            // For action 188 a stored 0 is shown as an empty field.
                            if (code == 188 && v_.getValue() == 0)
                                argEdits[i].setText("");
                            else
                                argEdits[i].setText(Integer.toString(v_.getValue()));
                        } else {
                            // Unset defaults: action 60 row 6 gets "0", action 915 gets the min or
                            // max frequency for the core in the first field, actions 116 and 118
                            // get "80".
                            if (code == 60 && i == 6) {
                                argEdits[i].setText("0");
                            } else if(code == 915) {
                                if (i == 2)
                                    argEdits[i].setText(String.valueOf(CpuInfo.getMinFrequency(getFirstFieldText2())));
                                else
                                    argEdits[i].setText(String.valueOf(CpuInfo.getMaxFrequency(getFirstFieldText2())));
                            } else if ((code == 118) || (code == 116)) {
                                argEdits[i].setText("80");
                            } else {
                                argEdits[i].setText("");
                            }
                        }

                        numVis = View.VISIBLE;
                        break;
                    }
                    case 1: {
                        String categoryCodes = ActionUtil.getArgCategory(code, i);
                        ArgValueConfig config = action.getConfigArg(i);

                        if (ActionUtil.isSceneArg(code, i)) {
                            SceneData sceneData = getSceneData();
                            SceneOptions g = null;

                            // A saved scene is taken from scene data if present, otherwise loaded
                            // by name. If neither gives one, the default scene for the row is
                            // used.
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
                            argValueTexts[i].setText(SceneNames.getDisplayName(this, g.getName()));
                            argEdits[i].setText(g.getName());
                            applyScene(sceneData, i, g);

                            arrowVis = View.VISIBLE;
                            textVis = View.VISIBLE;

                        } else {
                            String configString = config.getValue();

                            // A non-null helper answer overrides the mandatory table.
                            Boolean optionalOverride = actionHelper.isArgOptional(i);

                            if(optionalOverride == null) {
                                optional = !ActionUtil.isArgMandatory(code, i);
                            } else {
                                optional = optionalOverride.booleanValue();
                            }

                            if (code == 101 && i == 5) {
                                String[] items = CameraProxy.getPictureSizes(getSelectedCamera(), false);

                                // An empty size takes the last size in the supported list. A size
                                // not in the list warns, unless it contains a variable.
                                if (!AndroidUtil.isEmptyArray(items)) {
                                    if (TextUtils.isEmpty(configString))
                                        configString = items[items.length - 1];
                                    else {
                                        if (CameraProxy.findPictureSize(configString, items) == null) {
                                            if (!VariableUtil.hasVariable(configString))
                                                AndroidUtil.showWarning(this, R.string.f_unsupported_resolution, new Object[0]);
                                        }
                                    }
                                }
                            }

                            // An empty value defaults to 15. A value that does not parse as an
                            // integer switches the row to variable mode instead of the slider.
                            if (isSetZoomCase(i)) {
                                Integer intValue;

                                if (TextUtils.isEmpty(configString)) {
                                    intValue = 15;
                                } else {
                                    intValue = AndroidUtil.parseInt(configString);
                                    if (intValue == null) {
                                        this.argUsesVariable[i] = true;
                                    }
                                }

                                if(this.argUsesVariable[i]) {
                                    numVis = setupVariableEdit(argEdits[i], configString);
                                } else {
                                    if(intValue == null)
                                        intValue = 15;
                                    // The bar spans 0 to 20 for values 1 to 21, so progress is
                                    // value minus 1. Example: 15 gives progress 14.
                                    argSeekBars[i].setMax(20);
                                    argSeekBars[i].setProgress(intValue.intValue() - 1);
                                    argValueTexts[i].setText(String.valueOf(intValue));
                                    arrowVis = View.VISIBLE;
                                    bitVis = View.VISIBLE;
                                }

                                modeVis = View.VISIBLE;

                            } else if (code != 999) {
                                Typeface typeFace = Typeface.DEFAULT;
                                int inputType;
                                if (categoryCodes.equals("c") || categoryCodes.equals("cv") || categoryCodes.equals("p"))
                                    inputType = InputType.TYPE_CLASS_PHONE;
                                else if (categoryCodes.equals("w") || categoryCodes.equals("a") || categoryCodes.equals("at"))
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;
                                else if (categoryCodes.equals("let")) {
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT;
                                } else if (categoryCodes.equals("var") || categoryCodes.equals("uvar")) {
                                    // An empty mandatory variable field is prefilled with "%",
                                    // except row 1 of actions 415 and 416.
                                    if(configString.length() == 0 && !optional &&
                                            ((code != 415 && code != 416) || i != 1))
                                        configString = "%";

                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT;
                                } else if (categoryCodes.equals("sename") && TextUtils.isEmpty(configString)) {
                                    // preselect the only element of a fitting type
                                    Set<SceneElement.Type> requiredTypes = SceneElement.getTypesForAction(code);
                                    Set<String> possibleNames = new HashSet<>();
                                    String sceneProject = AndroidUtil.getText(this.argEdits[0]);
                                    List<String> projectSceneNames = this.getNamesForAction(sceneProject);
                                    if (projectSceneNames != null) {
                                        for (String sceneName : projectSceneNames) {
                                            SceneElement.Type sceneType = getElementType(sceneProject, sceneName);
                                            if (sceneType != null && requiredTypes.contains(sceneType))
                                                possibleNames.add(sceneName);
                                        }
                                        if (possibleNames.size() == 1)
                                            configString = possibleNames.iterator().next();
                                    }
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;

                                } else if (categoryCodes.equals("sname")) {
                                    if (TextUtils.isEmpty(configString)) {
                                        List<String> sceneNames = getSortedNames();

                                        // An empty name prefers contextTag if it is one of the
                                        // scene names, otherwise the only name if there is just
                                        // one.
                                        if (contextTag != null && sceneNames.contains(contextTag))
                                            configString = contextTag;
                                        else if (sceneNames.size() == 1)
                                            configString = sceneNames.get(0);
                                    }
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;
                                } else if (code == 457 && TextUtils.isEmpty(configString)) {
                                    configString = DefaultValues.get(this, lookupValue(code));

                                    // A null default falls back to DefaultValues.getFallback.
                                    if (configString == null)
                                        configString = DefaultValues.getFallback();

                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;
                                } else if (categoryCodes.equals("cpug")) {
                                    if (TextUtils.isEmpty(configString))
                                        configString = CpuInfo.getGovernor(getFirstFieldText2());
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
                                    argEdits[i].setGravity(Gravity.TOP | Gravity.LEFT);
                                    inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
                                    buttonVis = View.VISIBLE;
                                } else if(code == 131 && i == 0) {
                                    argButtons[i].setImageResource(ThemeUtil.getResourceId(this, R.attr.iconDir));
                                    buttonVis = View.VISIBLE;
                                }

                                // This runs after the select-button list and the button branch, so
                                // for these rows its selectVis wins. The "default:default" fill
                                // for actions 559 and 699 row 1 happens only on its final else
                                // path.
                                if ((code == 347) && (i == 1)) {
                                    inputType = ArgTypes.Input.getInputType(getSpinnerSelection(0));
                                    selectVis = View.VISIBLE;
                                }
                                else if (((code == 342) && (i == 1)) || ((code == 343) && (i == 1)))
                                    selectVis = View.VISIBLE;
                                else if ((code == 344) && (i == 1)) {
                                    if (ArgTypes.Mode.isFixed(ArgTypes.Mode.fromIndex(getSpinnerSelection(0))))
                                        selectVis = View.GONE;
                                    else
                                        selectVis = View.VISIBLE;
                                } else if (((code == 346) && (i == 1))
                                        || (code == 135 && i == 2 && labels != null && labels.size() > 0)) {
                                    selectVis = View.VISIBLE;
                                } else {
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

                                if(code == 15 && i == 0 && (configString == null
                                        || configString.length() < 8))
                                {
                                    argEdits[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                }

                                // The helper default is applied last, so category-specific
                                // defaults above take precedence.
                                if(TextUtils.isEmpty(configString)) {
                                    String autoText = actionHelper.getDefaultText(i);
                                    if (!TextUtils.isEmpty(autoText))
                                        configString = autoText;
                                }

                                argEdits[i].setText(configString);
                                SystemServices.setInputType(argEdits[i], inputType);
                                argEdits[i].setTypeface(typeFace);
                                AndroidUtil.prepareEdit(argEdits[i]);
                                numVis = View.VISIBLE;
                            } else {
                                // Action 999 picks a named range from a spinner. A saved name not
                                // in the list selects the first entry.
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
                        ActionArgFile file = action.getFileArg(i);

                        if (this.argUsesVariable[i]) {
                            // In variable mode an unset file shows "%" so the user can start
                            // typing a variable name.
                            numVis = setupVariableEdit(argEdits[i], file.isSet() ? file.getText(this) : "%");
                        } else {
                            Drawable iconDrawable;

                            if (file.isSet()) {
                                argValueTexts[i].setText(file.getLabel());
                                iconDrawable = file.getIcon(getPackageManager());
                                arrowVis = View.VISIBLE;
                            } else {
                                // Only these rows get a generic icon when no file is set. Any
                                // other row with no icon shows the warning drawable.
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

                        if(ActionUtil.isBoolSpinner(code, i))
                        {
                            // An unset bool spinner selects the first choice.
                            int boolSelection = (boolVal.isSet()) ? boolVal.getIndex() : 0;

                            showChoiceList(i,
                                    ActionUtil.getBoolChoices(code, i), boolSelection);

                            spinVis = View.VISIBLE;
                        }
                        else {
                            argCheckBoxes[i].setChecked(actionHelper.isChecked(action, boolVal, code, i));
                            checkVis = View.VISIBLE;
                        }

                        if("bosta".equals(ActionUtil.getArgTypeCode(code, i)))
                            extraVis = View.VISIBLE;

                        break;
                    }
                    case 4: {
                        ArgValueLocation location = action.getLocationArg(i);
                        if (showLocationAsVariable(location, i)) {
                            numVis = View.VISIBLE;
                            modeVis = View.VISIBLE;
                            break;
                        }

                        modeVis = (!isRestricted() && runMode == RunMode.None) ? View.VISIBLE : View.GONE;

                        if (code == 60 && i == 8 && location.needsIcon()) {
                            location.setIcon(getResources(), ThemeUtil.getResourceId(this, R.attr.iconPlace));
                        }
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
                        ArgValueText task = action.getTextArg(i);
                        actionHelper.prepareTextArg(this, i, task);

                        String text = task.getText(noneNever);
                        argValueTexts[i].setText(text);
                        argValueTexts[i].setTextIsSelectable(true);
                        ArgDisplay.applyStyle(argValueTexts[i], task.getStyle());

                        if(noneNever && (i == 0))
                        {
                            configVis = View.VISIBLE;
                        } else {
                            configVis = View.GONE;
                        }
                        arrowVis = View.VISIBLE;
                        break;
                    }
                    // Unknown types are logged, then fall through to case 6, which leaves every
                    // part of the row hidden.
                    default:
                        Logger.error("ActionEdit", "setUIFromAction: bad arg type");
                    case 6:
                        break;
                }
            }

            // These rows never show the variable button. Every other row shows it exactly when the
            // edit field is visible.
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
                else if ((code == 490 && (i == 1) && ((getSpinnerSelection(0) != 0) || !AndroidUtil.isFeatureSupported()))
                        || ((code == 566) && (AndroidUtil.getSdkVersion() < 19) && ((i == 3) || (i == 4)))
                        ||
                        ((code == 65) && (i == 4) && !this.argUsesVariable[i]
                                && (argSeekBars[3].getProgress() == 0))
                        || ((code == 549) && (i == 2) && !argCheckBoxes[1].isChecked())
                        || ((code == 41) && (i == 2))
                        || ((code == 162) && (i == 6) && com.fenvolia.taskerm.util.ApiLevels.isRecent())
                        || ((code == 165) && (
                                ((i == 3) && (getSelectedEnum() != ActionUtil.DisableMode.DisableByLabel))
                                        || ((i == 2) && (getSelectedEnum() != ActionUtil.DisableMode.DisableByTime)
                                                && (getSelectedEnum() != ActionUtil.DisableMode.SnoozeCurrent))
                                        || ((i == 1) && (getSelectedEnum() != ActionUtil.DisableMode.DisableByTime))
                               ))) {
                    infoVis = View.GONE;
                } else if ((code == 51) && (i == 4)) {
                    String project = getFirstFieldText();
                    String elementName = AndroidUtil.getText(this.argEdits[1]);
                    if (project != null && elementName != null) {
                        SceneElement.Type elementType = getElementType(project, elementName);
                        if (elementType != null && elementType != SceneElement.Type.TEXTEDIT)
                            infoVis = View.GONE;
                    }
                } else if(((((code == 536) && (i == 5)) ||
                        ((code == 523) && (i == 5)) ||
                        ((code == 525) && (i == 6)) ||
                        ((code == 538) && (i == 5))
                ) &&
                        !Capabilities.notificationExtras.isAvailable())
                        || ((((code == 536) && (i == 3)) ||
                        ((code == 523) && (i == 3)) ||
                        ((code == 525) && (i == 3)) ||
                        ((code == 538) && (i == 3))
                ) &&
                        !NotificationFeatures.isAvailable())
                        || ((code == 60) && ((i == 4) || (i == 5)) && AndroidUtil.isLimitedDevice())
                        || ((code == 376) && (i == 3) && !argCheckBoxes[2].isChecked())
                        || ((code == 109) && (i == 0) && !DeviceFeatures.isSupported())
                        || ((code == 123) && (i == 5))
                        || ((code == 406) && (i == 1) && LegacyFeatures.isEnabled()))
                {
                    infoVis = View.GONE;
                } else if ((code == 173) && (i == 1)) {
                    if (MyVpnService.isOffSelection(getSpinnerSelection(0)) || !Capabilities.vpnControl.isSupported())
                        infoVis = View.GONE;
                } else if (code == 133) {
                    boolean trueForSelection = isTrueForSelection();
                    if((trueForSelection && i == 1) || (!trueForSelection && i == 2))
                        infoVis = View.GONE;
                } else if ((code == 111) && (i == 0) && AndroidUtil.getSdkVersion() >= 19) {
                    // On SDK 19 and up the value itself is cleared, not just hidden, so the action
                    // no longer holds it.
                    AndroidUtil.setEditText(argEdits[i], "");
                    infoVis = View.GONE;
                } else if((code == 41) && (i == 2) && !ActionUtil.isFeatureAvailable(this)) {
                    infoVis = View.GONE;
                } else if ((code == 810) && (i == 3) && AndroidUtil.getSdkVersion() >= 19) {
                    // On SDK 19 and up the box is also unchecked, so a hidden row cannot keep the
                    // option on.
                    argCheckBoxes[i].setChecked(false);
                    infoVis = View.GONE;
                }
                else if (((i == 1) && ArgTypes.hasModeArg(code) && !ArgTypes.usesModeArg(code, getSpinnerSelection(0)))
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
                } else if ((code == 60) && (AndroidUtil.getText(this.argEdits[3]).length() == 0) && ((i == 4) || (i == 5))) {
                    infoVis = View.GONE;
                } else if ((code == 60) && (i == 7)) {
                    // Row 7 shows only when edit 6 parses to a non-zero integer. Empty text or a
                    // variable name hides it.
                    Integer value = AndroidUtil.parseInt(AndroidUtil.getText(this.argEdits[6]));
                    if(value == null || value.intValue() == 0)
                    {
                        infoVis = View.GONE;
                    }
                } else if (((code == 598) && (i == 7) && !argCheckBoxes[6].isChecked())
                        || ((code == 547) && (i == 5) && !argCheckBoxes[3].isChecked())
                        || ((code == 314) && ((i == 2) || (i == 4) || (i == 5))
                                && (getSelectedActionType() != com.fenvolia.taskerm.action.input.InputSource.Credentials))
                        || ((code == 596) && (i == 3) && (argSpinners[1].getSelectedItemPosition() != 25))
                        || ((code == 104) && (i == 1) && isArgChecked(2))
                        || ((code == 104) && (i == 3) && !isArgChecked(2))
                        || ((code == 455) && (i == 3))
                        || ((code == 171) && (i == 4) && com.fenvolia.taskerm.util.ApiLevels.isRecent())
                        || actionHelper.shouldHideArg(i)
                        || actionHelper.isArgHidden(code, i)
                        || (code == 443 && i == 2 && !argCheckBoxes[1].isChecked())) {
                    infoVis = View.GONE;
                } else if ((code == 15) && (i == 0)) {
                    // This reads the bool stored in the action, not the on-screen checkbox, so an
                    // unsaved change to row 4 does not show or hide row 0.
                    if (action.getBoolArg(4).getValue())
                        infoVis = View.GONE;
                } else if (code == 64 && i == 3) {
                    if (!isExtraArgUsed())
                        infoVis = View.GONE;
                } else if(code == 135) {
                    if (!ActionUtil.isArgUsed(getSpinnerSelection(0), i))
                        infoVis = View.GONE;
                } else if (code == 130) {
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
                    if(i == 2 || i == 3) {
                        // The spinner position of row 1 is used directly as an ordinal of
                        // SceneOptions.DisplayType, so the choices must stay in enum order.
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
                    String val = action.getConfigArg(2).getValue();
                    if (i == 0) {
                        String sev = getSeverity(val);
                        if (ArgDescriptions.isValid(sev))
                            this.argLabels[i].append(" " + ArgDescriptions.describe(ArgDescriptions.parse(sev)));
                        else
                            infoVis = View.GONE;
                    } else if (i >= 3 && i <= 9) {
                        // getFacilities runs at most once per call while it returns non-null. A
                        // null result is read again for each later row from 3 to 9.
                        if (facilities == null)
                            facilities = getFacilities(val);
                        if (facilities != null) {
                            // Rows 3 to 9 map to facilities 0 to 6. Example: with two facilities,
                            // rows 3 and 4 get a description and rows 5 to 9 are hidden.
                            int index = i - 3;
                            if (index >= facilities.length)
                                infoVis = View.GONE;
                            else {
                                String fac = facilities[index];
                                this.argLabels[i].append(" " + ArgDescriptions.describeEntry(fac));
                            }
                        } else
                            infoVis = View.GONE;
                    }
                }
                else if (i == 0 && (code == 915) && CpuInfo.getCoreCount() < 2)
                    infoVis = View.GONE;
            } else if (i == 1 || i == 2) {
                infoVis = View.GONE;
            }

            argMarkers[i].setVisibility(action.isArgMarked(i) ? View.VISIBLE : View.GONE);
            argLabels[i].setVisibility(labelVis);
            argValueTexts[i].setVisibility(arrowVis);
            argEdits[i].setVisibility(numVis);
            argVarButtons[i].setVisibility(varButtonVis);
            String hint;
            // Action 162 row 1 takes its hint from spinner 0. Otherwise a helper hint wins over
            // "optional".
            if (code == 162 && i == 1)
                hint = ArgHints.forSelection(res, this.getSpinnerSelection(0));
            else {
                String configDefaultText = actionHelper.getHint(i);
                hint = (configDefaultText != null)?configDefaultText:optional ? StringLookup.get(this, R.string.word_optional, new Object[0]) : "";

            }
            argEdits[i].setHint(hint);
            argIconLayouts[i].setVisibility(textVis);
            argButtons[i].setVisibility(buttonVis);
            argCheckBoxes[i].setVisibility(checkVis);

            argSpinners[i].setVisibility(spinVis);
            // The enabled state is applied only to a visible spinner.
            if(spinVis == View.VISIBLE)
                argSpinners[i].setEnabled(spinEnabled);

            argSeekBars[i].setVisibility(bitVis);
            argSeekMin[i].setVisibility(bitVis);
            argSeekMax[i].setVisibility(bitVis);
            argModeButtons[i].setVisibility(modeVis);
            argSelectButtons[i].setVisibility(selectVis);

            argConfigButtons[i].setVisibility(configVis);

            // Code-style rows use the editor's text size, and monospace with horizontal scrolling
            // when enabled.
            if(codeStyle) {
                if(com.fenvolia.taskerm.settings.EditorSettings.useMonospace(this))
                {
                    argEdits[i].setHorizontallyScrolling(true);
                    argEdits[i].setHorizontalScrollBarEnabled(true);
                    argEdits[i].setTypeface(Typeface.MONOSPACE);
                }
                argEdits[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, com.fenvolia.taskerm.settings.EditorSettings.getTextSize(this));
            }

            argExtraButtons[i].setVisibility(extraVis);

            // Row visibility is set last, after all its parts, and then the row is redrawn.
            argRows[i].setVisibility(infoVis);
            refreshRow(i);
        }

        // hide the rows the action does not use
        if (id == -1) {
            // i continues from the argument count, so every row from there up to 15 is hidden.
            for (; i < 16; i++)
                argRows[i].setVisibility(View.GONE);
            updateSaveVisibility();
            // Set only after a full refresh.
            hasPendingResult = true;
        }

        // A full refresh reports null instead of a row index.
        actionHelper.onUiUpdated(action, id == -1 ? null : Integer.valueOf(id));

        actionHelper.onActionShown(code, 65);
    }
}
