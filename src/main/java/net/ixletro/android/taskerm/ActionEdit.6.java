package net.ixletro.android.taskerm;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import com.fenvolia.taskerm.helper.ActionInputListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Editor screen for one action's arguments. It also handles text changes, spinner selections,
 * action input callbacks and selection dialog results.
 */
public class ActionEdit extends HasArgsEdit implements TextWatcher, AdapterView.OnItemSelectedListener, ActionInputListener, SelectionDialog.ItemSelectionListener
    {
    public enum RunMode { None, UI, Exe};

	private ListView listView;
	private EditText editText;
    public Bundle extras;
    private ActionDef action;
    private int actionCode;
    private ArrayList<String> customEntries = null;
    private ArrayList<String> candidateNames = null;
    public com.fenvolia.taskerm.helper.actions.ActionHelper actionHelper = new com.fenvolia.taskerm.helper.actions.ActionHelper(this);

    private RunMode runMode = RunMode.None;

    private List<String> labels = null;
    private String initialLabel = null;

    /**
     * Upper limit for the numeric target of code 135. It stays 99 unless something sets it.
     */
    private int nActions = 99;


    // Checks the values entered for the action's arguments; on the first bad one an error
    // is shown and false is returned.
    private boolean validateInputs()
    {
    	boolean res;
    	try {
    		boolean uvarsUsed = false;
    		int code = action.getCode();
    		String text;
    	    text = AndroidUtil.getTextString(editText);
    		int tlen = text.length();

    		// Code 551 needs at least one list item.
    		if (code == 551) {
                if (listView.getCount() == 0)
                    return AndroidUtil.flashErrorRes(this, R.string.hint_new_item);
            } else {
                if (code == 300) {
                    if (tlen == 0)
                        return AndroidUtil.flashErrorRes(this,
                                R.string.f_need_value,
                                StringLookup.getString(this, R.string.pl_label));
                    else {
                        // A label already in labels is a duplicate, unless it is this action's
                        // unchanged initialLabel.
                        if (labels != null && labels.contains(text))
                            if (initialLabel == null || !initialLabel.equals(text))
                                return AndroidUtil.flashErrorRes(this, R.string.f_duplicate_label, text);
                    }
                }
            }


    		// When canLeaveWithCode returns false, validation stops here. This method shows no
    		// message of its own.
    		if (!canLeaveWithCode(code)) return false;

            if (code == 406)
                if (seekBars[1].getProgress() > 0)
                    if (checkBoxes[2].isChecked())
                        return AndroidUtil.flashErrorRes(this, R.string.f_delete_file_root_shred);

            if (code == 812) {
                // For code 812, a first seek bar below 7 is rejected when the other two seek bars
                // are 0 and flags 0 to 2 are all off.
                if (seekBars[0].getProgress() < 7) {
                    if(seekBars[1].getProgress() == 0
                            && seekBars[2].getProgress() == 0
                            && !flags[0] && !flags[1] && !flags[2])
                        return AndroidUtil.flashErrorRes(this, R.string.f_screen_timeout_min);
                }
            }

            // Codes 35 and 30 need at least one of the first five seek bars above 0, or its flag
            // set.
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

            if(code == 119)
                {
                String address = AndroidUtil.getTextString(editFields[1]);
                String navigate = AndroidUtil.getTextString(editFields[2]);

                boolean gotA = !TextUtils.isEmpty(address);
                boolean gotN = !TextUtils.isEmpty(navigate);
                // Exactly one of address and navigate must be filled, not both and not neither.
                if (!gotA && !gotN || gotA && gotN)
                    return AndroidUtil.flashErrorRes(this, R.string.f_openmap_need_entry);

                int function = getSpinnerSelection(0);

                // An address cannot be combined with spinner function 1.
                if(gotA && function == 1)
                    return AndroidUtil.flashErrorRes(this, R.string.f_openmap_no_address_with_streetview);

                // progress + 1 > 1 is true only when progress is above 0. This zoom check applies
                // only while flags[3] is off.
                if (!flags[3] && (seekBars[3].getProgress() + 1) > 1) {
                    if (function == 2)
                        return AndroidUtil.flashErrorRes(this, R.string.f_openmap_navigate_no_zoom);
                    if (gotA)
                        return AndroidUtil.flashErrorRes(this, R.string.f_openmap_address_no_zoom);
                }
            }

    		for (int i = 0; i < action.getArgCount(); i++) {
                // The label text plus a space is used as the prefix of the error messages below.
                String arg_id = AndroidUtil.getTextString(labelViews[i]) + " ";
                final EditText edit = editFields[i];
                text = AndroidUtil.getTextString(edit);

				// Integer.MAX_VALUE marks the value as not range-checked. Variables, blank special
				// cases, overridden args and already-checked targets keep this value, so the
				// bounds test at the end of this case is skipped.
				int ucode = Integer.MAX_VALUE;
                switch (action.getArgType(i)) {
                    case 0:
                        if (ActionUtil.usesSeekBar(code, i)) {
                            if (!validateArgText(i, arg_id))
                                return false;

                            // For code 135 with spinner choice 0, arg 1 is a numeric target. It
                            // must be below nActions and must differ from actionCode. Passing both
                            // checks is enough, so the generic range check is skipped.
                            if (code == 135 && getSpinnerSelection(0) == 0 && i == 1) {
                                // prevent go to looping on self
                                int target = seekBars[i].getProgress();
                                if(target >= nActions)
                                    return AndroidUtil.flashErrorRes(this, R.string.f_not_that_many_actions, arg_id);
                                if(target == actionCode)
                                    return AndroidUtil.flashErrorRes(this, R.string.f_goto_targets_itself, arg_id);
                                ucode = Integer.MAX_VALUE;  // skip the range check below
                            }
                            else {
                                // Seek bar progress starts at 0, so the argument minimum is added
                                // to get the real value. For example, a minimum of 5 and progress
                                // 3 give 8. Integer.MIN_VALUE from getArgMin means there is no
                                // minimum, and no offset is added.
                                ucode = seekBars[i].getProgress();
                                int offset = ActionUtil.getArgMin(code, i);
                                if (offset > Integer.MIN_VALUE)
                                    ucode += offset;
                            }
                        }
                        else {
                            // An override for this argument skips every numeric check. The break
                            // leaves ucode at Integer.MAX_VALUE.
                            if (ActionUtil.getArgOverride(getResources(), code, i, action) != null)
                                break;
                            if (code == 888 || code == 890 || (code == 133 && isTrueForSelection()))
                                ucode = Integer.MAX_VALUE;
                            else if(code == 133 && getSpinnerSelection(0) == 26 && text != null && text.startsWith("0"))
                                return(AndroidUtil.flashErrorRes(this, R.string.f_not_allowed_start_with, arg_id, "0"));
                            else if (edit.length() == 0) {
                                // For code 193 an empty field counts as 0, and that 0 is still
                                // range-checked.
                                if (code == 193)
                                    ucode = 0;
                                else {
                                    // An empty field is rejected unless isSpecialCase allows a
                                    // blank, and then no range check is done.
                                    boolean isSpecial = isSpecialCase(code, i);
                                    if (!isSpecial)
                                        return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_num, arg_id);
                                    else
                                        ucode = Integer.MAX_VALUE;
                                }
                            } else {
                                String istr = AndroidUtil.getTextString(edit); // get value

                                // Variable names and expressions cannot be checked now, so they
                                // skip the range check.
                                if (VariableUtil.isValidName(istr) || VariableUtil.isVariableExpression(istr)) {
                                    ucode = Integer.MAX_VALUE;
                                } else {
                                    Integer intVal = AndroidUtil.parseInteger(istr);
                                    if (intVal != null)
                                        ucode = intVal;
                                    else {
                                        String msg = StringLookup.getString (this, R.string.f_not_numeric_or_variable);
                                        return AndroidUtil.flashErrorText(this, arg_id +":"+ msg);
                                    }
                                }
                            }
                        }
                        if (ucode != Integer.MAX_VALUE) {
                        	int max;
                        	// For code 810 the upper bound is fixed at 9999, whatever getArgMax
                        	// would return.
                        	if (code == 810)
                        		max = 9999;
                        	else
                        		max = ActionUtil.getArgMax(code, i);
                            int offset = ActionUtil.getArgMin(code, i);
                            // The same minimum is used again as the lower bound, so seek bar
                            // values and typed values are checked against one range.
                            if(ucode < offset || ucode > max)
                                return AndroidUtil.flashErrorText(this, arg_id +": "+ StringLookup.getString(this, R.string.aeedit_err_int_out_of_bounds) + " (" + offset + "-" + max + ")");
                        }
                        break;

				    case 1:
                        String val = AndroidUtil.getTextString(edit);
                        // Code 999 skips all string checks.
                        if(code == 999)
                            break;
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
                            // actionHelper may decide whether this arg may be empty. When it
                            // returns null, the action definition decides through isArgRequired.
                            // An empty required field only fails while its view is visible.
                            Boolean wasNull = actionHelper.getAllowEmpty(i);
                            boolean wasEmpty = wasNull == null ? !ActionUtil.isArgRequired(code, i) : wasNull;
                            if(!wasEmpty && argViews[i].getVisibility() == View.VISIBLE)
                                return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_string, arg_id);
                        }
                        else {
                            // In label mode of code 135, a target equal to this action's own label
                            // text would jump to itself.
                            if (code == 135 && getSpinnerSelection(0) == 1 && AndroidUtil.getTextString(editText).equals(val))
                                return AndroidUtil.flashErrorRes(this, R.string.f_goto_targets_itself, arg_id);

                            // When the scene exists, a chooser is shown and validation stops with
                            // false. The user has to pick a value and confirm again.
                            if(ActionUtil.isSceneArg(code, i) && getSceneData().hasScene(val)) {
                                ValueChooser choice = ActionUtil.getSceneChooser(getResources(), code, i, getSceneData().getScene(val));
                                if(choice != null) {
                                    choice.show(this);
                                    return(false);
                                }
                            }
                            else {
                                String t = ActionUtil.getArgSpec(code, i);
                                if(t.equals("rtn")) {
                                    if (val.startsWith("%")) {
                                        if (!VariableUtil.isValidName(val))
                                            return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, arg_id);
                                    } else if (val.length() > 0) {
                                        int rt = getParamType(code);
                                        int typeIndex = Ringtones.getTypeIndex(rt);
                                        com.fenvolia.taskerm.util.PermissionCheck permissions = com.fenvolia.taskerm.util.PermissionCheck.forContext(this);
                                        // Without the permission, the request is started and
                                        // validation returns false. The user has to confirm again
                                        // after granting it.
                                        if (!permissions.isGranted()) {
                                            actionHelper.requestPermissions(permissions);
                                            return false;
                                        }

                                        // Special ringtone values are accepted without looking up
                                        // a title.
                                        if (!Ringtones.isSpecial(val) && Ringtones.lookupTitle(this, rt, val) == null)
                                            return AndroidUtil.flashErrorRes(this, R.string.f_unknown_ringtone,
                                                    StringLookup.getStringArray(this, R.array.ringtone_types)[typeIndex], val);
                                    }
                                }
                                else if(t.equals("pv")) {
                                    if(val.startsWith("%") && !VariableUtil.isValidReference(val))
                                        return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, arg_id);
                                }
                                else if(t.equals("latlong")) {
                                    if(!val.startsWith("%"))
                                        if(LatLong.parse(val) == null)
                                            return AndroidUtil.flashErrorRes(this, R.string.f_bad_latlong, arg_id, val);
                                }
                                else if(t.equals("c")) {
                                    // Spec "c" needs a non-empty value made only of digits. Spec
                                    // "cv" also accepts a value that contains a variable.
                                    if(val.length() == 0 || !TextUtils.isDigitsOnly(val))
                                        return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_num, arg_id);
                                }
                                else if(t.equals("cv")) {
                                    if(val.length() == 0 || (!TextUtils.isDigitsOnly(val) && !VariableUtil.containsVariable(val)))
                                        return AndroidUtil.flashErrorRes(this, R.string.f_zero_length_num, arg_id);
                                }
                                else if(t.equals("v")) {
                                    if(ActionUtil.parseVibratePattern(val) == null && !VariableUtil.isValidName(val)) {
                                        String msg = StringLookup.getString(this, R.string.aeedit_err_vibrate_pattern_format);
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
                                        return AndroidUtil.flashErrorText(this, StringLookup.getString(this, R.string.f_bad_colour), arg_id);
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
                                            String msg = StringLookup.getString(this, R.string.word_action).toLowerCase() + " " + val + " " + StringLookup.getString(this, R.string.f_cant_query);
                                            return AndroidUtil.flashErrorText(this, msg);
                                        }
                                    }
                                }
                                else if((code == 415 || code == 416) && i == 1 && !val.startsWith("%")) {
                                    Integer intVal = AndroidUtil.parseInteger(val);
                                    if (intVal == null)
                                        return AndroidUtil.flashErrorText(this, arg_id + ":" + StringLookup.getString(this, R.string.f_not_numeric_or_variable));
                                }
                                else if(code == 877 && i == 8) {
                                    if(val.length() > 0) {
                                        String packN = AndroidUtil.getTextString(editFields[7]);
                                        if(packN.length() == 0) {
                                            String msg = StringLookup.getString(this, R.string.f_send_intent_need_package_with_class);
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
                                            AndroidUtil.flashWarningRes(this, R.string.aeedit_err_wallpaper_filetype);
                                        }
                                }
                                else if (t.equals("var") || t.equals("uvar")) {
                                    if (code == 549) {
                                        // For code 549 the value must start with % unless checkbox
                                        // 1 is ticked.
                                        if (!checkBoxes[1].isChecked() && !val.startsWith("%"))
                                            return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, val);
                                    } else {
                                        // A built-in variable is rejected except for code 590, or
                                        // when the listed checkbox or field conditions of codes
                                        // 596, 597 and 598 allow it.
                                        if (VariableUtil.isBuiltIn(val) &&
                                                code != 590 &&
                                                (code != 598 || checkBoxes[6].isChecked()) &&
                                                (code != 596 || TextUtils.isEmpty(AndroidUtil.getTextString(editFields[2]))) &&
                                                (code != 597 || TextUtils.isEmpty(AndroidUtil.getTextString(editFields[4])))
                                                )
                                            return(AndroidUtil.flashErrorRes(this, R.string.aeedit_err_builtin_var));
                                        // A plain valid name always passes. A valid reference
                                        // passes too, except where the action needs a simple
                                        // variable or the code is 592.
                                        if ((
                                                !VariableUtil.isValidName(val) &&
                                                        (
                                                                !VariableUtil.isValidReference(val) ||
                                                                        ActionUtil.needsSimpleVariable(code) ||
                                                                        code == 592
                                                        )
                                        ))
                                            return(AndroidUtil.flashErrorRes(this, R.string.f_bad_variable_reference, val));
                                        // Local variables are rejected when running from the UI,
                                        // and for category 120 actions other than 590. A local
                                        // "uvar" is allowed but raises uvarsUsed, which leads to
                                        // the tip shown near the end.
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
                        // For code 101, a trailing ".jpg" on arg 1 is removed from the field with
                        // a warning, and validation goes on. For example, "photo.jpg" becomes
                        // "photo".
                        if (code == 101 && i == 1) {
                        	String iname = AndroidUtil.getTextString(edit);
                        	if (iname.endsWith(".jpg")) {
                        		String prompt = StringLookup.getString(this, R.string.aeedit_warn_jpg_suffix);
                                AndroidUtil.flashWarningText(this, arg_id + prompt);
                            	edit.setText(iname.substring(0, iname.length() - ".jpg".length()));
                        	}
                        }
                        break;

				    case 2:
                        // An app argument fails when no app is chosen and the arg view is visible.
                        // Arg 2 of code 443 and arg 1 of code 104 are exempt.
                        if (edit.getVisibility() != View.VISIBLE && !action.getAppArg(i).hasApp() && argViews[i].getVisibility() == View.VISIBLE && !((action.getCode() == 443 && i == 2) || (action.getCode() == 104 && i == 1)))
							return AndroidUtil.flashErrorText(this, arg_id + StringLookup.getString(this, R.string.aeedit_err_noappselected));
				    	break;

				    case 4:
					case 6:
						break;

					case 5:
						if (ActionUtil.isPluginAction(code)) {
							if (!action.getPluginArg(i).hasConfigData())
								return AndroidUtil.flashErrorRes(this, R.string.f_no_plugin_config_data);
						}
						break;

					case 3:
                        // For code 47, ticking checkbox 5 with the overlay scene type shows a
                        // warning dialog and blocks saving.
                        if(code == 47 && i == 5) {
                            if(checkBoxes[i].isChecked())
                                if(getSpinnerSelection(1) == SceneOptions.SceneType.Overlay.ordinal()) {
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

			// If either name contains a variable, existence cannot be checked. Only the variable
			// syntax is checked. The scene name is tested first, so the element name is only
			// tested when the scene name has no variable.
			if (ActionUtil.isSceneElementAction(code)) {  // attempt to verify scene/element name exists in scene
				String sname = AndroidUtil.getTextString(editFields[0]);
				String ename = AndroidUtil.getTextString(editFields[1]);

                if(VariableUtil.containsVariable(sname)) {
                    if(VariableUtil.looksLikeVariable(sname) && !VariableUtil.isValidReference(sname))
                        return AndroidUtil.flashErrorRes(this, R.string.f_bad_var_or_single_arr_ref, StringLookup.getString(this, R.string.pl_scene_name));
                }
                else if(VariableUtil.containsVariable(ename)) {
                    if(VariableUtil.looksLikeVariable(ename) && !VariableUtil.isValidReference(ename))
                        return AndroidUtil.flashErrorRes(this, R.string.f_bad_var_or_single_arr_ref, StringLookup.getString(this, R.string.pl_element_name));
                }
                else {
                    SceneData scenes = getSceneData();
                    // && binds tighter than ||. The scene counts as found if it is in
                    // candidateNames, or if some action 69 names it in arg 0.
                    boolean foundScene = candidateNames != null && candidateNames.contains(sname) || scenes.hasActionArgValue(69, 0, sname);

                    // For codes 65 and 50, an unfound scene still passes when the element name
                    // matches one of the names from getNamesForAction. Expr.matches allows a
                    // pattern here.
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
                        SceneElements.SceneElement type = findDvdType(sname, ename);
                        if (type != null) {
                            // -1 means this action code is not listed for the element's type, so
                            // the action cannot apply to that element.
                            int result = AndroidUtil.findIndex(code, SceneElements.getTypeCode(type));
                            if (result == -1) {
                                return AndroidUtil.flashErrorRes(this, R.string.f_bad_scene_element_action, SceneElements.getTypeName(resources, type));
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
                String sName = AndroidUtil.getTextString(editFields[0]);
                // This relies on the spinner entries being in the same order as
                // SceneOptions.SceneType.
                SceneOptions.SceneType type = SceneOptions.SceneType.values()[getSpinnerSelection(1)];
                if(SceneOptions.isOverlayType(type)) {
                    SceneData scenes = getSceneData();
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
				if (code == 250)
					contentIndex = 1;
				else {
					extraContent = AndroidUtil.getTextString(editFields[3]);
					contentIndex = 2;
				}
				String recipient = AndroidUtil.getTextString(editFields[0]);
				boolean gotContent = AndroidUtil.getTextString(editFields[contentIndex]).length() > 0 || !TextUtils.isEmpty(extraContent);
				if (recipient.length() > 0 && gotContent)
					return AndroidUtil.flashErrorRes(this, R.string.f_only_one_of,
							StringLookup.getString(this, R.string.pl_recipient),
							StringLookup.getString(this, R.string.pl_content));
            }
			else if (code == 915) {
				int pmType = getSpinnerSelection(0);
				String function = AndroidUtil.getTextString(editFields[1]);
				String low = AndroidUtil.getTextString(editFields[2]);
				String high = AndroidUtil.getTextString(editFields[3]);
				Integer ilow = AndroidUtil.parseInteger(low);
				Integer ihigh = AndroidUtil.parseInteger(high);

				if (function.startsWith("%")) {
					if (!VariableUtil.isValidName(function))
						return AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, function);
				} else {
					if (!Governors.isKnown(pmType, function, true))
						return AndroidUtil.flashErrorRes(this, R.string.f_unknown_value,
								StringLookup.getString(this, R.string.pl_governor), function);
				}

				if (!validateArgValue(pmType, low, ilow))
					return false;

				if (!validateArgValue(pmType, high, ihigh))
					return false;

				// Equal low and high values are allowed here. Code 545 below requires low to be
				// strictly smaller. When either value is not an integer, for example a variable,
				// the comparison is skipped.
				if (ilow != null && ihigh != null && ilow > ihigh)
					return AndroidUtil.flashErrorRes (this, R.string.f_min_smaller_max);
			}
			else if (code == 545) {
				Integer ilow = AndroidUtil.parseInteger(AndroidUtil.getTextString(editFields[1]));
				Integer ihigh = AndroidUtil.parseInteger(AndroidUtil.getTextString(editFields[2]));

				if (ilow != null && ihigh != null && ilow >= ihigh)
					return AndroidUtil.flashErrorRes (this, R.string.f_min_smaller_max);
			} else if(code == 420) {
                if (AndroidUtil.getTextString(editFields[0]).contains("\n")) {
                    String outputFile = AndroidUtil.getTextString(editFields[3]);
                    if (outputFile.length() == 0) {
                        String outputFileString = StringLookup.getString(this, R.string.pl_output_file);
                        return(AndroidUtil.flashErrorRes(this, R.string.f_need_value, outputFileString));
                    }
                }
            } else if(code == 567) {
                String xs = AndroidUtil.getTextString(editFields[0]);
                if(xs.length() > 0) {
                    // Accepts one or two parts split by "/", each an integer or a variable name,
                    // for example "1/10" or "%start/%end". Java's split drops trailing empty
                    // strings, so "3/" would give one part. That is why the start and end slashes
                    // are checked separately. "1//2" gives three parts and fails.
                    String ss[] = xs.split(Pattern.quote("/"));
                    if(xs.endsWith("/") || xs.startsWith("/") || ss.length < 1 || ss.length > 2)
                        return AndroidUtil.flashErrorText(this, StringLookup.getString(this, R.string.f_bad_in_for) + ": " + xs);
                    for(int t = 0; t < ss.length; t++) {
                        String s = ss[t].trim();
                        // Parts made only of spaces are rejected after trimming, for example "1/
                        // ".
                        if (TextUtils.isEmpty(s))
                            return AndroidUtil.flashErrorText(this, StringLookup.getString(this, R.string.f_bad_in_for) + ": " + s);
                        if (AndroidUtil.parseInteger(s) == null && !VariableUtil.isValidName(s))
                            return AndroidUtil.flashErrorText(this, StringLookup.getString(this, R.string.f_bad_in_for) + ": " + s);
                    }
                }

            }
			else if (code == 135 && getSpinnerSelection(0) == 1)
				{
				String labelName = AndroidUtil.getTextString(editFields[2]);
				// An unknown label only gives a warning and does not block saving.
				if (labels == null || !labels.contains(labelName))
					AndroidUtil.flashWarningRes(this, R.string.f_goto_unknown_label, labelName);
				}

            // If the local-variable tip is shown, saving stops once so the user sees it.
            // Confirming again goes on.
            if (uvarsUsed)
                if (Tips.showIfNeeded(this, 1, R.string.tip_local_var, 1))
                    return(false);

    		// The helper has the last say, and only after every check in this method has passed.
    		res = actionHelper.validate();
    	} catch (NullPointerException npe) {
    		return AndroidUtil.flashErrorText(this, "data validation error, please contact the developer to fix");
    	}

		return res;
    }

}
