package net.ixletro.android.taskerm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenvolia.taskerm.dialog.DialogResult;
import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;
import java.util.ArrayList;

public class ActionEdit extends HasArgsEdit
implements TextWatcher, AdapterView.OnItemSelectedListener, ActionInputListener, ItemSelector.ItemSelectionListener {
    public enum RunMode {
    	None, UI, Exe;
    }

	private static ArrayList<String> availableVoices;
	private String actionTitle;

	public Bundle extras;

	//layout object references
	private LinearLayout argsLayout;
	private EditText editText;
	private CheckBox checkBox2;
	private MyScrollView scrollView;

	private TaskAction action;

	// helpers
	public ActionHelper actionHelper = new ActionHelper(this);

	private boolean hexMode = false;

	/**
	 * Applies only to code 47. The interactive-scene warning is shown only for Overlay. The help
	 * dialog is shown for every overlay type.
	 */
	private void checkSceneBounds() {
		if (action.getCode() == 47) {
			String name = AndroidUtil.getText((TextView)argViews[0]);
			int i = getSelection(1);
			// The spinner position is used as an enum index, so the spinner order must match
			// DisplayAs.values().
			SceneOptions.DisplayAs boundsPolicy = SceneOptions.DisplayAs.values()[i];

			if (boundsPolicy == SceneOptions.DisplayAs.Overlay) {
				DataStore data = getData();
				if (data.hasScene(name))
					if (data.isInteractive(name))
						SystemServices.showDialog(this, 
							R.string.word_warning, R.string.dc_non_blocking_overlay_interactive_scene);
			}

			if (SceneOptions.isOverlayType(boundsPolicy))
				actionHelper.runDialog(Dialogs.createHelpDialog(this, R.string.pl_allow_outside_boundaries, R.string.help_interactive_out_of_bounds_scenes));
		}
	
	}

	/**
	 * Values starting with % must be valid variable names. Other values need a numeric addVal that
	 * Governors accepts. Any failed check returns the error display's result instead of true.
	 */
	private boolean validateArgValue(int ac, String val, Integer addVal) {
		if (val.startsWith("%")) {
			if (!VariableUtil.isValidName(val))
				return AndroidUtil.showError(this, R.string.err_bad_variable_name, new Object[]{val});
		} else {
			if (addVal == null)
				return AndroidUtil.showErrorText(this, val + ": " + StringLookup.get(this, R.string.f_not_numeric_or_variable, new Object[0]), new Object[0]);
			if (!Governors.isValid(ac, addVal.intValue()))
				return AndroidUtil.showError(this, R.string.f_unknown_value,
					new Object[]{StringLookup.get(this, R.string.pl_min_freq, new Object[0]), val});
		}
		return true;
	}

    /**
     * For code 65, changing arg 3 refreshes arg 4.
     */
    private void handleEditCode(int c1, int argNo) {
		if (c1 == 65
		&& argNo == 3) {
			refreshArg(4);
		}
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {	
			seekBar.requestFocus();

			if (seekBars == null) {
				Logger.warn("ActionEdit", "onProgressChanged: null seekers");
				return;
			}
			if (valueViews == null) {
				Logger.warn("ActionEdit", "onProgressChanged: null seekers");
				return;
			}
			if (action == null) {
				Logger.warn("ActionEdit", "onProgressChanged: null action");
				return;
			}
				
			// Null entries are skipped with a warning rather than aborting, so later bars can
			// still match.
			for (int i = 0; i < action.getArgCount(); i++) {
				if (seekBars[i] == null) {
					Logger.warn("ActionEdit", "onProgressChanged: null seeker index " + i);
					continue;
				}
				if (valueViews[i] == null) {
					Logger.warn("ActionEdit", "onProgressChanged: null text view index " + i);
					continue;
				}
				if (seekBar.equals(seekBars[i])) {
					int actionCode = action.getCode();
					String addText = getArgLabel(i, actionCode);

					int prog = seekBar.getProgress(); 
					// The bar starts at 0, so the arg minimum is added to get the real value. For
					// example, min 1 and bar 0 gives 1. Integer.MIN_VALUE is not added.
					int asMin = (isSetZoomCase(i)) ? 1 : ActionUtil.getMinValue(actionCode, i);
					if (asMin > Integer.MIN_VALUE)
						prog += asMin;

					handleEditCode(actionCode, i);

					String value;
					boolean xyOfs = (i == 2);

					int silenceLimit = ActionUtil.getNeverArg(actionCode);
					if (silenceLimit != -1
					&& progress+asMin==600
					)
						value = StringLookup.get(this, R.string.word_never, new Object[0]);

					else if (ActionUtil.hasNoneAndNever(actionCode)) {
						// Raw progress 0, before the offset, shows as "none". The arg maximum
						// shows as "never".
						if (progress == 0)
							value = StringLookup.get(this, R.string.word_none, new Object[0]);
						else if (progress+asMin==ActionUtil.getMaxValue(actionCode, i))
							value = StringLookup.get(this, R.string.word_never, new Object[0]);
						else
							value = Integer.toString(prog);
					}
					else if (actionCode == 47
					&& (i == 3 || xyOfs)) {
						int id;
						// Scene position runs 0..200 with 100 at the centre. For example, 50 shows
						// left for arg 2 and up for arg 3.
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
					valueViews[i].setText(value);
					
					int streamNum = ActionUtil.getAudioStream(actionCode);
					if (streamNum != -1) {
						try {
							final String TAG = "ActionEdit";
							AudioManager aum = (AudioManager)SystemServices.getService(this, Context.AUDIO_SERVICE, TAG, "opc");

							if (aum != null) {
								applyStreamVolume(true, actionCode);
								AndroidUtil.prepareStream(this, streamNum);
								// 4: play a sound with the change
								aum.setStreamVolume(streamNum, prog, 4);
							}
						} catch (SecurityException se) {
							// Without permission to change volume, the settings dialog is shown.
							// Declining it exits the editor.
							showConfirmDialog(true);
						}
					}

					actionHelper.onSeekBarChanged(i, progress);

					// Only the first bar matching the moved one is handled.
					return;
				}
			}
		}
	}

    /**
     * The action's own suffix wins, and the helper default is used only when it is null.
     */
    private String getArgLabel(int i, int actionCode) {
		String val = ActionUtil.getArgSuffix(actionCode, i);
		if (val == null)  {
			val = actionHelper.getDefaultArgSuffix(i);
		}
		return val;
    }

    private void showConfirmDialog(boolean exit) {
    	actionHelper.runDialogForResult(Dialogs.createSettingsDialog(this), x-> onConfirmResult(exit, x));
	}

    /**
     * A positive answer opens settings with request 64. Otherwise the editor exits or
     * executes/finishes, depending on exit.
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
        boolean retryPending = false;
        // Results common to all editors are handled first, and the codes below are then not
        // checked.
        if (super.handleCommonResult(requestCode, resultCode, data)) {
            ; // all set
        }
        else if (requestCode == 61) executeOrFinish();
        else if (requestCode == 64) {
            if (!DeviceCheck.hasAccess())
                exitEditor();
        }
        else if (requestCode == 62) {
	        ActivityResults.handle(this, resultCode, data);
            executeOrFinish();
    	} else if (requestCode == 63) {
    		if (resultCode == RESULT_OK) {
    			DataBundle in = new DataBundle(data.getBundleExtra("item"));
    			ArrayItem item = new ArrayItem(in);
	    		ItemArray arrayVar = action.getItemArray();

    			// -1 means a new item. It is appended, and editingArgNo then points at its index
    			// so the enable/disable step below applies to it.
    			if (editingArgNo == -1) {
    				arrayVar.addItem(item);
    				refreshItemViews(); 
					scrollView.fullScroll(View.FOCUS_DOWN);
	    			editingArgNo = arrayVar.getItemCount() - 1;
    			}
    			
    			else	 // overwrite item
    				arrayVar.getItemList().set(editingArgNo, item);

    			if (item.isEnabled())
	    			arrayVar.enableItem(editingArgNo);
	    		else
	    			arrayVar.disableItem(editingArgNo);
	
    			// Runs after the enable state is applied, so listeners see the final item.
    			arrayVar.onItemsChanged();
    		}
    	}
		else if (requestCode == 60) {
			if (resultCode == RESULT_OK
			&& data.hasExtra("el")
			) {
				Bundle b = data.getBundleExtra("el");
				if (b == null) {
					Logger.error("ActionEdit", "no result bundle");
				} else {
					SceneElements elements = SceneElements.fromData(new DataBundle(b));
					AndroidUtil.setText(argViews[3], elements.getElement(0).getValue(0));
				}
			}
		}
    	else if (requestCode == 6) {
			if(resultCode == RESULT_OK) {
				DataBundle x = new DataBundle(data.getBundleExtra("ssc"));
				Features f = new Features(x);
				if (action.getArgType(editingArgNo) == 2) {

					// Code 173 holds several apps, so the list is cleared and rebuilt from every
					// selected feature.
					if (action.getCode() == 173) {
						CalendarCondition cc = action.getConditionArg(editingArgNo);
						cc.clear();
						for (int i = 0; i < f.size(); i++)
							cc.add(f.getPackageAt(i), f.getClassNameAt(i), f.getLabelAt(i));
					} else
						action.setAppArg(editingArgNo, f.getPackage(), f.getClassName(), f.getLabel());
	
					if (!isArgShown(editingArgNo))
						refreshArg(editingArgNo);

					if (action.getCode() == 18) 
						Tips.showTipLimited( this, 1, R.string.tip_kill_app, 1);

					actionHelper.onArgUpdated(editingArgNo);

				} 
				else {
					if (action.getCode() == 344 && editingArgNo == 1)
						AndroidUtil.setText(argViews[editingArgNo], f.getPackage());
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
				boolean text = (actionCode == 118 || actionCode == 116);

				onFileSelected(chosenPath, ActionUtil.getFileSelectType(actionCode, editingArgNo), text, actionCode == 420 && editingArgNo == 0);
		    }
		} else if (requestCode == 59) {
			Tips.showTip(this, R.string.tip_js_edit);

		} else if (requestCode == 56) {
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
					TaskAction af = new TaskAction(out);

					// A notify action being created keeps its existing entry instead of being
					// overwritten.
					boolean overwrite = true;
					if (isCreating()) {
						if (ActionUtil.isNotifyAction(action.getCode()))
							overwrite = false;
					}
					action.getItemArray().setAction(getData(), getPackageManager(), editingArgNo, af, overwrite);
					refreshActionList();
				}
			}		

		}
		else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				action.getArg(editingArgNo).setValue(outputFile.getPath());

				refreshArg(editingArgNo);
		    }
		} else if (requestCode == 55) {
			if (resultCode == RESULT_OK) {
				String contact = data.getDataString();
				// A null contact string is shown as empty text.
				if (contact == null)
					contact = "";
				argViews[editingArgNo].setText(contact);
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
						// A null icon result clears the arg.
						if (i == null)
							action.getArg(editingArgNo).clear();
						else
							action.setIconArg(editingArgNo, i);

						refreshArg(editingArgNo);
						// No tip is shown when the icon was cleared, notifications are not modern,
						// the action is not a notify action, or a resource icon has colour 0 or
						// -1.
						if (i == null
						|| !AndroidUtil.isModernNotifications() || !ActionUtil.isNotifyAction(action.getCode())
						||  (i.isResource() && (i.getColour() == 0 || i.getColour() == -1)))
							;
						else
							Tips.showTipLimited(this, 1, R.string.tip_notification_icon_colour, 1);
					} else {
						action.getItemArray().setIcon(getPackageManager(), editingArgNo, i);
						if (ActionUtil.isNotifyAction(action.getCode()) && AndroidUtil.isModernNotifications())
							Tips.showTipLimited(this, 1, R.string.tip_notification_action_icons, 1);						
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
					iconPath = AndroidUtil.queryString(r, uri, MediaStore.Images.Media.DATA);
				}
				// iconPath stays null both when there is no data intent and when the query finds
				// no path.
				if (iconPath == null) {
					AndroidUtil.showError(this, R.string.f_cant_find_image, new Object[0]);
				} else {

					// The shortened path is written to both the view and the action, so they
					// match.
					String fn = AndroidUtil.shortenPath(iconPath);
					argViews[editingArgNo].setText(fn);

					action.setStringArg(editingArgNo, fn);	
					updateArgVisibility();
				}
		    }
		}
		else if (ContactHelper.isContactRequest(requestCode)) {
			// Default contact return is 0. It is 2 for codes 95 and 99 and 1 for 41, 250 and 111.
			int contactReturn = 0;
			int opCode = action.getCode();
			if (opCode == 95 || opCode == 99)
				contactReturn = 2;
			else if (opCode == 41 || opCode == 41 
			|| opCode == 250 || opCode == 111)
				contactReturn = 1;
			if (!ContactHelper.handleResult(requestCode, resultCode, data,
				getContentResolver(), argViews[editingArgNo], contactReturn, true))
				AndroidUtil.showWarning(this, R.string.f_cant_get_contact_data, new Object[0]);
		} 
		else if (requestCode == 52) {
			if (resultCode == RESULT_OK) {
				int ringtoneType = getParamType(action.getCode());

				Bundle ringtoneBundle = data.getExtras();
				if (ringtoneBundle != null) {
					String title = Ringtones.getTitle(this, ringtoneType, Ringtones.fromExtras(ringtoneBundle), true);
					Logger.debug("ActionEdit", "--------title: " + title);
					if (title == null)
						title = "";

					argViews[editingArgNo].setText(title);
				}
			}
		}
		else if (requestCode == 51) { 
			// editingArgNo is reset before resultCode is checked, so a cancelled plugin edit also
			// clears it.
			editingArgNo = 0; // clear

			if (resultCode == RESULT_OK) {
				Bundle config = PluginUtil.getBundle(data);
				if (config != null) {
					if (!PluginUtil.isSizeOk(config))
						AndroidUtil.showError(this, R.string.f_plugin_data_too_large, new Object[0]);
					else {
						if (PluginBundle.Timeout.has(config)) { // has timeout
							TimeCondition timeCondition = action.getIntArg(3);
							if (!argFlags[3]) { // is not set
								if (!timeCondition.isSet()
								|| timeCondition.getValue() == 0) { // don't have a value
									int minT = ActionUtil.getMinValue(action.getCode(), 3);
									int maxT = ActionUtil.getMaxValue(action.getCode(), 3);
									int ms = PluginBundle.Timeout.getMs(config);
									// Integer division truncates, and the result is then clamped
									// to the action's range. For example, 2500 ms gives 2 s, which
									// becomes minT if minT is 5.
									int sValue = ms/1000;

									if (sValue < minT)
										sValue = minT;
									else if (sValue > maxT)
										sValue = maxT;
									Logger.debug("ActionEdit", "timeout req " + ms + "ms min: " + minT + "s max " + maxT + "s used: " + sValue + "s");
									action.setIntArg(3, sValue);
								}
							}

							// The timeout is moved into arg 3, so it is removed from the bundle
							// stored as arg 0.
							PluginBundle.Timeout.remove(config); 
						} else {
							// With no timeout in the plugin bundle, arg 3 is always reset to 0,
							// even if the user set it.
							action.setIntArg(3, 0);
						}
						action.setBundleArg(0, config);
						PluginUtil.processAction(action, action.getCode(), PluginUtil.Kind.Action);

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
			// com.svox.classic is treated as passing even when it returns 0.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS // 1
				|| (actionTitle != null && actionTitle.equals("com.svox.classic") && resultCode == 0)
				) {
				if (data == null)
					AndroidUtil.showError(this, R.string.f_tts_data_info_null, new Object[0]);
				else if (data.getExtras() == null)
					AndroidUtil.showError(this, R.string.f_tts_data_extras_null, new Object[0]);
				else {
					if (data.hasExtra("availableVoices")) {
						Logger.debug("ActionEdit", "try get voices from EXTRA_AVAILABLE_VOICES");
						// availableVoices is static and shared across editors. If this extra is
						// absent, a list from an earlier check stays and may be used.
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
									// Duplicate file entries are added only once.
									if (!availableVoices.contains(f))
										availableVoices.add(f);
								}	
							}	
						}
					}

					if (AndroidUtil.isEmpty(availableVoices))
						AndroidUtil.showError(this, R.string.f_tts_engine_no_voices, new Object[0]);
					else
	      				{
	      					// The arg is refreshed and editingArgNo set before the locale picker
	      					// opens, because the picker's choice targets arg 1.
	      					refreshArg(1);
	      					editingArgNo = 1;
	      					showTtsLocaleSelect();
	      				}
				}
			} 

			else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA) {
				AndroidUtil.showInfo(this, R.string.actionedit_installing_tts_data, new Object[0]);
				launchForResult(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA), 57);
				retryPending = pendingResult;
			}

			else {
				AndroidUtil.showErrorText(this, StringLookup.get(this, R.string.f_tts_data_check_failed, new Object[0]) + ": " + resultCode, new Object[0]);
			}
		}			

        // Every result clears pendingResult, except the TTS data install launch, which carries the
        // current value forward so the voice check can run again after installing.
        pendingResult = retryPending;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// On back, the key is consumed when handleMissingRequirements returns false.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (!handleMissingRequirements())
	            // nothing more to do with key event
	            return true;
	    }
    	return super.onKeyDown(keyCode, event);
    }

}
