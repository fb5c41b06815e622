/*
 * Edits one condition, held in a CodeFilter. The condition comes from the launching intent, from
 * saved instance state, or, when there is none, from a state chooser. updateUiFromState lays out
 * up to seven argument rows from the state's arg types, and saveUiToState copies the rows back.
 * saveAndExit runs validateUiValues, then saveUiToState, then returns the packed state as the
 * activity result. Pickers for contacts, calendars, Wi-Fi, Bluetooth, recent cells and variables
 * write into the row held in editingArgNo when their dialog answers. A grab toggle streams live
 * readings into row 0: cell IDs with strengths for code 7, magnetic field size for code 106, or
 * what the ActionHelper supplies; onPause stops them.
 */
package net.ixletro.android.taskerm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvolia.taskerm.dialog.PermissionDialogs;
import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;
import com.fenvolia.taskerm.helper.actions.ArgRequest;
import com.fenvolia.taskerm.state.StateRef;
import com.fenvolia.taskerm.telephony.NeighbourCellReader;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.PermissionRequester;
import com.fenvolia.taskerm.util.Platform;
import com.fenvolia.taskerm.util.ShortcutUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The row view arrays (argFields, seekBars, spinners, labels and the button arrays) and
 * editingArgNo are not declared here and are used as inherited members; every array is indexed by
 * argument number 0 to 6.
 */
public class StateEdit extends HasArgsEdit implements ActionInputListener {
    /**
     * Non-null only while cell monitoring runs. setCellMonitoring uses it to refuse a second start
     * and to know which listener to unregister on stop.
     */
    private PhoneStateListenerCommon phoneStateListener = null;

    /**
     * The registered magnetic sensor listener, replaced or cleared by setMagnetSensorEnabled so
     * that at most one is registered at a time.
     */
    private SensorEventListener magnetListener = null;
    private ToggleButton grabButton;
    /**
     * Parallel with seenCellRSSI: seenCellRSSI.get(i) is the last strength seen for
     * seenCellIds.get(i). putCellValue and parseCellList always grow or rebuild both together, so
     * their sizes stay equal.
     */
    private List<String> seenCellIds = new ArrayList<>();
    private List<Integer> seenCellRSSI = new ArrayList<>();
    /**
     * Last strength delivered by a signal strength message, given to the serving cell in
     * grabCurrentCell.
     */
    private int currentRssi = 0;
    /**
     * ID of the serving cell from the last grabCurrentCell; updateDisplay puts " <" after the line
     * for this ID.
     */
    private String currentCellId = "";
    private CheckBox invertCheckbox;
    /**
     * The condition being edited. It is null until one is loaded or chosen, and set back to null
     * in onDestroy, which is why many methods test it first.
     */
    private CodeFilter state;
    private boolean useAltLayout;


    /**
     * Receives this activity's lifecycle, permission and picker calls, and covers states and rows
     * that this class has no branch of its own for.
     */
    public ActionHelper actionHelper = new ActionHelper(this);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (state != null) {
            // Flush the rows into the state before packing, so text typed but not yet saved
            // survives recreation and is read back from "tst" in onCreate.
            saveUiToState();
            outState.putBundle("tst", state.pack(0).toBundle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState, R.layout.stateedit);
        setLabelsFor(true, R.string.word_variable, R.string.pl_value);

        setTitle(StringLookup.get(this, R.string.at_state_edit));

        invertCheckbox = (CheckBox) findViewById(R.id.invert_checkbox);

        // Seven rows are built, matching the row loops below and MAX_STATE_ARGS in
        // updateUiFromState; useAltLayout picks which layout value initArgViews gets.
        initArgViews(7, useAltLayout ? 114667 : 81899);

        // standard arg buttons
        for (int i = 0; i < 7; i++) {
            addButtons[i].setOnClickListener(this);
            incButtons[i].setOnClickListener(this);
            decButtons[i].setOnClickListener(this);
            checkBoxes[i].setOnClickListener(this);
            pickButtons[i].setOnClickListener(this);
        }

        grabButton = (ToggleButton) findViewById(R.id.button_grab);
        grabButton.setOnClickListener(this);

        AndroidUtil.setText(this, R.id.word_invert, R.string.word_invert);

        Bundle bundle;
        // A fresh start reads the state from the launching intent under "scntxt"; a recreation
        // reads the copy onSaveInstanceState stored under "tst".
        if (savedInstanceState == null) {
            Intent i = getIntent();
            bundle = i.getBundleExtra("scntxt");
        } else {
            bundle = savedInstanceState.getBundle("tst");
        }

        // On a fresh start with no state, the grab button is hidden and the chooser opens; a
        // recreation that saved no state leaves the screen without rows and opens nothing.
        if (bundle == null) {
            if (savedInstanceState == null) {
                prepareEmptyState();
                showStateDialog();
            }
        } else {
            // A loaded state draws every row at once (-1); code 7 also shows a tip.
            state = new CodeFilter(new DataBundle(bundle));
            updateUiFromState(-1);
            if (state.getCode() == 7)
                Tips.show(this, R.string.tip_cell_near_workarounds);
        }

        actionHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 8 reopens the state chooser. Item 7777 opens the state's help page and is added
        // only when that page exists; onOptionsItemSelected matches both ids.
        MenuItems.addItem(this, 8, R.string.word_state, menu);
        if (state != null && state.getHelpPage() != null) {
            MenuItems.addHelp(this, 7777, menu);
        }
        return super.addHelpItems(menu, R.string.ml_help_this_screen, R.string.ml_state_help_index);
    }

    /**
     * editingArgNo tells the asynchronous picker callbacks which field to fill.
     */
    private void showDialogForField(final int index) {

        // Dispatch on the row's arg tag. Pickers that answer later through a Handler need
        // editingArgNo set before they open, because their callbacks read it to find the field.
        // The "m" branch captures index in its own Handler instead, so it leaves editingArgNo
        // alone.
        argFields[index].requestFocus();
        String key = StateNames.getArgTag(state.getCode(), index);
        if (key.equals("cloc")) {
            editingArgNo = index;
            showListPicker(R.string.dialog_title_calendar_loc, CalendarSource.getLocations(getContentResolver(), getCalendarFieldText()), R.string.warn_no_calendar_locs);
        } else if (key.equals("m")) {
            showItemChoice(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            String selectString = msg.getData().getString("text");
                            AndroidUtil.insertText(StateEdit.this, argFields[index], selectString);
                        }
                        break;
                    }
                }
            }, getSceneData());

        } else if (key.equals("prof"))
            showProfileDialog(index, true);
        else if (key.equals("btn")) {
            editingArgNo = index;
            showBluetoothPicker(R.string.dialog_title_bt_name);
        } else if (key.equals("bta")) {
            editingArgNo = index;
            showBluetoothPicker(R.string.dialog_title_bt_address);
        } else if (key.equals("btc")) {
            editingArgNo = index;
            showBtMajorClassPicker();
        } else if (key.equals("ssid")) {
            editingArgNo = index;
            showWifiScanPicker(R.string.dialog_title_wifi_ssid);
        } else if (key.equals("mac")) {
            editingArgNo = index;
            showWifiScanPicker(R.string.dialog_title_wifi_mac);
        } else if (key.equals("p") || key.equals("sms")) {
            // ContactHelper.pick starts a separate activity, and the contact is placed only in
            // onActivityResult, which reads editingArgNo; setting it right after the call is
            // therefore in time.
            ContactHelper.pick(this, argFields[index], true);
            editingArgNo = index;
        } else if (key.equals("ctit")) {
            editingArgNo = index;
            showListPicker(R.string.dialog_title_calendar_tit, CalendarSource.getTitles(getContentResolver(), getCalendarFieldText()), R.string.warn_no_calendar_tits);
        } else if (state.getCode() == 7) {
            editingArgNo = index;
            showRecentCellPicker();
        } else if (key.equals("mattdevi")) {
            actionHelper.selectMatterDevice(argFields, index);
        } else if (key.equals("ccal")) {
            editingArgNo = index;
            showListPicker(R.string.dialog_title_calendar_cal, CalendarSource.getCalendars(getContentResolver(), -1, true, true).keySet(), R.string.warn_no_calendars);
        } else if (state.getCode() == 186) {
            actionHelper.handleSpecialPick(spinners, argFields);
        }

        // Runs in addition to whichever branch above matched, whenever the helper gives this row a
        // select button.
        if (actionHelper.hasSelectButton(index))
            actionHelper.handle(new ArgRequest(index, state));
    }

    /**
     * Sets editingArgNo so the variable chosen in the dialog lands in this row.
     */
    private void showVariablePicker(int index) {
        argFields[index].requestFocus();
        editingArgNo = index;
        showVariableDialog(R.string.dialog_title_variable_select, false, state, null, null);
    }

    @Override
    public void onClick(View view) {
        // A null state only logs and ignores the click, since every branch below reads its code or
        // args.
        CodeFilter action = state;
        if (action == null) {
            handleNullError(this, "onClick tState null");
            return;
        }
        int stateCode = action.getCode();

        // When the parent recognises a shared button, only the dynamic variable button and the
        // variable select button get extra work here. Every other view goes on to the grab or
        // per-row checks.
        boolean handled = super.handlesSharedButton(view, action);
        if (handled) {
            if (javaObjectButton.equals(view)) {
                // The helper's dynamic variables are offered only when the focused field is a
                // dynamic target. Otherwise null is passed, and showDynamicVariableSelect shows a
                // nothing found message.
                showDynamicVariableSelect(R.string.dialog_title_variable_select_dynamic, false, action, null,
                        actionHelper.isDynamicTarget(getCurrentField(action)) ? actionHelper.getDynamicVariables(action.getStateRef()) : null);
            }
            if (variableSelectButton.equals(view)) {
                actionHelper.insertVariable(getCurrentField(action));
            }
        } else if (grabButton.equals(view)) {
            // The toggle already shows the newly wanted state. Each path below turns it back when
            // starting or stopping fails, so the toggle matches what is actually running.
            boolean grabbing = grabButton.isChecked();
            if (stateCode == 106)
                setMagnetSensorEnabled(grabbing);
            else if (actionHelper.supportsGrab()) {
                if (!actionHelper.setGrabbing(grabbing))
                    grabButton.setChecked(!grabbing);
            } else {
                try {
                    if (!setCellMonitoring(grabbing))
                        grabButton.setChecked(!grabbing);
                } catch (SecurityException se) {
                    AndroidUtil.flashErrorText(this, se.getMessage());
                    grabButton.setChecked(false);
                }
            }
        } else {
            // anything left
            for (int i = 0; i < 7; i++) {
                // Find which row's button was hit. The add button test stands alone, so a match
                // there does not stop the chain of tests that follows.
                if (view == addButtons[i]) {
                    actionHelper.onAddClicked(action, i);
                }
                if (view == pickButtons[i]) {
                    // The plugin editor always edits arg 0. Request 1 comes back in
                    // onActivityResult, which stores the returned bundle on the state.
                    editingArgNo = 0;
                    Intent intent = Plugins.getEditIntent(this, Plugins.Kind.Condition,
                            action.getPluginBundle(0), stateCode, null);
                    if (intent != null)
                        startActivityForResult(intent, 1);
                } else if (view == incButtons[i]) {
                    // Moving the bar in code is not a user change, so onProgressChanged is called
                    // by hand with fromUser true; the value label then refreshes as for a drag.
                    // Example: progress 4 becomes 5 and the label shows the text for 5.
                    seekBars[i].incrementProgressBy(1);
                    onProgressChanged(seekBars[i], seekBars[i].getProgress(), true);
                } else if (view == decButtons[i]) {
                    seekBars[i].incrementProgressBy(-1);
                    onProgressChanged(seekBars[i], seekBars[i].getProgress(), true);
                } else if (view == textPickButtons[i]) {
                    showDialogForField(i);
                } else if (view == variableButtons[i]) {
                    showVariablePicker(i);
                } else if (view == checkBoxes[i]) {
                    // For code 4, checking row 4 shows the Bluetooth LE tip.
                    if (stateCode == 4 && i == 4) {
                        if (checkBoxes[i].isChecked())
                            Tips.show(this, 1, R.string.tip_bluetooth_le, 1);
                    }
                }
            }
        }
    }

    private void finishWithResult() {
        // Packs the state under "scntxt", the same key onCreate reads from the launching intent.
        Intent intent = new Intent();
        intent.putExtra("scntxt", state.pack(0).toBundle());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Live readings stop when the screen is left. The toggle is cleared to match even when no
        // state is set.
        if (state != null) {
            int m = state.getCode();
            if (m == 7)
                setCellMonitoring(false);
            else if (m == 106) {
                setMagnetSensorEnabled(false);
            } else if (actionHelper.handlesState(m))
                actionHelper.setGrabbing(false);
        }
        grabButton.setChecked(false);
        actionHelper.onActivityPause();
    }

    /**
     * Lays out rows from the state. changeJustThis -1 rebuilds every row plus the parts shared by
     * all rows; any other value n refreshes only row n.
     */
    private void updateUiFromState(int changeJustThis) {
        final int MAX_STATE_ARGS = 7;
        int stateCode = state.getCode();
        actionHelper.setStateCode(stateCode);
        boolean usingAdvanced = Settings.isAdvancedMode(context);
        getActionBar().setSubtitle(state.getDisplayName());
        if (invertCheckbox == null) {
            handleNullError(this, "setUIFromState invertCheckbox null");
            return;
        }

        invertCheckbox.setChecked(state.isInverted());

        int firstArg, lastArg;
        // Full rebuild: reset field filters and enablement, choose a default focus when no field
        // has it, and cover rows 0 to getArgCount()-1. Single row: with changeJustThis 2, firstArg
        // is 2 and lastArg 3, so the loop runs once.
        if (changeJustThis == -1) {
            prepareRows(state);

            if (getCurrentField(state) == null)
                actionHelper.focusDefault();

            lastArg = state.getArgCount();
            firstArg = 0;
        } else {
            lastArg = firstArg = changeJustThis;
            lastArg++;
        }

        for (int i = firstArg; i < lastArg; i++) {
            // Every view's visibility for the row is collected into these locals and applied
            // together at the end of the loop body, so each arg type only changes what it shows.
            int plusButtonVis = actionHelper.showsExtraButton(i) ? View.VISIBLE : View.GONE;

            int argNameVis = View.VISIBLE;
            int argValueVis = View.GONE;
            int pickButtonVis = View.GONE;
            int argTextVis = View.GONE;
            int argCheckBoxVis = View.GONE;
            int spinnerPickButtonVis = View.GONE;
            int argSeekBarVis = View.GONE;
            int actualPickButtonVis = View.GONE;
            boolean optional = false;
            boolean showAltEdit = StateNames.usesAltEdit(stateCode);

            if (i < state.getArgCount()) {
                // state has value at this arg position
                argLayouts[i].setVisibility(View.VISIBLE);
                labels[i].setText(state.getArgLabel(getResources(), i));

                switch (state.getArgType(i)) {
                    case 0: // integer
                        ArgValue argValue = state.getIntArg(i);
                        // Starting value for an int row: a set value is used as stored. Otherwise
                        // a restricted arg starts at 2 and others at the state's default, with
                        // Integer.MIN_VALUE turned into 0.
                        boolean isTod = argValue.isSet();
                        int argInt;
                        if (isTod)
                            argInt = 0;
                        else {
                            argInt = StateNames.isRestrictedArg(stateCode, i) ? 2 : StateNames.getDefaultInt(stateCode, i);
                            if (argInt == Integer.MIN_VALUE)
                                argInt = 0;
                        }
                        if (argValue.isSet())
                            argInt = argValue.getValue();

                        // Rows that have spinner labels become a choice list positioned at argInt;
                        // for example argInt 1 selects the second label. The break skips the seek
                        // bar and text setup.
                        String[] spinnerText = StateNames.getSpinnerLabels(res, stateCode, i, state);
                        if (spinnerText != null) {
                            showChoiceList(i, spinnerText, argInt);
                            argSeekBarVis = argTextVis = argValueVis = View.GONE;
                            spinnerPickButtonVis = View.VISIBLE;
                            break;
                        }

                        // Seek bar rows take their maximum from StateNames and show the value
                        // label next to the bar; the +/- buttons share the bar's visibility.
                        if (StateNames.usesSeekBar(stateCode, i, actionHelper.forcesSeekBar(i))) {
                            int max = StateNames.getMaxValue(stateCode, i);
                            seekBars[i].setMax(max);

                            seekBars[i].setProgress(argInt);
                            valueLabels[i].setText(StateNames.getValueLabel(res, stateCode, i, argInt));
                            argValueVis = View.VISIBLE;
                            argSeekBarVis = View.VISIBLE;
                            argTextVis = View.GONE;
                            break;
                        }

                        argSeekBarVis = View.GONE;

                        // A plain number field gets one line and at most 20 characters.
                        // prepareRows removes this filter again on the next full rebuild, so a row
                        // later reused for text is not capped.
                        argFields[i].setLines(1);
                        argFields[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

                        if (isTod) {
                            // A set value shows its variable name when it holds a variable
                            // reference, and its number otherwise.
                            AndroidUtil.setText(argFields[i], argValue.isVariable() ? argValue.getVariable() : Integer.toString(argValue.getValue()));
                        } else if (argInt != Integer.MIN_VALUE) {
                            AndroidUtil.setText(argFields[i], Integer.toString(argInt));
                        } else
                            argFields[i].setText("");

                        SystemServices.setInputType(argFields[i], InputType.TYPE_CLASS_NUMBER);
                        // A row that is not required gets the optional hint applied after the
                        // switch.
                        optional = !StateNames.isIntArgRequired(stateCode, i);
                        argTextVis = View.VISIBLE;
                        argValueVis = View.GONE;
                        break;

                    case 1: // string
                        String tag = StateNames.getArgTag(stateCode, i);
                        String argString = state.getArg(i).getValue();

                        // These tags, and helper rows with a select button, get the pick button;
                        // showDialogForField answers it.
                        if (tag.equals("cloc") || tag.equals("ctit") || tag.equals("ccal") || tag.equals("ssid") || tag.equals("mac") || tag.equals("btn") || tag.equals("bta") || tag.equals("btc") || tag.equals("p") || tag.equals("sms") || tag.equals("prof") || tag.equals("m") || tag.equals("sset") || tag.equals("mattdevi") || actionHelper.hasSelectButton(i)
                                )
                            pickButtonVis = View.VISIBLE;
                        else if (tag.equals("var") || tag.equals("uvar")) {
                            // An empty variable field starts with "%".
                            if (argString.length() == 0)
                                argString = "%";
                        }

                        // Code 7 rows always get a pick button, which opens the recent cell list.
                        if (stateCode == 7)
                            pickButtonVis = View.VISIBLE;

                        int inputMode = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                        // More than one line turns on multi-line input and the expanded style.
                        int lineCount = StateNames.getLineCount(stateCode, i);
                        if (lineCount > 1)
                            inputMode |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;

                        super.setExpandStyle(i, lineCount);
                        // A failure while setting the text is logged, so the rest of the row is
                        // still laid out.
                        try {
                            AndroidUtil.setText(argFields[i], argString);
                        } catch (Throwable t) {
                            Logger.error(TAG, "Error setting textview " + i + " with text " + argString, t);
                        }

                        SystemServices.setInputType(argFields[i], inputMode);

                        optional = !StateNames.isStringArgRequired(stateCode, i);

                        argTextVis = View.VISIBLE;
                        argValueVis = View.GONE;

                        AndroidUtil.prepareEdit(argFields[i]);

                        break;

                    case 5: // plugin
                        // Plugin rows show the plugin's text in a selectable label instead of an
                        // editable field. Only row 0 under the alternative edit shows the button
                        // that opens the plugin editor.
                        ArgValueText pluginArg = state.getPluginArg(i);
                        actionHelper.prepareTextArg(this, i, pluginArg);

                        String valueString = pluginArg.getText(showAltEdit);
                        valueLabels[i].setText(valueString);
                        valueLabels[i].setTextIsSelectable(true);
                        ArgDisplay.applyStyle(valueLabels[i], pluginArg.getStyle());
                        argValueVis = View.VISIBLE;
                        if (showAltEdit && (i == 0)) {
                            actualPickButtonVis = View.VISIBLE;
                        }
                        break;

                    case 3: // boolean
                        // The helper decides the checked state from the stored bool arg, the code
                        // and the row.
                        checkBoxes[i].setChecked(actionHelper.isChecked(state, state.getBoolArg(i), stateCode, i));
                        argValueVis = View.GONE;
                        argCheckBoxVis = View.VISIBLE;
                        // For boolean rows the add button depends only on arg spec "bosta",
                        // replacing the helper's choice made at the top of the loop.
                        plusButtonVis = "bosta".equals(StateNames.getArgSpec(stateCode, i)) ? View.VISIBLE : View.GONE;
                        break;

                    default:
                        Logger.warn(TAG, "setUIFromAction: bad arg type");
                        break;
                }
            } else {
                // Rows past the state's arg count hide all of their parts.
                argNameVis = argValueVis = argSeekBarVis = argTextVis = argCheckBoxVis = pickButtonVis = View.GONE;
            }

            // The hint is set on every row, so a hint left over from an earlier state's optional
            // row is cleared.
            if (argTextVis != View.INVISIBLE) {
                EditText editText = argFields[i];
                CharSequence hint = "";

                if (optional) {
                    String optString = StringLookup.get(this, R.string.word_optional);
                    hint = optString;
                }
                editText.setHint(hint);
            }

            // The variable button follows the text field's visibility, and is hidden in advanced
            // mode.
            int pickVarButtonVis = !usingAdvanced ? argTextVis : View.GONE;

            int rowLayoutVis;
            // A row is hidden when its arg is restricted and the platform is not modern, or for
            // code 110 row 4 when the newer network API is present.
            if ((AndroidUtil.isModernPlatform() || !StateNames.isRestrictedArg(stateCode, i))
                    && (stateCode != 110 || i != 4 || !Platform.hasNewNetworkApi())) {
                // Code 106 row 0 keeps its row but hides its label and spinner;
                // setMagnetSensorEnabled shows the live reading in that row's value label.
                if (stateCode == 106 && i == 0) {
                    argNameVis = View.GONE;
                    spinnerPickButtonVis = View.GONE;
                    rowLayoutVis = View.VISIBLE;
                } else if (actionHelper.shouldHideArg(i))
                    rowLayoutVis = View.GONE;
                else if (stateCode == 4 && (i == 3 || i == 4) && !BluetoothHelper.hasFeature(getPackageManager())) {
                    if (i == 3)
                        checkBoxes[i].setChecked(true);
                    else
                        checkBoxes[i].setChecked(false);
                    rowLayoutVis = View.GONE;
                } else
                    rowLayoutVis = View.VISIBLE;
            } else
                rowLayoutVis = View.GONE;

            // alternative edit only shows the first and fourth rows
            if (showAltEdit && !(i == 0 || i == 3))
                rowLayoutVis = View.GONE;

            // Apply the collected visibilities; the +/- buttons always follow the seek bar.
            labels[i].setVisibility(argNameVis);
            valueLabels[i].setVisibility(argValueVis);
            textPickButtons[i].setVisibility(pickButtonVis);
            variableButtons[i].setVisibility(pickVarButtonVis);
            argFields[i].setVisibility(argTextVis);
            checkBoxes[i].setVisibility(argCheckBoxVis);
            spinners[i].setVisibility(spinnerPickButtonVis);
            seekBars[i].setVisibility(argSeekBarVis);
            incButtons[i].setVisibility(argSeekBarVis);
            decButtons[i].setVisibility(argSeekBarVis);
            pickButtons[i].setVisibility(actualPickButtonVis);
            argLayouts[i].setVisibility(rowLayoutVis);
            addButtons[i].setVisibility(plusButtonVis);

            refreshRow(i);
        }

        // After a full rebuild, rows from getArgCount() up to 6 are hidden; for example, a state
        // with 3 args hides rows 3 to 6.
        if (changeJustThis == -1) {
            // blank unused rows
            for (int i = lastArg; i < MAX_STATE_ARGS; i++) {
                argLayouts[i].setVisibility(View.GONE);
            }

            // The trigger spec fields show for code 165 or when the helper uses a trigger spec,
            // the same cases in which saveUiToState saves the spec.
            setTriggerSpecVisibility((stateCode == 165 ||
                    actionHelper.usesTriggerSpec()) ? View.VISIBLE : View.GONE);

            setTitleRes(R.string.pl_conditions);
        }

        // The grab toggle appears only for the three sources onClick can start.
        AndroidUtil.setShown(grabButton, stateCode == 7 || stateCode == 106 || actionHelper.supportsGrab());


        // Prime the seen cell lists from the text already in row 0, so grabbing adds to the
        // existing list instead of starting empty.
        if (stateCode == 7) {
            parseCellList();
        }

        actionHelper.onUiUpdated(state, changeJustThis);
        actionHelper.onActionShown(stateCode, 121);
    }

    @Override
    public void onPermissionRequired(Permissions permissions, PermissionRequester permissionRequester) {
        // When the helper does not take the permission request, the state chooser opens again.
        if (actionHelper.handlePermissionRequest(permissions, permissionRequester))
            return;

        showStateDialog();
    }

    /**
     * Rebuilds seenCellIds from row 0's text and gives each ID a strength of 0, keeping both lists
     * the same length.
     */
    private void parseCellList() {
        seenCellIds.clear();
        seenCellRSSI.clear();
        CodeFilter.parseCellIds(AndroidUtil.getText((TextView) argFields[0]), seenCellIds);
        for (int i = 0; i < seenCellIds.size(); i++)
            seenCellRSSI.add(0);
    }

    /**
     * Copies every row back into the state, the reverse of updateUiFromState; it runs before
     * saving and before packing for recreation.
     */
    private void saveUiToState() {
        int m = state.getCode();
        state.setInverted(invertCheckbox.isChecked());

        if (m == 165 || actionHelper.usesTriggerSpec())
            state.setTriggerSpec(getTriggerSpec());

        for (int i = 0; i < state.getArgCount(); i++) {
            switch (state.getArgType(i)) {
                case 0: // integer
                    int val = 0;
                    boolean isGeostring = false;

                    // An int row is read from the same kind of view updateUiFromState chose:
                    // spinner position, seek bar progress, or text.
                    String[] spinnerText = StateNames.getSpinnerLabels(res, m, i, state);
                    if (spinnerText != null) {
                        val = spinners[i].getSelectedItemPosition();
                    } else {
                        if (StateNames.usesSeekBar(m, i, actionHelper.forcesSeekBar(i)))
                            val = seekBars[i].getProgress();
                        else {
                            // Text that is empty or fails to parse leaves val at 0, and 0 is
                            // stored; for example "abc" stores 0. A normal save has already run
                            // validateUiValues, which rejects such text on required rows.
                            String s = AndroidUtil.getText((TextView) argFields[i]);
                            if (s.length() > 0) {
                                // A variable reference is kept as text on the int arg, and the number
                                // is left untouched.
                                if (VariableUtil.isValidReference(s)) {
                                    state.setArg(i, s);
                                    isGeostring = true;
                                } else
                                    try {
                                        val = new Integer(s).intValue();
                                    } catch (Throwable t) {
                                    }
                            }
                        }
                    }
                    if (!isGeostring)
                        state.setIntArg(i, val);
                    break;

                case 1: // string
                    String argValueString;
                    String state2 = StateNames.getArgTag(state.getCode(), i);
                    if (state2.equals("btn"))
                        argValueString = argFields[i].getText().toString(); // bluetooth device names are case sensitive
                    else
                        argValueString = AndroidUtil.getText((TextView) argFields[i]);

                    // For code 5 row 4, the spaces around the first colon are removed: "a : b"
                    // becomes "a:b".
                    if ((i == 4) && (m == 5))
                        argValueString = argValueString.replaceFirst("\\s*:\\s*", ":");
                        // drop the current cell marker, then spaces at either end
                    else if (m == 7)
                        argValueString = argValueString.replace(" <", "").trim();
                    // For code 7, text written by updateDisplay such as "A / 3 <" is saved as "A /
                    // 3".
                    state.setArg(i, argValueString);
                    break;

                case 3: // boolean
                    state.setBoolArg(i, checkBoxes[i].isChecked());
                    break;

                // Plugin rows already sit in the state, because onActivityResult stores the bundle
                // when the plugin editor returns.
                case 5: // plugin
                    break;

                default:
                    Logger.warn(TAG, "onClick: bad arg type");
                    break;

            }
        }
    }

    /**
     * Checks the row views against the state's rules before anything is saved, and stops at the
     * first failing check after showing its message.
     */
    private boolean validateUiValues() {
        int m = state.getCode();

        if (!isStateValid())
            return false;

        // The calendar field is arg 4. A leading "!" is dropped, and the rest splits on "/" unless
        // it is a single spec. Variable references are skipped. Each remaining part needs a calendar
        // name and a known source.
        if (m == 5) {
            // Example: "!Work/Home" is checked as "Work" and as "Home".
            String calFieldString = getCalendarFieldText();
            if (!TextUtils.isEmpty(calFieldString)) {
                String calPrefix = "!";
                if (calFieldString.charAt(0) == calPrefix.charAt(0))
                    calFieldString = calFieldString.substring(1);

                String[] parts;
                if (CalendarSource.isSingleSpec(calFieldString))
                    parts = new String[]{calFieldString};
                else
                    parts = calFieldString.split(Pattern.quote("/"));
                for (int i = 0; i < parts.length; i++) {
                    String trim = parts[i].trim();
                    if (!VariableUtil.isValidReference(trim)) {
                        String calName = CalendarSource.getCalendarName(trim);
                        int source = CalendarSource.getSource(trim);
                        Logger.debug(TAG, "spec *" + i + "* trim *" + trim + "* calName *" + calName + "* source *" + source);
                        if (calName == null)
                            return AndroidUtil.flashErrorRes(this, R.string.err_bad_calendar_spec);
                        else if (source == -1)
                            return AndroidUtil.flashErrorText(this, StringLookup.get(this, R.string.err_unknown_calendar_source) + " " + trim);
                        else {
                            boolean found = false;
                            // A part with a known source also needs a calendar from that source
                            // whose name matches by namesMatch.
                            for (String calendarName : CalendarSource.getCalendars(getContentResolver(), source, true, false).keySet())
                                if (CalendarSource.namesMatch(calName, calendarName)) {
                                    found = true;
                                    break;
                                }
                            if (!found)
                                AndroidUtil.flashErrorText(this, StringLookup.get(this, R.string.err_unknown_calendar) + " " + trim);
                        }
                    }
                }
            }
        }

        // Code 4 needs at least one of rows 3 and 4 checked; code 110 below needs at least one of
        // rows 0 to 4.
        if (m == 4) {
            if (!(checkBoxes[3].isChecked() || checkBoxes[4].isChecked()))
                return AndroidUtil.flashErrorRes(this, R.string.f_select_at_least_one_of,
                        StringLookup.get(this, R.string.pl_standard_devices),
                        StringLookup.get(this, R.string.pl_le_devices)
                );
        }

        if (m == 110) {
            if (!(checkBoxes[0].isChecked()
                    || checkBoxes[1].isChecked()
                    || checkBoxes[2].isChecked()
                    || checkBoxes[3].isChecked()
                    || checkBoxes[4].isChecked()
            ))
                return AndroidUtil.flashErrorRes(this, R.string.err_must_make_selection);
        }

        for (int i = 0; i < state.getArgCount(); i++) {
            // Each message starts with the row's label followed by a space.
            String argNamePlus = AndroidUtil.getText(labels[i]) + " ";
            TextView argText = argFields[i];
            switch (state.getArgType(i)) {
                case 0: // integer
                    // Seek bar and spinner rows can only hold values the widget offers, so only
                    // text-based int rows are checked further.
                    if (StateNames.usesSeekBar(m, i, actionHelper.forcesSeekBar(i))) {
                        seekBars[i].getProgress();
                    } else {
                        String[] spinnerText = StateNames.getSpinnerLabels(res, m, i, state);
                        if (spinnerText != null)
                            break;

                        // An empty field passes unless the arg is required. Otherwise the text
                        // must be a variable reference or parse as an Integer: "12" passes and
                        // "1.5" fails.
                        if (argText.length() == 0) {
                            if (StateNames.isIntArgRequired(m, i))
                                return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_num, argNamePlus);
                        } else {
                            String argString = AndroidUtil.getText(argText);
                            if (VariableUtil.isValidReference(argString))
                                break;

                            try {
                                new Integer(argString).intValue();
                            } catch (NumberFormatException e) {
                                return AndroidUtil.flashErrorText(this, argNamePlus + StringLookup.get(this, R.string.f_not_numeric_or_variable));
                            }
                        }
                    }

                    break;
                case 1: // string
                    String s = AndroidUtil.getText(argText);

                    if (argText.length() == 0) {
                        if (StateNames.isStringArgRequired(m, i))
                            return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_string, argNamePlus);
                    } else {
                        // Non-empty cell text for code 7 must parse with parseCellIds, called here
                        // without a list and used only for its result.
                        if (m == 7 &&
                                !CodeFilter.parseCellIds(s, null))
                            return AndroidUtil.flashErrorRes(this, R.string.f_invalid_cell_spec);
                    }
                    break;

                case 3: // boolean
                    break;

                case 5: // plugin
                    // A plugin row needs config data from the plugin editor before it can be
                    // saved.
                    if (!state.getPluginArg(i).hasConfigData())
                        return AndroidUtil.flashErrorRes(this, R.string.f_no_plugin_config_data);
                    break;

                default:
                    Logger.warn(TAG, "validateUIValues: bad arg type");
                    break;
            }
        }

        // For these codes two seek bars hold a from and a to value: rows 1 and 2 for code 106,
        // rows 0 and 1 for the rest. From 5 with to 3 fails; equal values pass.
        if (m == 140 ||
                m == 145 ||
                m == 103 ||
                m == 104 ||
                m == 106 ||
                m == 185 ||
                m == 180 ||
                m == 182
                ) {
            int beginArgI = m == 106 ? 1 : 0;
            int endArgI = m == 106 ? 2 : 1;

            if (seekBars[beginArgI].getProgress() > seekBars[endArgI].getProgress()) {
                return AndroidUtil.flashErrorRes(this, R.string.err_from_more_than_to);
            }
        }

        // The helper's own checks run last, only after every row check above has passed.
        if (!actionHelper.validate())
            return false;

        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes, including the +/- buttons that pass true, move focus to the bar and
        // refresh its value label.
        if (fromUser) {
            seekBar.requestFocus();
            for (int i = 0; i < 7; i++) {
                if (seekBar.equals(seekBars[i])) {
                    int val = seekBar.getProgress();
                    valueLabels[i].setText(StateNames.getValueLabel(res, state.getCode(), i, val));
                    break;
                }
            }
        }

        // The helper is told about every arg index with the same progress value, whichever bar
        // moved.
        for (int i = 0; i < state.getArgCount(); i++)
            actionHelper.onSeekBarChanged(i, progress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed whenever saveAndExit does not finish, so a failed check or an open
        // dialog keeps the screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK && !saveAndExit())
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Validates, saves and finishes with the result; it returns false whenever the screen stays
     * open.
     */
    private boolean saveAndExit() {
        try {
            if (validateUiValues()) {
                saveUiToState();
                if (state != null) {
                    // Because && binds tighter than ||, this reads as: code 170 on a modern
                    // platform with release "6.0" and location off, or code 170 or 160 on SDK 27
                    // and above or target SDK 23 and above, with location off.
                    if (state.getCode() == 170 && AndroidUtil.isModernPlatform() && "6.0".equals(Build.VERSION.RELEASE) && !LocationUtil.isLocationEnabled(this)
                            || (state.getCode() == 170 || state.getCode() == 160)
                            && (AndroidUtil.getSdkVersion() >= 27 || AppInfo.getTargetSdk(this) >= 23) && !LocationUtil.isLocationEnabled(this)) {
                        // Button 0 opens location settings with request 2, and onActivityResult
                        // finishes when that returns; the other button finishes at once. Either
                        // way the state was already saved into the result.
                        TextBoxDialogFragment.create(this, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 0)
                                    startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 2);
                                else
                                    finishWithResult();
                            }
                        }, R.string.dt_need_location,
                                StringLookup.get(this, R.string.dc_need_location),
                                R.string.button_label_ok,
                                R.string.button_label_no, -1, 0).show(this);
                        return false;
                    }
                    // For code 4, when bool arg 5 is present and false, the paired devices are
                    // checked against the spec. Without the connect permission the save stops here
                    // with no message.
                    if (state.getCode() == 4) {
                        ArgValueBool devicesArg = state.getBoolArg(5);
                        if (devicesArg != null && !devicesArg.getValue()) {
                            if (!Permissions.getBluetoothConnect(this).isGranted())
                                return false;
                            BluetoothAdapter adapter = BluetoothHelper.getAdapter(this);
                            if (adapter != null && adapter.isEnabled()) {
                                // warn when no paired device matches the spec
                                boolean found = false;
                                // Only warns: if no bonded device matches, a message is shown and
                                // closing it still finishes with the result.
                                for (BluetoothDevice device : adapter.getBondedDevices()) {
                                    if (state.matches(this, device)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    SystemServices.showMessageWithCallback(this, R.string.word_warning,
                                            R.string.dc_bt_no_matching_paired_device,
                                            new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    finishWithResult();
                                                }
                                            });
                                    return false;
                                }
                            }
                        }
                    } else if (state.getCode() == 105 && Platform.needsExtraPermission()
                            && !Permissions.locationPermissions(this).isGranted()) {
                        // Code 105 on platforms needing the extra permission shows the permission
                        // dialog instead of finishing.
                        actionHelper.show(PermissionDialogs.createPermissionDialog(this));
                        return false;
                    }
                }
                finishWithResult();
                return true;
            }
            return false;
        } catch (NullPointerException e) {
            Logger.debug(TAG, "saveAndExit: npe");
            return false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching a seek bar takes focus away from a focused text field.
        View v = getCurrentField(state);
        if (isFocusedField(v))
            v.clearFocus();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // holds the activity weakly
    private static class PhoneStateHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a destroyed activity in memory; after the
         * activity is collected, messages are only logged.
         */
        WeakReference<StateEdit> editRef;

        PhoneStateHandler(StateEdit edit) {
            editRef = new WeakReference<>(edit);
        }

        @Override
        public void handleMessage(Message msg) {
            StateEdit stateEdit = editRef.get();
            if (stateEdit == null)
                Logger.error(TAG, "phoneStateHandler: handleMessage: no activity");
            else {
                // Message 0 carries the strength in arg1, stored before the refresh so
                // grabCurrentCell can use it; messages 1 and 3 only refresh.
                switch (msg.what) {
                    case 0: { // signal strength
                        Logger.debug(TAG, "--- listener sent ss");
                        stateEdit.currentRssi = msg.arg1;
                        stateEdit.updateCells();
                    }
                    break;

                    case 1: { // cell location
                        Logger.debug(TAG, "--- listener sent loc");
                        stateEdit.updateCells();
                    }
                    break;

                    case 3: { // cell info
                        Logger.debug(TAG, "--- listener sent info");
                        stateEdit.updateCells();
                    }
                    break;

                }
            }
        }
    }

    /**
     * Shows the live magnetic field size in row 0 while enabled. The views are hidden first and
     * shown only after registration succeeds. Any old listener is removed before a new one is
     * made, so repeated calls never stack listeners; a disable call just leaves them removed.
     */
    private void setMagnetSensorEnabled(boolean enable) {
        valueLabels[0].setVisibility(View.GONE);
        magnetViews[0].setVisibility(View.GONE);

        SensorManager sensorManager =
                (SensorManager) SystemServices.getService(this, Context.SENSOR_SERVICE,
                        TAG, "ssmfm");

        if (sensorManager == null)
            Logger.error(TAG, "no sensor manager");
        else {
            Sensor magnetSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magnetSensor == null)
                Logger.error(TAG, "no sensor");
            else {
                if (magnetListener != null) {
                    sensorManager.unregisterListener(magnetListener);
                    magnetListener = null;
                }

                if (enable) {
                    magnetListener = new SensorEventListener() {
                        @Override
                        public void onSensorChanged(SensorEvent event) {
                            // The reading is the sum of the absolute axis values; for example,
                            // axes 3, -4 and 12 show 19.0.
                            try {
                                float val = 0;
                                val += Math.abs(event.values[0]);
                                val += Math.abs(event.values[1]);
                                val += Math.abs(event.values[2]);
                                valueLabels[0].setText(String.valueOf(val));
                            } catch (Exception e) {
                                Logger.error(TAG, "onSensorChanged (magnet)", e);
                            }
                        }

                        @Override
                        public void onAccuracyChanged(Sensor sensor, int accuracy) {
                        }
                    };

                    if (sensorManager.registerListener(magnetListener, magnetSensor,
                            SensorManager.SENSOR_DELAY_GAME)) {
                        valueLabels[0].setVisibility(View.VISIBLE);
                        magnetViews[0].setVisibility(View.VISIBLE);
                    } else {
                        Logger.warn(TAG, "no magnetic sensor, or couldn't enable");
                        magnetListener = null;
                    }
                }
            }
        }
    }

    /**
     * Newer API path: takes every cell from CellIdExtractor and records each one that has an ID.
     * One short vibration follows if any new ID appeared; a second reading of the same cells gives
     * none.
     */
    private void grabInfoCells() {
        List<?> cells = FeatureFlags.cellInfo.asList(CellIdExtractor.getCellInfos(this, CellIdExtractor.getTelephonyManager(this)));
        boolean changed = false;
        if (cells == null) {
            Logger.debug(TAG, "grabInfoCells: null info list");
        } else {
            Logger.debug(TAG, "grabInfoCells: " + cells.size() + " cells");
            for (Object neighbour : cells) {
                String id = CellIdExtractor.getCellId(neighbour);
                if (id != null) {
                    int rssi = CellIdExtractor.getSignalStrength(neighbour);
                    Logger.debug(TAG, "grabInfoCells: " + id + " ss " + rssi);
                    if (putCellValue(id, rssi))
                        changed = true;
                }

            }
        }

        if (changed)
            AndroidUtil.vibrate(this, 100, true);
    }

    private void updateCells() {
        Logger.debug(TAG, "update cells: start");
        // Each read step has its own catch, so one failure does not skip the other step or the
        // display refresh.
        if (PhoneStateListenerCommon.wantAndHaveNewAPI(this)) {
            Logger.debug(TAG, "updateCells: use new API");
            grabInfoCells();
        } else {
            Logger.debug(TAG, "updateCells: use old API");
            try {
                grabNeighbourCells();
            } catch (NullPointerException e) {
                Logger.error(TAG, "updateCells:grabNeighbour", e);
            }
            try {
                grabCurrentCell();
            } catch (NullPointerException e) {
                Logger.error(TAG, "updateCells:grabCurrent", e);
            }
        }
        try {
            updateDisplay();
        } catch (NullPointerException e) {
            Logger.error(TAG, "updateCells:updateDisplay", e);
        }
        Logger.debug(TAG, "update cells: done");
    }

    /**
     * Writes one line per seen cell as "id / rssi", with " <" after the current cell. Example: IDs
     * A and B with strengths 3 and 0, current B, give "A / 3" and "B / 0 <" on two lines.
     */
    private void updateDisplay() {
        StringBuilder sb = new StringBuilder();
        String sep = "", eol = " <", s;
        for (int i = 0; i < seenCellIds.size(); i++) {
            int rssi;
            s = seenCellIds.get(i);
            rssi = seenCellRSSI.get(i);

            if (i > 0) sep = "\n";
            sb.append(sep);
            sb.append(s).append(" / ").append(rssi);
            if (s.equals(currentCellId)) sb.append(eol);
        }
        AndroidUtil.setText(argFields[0], sb.toString());
    }

    /**
     * Adds a new ID with its strength and returns true. A known ID only gets its strength replaced
     * and returns false; for example, putting A with 5 when A is at index 0 sets index 0 to 5.
     */
    private boolean putCellValue(String id, int rssi) {
        List<String> ids = seenCellIds;
        List<Integer> rssis = seenCellRSSI;

        // The lists are null after onDestroy, so a late call only logs.
        if (ids == null || rssis == null) {
            handleNullError(this, "putCellValue seenCellIDs or seenCellRSSI null");
            return false;
        }

        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).equals(id)) {
                rssis.set(i, rssi);
                return false;
            }
        }

        ids.add(id);
        rssis.add(rssi);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Item 6 closes without a result, home saves through saveAndExit, and other items go to
        // the help handler.
        switch (itemId) {
            case 6:
                finish();
                return true;

            case 7777:
                HTMLView.show(this, state.getHelpPage(), -1, HTMLView.Mode.Inform);
                return true;

            case 8:
                showStateDialog();
                return true;

            case android.R.id.home:
                saveAndExit();
                return true;

            default:
                return handleHelpItem(item, "help/sh_index.html", "activity_stateedit.html");
        }
    }

    ////////////////////////////////////////
    // cell proximity handling
    /////////////////////////////////////////

    private void grabCurrentCell() {
        // Older API path: records the serving cell with the last strength from the signal messages
        // and marks it current for updateDisplay; a new ID vibrates.
        Object oCell = CellIdExtractor.getCurrent(this);
        if (oCell == null)
            Logger.debug(TAG, "grabCUrrentCell: null cur cell location");
        else {
            String id = CellIdExtractor.getCellId(oCell);
            if (id == null) {
                Logger.error(TAG, "grabCurrentCell: unknown cell ID");
            } else {
                Logger.debug(TAG, "grabCurrentCell: " + id + ": " + currentRssi);
                if (putCellValue(id, currentRssi))
                    AndroidUtil.vibrate(this, 100, true);
                currentCellId = id;
            }
        }
    }

    private void grabNeighbourCells() {
        boolean changed = false;
        TelephonyManager telephonyManager = (TelephonyManager)
                SystemServices.getService(this, Context.TELEPHONY_SERVICE, TAG, "gn");

        Logger.debug(TAG, "grabNeighbourCells");

        // Neighbouring cells are recorded like the serving cell but with their own strengths; one
        // vibration if any was new.
        List<NeighboringCellInfo> neighbourList =
                NeighbourCellReader.getNeighboringCells(telephonyManager);
        if (!AndroidUtil.isEmpty(neighbourList))
            for (NeighboringCellInfo neighbour : neighbourList) {
                String cellID = CellIdExtractor.getCellId(neighbour);
                if (cellID != null) {
                    Logger.debug(TAG, "grabNeighbourCells: " + cellID);
                    int rssi = CellIdExtractor.getSignalStrength(neighbour);
                    if (putCellValue(cellID, rssi))
                        changed = true;
                }
            }

        if (changed) {
            AndroidUtil.vibrate(this, 100, true);
        }
    }

    /**
     * An empty list only shows the warning errStringID; otherwise a searchable picker fills the
     * row in editingArgNo.
     */
    private void showListPicker(final int titleTag, Collection<String> listTitles, int errStringID) {
        if (listTitles.size() == 0) {
            AndroidUtil.flashWarning(this, errStringID);
        } else {
            PickerDialog dialog = PickerDialog.create(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            String selectString = msg.getData().getString("text");
                            // Calendar choices are appended with "/" between them, the separator
                            // validateUiValues splits on; choices from the other lists replace the
                            // field text.
                            if (titleTag == R.string.dialog_title_calendar_cal) {
                                // append selections
                                EditText field = argFields[editingArgNo];
                                if (field.length() > 0)
                                    field.append("/");
                                field.append(selectString.replace("/+", "+"));
                            } else
                                AndroidUtil.setText(argFields[editingArgNo], selectString);
                        }
                        break;
                    }
                }
            }, titleTag);

            dialog.setItems(listTitles).setSearchable().show(this);
        }
    }

    private void showWifiScanPicker(final int fieldType) {
        final List<ScanResult> scanResults = getScanResults();
        if (scanResults.size() == 0) {
            // With no scan results, the helper's permission check runs and a message is shown.
            actionHelper.ensurePermissions();
            AndroidUtil.flash(this, R.string.message_no_wifi_scan_results);
        } else {
            String[] choices = new String[scanResults.size()];
            for (int i = 0; i < scanResults.size(); i++)
                choices[i] = BundleBuilder.getLabel(scanResults.get(i));

            PickerDialog dialog = PickerDialog.create(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            // The index points into scanResults, the same list and order the
                            // choices were built from. The MAC title gives BSSID; any other title
                            // gives SSID.
                            int selection = msg.getData().getInt("index");

                            if (scanResults.size() > 0) {
                                ScanResult sr = scanResults.get(selection);
                                String value = fieldType == R.string.dialog_title_wifi_mac ? sr.BSSID : sr.SSID;
                                AndroidUtil.insertText(StateEdit.this, argFields[editingArgNo], value);
                            }
                        }
                        break;
                    }
                }
            }, fieldType);

            dialog.setItems(choices).show(this);
        }
    }

    /**
     * Lists the paired devices, like the Wi-Fi picker lists the scan results; the name field gets
     * the device's name, the address field its address.
     */
    private void showBluetoothPicker(final int fieldType) {
        BluetoothAdapter adapter = BluetoothHelper.getAdapter(this);
        final List<BluetoothDevice> devices = new ArrayList<>();
        // Only bonded devices are listed, and only when the connect permission is granted;
        // otherwise the list stays empty and nothing found is shown.
        if (adapter != null && Permissions.getBluetoothConnect(this).isGranted())
            devices.addAll(adapter.getBondedDevices());
        if (devices.size() == 0) {
            AndroidUtil.flash(this, R.string.f_nothing_found);
            return;
        }
        String[] choices = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++)
            choices[i] = devices.get(i).getName() + " (" + devices.get(i).getAddress() + ")";
        PickerDialog.create(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The index maps into devices in the same order as choices; the address title
                    // gives the address, and any other title gives the name.
                    BluetoothDevice device = devices.get(msg.getData().getInt("index"));
                    String value = fieldType == R.string.dialog_title_bt_address ? device.getAddress() : device.getName();
                    AndroidUtil.insertText(StateEdit.this, argFields[editingArgNo], value);
                }
            }
        }, fieldType).setItems(choices).show(this);
    }

    private List<ScanResult> getScanResults() {
        // Never returns null: a missing manager or null results become an empty list, which
        // callers test with size().
        List<ScanResult> scanResults = null;
        WifiManager wifiManager =
                (WifiManager) SystemServices.getService(this,
                        Context.WIFI_SERVICE, TAG, "getScanRes");
        if (wifiManager == null) {
            Logger.error(TAG, StringLookup.get(this, R.string.err_no_wifi_manager));
            scanResults = null;
        } else
            scanResults = wifiManager.getScanResults();

        if (scanResults == null)
            scanResults = new ArrayList<>();

        return scanResults;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Fields are dropped after the parent's teardown, so methods reached later find them null;
        // putCellValue checks for this.
        phoneStateListener = null;
        magnetListener = null;
        grabButton = null;
        invertCheckbox = null;
        seenCellIds = null;
        seenCellRSSI = null;
        state = null;

        actionHelper.destroy();
    }

    private static final String TAG = "StateEdit";

    /**
     * Row 4 holds the calendar spec for code 5, the same row saveUiToState normalises and
     * validateUiValues splits.
     */
    private String getCalendarFieldText() {
        return AndroidUtil.getText((TextView) argFields[4]);
    }

    private void showBtMajorClassPicker() {
        // Inserts the chosen major class name at the cursor of the row in editingArgNo.
        PickerDialog.create(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    AndroidUtil.insertText(StateEdit.this, argFields[editingArgNo], msg.getData().getString("text"));
                }
            }
        }, R.string.pl_major_device_class).setItems(BluetoothHelper.getMajorClassNames(getResources())).show(this);
    }

    private void showRecentCellPicker() {
        // Recent cells come from MonitorService's debug entries, and the second
        // whitespace-separated token of each is its cell ID. Entries already in the seen list get
        // the accept icon, the rest the cancel icon.
        List<String> recentCells = MonitorService.getDebugEntries();
        if (recentCells.size() == 0) {
            AndroidUtil.flash(this, R.string.f_no_recent_cells);
        } else {
            // mark the cells that are already in the spec
            List<Integer> icons = new ArrayList<>();
            for (String cell : recentCells) {
                icons.add(ThemeUtil.getResourceId(this,
                        seenCellIds.contains(cell.split("\\s+")[1]) ? R.attr.iconAccept : R.attr.iconCancel));
            }
            PickerDialog.create(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // When editingArgNo is 1, the ID is appended to that row on a new line.
                        // Otherwise row 0 is parsed again, the ID added with strength 0 if it is
                        // new, and the row rewritten by updateDisplay.
                        String[] parts = msg.getData().getString("text").split(" ");
                        if (editingArgNo == 1) {
                            argFields[editingArgNo].append("\n" + parts[1]);
                        } else {
                            parseCellList();
                            putCellValue(parts[1], 0);
                            updateDisplay();
                        }
                    }
                }
            }, R.string.dt_recent_cell_ids).setItemsWithIcons(getResources(), recentCells, icons).show(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The contact lands in the field saved in editingArgNo.
        if (ContactHelper.isContactRequest(requestCode)) {
            if (!ContactHelper.handleResult(requestCode, resultCode, intent,
                    getContentResolver(), argFields[editingArgNo], 2, false))
                AndroidUtil.flashWarning(this, R.string.f_cant_get_contact_data);

        } else if (requestCode == 2) {
            // Request 2 returns from location settings, and the save finishes whatever the user
            // did there.
            finishWithResult();
        } else if (requestCode == 1) {
            // Plugin results always go to arg 0. An oversized bundle is refused with a message; an
            // accepted one is stored and processed, then rows 0, 2 and 1 are refreshed.
            editingArgNo = 0;
            if (resultCode == RESULT_OK) {
                Bundle plugin = Plugins.getBundle(intent);
                if (plugin != null) {
                    if (Plugins.isSizeOk(plugin)) {
                        state.setPluginBundle(0, plugin);
                        Plugins.processAction(state, state.getCode(), Plugins.Kind.Condition);
                        updateUiFromState(editingArgNo);
                        updateUiFromState(2);
                        updateUiFromState(1);
                    } else
                        AndroidUtil.flashErrorRes(this, R.string.f_plugin_data_too_large);
                }
            } else if (resultCode == 0) {
                Logger.debug(TAG, "Cancelled");
            } else {
                Logger.debug(TAG, "R: " + resultCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The helper resumes whatever it paused in onActivityPause.
        actionHelper.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        actionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // read cellular state continually and show as text
    private boolean setCellMonitoring(boolean enable) {
        // Returns whether permission was available. Starting sets enable to that result, so
        // without permission the call goes on as a stop. While monitoring, row 0 is disabled
        // because the readings overwrite its text.
        boolean permitted = true;

        if (enable) {
            enable = permitted = actionHelper.ensurePermissions();
            AndroidUtil.flash(this, R.string.warning_try_new_cell_near_mode);
        }

        Context context = this;

        TelephonyManager tm = (TelephonyManager)
                SystemServices.getService(context, Context.TELEPHONY_SERVICE, TAG, "sspsm");

        if (tm == null) {
            AndroidUtil.flashErrorRes(this, R.string.err_no_telephony_manager);
        } else {
            if (enable) {
                if (phoneStateListener != null)
                    Logger.error(TAG, "phone state monitor already started");
                else {
                    phoneStateListener =
                            PhoneStateListenerCommon.getInstance(this);
                    if (phoneStateListener == null)
                        Logger.error(TAG, "no phone state listener");
                    else {
                        parseCellList();
                        argFields[0].setEnabled(false);

                        phoneStateListener.setHandler(new PhoneStateHandler(this));

                        // Newer listener instances subscribe to cell info and signal strengths,
                        // older ones to signal strengths and cell location; PhoneStateHandler
                        // turns each event into a display update.
                        int features =
                                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                                        PhoneStateListener.LISTEN_CELL_LOCATION;
                        if (PhoneStateListenerCommon.isNewInstance(phoneStateListener)) {
                            Logger.debug(TAG, "is new instance, use cell info");
                            features = PhoneStateListener.LISTEN_CELL_INFO |
                                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
                        }
                        tm.listen(phoneStateListener, features);
                        grabButton.setChecked(true);
                    }
                    DebugLog.start(this, TAG, false, false);
                }
            } else if (phoneStateListener != null) {
                // Stop: row 0 becomes editable again, the listener is unsubscribed and dropped,
                // and the debug log ends.
                argFields[0].setEnabled(true);
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListener = null;
                DebugLog.stop(this, TAG);
            }
        }
        return permitted;
    }

    private void showStateDialog() {
        // The content scroller is hidden while the chooser is open and shown again when it closes.
        // Android also runs the dismiss listener after a cancel, so handleSelectedState sees the
        // dialog's selection then too.
        final View v = findViewById(R.id.content_scroller);
        StateDialog d = new StateDialog(this);
        if (state != null)
            d.setSelected(state.getCode());
        d.setFilterable(true);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                v.setVisibility(View.VISIBLE);
                handleSelectedState(d.getSelected());
                editDialog = null;
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling with no state yet, as on a fresh start, leaves the editor.
                if (state == null) {
                    finish();
                } else {
                    v.setVisibility(View.VISIBLE);
                }
                editDialog = null;
            }
        });
        v.setVisibility(View.INVISIBLE);
        actionHelper.prepareDialog();
        d.show();

        // editDialog holds the open chooser; both listeners clear it.
        editDialog = d;
    }

    private void handleSelectedState(int state_select) {
        // -1 means no selection. Otherwise the state is created, or its code changed on the same
        // object, and all rows are rebuilt for it.
        if (state_select != -1) {
            actionHelper.onStateSelected(state_select);
            actionHelper.setStateCode(state_select);

            ShortcutUtil.recordStateUse(this, state_select);

            if (state == null)
                state = new CodeFilter(state_select);
            else
                state.setCode(state_select);

            // Rebuilds the menu so the help item follows the new state's help page.
            invalidateOptionsMenu();

            // Codes 5 and 170 show a tip, code 165 starts with an empty trigger spec, and codes
            // the helper handles get their initial values from it.
            if (state_select == 5)
                Tips.show(this, R.string.tip_calendar_entry_values);
            else if (state_select == 170)
                Tips.show(this, R.string.tip_wifi_near_can_be_slow);
            else if (state_select == 165)
                state.setTriggerSpec(new TriggerSpec(new TriggerSpecBuilder()));
            else if (actionHelper.handlesState(state_select)) {
                actionHelper.initState(state);
            }


            updateUiFromState(-1);
            actionHelper.onActionSet(state, (String) null);

        }
    }

    private static void handleNullError(Context context, String message) {
        Logger.error(TAG, message);
    }

    /** Before the rows are built for a state: each field takes any text again and can be edited. */
    private void prepareRows(CodeFilter holder) {
        // Clears per-row settings left by an earlier layout, such as the 20 character limit on
        // number fields and row 0 disabled during cell monitoring.
        for (EditText field : argFields) {
            field.setFilters(new InputFilter[0]);
            field.setEnabled(true);
        }
    }

    /** Nothing can be grabbed before a state is chosen. */
    private void prepareEmptyState() {
        AndroidUtil.setShown(grabButton, false);
    }

    /** States backed by a state definition are checked against it before saving. */
    private boolean needsStateCheck() {
        return state != null && state.getStateRef() != null;
    }

    /** The trigger spec's label and text. */
    private void setTriggerSpecVisibility(int visibility) {
        findViewById(R.id.spec_label).setVisibility(visibility);
        findViewById(R.id.spec_text).setVisibility(visibility);
    }

    private TriggerSpec getTriggerSpec() {
        // Builds the spec from the spec_text view, which setTriggerSpecVisibility shows or hides.
        return new TriggerSpec(new TriggerSpecBuilder().setText(AndroidUtil.getText((TextView) findViewById(R.id.spec_text))));
    }

    /** The variables the state sets, to insert into the focused field; none gives a message. */
    private void showDynamicVariableSelect(int title, boolean unused, CodeFilter holder, Handler handler, List<String> names) {
        if (AndroidUtil.isEmpty(names)) {
            AndroidUtil.flash(this, R.string.f_nothing_found);
            return;
        }
        // The field is captured when the picker opens, so the choice goes there even if focus
        // moves while the dialog is up.
        final EditText field = getCurrentField(holder);
        PickerDialog.create(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && field != null)
                    AndroidUtil.insertText(StateEdit.this, field, msg.getData().getString("text"));
            }
        }, title).setItems(names).show(this);
    }

    protected boolean isStateValid() {
        // States without a state definition pass; others get the result of confirmLeave, given
        // whether the definition is satisfied.
        if (!needsStateCheck())
            return true;
        return super.confirmLeave(!isStateRefSatisfied(), false, true);
    }

    public boolean isStateRefSatisfied() {
        // False with no state or no definition; otherwise the definition's own check against this
        // activity.
        if (state == null)
            return false;
        StateRef sr = state.getStateRef();
        if (sr == null)
            return false;
        return sr.isSatisfied(this);

    }

    @Override
    public void refreshArg(int startArg) {
        // Refreshes only row startArg, through the single-row path of updateUiFromState.
        updateUiFromState(startArg);
    }

    public boolean usesTriggerSpec() {
        // Only the helper's answer; updateUiFromState and saveUiToState also treat code 165 as
        // using a trigger spec.
        return actionHelper.usesTriggerSpec();
    }
}
