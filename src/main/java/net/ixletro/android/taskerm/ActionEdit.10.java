package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenvolia.taskerm.dialog.DialogTips;
import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;
import com.fenvolia.taskerm.util.ActionTracker;
import com.fenvolia.taskerm.util.ApiLevel;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Editor for a single action. It also serves as text watcher, spinner listener and drag-and-drop
 * listener for the action's item list.
 */
public class ActionEdit extends HasArgsEdit implements TextWatcher,
		AdapterView.OnItemSelectedListener, ActionInputListener,
		DragDropController.Listener{
	public ActionHelper actionHelper = new ActionHelper(this);
	public Bundle extras;
	private ActionDef action;
	private ListView listView;
	private DragDropController actionHelper2;

	/**
	 * Applies the action picked at index. -1 changes nothing, but the scroll view is still shown.
	 * When a list item is being edited (listItemIndex != -1), only that item's field gets the
	 * action's name and the current action is kept.
	 */
	private void selectAction(int index, String label) {
		boolean goWithIt = true;

		if (index != -1) {
			actionHelper.beforeActionSelected(index);
			actionHelper.onActionSelected(index);
			ActionTracker.track(this, index);

			if (listItemIndex != -1) {
				argFields[listItemIndex].setText(ActionUtil.getName(index));
			} else {
				ConditionList code = null;

				if (action != null) {
					// The old action is cleaned up by its own code before it is replaced.
					cleanupForAction(false, action.getCode());
					// keep the conditions of the previous action where the new one supports them
					if (ActionUtil.supportsConditions(index))
						code = action.getConditions();
				}

				action = new ActionDef(index);
				// Codes 38 and 40 go to an external editor instead. The scroll view then stays
				// hidden, because goWithIt is false.
				if (index != 38 && index != 40) {
					action.setConditions(code);
					invalidateOptionsMenu();
					updateItemFlags();

					// These codes start with exactly one empty condition, replacing any kept ones.
					// canLeaveWithCode insists on a condition for them.
					if (index == 35 || index == 37) {
						action.setConditions(new ConditionList(new Condition()));
					} else if (index == 130) {
						// Flag 1 is set to match parameter 1 being given as a variable.
						flags[1] = true;
						action.getIntParam(1).setVariable("%priority");
					} else if (index == 256) {
						Tips.showOnce(this,
								1,
								R.string.tip_ringer_vibrate,
								1);
					} else if (index == 235) {
						Tips.show(this, R.string.tip_custom_setting_getting_started_find);
					} else if (index == 307) {
						actionHelper.showTip(R.string.tip_media_volume_sometimes_not_work_use_accessibility_volume_instead);
					} else if (index == 915) {
						Tips.showOnce(this, 1, R.string.tip_setcpu_general, 1);
					} else if (index == 551) {
						actionHelper.showTip(R.string.tip_menu_list_dialog);
					} else if (index == 254) {
						actionHelper.showTipWithLink(R.string.tip_speakerphone, "https://issuetracker.google.com/issues/141889136");
					} else if (index == 244 && ApiLevel.isDockToggleUnsupported()) {
						actionHelper.showTipWithLink(R.string.tip_toggle_app_dock_not_supported, "https://issuetracker.google.com/issues/225186417");
					} else if (index == 95 || index == 97) {
						Tips.show(this, R.string.tip_call_diversion);
					} else if (index == 150) {
						Tips.showOnce(this,
								1,
								R.string.tip_keyguard,
								1);
					} else if (index == 3877) {
						Tips.showOnce(this, 1, R.string.tip_plugin_apndroid, 1);
					} else if (index == 3155) {
						Tips.show(this, R.string.tip_plugin_newsrob);
					} else if (index == 1221) {
						Tips.showOnce(this,
								1,
								R.string.tip_plugin_ase,
								1);
					} else if (index == 42) {
						Tips.showOnce(this,
								1,
								R.string.tip_send_data_sms,
								1);
					} else if (index == 444) {
						Tips.showOnce(this, 1, R.string.tip_strobe, 1);
					} else if (index == 525 ||
							index == 536 ||
							index == 538) {
						SystemServices.showMessage(this,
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
						Tips.showOnce(this,
								1,
								R.string.tip_notify_needs_category,
								1);
					} else if (index == 176) {
						actionHelper.showDialogTip(DialogTips.build(this));
					} else if (actionHelper.handlesAction(index)) {
						actionHelper.handleAction(action);
					} else if (index == 113 &&
							AndroidUtil.needsTetherWarning()) {
						SystemServices.showMessage(this,
								R.string.an_tether_wifi,
								R.string.dc_tether_wifi);
					} else {
						// Reached only when no tip, warning or helper branch matched.
						ActionUtil.notifySelected(index);
					}

					setCurrentRow(-1);
					actionHelper.onActionSet(action, label);
					setupList();
					showActionTip();

					// the first argument is an app: go straight to the app picker
					if (action.getArgCount() > 0 &&
							action.getArgType(0) == 2) {
						listItemIndex = 0;
						boolean multiSelect = action.getCode() == 20;
						launchForResult(AppSelect.createIntent(this, true,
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
	/**
	 * If items are checked, all of them are dropped together and the selection is cleared first.
	 * Otherwise only the dragged row is dropped. A drop with index -1 anywhere but the bin does
	 * nothing.
	 */
	@Override
	public void onItemDropped(DragDropController.DropTarget location, int index)
	{
	    List<Integer> positions;
		if (hasSelection())
		{
			positions = ((ItemListAdapter)listView.getAdapter()).getCheckedPositions();
			clearSelection();			
		}else{
			positions = new LinkedList<Integer>();
	 		positions.add(actionHelper2.getDraggedPosition());			
		}
	    if (location == DragDropController.DropTarget.DropBin){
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
		releaseResources();
	}
	/**
	 * Can run more than once: actionHelper2 is nulled after release, so it is released only once.
	 * The helper is destroyed last, after all views are dropped.
	 */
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
		cameraHelper = null;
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
		labels = null;
		actionHelper.destroy();
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		View current = getCurrentField(action);
		if (isFocusedField(current))
			current.clearFocus();
	}
	/**
	 * Valid input goes through the normal leave check. Invalid input may still leave, except for
	 * codes 35 and 37; for those the result is whatever flashFailure returns after asking for a
	 * condition.
	 */
	protected boolean canLeaveWithCode(int code)
	{
		if (isValid())
			return super.confirmLeave(false, true, true);
		else
			return (code != 35 && code != 37 || AndroidUtil.flashFailure(this, R.string.f_enter_condition));
	}	
	public void updateSaveVisibility() {
		// With no action, code is -1 and Save follows runMode alone. Save is hidden for codes 300,
		// 40 and 38, and whenever runMode is not None.
		int code = (action == null) ? -1 : action.getCode();
		boolean show = (code != 300 && code != 40 &&
				code != 38 && runMode == RunMode.None);		
		super.setSaveVisibility(show ? View.VISIBLE : View.GONE);
		refreshButtons();
	}
	/**
	 * Holds the activity weakly so pending messages do not keep it alive. requestId is the index
	 * of the argument field that errors point at.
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
			// Data "l" is the line to select and "m" the message. A leading "Uncaught
			// SyntaxError:" is stripped, e.g. "Uncaught SyntaxError: Unexpected token" becomes
			// "Unexpected token".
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
	private static int cachedValue = -1;
	private void executeAction()
	{
		// UI values are copied into the action only after validation, so the executed action
		// matches what is shown.
		if (validateInputs())
		{	
			setActionFromUi();
			ExecuteService.execute(this,
					new ActionDef[]{action},
					TaskerAppWidgetConfigure.getDefaultOptions(this), true);
		}
	}
	private ImageView iconView;
	private CheckBox checkBox;
	private static List<ResolveInfo> resolveInfos;
	private static ArrayList<String> availableVoices;
	private void showChoicePopup(View anchor, final EditText field)
	{
		ChoicePopup qap = new ChoicePopup(this, anchor);
		int[] choiceCodes = ChoiceCodes.getCodes();
		// Popup item i carries choice code i. The selected index is mapped back to its text on
		// dismiss.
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
	private ActionUtil.ArgOption getSelectedEnum()
	{
		// Integer argument 0 is used as an ordinal. It must lie within the ArgOption range, or the
		// array lookup throws.
		return ActionUtil.ArgOption.values()[getIntArg(0)];
	}
	
	private Camera camera = null;
	private CameraHelper cameraHelper = null;
	private ArrayList<String> customEntries = null;
	
	private void pickFunction(final String ft, final EditText c)
	{
		// Local variables arrive through a callback, so the list is built only after they are
		// fetched.
		actionHelper.getLocalVariables((o) ->
		{
			listFunctions(ft,c,o);
		});
	}

	private void listFunctions(String ft, final EditText c, HashMap o)
	{
		final List<String> a = new ArrayList<String>();
		final List<Integer> flags = new ArrayList<Integer>();
		List<Class> cc = new ArrayList<Class>();
		List<List> b = new ArrayList<List>();
		ValueCheck.LookupResult r = ValueCheck.lookup(getDialogContext(), ft, ValueCheck.Scope.Both, null, null, null, o,"listFuncs");
		ValueCheck.collectFunctions(getDialogContext(), r, a, cc, b, flags, o);
		int app =  ThemeColours.getDefaultColour(this);
		int sys = ThemeColours.getAttrColour(this, R.attr.colourRed,"ActionEdit/sjf2");
		if (a.isEmpty()) {
            AndroidUtil.flash(this,
					R.string.f_nothing_found);
		} else {
			final String[] b2 = new String[a.size()];
			final int [] colours = new int [a.size()];
			for (int i = 0; i < a.size(); i++) {
				String fName = a.get(i);
				// The entry matching the looked-up name is listed as "new". fName keeps the
				// original name, so the test below still matches.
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
			DialogHelper.create(this,
					new Handler() {
			            @Override
			            public void handleMessage(Message msg) {
			            	switch (msg.what) {
			                case 1:
			                	int index = msg.getData().getInt("index");
			                	// The picked entry is stored as "name\ndescription" both in the
			                	// field and in string argument 2.
			                	String text = a.get(index)+"\n"+b2[index];
			                	AndroidUtil.setText(c,
			                			text);
			                	action.setStringArg(2, text);    	                	
								// Arguments 3 to 9 are cleared when hidden so stale values are not
								// kept. Focus goes to argument 3 if it is visible.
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
	private void pickClass(final EditText c, final boolean setFunction)
	{
		final String[] cf = ValueCheck.getClassNames(getDialogContext());
		final List<String> Class = new ArrayList<String>();
		final List<String> pkg = new ArrayList<String>();
		int []colours = new int [cf.length];
		int app =  ThemeColours.getDefaultColour(this);
		int sys = ThemeColours.getAttrColour(this, R.attr.colourRed,"ActionEdit/sjfc2");
		int j = 0;
		for (String clf:cf) {
			// Each name must contain a '.'. With none, p is -1 and substring(0, -1) throws.
			int p = clf.lastIndexOf('.');
			Class.add(clf.substring(p + 1, clf.length()));
			pkg.add(clf.substring(0, p));
			String [] test = ValueCheck.parseClassName(clf);
			// Classes for which FeatureFlags.find returns null get the red colour.
			colours[j++] = (FeatureFlags.find(test[0]) == null) ? sys : app;
		}
		if (Class.size() == 0) {
            AndroidUtil.flash(this,
					R.string.f_nothing_found);
		} else {
			DialogHelper.create(this,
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
			        			// Keeps the function part of the current text and only swaps the
			        			// class prefix in front of it.
			        			if (setFunction) {
									String[] test = ValueCheck.splitFunction(AndroidUtil
											.getText((TextView) c));
                                    AndroidUtil
											.setText(c,
													ValueCheck.getClassPrefix(className)
															+ " "
															+ test[1]);
								} else {
                                    // A new class invalidates the chosen function and its
                                    // arguments, so arguments 2 to 9 are cleared.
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
			                	launchForResult(ValueCheck.getMethodsIntent(ValueCheck.getMethods(className)), 57);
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
		final ObjectRegistry vu = ValueCheck.objects;
		final int size = (o==null) ? 0 : o.size() ;
		List<String> names = vu.getNames();
		
	
		final String[] cs = filter ? ValueCheck.builtInNames() : new String[] {};
		// The sizes match exactly. Each variable either fills a slot directly or is added to
		// names, and names.size() is taken before those additions.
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
			    // The lookup uses the full entry, which has no newline in this branch.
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
			// Assumes builtInClasses lines up with builtInNames by index and is at least as long.
			methodSigs[index] = ValueCheck.getAlias(classes[i].getName());
			index++;
		}
		
		if (methodNames.length == 0) {
            AndroidUtil.flash(this,
					R.string.f_nothing_found);
		} else {
			DialogHelper.create(this,
					new Handler() {
			            @Override
			            public void handleMessage(Message msg) {
			            	if (msg.what == 1) {
			                	String method =  methodNames[msg.getData().getInt("index")]; 
			                	EditText field;
			                	// code -1 targets the current field; any other value targets that
			                	// argument field.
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
			DialogHelper.create(this,
					new Handler() {
			            @Override
			            public void handleMessage(Message msg) {
			            	if (msg.what == 1) {
			            		String add = msg.getData().getString("text");
			            		// Adds the joining dot only when the text does not already end in
			            		// one. For example, "%obj" becomes "%obj.field" and "%obj."
			            		// becomes "%obj.field".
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
	private String getMethodDisplayName(String methodName) {
		String[] sn = ValueCheck.splitMethodName(methodName);
		return sn != null ?ValueCheck.formatName(sn[1],false) : null;
	}
	private String[] splitSignature(String methodSig) {
		return ValueCheck.parseSignature(methodSig);
	}
    private List<String> labels = null;
    private String initialLabel = null;

	public int getParamType(int code) {
		if (code == 566)
			return 4;
		if (code == 457)
			return Ringtones.getType(getIntArg(0));
		return Ringtones.getType(getIntArg(0));
	}

	private Context getDialogContext() {
		// Falls back to the application context when contextTag is null.
		return (contextTag == null) ?
				getApplicationContext() : this;
	}

	private String contextTag = null;
	private boolean isSpecialCase(int code, int argIndex)
	{
		// Code 188 is special for every argument. Code 133 is special only for argument 1 when
		// integer argument 0 is 26.
		if (code == 188)
		{
		 	return true;
		}
		else if (code == 133 && argIndex == 1 && getIntArg(0) == 26)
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
	private LinearLayout container;
	private LinearLayout fieldsLayout;
	private MyScrollView scrollView;


	private EditText editText;
	private LinearLayout argsLayout;

	private void setupMultiChoice(ItemListAdapter ca)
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
				// No menu while nothing is checked. Edit is offered only for a single checked
				// item.
				if (checkedIndex != -1)
				{
					MenuUtil.addDeleteItem(ActionEdit.this, 2, menu);
					if (!getAdapter().hasMultipleChecked())
						MenuUtil.addEditItem(ActionEdit.this, 3, menu);
					return true;
				}
				return false;
			}			
		});
		
	}

	private void openListItemEdit(int position) {
		listItemIndex = position;
		Intent intent = new Intent(this,ListItemEdit.class);
		// Position -1 opens an empty editor for a new item, so no "item" extra is sent.
		if (position != -1)
			intent.putExtra("item",action.getItemList().getItem(position).getElement(0).pack());
        ItemList itemList = action.getItemList();
			intent.putExtra("showSelect",
					itemList != null && itemList.hasSelectOption());
		// Limited actions pass 1<<2 | 1<<5 = 36 (0x24); all others pass 0x17F.
		intent.putExtra("imageSelectFlags",
				(ActionUtil.limitsImageSources(action.getCode())) ? (1 << 2
						| 1 << 5) : 0x17F);

		startActivityForResult(intent,63);
	}

	private RunMode runMode = RunMode.None;

	/**
	 * Save stays visible only in None.
	 */
	public enum RunMode {
		None,
		UI,
		Exe
	}
	}
