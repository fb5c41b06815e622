package net.ixletro.android.taskerm;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.taskerm.dialog.DialogResult;
import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;
import com.fenvolia.taskerm.rx.RxUtil;
import com.fenvolia.taskerm.util.IntentUtil;
import com.fenvolia.taskerm.util.ResourceText;
import com.fenvolia.taskerm.util.ResourceUtil;
import com.fenvolia.taskerm.util.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ActionEdit extends HasArgsEdit implements TextWatcher, AdapterView.OnItemSelectedListener,
        ActionInputListener, SelectDialog.ItemSelectionListener {

    /**
     * None means the edited action goes back to the caller. UI and Exe run it, and only UI sets
     * the last flag passed to ExecuteService.
     */
    public enum RunMode {None, UI, Exe}

    public ActionHelper actionHelper = new ActionHelper(this);

    public Bundle extras;


    private static ArrayList<String> availableVoices;
    private static int selectedRowIndex = -1;
    private ActionDef action;

    private EditText editText;


    private ImageView iconView;

    private int actionCode;
    private RunMode runMode = RunMode.None;

    @Override
    public void onClick(View view) {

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
                final int code = action.getCode();
                final int row = index;

                if (view == helpButtons[index]) {
                    // The selected row is recorded before any dialog opens, so later results go to
                    // the right row.
                    selectedIndex = index;

                    if (code == 664) {
                        if (index == 2 || index == 1) {
                            // Row 2 looks up a method, which is quoted help; row 1 looks up a
                            // class.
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
                            actionHelper.subscribe(Dialogs.helpWithCheck(
                                    this,
                                    getString(R.string.pl_local_variable_passthrough_limit),
                                    getString(R.string.help_limit_passthrough),
                                    new ResourceText(this, R.string.pl_do_pattern_matching)), new c.a.d.f_2() {
                                @Override
                                public void accept(Object result) throws Exception {
                                    onResult((DialogResult) result);
                                }

                                // The documentation page opens only when the dialog's checkbox was
                                // ticked. Closing it unticked does nothing.
                                public void onResult(DialogResult result) throws Exception {
                                    if (!result.isChecked()) {
                                        return;
                                    }
                                    WebUtil.openUrl(ActionEdit.this,
                                            "https://docs.example/userguide/en/matching.html");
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
                                        ResourceUtil.getString(R.string.help_allow_scene_outside_boundaries,this) + "\n\n" +
                                                ResourceUtil.getString(R.string.help_interactive_out_of_bounds_scenes,this)));
                    } else if (code == 47 && index == 9) { // show on lock screen / interactive
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_show_on_lock_screen_interactive_everywhere,
                                        ResourceUtil.getString(R.string.help_show_on_lock_screen_interactive_everywhere,this)));
                    } else if (code == 47 && index == 10) { // show on lock screen / everywhere
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.overlay_plus,
                                        ResourceUtil.getString(R.string.help_show_on_lock_screen_everywhere,this)));
                    } else if (code == 523 && index == 2) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.an_notify_plain,
                                        ResourceUtil.getString(R.string.help_notify_plain_icon_can_be_anything,this)));
                    } else if (code == 162 && index == 7) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_icon,
                                        ResourceUtil.getString(R.string.help_set_quick_tile_icon,this)));
                    } else if (code == 162 && index == 8) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_label,
                                        ResourceUtil.getString(R.string.help_set_quick_tile_label,this)));
                    } else if (code == 162 &&
                            (index == 9 || index == 10 || index == 11)) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_command,
                                        ResourceUtil.getString(R.string.help_set_quick_tile_command,this)));
                    } else if (code == 162 && index == 12) {
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_command_prefix,
                                        ResourceUtil.getString(R.string.help_set_quick_tile_command_prefix,this)));
                    } else if (code == 171 && index == 4) { // beep
                        actionHelper.show(
                                Dialogs.helpText(
                                        this, R.string.pl_do_at_time,
                                        ResourceUtil.getString(R.string.beep_do_at_time,this)));
                    } else {
                        actionHelper.showArgHelp(action, index);
                    }

                } else if (view == valueButtons[index]) {
                    // Set before the branches below, so selectedIndex equals index when code 129
                    // reads its script from it.
                    selectedIndex = index;

                    if (code == 156) {
                        executeAction();
                    } else if (code == 664) {
                        // For 664 the picker gets true for every row except row 0.
                        showMethodPicker(R.string.an_java_object, index, index != 0);
                    } else if (code == 665) {
                        showMethodPicker(R.string.an_java_object, index, false);
                    } else if (code == 877 && (index == 4 || index == 5 || index == 6)) {
                        showMethodPicker(R.string.an_java_object, index, false);
                    } else if (code == 39 && index == 1) {
                        showMethodPicker(R.string.an_java_object, index, false);
                    } else if (code == 129) {
                        // The script comes from the pressed row, the file name from row 1 and the
                        // flag from checkbox 2.
                        String script = AndroidUtil.getText((TextView) textFields[selectedIndex]);
                        String fileName = AndroidUtil.getText((TextView) textFields[1]);
                        runScript(script, fileName, checkBoxes[2].isChecked());
                    } else if (code == 131) {
                        String fileName = AndroidUtil.getText((TextView) textFields[0]);
                        // An empty file name is rejected before any path is built. toSdPath
                        // returning null means no storage path is available.
                        if (fileName.length() == 0) {
                            AndroidUtil.flashError(this, R.string.f_select_file);
                        } else {
                            String path = AndroidUtil.toSdPath(fileName);
                            if (path == null) {
                                AndroidUtil.flashError(this, R.string.err_no_sd);
                            } else {
                                File file = new File(path);
                                try {
                                    final Intent intent = IntentUtil.getEditFileIntent(
                                            file, this, "text/javascript",
                                            Intent.ACTION_VIEW, ActionEdit::logMessage, true, "JavaScript Editor");
                                    // Request code 59 tells the result handler that this came from
                                    // the JavaScript editor.
                                    startActivityForResult(
                                            intent,
                                            59);
                                } catch (Exception e) {
                                    // Any failure to build or start the editor intent ends here
                                    // with a short message. Nothing is rethrown.
                                    AndroidUtil.flashText(this, "no editor");
                                }
                            }
                        }
                    } else {
                        showParamHelp(action.getArgSpec(index).getHelp(this));
                    }

                } else if (view == selectButtons[index]) {
                    if (action.getArgType(index) == 2) {
                        selectedIndex = index;

                        // Components are allowed for codes 20 and 173, but activities are wanted
                        // only for 20.
                        boolean allowComponents = code == 20 || code == 173;
                        boolean wantActivities = code == 20;
                        ArrayList<String> packages;
                        AppFilter filter;
                        boolean wantApps;
                        boolean showAll;

                        if (code == 252) {
                            packages = PackageUtil.getLaunchablePackages(getPackageManager());
                            filter = null;
                            wantApps = true;
                            showAll = true;
                        } else if (code == 173) {
                            // For 173 the apps already in arg 1 become the picker's filter, and
                            // only apps in that filter are offered.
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
                        // selectedIndex.
                        startActivitySafely(
                                AppSelect.getSelectIntent(this, wantApps, wantActivities, false, false,
                                        allowComponents, showAll, packages, filter),
                                6);
                    } else if (action.getArgType(index) == 1) {
                        showSceneSelect(index, R.string.dt_scene_select);
                    } else if (action.getArgType(index) == 4) {
                        selectedIndex = index;

                        // image source flags for the image picker
                        int imageSelectParams = 260;

                        // Worked values: for code 138 the flags are 260 | 0x200 = 772. For other
                        // codes in RunMode.None with no extended icons they are 292 | 8 | 0x80 |
                        // 0x53 = 0x1FF (511). Code 188 skips 0x80.
                        if (code != 138)
                            imageSelectParams = 292;

                        // Code 138 is excluded again here because it gets its own flag set below.
                        if (runMode == RunMode.None && code != 138)
                            imageSelectParams |= 8;

                        if (code == 138) {
                            imageSelectParams |= 0x200;
                        } else {
                            if (code != 188)
                                imageSelectParams |= 0x80;

                            if (ActionUtil.supportsExtendedIcons(code)) {
                                // 0x200 is added for extended icons only while image embedding is
                                // off; 0x800 and 0x1000 are added either way.
                                if (!FeatureFlags.imageEmbedding.isOn())
                                    imageSelectParams |= 0x200;

                                imageSelectParams |= 0x800;
                                imageSelectParams |= 0x1000;
                            }

                            imageSelectParams |= 0x53;
                        }

                        startActivitySafely(
                                ImageSelect.getIntent((Context) this, imageSelectParams),
                                58);
                    }

                } else if (view == chooseButtons[index]) {
                    handleChoosePress(index);
                } else if (view == pickVariableButtons[index]) {
                    showVariablePicker(index);
                } else if (view == incrementButtons[index]) {
                    // incrementProgressBy keeps the value within the seek bar's range. The
                    // listener is then called by hand as a user change, so dependent text updates.
                    seekBars[index].incrementProgressBy(ActionUtil.getStep(code, index));
                    onProgressChanged(seekBars[index], seekBars[index].getProgress(), true);
                } else if (view == decrementButtons[index]) {
                    seekBars[index].incrementProgressBy(0 - ActionUtil.getStep(code, index));
                    onProgressChanged(seekBars[index], seekBars[index].getProgress(), true);

                } else if (view.equals(editButtons[index])) {
                    // Edit buttons always work on row 0, whichever row's button was pressed.
                    selectedIndex = 0;
                    if (ActionUtil.isPlugin(code)) {
                        // Plugin actions open the plugin's own editor once a plugin is picked; all
                        // other codes edit a scene.
                        pluginSelector.pick(
                                plugins -> startActionEditor(
                                        code,
                                        plugins
                                ));
                    } else {
                        editScene();
                    }
                }
                else if (view == resetButtons[index]) {
                    // The text is read before refreshRow redraws the row, so the value shown
                    // before the redraw is the one applied again. Special handling for the code
                    // runs only after that value is in place.
                    String arg = getArgText(action, index);
                    refreshRow(index);

                    // now set the value for this index
                    applyArgValue(action, index, arg, isSetZoomCase(index));
                    // then trigger any special actions
                    handleEditCode(code, index);

                } else {
                    // Each pass reaches here for every row whose buttons did not match. Only the
                    // row whose checkbox is the clicked view does anything.
                    MyCheckBox checkBox = checkBoxes[index];
                    if (view == checkBox) {
                        // The bool arg is stored before visibility is updated, so rows that depend
                        // on the toggle see the new value.
                        if (ActionUtil.getToggleArgIndex(code) != -1) {
                            action.setBoolArg(index, checkBox.isChecked());
                            updateArgVisibility();
                        }
                        actionHelper.onArgChanged(code, index);
                        if (code == 47 && index == 5 && !checkBox.isChecked()) {
                            // tip when unchecking the scene exit button option
                            Tips.show(this, 1, R.string.tip_uncheck_scene_exit_button, 1);

                        } else if (code == 15 && index == 4) {
                            action.setBoolArg(4, checkBoxes[4].isChecked());
                            refreshRow(0);

                        } else if (code == 376 && index == 2) {
                            action.setBoolArg(2, checkBoxes[2].isChecked());
                            refreshRow(3);

                        } else if (code == 113 && index == 1) {
                            Tips.show(this, 1,
                                    R.string.tip_keep_wifi_on_may_not_work_all_devices, 1);

                        } else if (code == 810 && index == 1) {
                            Tips.show(this, 1, R.string.tip_brightness_safeguard, 1);

                        } else if (code == 443 && index == 1) {
                            refreshRow(2);

                        } else if (code == 104 && index == 2) {
                            refreshRow(1);
                            refreshRow(3);

                        } else if (code == 598 && index == 6) {
                            refreshRow(7);

                        } else if (code == 547 && index == 3) {
                            refreshRow(5);

                        }
                        // This chain runs after the one above, not instead of it, so one click can
                        // both refresh rows and start a root check or show a tip.
                        if (code == 130 && index == 6) {
                            // 'local variable passthrough'
                            refreshRow(7);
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
                                // The root check finishes later. The row index and code are
                                // captured so the answer unticks the right box.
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
     * An empty lookup text opens the general class help. A lookup that finds nothing only shows a
     * toast, with no intent started.
     */
    private void fillFromLookup(boolean useQuotes, int index, HashMap m) {
        String textToLookup = AndroidUtil.getText((TextView) textFields[1]);
        String result = null;
        if (textToLookup.isEmpty()) {
            result = ValueCheck.classHelpUrl(
                    (String) null);
        } else {
            String textFound = ValueCheck.lookup(
                    getDialogContext(),
                    textToLookup,
                    ValueCheck.LookupType.Both,
                    null,
                    null,
                    null,
                    m,
                    "lookupHelp").value;
            if (textFound == null)
                AndroidUtil.flash(this, R.string.f_nothing_found);
            else {
                if (useQuotes) {
                    String tcText = AndroidUtil.getText((TextView) textFields[index]);
                    // Text starting with "assign" or "new" gets no method help and is treated as
                    // not found.
                    if (tcText.startsWith("assign") || tcText.startsWith("new")) {
                        AndroidUtil.flash(this, R.string.f_nothing_found);
                    } else
                        result = ValueCheck.methodHelpUrl(textFound, tcText);
                } else
                    result = ValueCheck.classHelpUrl(textFound);
            }
        }
        // The help intent starts only when a URL was built; request code 57 identifies it.
        if (result != null)
            startActivitySafely(
                    ValueCheck.helpIntent(result),
                    57);
    }

    /**
     * Log callback for the editor intent. It returns d.s.a because the callback must return a
     * value.
     */
    private static d.s logMessage(final String msg) {
        Logger.log("ActionEdit", msg);
        return d.s.a;
    }

    private void startActionEditor(int actCode, ArrayList<String> pluginList) {
        Intent i = PluginHelper.getEditIntent(this, PluginHelper.Kind.Action, action.getPluginBundle(0), actCode,
                VariableUtil.getRelevantVariables(this, pluginList));
        // No intent is started when PluginHelper gives none back.
        if (i != null)
            startActivitySafely(i, 51);
    }

    /**
     * The callback may not arrive on the main thread, so the checkbox and the toast are updated
     * through RxUtil.runOnMain.
     */
    private void requestRootIfNeeded(final int index, final int code, Boolean isRooted) throws Exception {
        if (!isRooted) {
            RxUtil.runOnMain(() -> onRootDenied(index, code));
        }
    }

    private void onRootDenied(int index, int code) {
        // The box is unticked quietly, without going through this click handler again.
        // onArgChanged then reports the reverted state.
        checkBoxes[index].setCheckedNoSignal(false);
        AndroidUtil.flashError(this, R.string.f_no_root);
        actionHelper.onArgChanged(code, index);
    }

    private ActionUtil.Option getSelectedOption() {
        // Int arg 0 must be a valid ordinal of ActionUtil.Option; any other value throws
        // ArrayIndexOutOfBoundsException.
        return ActionUtil.Option.values()[getIntArg(0)];
    }

    /**
     * With a run mode set, the action is executed here; with RunMode.None nothing runs and the
     * packed action goes back to the calling activity as the result.
     */
    private void executeOrFinish() {
        if (runMode != RunMode.None) {
            boolean safe = true;

            // The lock check only matters when the device is locked; unlocked, every action is let
            // through.
            if (LockUtil.isLocked(this)) {
                // some actions can't run while locked

                final int code = action.getCode();
                if (code == 139 ||
                        code == 133 ||
                        code == 138) {
                    safe = false;
                } else if (code == 159) {
                    String profileName = action.getStringArg(0).getValue();
                    TaskerData data = AppData.get(this);
                    for (Integer profileId : data.getProfileIds(profileName)) {
                        if (data.isProfileLocked(profileId)) {
                            safe = false;
                            break;
                        }
                    }
                }

                if (!safe) {
                    AndroidUtil.flashError(this, R.string.f_cant_locked, ActionUtil.getName(code));
                }

            }
            if (safe) {
                // The third flag is true only for RunMode.UI. The screen closes only after the
                // action has been handed to ExecuteService.
                ExecuteService.execute(
                        this,
                        new ActionDef[]{action},
                        TaskerAppWidgetConfigure.getPriority(this),
                        runMode == RunMode.UI);
                stopAndFinish();
            }
        } else {
            // set result to be read by calling activity
            final Intent i = new Intent();
            // The caller reads the result from the "actisss" and "actionindex" keys, so these
            // names must stay in step with it.
            i.putExtra("actisss", action.pack(0).asString());
            i.putExtra("actionindex", actionCode);
            setResult(RESULT_OK, i);
            finish();
        }
    }
}
