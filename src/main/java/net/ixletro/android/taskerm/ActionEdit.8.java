package net.ixletro.android.taskerm;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.taskerm.action.input.AuthenticationType;
import com.fenvolia.taskerm.dialog.DialogHelper;
import com.fenvolia.taskerm.dialog.DialogResult;
import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;
import com.fenvolia.taskerm.rx.BackgroundRunner;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.SimpleResult;

import kotlin.Unit;

import net.ixletro.android.tasker.VpnAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ActionEdit extends HasArgsEdit
	implements TextWatcher, AdapterView.OnItemSelectedListener, ActionInputListener,
			   SelectionDialog.ItemSelectionListener {

	private static List<ResolveInfo> resolveInfos;
	private ImageView im;
	private String actionTitle, contextTag = null;
	private CheckBox checkBox;
	private LinearLayout layout;
	private EditText editText;
	private LinearLayout extraLayout;
	private Action action;
	private boolean hasPendingResult;
	boolean ready = false;
	private Camera camera = null;
	private Preview preview = null;
	private ArrayList<String> customEntries = null;

	private RunMode runMode = RunMode.None;

	public Bundle extras;

	public enum RunMode {
		None, UI, Exe
	}

	/**
	 * The result is ignored. Any outcome continues with executeOrFinish.
	 */
	private void onTaskResult(SimpleResult result) throws Exception {
		executeOrFinish();
	}

	private void onDialogResult(DialogResult result) throws Exception {
		executeOrFinish();
	}

	public ActionHelper actionHelper = new ActionHelper(this);

	/**
	 * Handles only the first unmet requirement per call. It returns true only when executeOrFinish
	 * or stopAndFinish ran right here. It returns false when validation failed or a dialog or
	 * activity was started; in that case the flow continues later from a result callback.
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
									  // A what value of 0 is the accepting reply. Any other reply
									  // carries on with the action.
									  if (msg.what == 0) {
										  launchingActivity = false;
										  startActivitySafely(MyDeviceAdminReceiver.getAddIntent(ActionEdit.this), 56);
										  launchingActivity = true;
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
						// VpnService.prepare returns null when this app is already prepared, so
						// the action can run at once.
						if (vi != null) {
							Logger.info("ActionEdit", "request VPN access");

							try {
								startActivitySafely(vi, 61);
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
				actionHelper.subscribe(DialogHelper.confirm(this,
						BundleBuilder.getString(R.string.dc_notify_get_location_2, this,
								BundleBuilder.getString(R.string.an_get_current_location,
										this))), r -> {
							this.onDialogResult(r);
						});
			} else if ((action != null)
					&& (((ActionUtil.getCategory(action.getCode()).intValue() == 50) || (actionHelper
					.getFileArgs() != null))
					&& !((action.getCode() == 667)
					&& (getSelectedOption() == ActionUtil.ResultFormat.TableURIFormatted)))) {
				// argument indexes that may hold file paths
				int[] sfi = {0, -1};
				// Helper-supplied indexes replace the defaults first. The per-code cases below
				// then take precedence. A value of -1 marks an unused slot.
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

				// The loop stops at the first path that needs a grant, so at most one grant dialog
				// is shown.
				boolean askForFileAccess = false;
				for (int ap : sfi) {
					if (ap < 0) {
						continue;
					}

					String fp = action.getStringArg(ap).getValue();

					// Only absolute paths without variables are checked. Relative or variable
					// paths never trigger a grant request.
					if (!fp.startsWith(File.separator)) {
						continue;
					}

					if (VariableUtil.hasVariables(fp)) {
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

	private void openSettings(int requestCode) {
		launchingActivity = false;
		try {
			startActivitySafely(DeviceCheck.getSettingsIntent(), requestCode);
			launchingActivity = true;
		} catch (ActivityNotFoundException anfe) {
			AndroidUtil.showError(this, R.string.f_cant_open_settings);
			executeOrFinish();
		}
	}

	private void editScene() {
		if (action.getCode() == 69) {
			String stxt = AndroidUtil.getText((TextView) argViews[3]);

			int edSpin = getSpinnerSelection(1);

			SceneElements se = null;
			SceneOptions so = null;

			SceneElements.SceneElement dfltEl = SceneElements.getTypes()[edSpin];

			if (stxt.length() > 0) {
				try {
					se = SceneElements.fromData(new DataBundle(stxt));
				} catch (Exception e) {
					AndroidUtil.showMessage(this, "oops: " + e.toString());
				}
				if (se == null) {
					AndroidUtil.showMessage(this, "oops");
				} else {
					// When the stored data's type differs from the spinner, the spinner is moved
					// to the stored type rather than converting the data.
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
								se.toData(0).serialize()).putExtra("sc",
								so.toData(0).serialize()).putExtra("flags", 264);
				startActivityForResult(sei, 60);
			}
		}
	}

	private void startActivitySafely(Intent i, int requestCode) {

		// The flag is raised before launching and dropped on any failure, so callers see false
		// whenever no activity was started. Errors are shown, not rethrown.
		launchingActivity = true;
		try {
			startActivityForResult(i, requestCode);
		} catch (SecurityException e) {
			launchingActivity = false;
			AndroidUtil.showError(this, R.string.err_permission);
		} catch (Exception e) {
			launchingActivity = false;
			AndroidUtil.showMessage(this, e.toString());
		}
	}

	private void updateItemFlags() {
		for (int i = 0; i < action.getArgCount(); i++) {
			boolean condition = false;

			int aim = action.getArgType(i);

			if ((aim == 0)) {
				condition = action.getIntArg(i).isVariable();
			}

			// Condition args count as variable-based only when their text is non-empty and
			// contains variables.
			if ((!condition) && (aim == 2)) {
				CalendarCondition cc = action.getConditionArg(i);
				condition = (cc.getLength() > 0) && VariableUtil.hasVariables(cc.getText());
			}

			argUsesVariables[i] = condition;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> avp, View v, int position, long id) {
		// Stays -1 when the event came from a view that is not one of the arg spinners. Then every
		// branch that tests dex never matches.
		int dex = -1;
		int code = action.getCode();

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
			// The first selection event after layout only arms the flag. Later changes of element
			// type clear the stored element data in argument 3.
			if (!ready) {
				ready = true;
			} else {
				AndroidUtil.setText(argViews[3], "");
			}
		} else if (code == 314 && dex == 0) {
			refreshArg(2);
			refreshArg(4);
			refreshArg(5);
			refreshArg(8);
			refreshArg(9);

			if (getSelectedActionType() == AuthenticationType.Biometric
					&& AndroidVersion.isBelowPie()) {
				BackgroundRunner.run(DialogHelper.showRequiresApi(this, 28), this);
			}
			if (getSelectedActionType() == AuthenticationType.Credentials) {
				KeyguardManager keyguardManager =
						(KeyguardManager) getSystemService("keyguard");
				if (keyguardManager != null) {
					// The intent is only tested for null, never launched. Android returns null
					// when no secure lock screen is set up, so the text arguments are never shown.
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

		if ((code == 457) || (code == 192)) {
			if (dex == 0) {
				String fn = AndroidUtil.getText((TextView) argViews[1]);

				// A file name is cleared if it can't be found under the newly selected ringtone
				// type.
				if (fn.length() > 0) {
					if (Ringtones.find(this, Ringtones.typeAt(position), fn) == null) {
						action.setStringArg(1, "");
						refreshArg(1);
					}
				}

				if (code == 192) {
					int ty = -1;
					int ringtoneType = Ringtones.typeAt(position);
					// Maps ringtone types 4, 2 and 1 to spinner 2 positions 4, 5 and 2. Any other
					// type is logged, and spinner 2 is left unchanged.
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
			// Global mode clears condition arg 1 before it is redrawn.
			if (MyVpnService.isGlobalMode(position)) {
				action.getConditionArg(1).clear();
			} else if (!FeatureFlags.appSpecificVpn.isAvailable()) {
				AndroidUtil.showWarning(this, R.string.f_network_access_no_app_spec);
			}
			refreshArg(1);
		} else if ((code == 667) && (dex == 0)) {
			// The spinner value is written into the action before the refreshes that follow.
			action.setIntArg(0, getSpinnerSelection(0));
			action.setStringArg(4, "");

			refreshArg(2);
			refreshArg(4);
			refreshArg(3);
			refreshArg(6);
			refreshArg(1);
			refreshArg(9);
		} else if (code == 47) {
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
		// Always forwarded, even when dex is -1 or no branch above matched.
		actionHelper.onItemSelected(dex, position);
	}

	private String getFirstFieldText() {
		return AndroidUtil.getText((TextView) argViews[1]);
	}

	private void stopAndFinish() {
		ExecuteService.stop(this);
		this.finish();
	}

	private void pickImage() {
		Intent getTargetsIntent = new Intent(Intent.ACTION_PICK);
		getTargetsIntent.setType("image/*");
		startActivitySafely(getTargetsIntent, 53);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItems.addItem(this, 8, R.string.word_action, menu);
		if (action != null && action.getHelpPage() != null) {
			MenuItems.addHelp(this, 7777, menu);
		}

		return super.addHelpItems(menu, R.string.ml_help_this_screen,
				R.string.ml_action_help_index);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				handleMissingRequirements();
				return true;
			}
		case 6:
			exitEditor();
			return true;
		case 8:
			editIndex = -1;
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
		// The value comes from Permissions.lacksStorage. True shows the file-permission error and
		// returns without opening help.
		if (hasFilePermission) {
			actionHelper.run(DialogHelper
					.message(this, R.string.word_error, R.string.cant_check_help_files_without_file_permissions));
			return;
		}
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
		actionHelper.runAfter(action.prepareHelp(), () -> runSelectedAction());
	}

	private Unit runSelectedAction() {
		showHelp(this, action.getHelpPage(), null);
		return Unit.INSTANCE;
	}

	public void exitEditor() {
		// Any run mode other than None also stops ExecuteService before closing.
		if (runMode != RunMode.None) {
			stopAndFinish();
		} else {
			finish();
		}
	}

	private List<String> getZoomNames(boolean forExe) {
		List<String> zoomNames = new ArrayList<>();
		// Passing a null receiver returns the current sticky broadcast for this filter without
		// registering anything, so the result is null when none has been sent.
		Intent zoomNamesIntent =
				registerReceiver(null, new IntentFilter("net.ixletro.android.zoom.ACTION_QUERY_NAMES"));
		if (zoomNamesIntent != null) {
			Bundle names = zoomNamesIntent.getExtras();
			if (names != null) {
				for (String name : names.keySet()) {
					// With forExe, only names containing a slash are kept, and the first slash is
					// padded, so "a/b" becomes "a / b". Otherwise, only names without a slash are
					// kept.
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
		return ((contextTag != null) && contextTag.equals(name))
				|| getSceneData().hasScene(name) || SceneRegistry.contains(name);
	}

	private SceneElements.SceneElement findDvdType(String name, String attr) {
		SceneElements.SceneElement selType = null;

		if ((contextTag != null) && contextTag.equals(name)) {
			for (String t : customEntries) {
				// Entries have the form "name::dvd::TYPE". valueOf throws on a type name that
				// isn't in the enum. Returns null when no entry or element matches.
				String[] sv = t.split("::dvd::");
				if (sv[0].equals(attr)) // attribute
				{
					selType = SceneElements.SceneElement.valueOf(sv[1]);
					break;
				}
			}
		} else {
			SceneData sd = getSceneData();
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

	private List<String> getNamesForType(String element, int type) {
		List<String> names = null;
		if ((contextTag != null) && contextTag.equals(element)) {
			names = new ArrayList<String>();
			for (String t : customEntries) {
				String[] sv = t.split("::dvd::");

				// A type of -1 or 143 lists every entry. Any other action code keeps only entries
				// whose element type supports that code.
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
			SceneData sd = getSceneData();
			if (sd.hasScene(element)) {
				return sd.getElementNames(element, type);
			} else {
				names = new ArrayList<>();
			}
		}

		return names;
	}

	@Override
	public SceneData getSceneData() {
		// Exe mode reads the execution-time scene data. Every other mode reads the editor's copy.
		return (runMode == RunMode.Exe) ? AppData.getExecData(this)
				: AppData.getEditData(this);
	}

	private int getFirstArgValue() {
		return getSpinnerSelection(0);
	}

	private List<String> getSortedNames() {
		List<String> names = getSceneData().getSceneNames(-2, SceneOptions.SortOrder.Alpha, true);

		// Inserts the context tag only when it is missing, then re-sorts, so it is never listed
		// twice.
		if ((contextTag != null) && !names.contains(contextTag)) {
			names.add(0, contextTag);
			AndroidUtil.sortNames(names);
		}

		return names;
	}

	private boolean isArg2Enabled() {
		return (ElementEditTypes.hasValue(getSpinnerSelection(2)));
	}

	private boolean isArg2Active() {
		return (ElementActionTypes.hasValue(getSpinnerSelection(2)));
	}

	private boolean isMarkerMove() {
		// Spinner 2's position indexes MapControl.Operation.values() directly, so the spinner
		// entries must stay in enum order. The ordinal checks below rely on the same rule.
		MapControl.Operation mt = MapControl.Operation.values()[getSpinnerSelection(2)];
		return ((mt == MapControl.Operation.MoveToMarker)
				|| (mt == MapControl.Operation.MoveToMarkerAnimated)
				|| (mt == MapControl.Operation.MoveToPoint)
				|| (mt == MapControl.Operation.MoveToPointAnimated)
				|| (mt == MapControl.Operation.SetZoom));
	}

	private boolean hasTtsEngine() {
		// The engine list is kept in a static field after the first query, so every later call in
		// the process reuses it. The warning is shown on each call while the list is empty.
		if (resolveInfos == null) {
			PackageManager pm = getPackageManager();
			Intent intent = new Intent();
			intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			resolveInfos = pm.queryIntentActivities(intent, 0);
		}
		boolean hasEngine = !AndroidUtil.isEmpty(resolveInfos);
		if (!hasEngine) {
			AndroidUtil.showWarning(this, R.string.f_no_tts_engines);
		}

		return hasEngine;
	}

	private static int lastSelected = -1;
	private static ArrayList<String> availableVoices;


@Override
	public void afterTextChanged(Editable edit) {
		if (action != null) {
			if ((action.getCode() == 60)) {
				refreshArg(4);
				refreshArg(5);
				refreshArg(7);
			}
		}
	}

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

}
