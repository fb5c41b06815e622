package net.ixletro.android.taskerm;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;
import com.fenvolia.taskerm.helper.actions.ArgRequest;
import com.fenvolia.taskerm.util.Permissions;
import listeners.ItemSelectionListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ActionEdit extends HasArgsEdit implements TextWatcher, AdapterView.OnItemSelectedListener,
        ActionInputListener, ItemSelectionListener {

    public enum RunMode {None, UI, Exe};

    private ActionDef action;

    private LinearLayout container;
    private EditText editText;
    private ImageView iconView;
    private ListView listView;

    private Camera camera = null;
    private int pendingIndex = -1;
    private ArrayList<String> candidateNames = null;
    private List<String> labels = null;

    public Bundle extras;
    public ActionHelper actionHelper = new ActionHelper(this);

    /**
     * Holds the editor through a weak reference so that queued messages don't keep a finished
     * activity reachable. What 1 means is a test that finished. What 2 means is an error whose "m"
     * text is shown and whose "l" line is jumped to in row index.
     */
    private static class ActionEditHandler extends Handler {
        WeakReference<ActionEdit> editRef;
        int index;

        ActionEditHandler(ActionEdit tae, int index) {
            this.editRef = new WeakReference<ActionEdit>(tae);
            this.index = index;
        }

        @Override
        public void handleMessage(Message msg) {
            ActionEdit tae = editRef.get();
            switch (msg.what) {
                case 1:
                    Logger.log("ActionEdit", "ae exit");
                    AndroidUtil.flash(tae, R.string.button_label_ok);
                    tae.onTestDone();
                    break;
                case 2:
                    Bundle data = msg.getData();
                    int line = data.getInt("l");
                    // strip the script engine's prefix from the error text
                    AndroidUtil.flashString(tae, data.getString("m").replaceFirst("\\s*" + "Uncaught" + "\\s*" + "SyntaxError:" + "\\s*", ""));
                    AndroidUtil.gotoLine(tae.argFields[index], line);
                    tae.onTestDone();
                    break;
            }
        }
    }

    /**
     * These are static, so they are shared by every editor instance and survive the activity being
     * recreated.
     */
    private static List<ResolveInfo> resolveInfos = null;
    private static ArrayList<String> availableVoices = null;
    private static int lastIndex = -1;

    /**
     * Opens the picker that fits arg row index, chosen first by action code and then by the row's
     * arg type. Returns at once if no action is being edited.
     */
    private void handleChoosePress(final int index) {
        final ActionDef currentAction = action;
        if (currentAction == null) {
            logError(this, "handleChoosePress tAction null");
            return;
        }

        final int code = currentAction.getCode();

        // Focuses the row before any picker opens, so the row being edited is the focused one when
        // the picker returns.
        argFields[index].requestFocus();

        // Of these code-specific cases, only code 915 with index above 1 returns early. The other
        // cases fall through to the arg-type dispatch below, so one press can open two pickers.
        if (code == 156) {
            selectedRow = index;
            pickFunction(argNames[index], argFields[index]);
        } else if (code == 915) {
            if (index > 1) {
                selectedRow = index;
                showRowPicker();
                return;
            }
        } else if (code == 135 && index == 2) {
            // For action 135 the third row lists the stored labels, and the arg-type dispatch
            // below still runs afterwards.
            showCollectionChoice(index, R.string.dt_target_action_select, labels, -1);
        }

        final String argFlag = ActionUtil.getArgType(code, index);

        if (argFlag.equals("iuri")) {
            selectedRow = index;
            Intent i = new Intent("net.ixletro.android.zoom.ACTION_IMAGE_SELECT");
            startActivitySafely(i, 55);
        } else if (argFlag.equals("zelem")) {
             // The last argument is the warning shown when the collection is empty. A value of -1,
             // as used elsewhere, gives no such message.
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
              // Warns instead of opening an empty list when no scenes exist.
              if (getSortedNames().isEmpty())
                  AndroidUtil.flashWarning(this, R.string.f_no_scenes);
              else
                  showSceneSelect(index, R.string.dt_scene_select);
        } else if (argFlag.equals("sename")) {
              String sceneName = getFirstFieldText2();
              List<String> elemNames = getNamesForAction(sceneName);
              // A null list means the scene named in the first field is unknown. An empty list
              // means the scene exists but has no elements, and each case gets its own warning.
              if (elemNames == null)
                  AndroidUtil.flashWarning(this, R.string.f_unknown_scene, sceneName);
              else if (elemNames.isEmpty())
                  AndroidUtil.flashWarning(this, R.string.f_no_scene_elements, sceneName);
              else
                  showSceneSelect(index, R.string.dt_scene_element_select);
		} else if (argFlag.equals("psize")) {
            Camera cam = getSelectedCamera();
            // With no camera selected, nothing is shown and no warning is given.
            if (cam != null)
                showCollectionChoice(index, R.string.dt_picture_size_select, CameraProxy.getPictureSizes(cam, false), R.string.f_couldnt_retrieve_data);
		} else if (argFlag.equals("zwidg")) {
            showCollectionChoice(index, R.string.dt_zoom_widget_select, getZoomNames(false), R.string.f_no_zoom_widgets);
		} else if (argFlag.equals("cpug")) {
            final int coreNum = getFirstArgValue();
            final String title = "ActionEdit/" + coreNum;
            final List<String> choices = Governors.getGovernors(coreNum, false, title);
            showCollectionChoice(index, R.string.dt_cpu_gov_select, choices, -1);
		} else if (argFlag.equals("f")) {
            pickingFile = true;
            // For action 422 the file picker is limited to .zip files. Every other action gets no
            // filter.
            showFileSelect(index, FileSelect.Mode.File,
                           (code == 422) ? ".zip" : null);
		} else if (argFlag.equals("col")) {
            selectedRow = index;
            final String colQuery = AndroidUtil.getText((TextView) argFields[selectedRow]);
            // An empty field starts the picker at opaque black instead of parsing an empty string.
            final int curC = Colours.parse((colQuery.length() == 0) ? "#FF000000" : colQuery);
            showColourPicker(curC);
		} else if (argFlag.equals("b")) {
            selectedRow = index;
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
        // This check is not chained to the flag tests above, so a flag already handled there can
        // also be handled by the helper. When the helper takes the row, none of the later branches
        // run.
        if (actionHelper.canHandle(index))
            actionHelper.handle(new ArgRequest(index, currentAction));
        else if (argFlag.equals("pkgName")) {
            selectedRow = index;

            Intent intent = AppSelect.createIntent(this,
                                       true, false, false, false, true, false,
                                       null, null);
            startActivityForResult(intent, 8);
        } else if (argFlag.equals("tz")) {
            List<String> tzs = new ArrayList<String>();
            // Drops the "Etc/" prefix, so "Etc/GMT+3" is listed as "GMT+3". An ID that is exactly
            // "Etc/" would become empty and is skipped.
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
                File scriptLoc = new File(Environment.getExternalStorageDirectory(),
                                          "sl4a/scripts");
                // The script folder must exist as a directory. A null from listFiles, such as
                // after an I/O error, is reported the same way as an empty folder.
                if (scriptLoc.exists() && scriptLoc.isDirectory()) {
                    File[] files = scriptLoc.listFiles();
                    if (files == null || files.length == 0)
                        AndroidUtil.flashError(this, R.string.err_no_scripts);
                    else {
                        String [] names = new String[files.length];
                        for (int i = 0; i < files.length; i++)
                            names[i] = files[i].getName();

                        showChoiceListOptions(index, R.string.ase_select_dialog_title, names, -1, true);
                    }
                } else {
                    AndroidUtil.flashError(this, R.string.err_no_script_dir);
                }
        } else if (argFlag.equals("mime")) {
            String[] names = StringLookup.getArray(this, R.array.mime_types);
            showCollectionChoice(index, R.string.mime_type_select_dialog_title, names, -1);
        } else if (argFlag.equals("act")) {
            selectedRow = index;
            showEditDialog();
        } else if (argFlag.equals("ssid")) {
            selectedRow = index;
            actionHelper.selectSsid(argFields[selectedRow]);
        } else if (argFlag.equals("d")) {
            pickingFile = true;
            showFileSelect(index, FileSelect.Mode.Dir, null);
        } else if (argFlag.equals("i")) {
            List<String> prefixes = ImageSelect.getIconSets(iconSource, false, false);

            // Library icon names are merged in only when at least one icon set was found. The sort
            // then interleaves both sources alphabetically.
            if (!AndroidUtil.isEmpty((Collection) prefixes)) {
                for (String name: IconLibrary.getNames())
                    if (name != null)
                        prefixes.add(name);
                Collections.sort(prefixes);
            }
            showCollectionChoice(index, R.string.iconsetselect_title, prefixes, -1);
        } else if (argFlag.equals("rtn")) {
            selectedRow = index;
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
            if (hasTtsEngine()) {
                // Clears the static voice list and index before a new engine is chosen, so voices
                // from a previously chosen engine are not offered again.
                lastIndex = -1;
                availableVoices = null;
                showTtsEngineSelect();
            }
        } else if (argFlag.equals("la")) {
            showLabelDialog(index);
        } else if (argFlag.equals("p")
                || argFlag.equals("pv")) {
            ActionEdit ae = this;

            // The contact pick runs through the helper's contacts-permission request and not
            // directly. Because of this, it may start later than the press.
            actionHelper.runWithPermission(Permissions.forContacts(ae), () -> {
                    ae.pickFileForRow(index);
            });
        } else if (argFlag.equals("prof")) {
            showProfileDialog(index, false);
        } else if (argFlag.equals("m")) {
            selectedRow = index;
            // Action 552 returns the text itself. Every other action returns a position, which is
            // mapped to a scene element name at the time the message arrives.
            final boolean isTextarea = currentAction.getCode() == 552;
            Handler scb = null;
            if (isTextarea) {
                scb = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            String txt = msg.getData().getString("text");
                            currentAction.setArg(selectedRow, txt);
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
                            currentAction.setArg(selectedRow, elemName);
                            argFields[index].setText(elemName);
                            toggleArgOption(index);
                        }
                    }
                };
            }

            showItemChoice(scb, getSceneData());
        } else if (index == 1) {
            int p1Type = getRowType(0);
            if (code == 346) {
                // As in pickFileForRow, the row and flag are recorded only if the contact pick
                // actually started.
                if (ContactHelper.pick(this, argFields[index], false)) {
                    selectedRow = index;
                    pickingFile = true;
                }
            } else if (code == 343) {
                pickingFile = true;
                showFileSelect(index, FileSelect.Mode.File, null);
            } else if (code == 344) {
                // Only the package-based app tests get an app picker. Other test types do nothing
                // here.
                switch (TestTypes.AppTest.fromIndex(p1Type)) {
                case PackageVersion:
                case PackageVersionLabel:
                case PackageName:
                    selectedRow = index;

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
                    selectedRow = index;
                    showActionSelect(index);
                    break;
                case StateAvailable:
                    selectedRow = index;
                    showStateSelect(index);
                    break;
                case EventAvailable:
                    selectedRow = index;
                    showEventSelect(index);
                    break;
                }
		    } else if (code == 342) {
                pickingFile = true;
                showFileSelect(index, FileSelect.Mode.File, null);
            } else if (code == 345) {
                showVariableSelect(R.string.dialog_title_variable_select);
            }
        }
    }

    /**
     * The selected row and the file-picking flag are set only when ContactHelper.pick reports that
     * a pick was started.
     */
    private void pickFileForRow(final int index) {
        if (ContactHelper.pick(this, argFields[index], false)) {
            selectedRow = index;
            pickingFile = true;
        }
    }

}
