package net.ixletro.android.taskerm;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;
import com.fenvolia.taskerm.util.PermissionRequester;
import com.fenvolia.taskerm.util.Permissions;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ActionEdit extends HasArgsEdit
		implements TextWatcher, AdapterView.OnItemSelectedListener,
		ActionInputListener, ListHelper.ItemSelectionListener {

	private static List<ResolveInfo> resolveInfos;

	public ActionHelper actionHelper = new ActionHelper(this);
	
	private ArrayList<String> customEntries = null;
	private ArrayList<String> candidateNames = null;

	private ImageView iconImage;
	private LinearLayout mainLayout;
	private EditText editText;
	private CheckBox checkBox;
	private LinearLayout innerLayout;
	private ListHelper listHelper;
	private MyScrollView scrollView;
	private LinearLayout listLayout;
	private ListView listView;
	private Action action;

	private Camera camera = null;
	private ScriptRunner scriptRunner = null;
	public Bundle extras;

	private String contextTag = null, ttsEnginePackage;
	private boolean finishRequested = false;
	private int pendingIndex = -1;
	private RunMode runMode = RunMode.None;


    public enum RunMode { None, UI, Exe };


    private dp pendingDialog = null;
	
	/**
	 * Holds the editor weakly so a script still running cannot keep a closed editor alive.
	 * requestId is the field index taken when the script started, so errors point at that field
	 * even if argIndex changes later.
	 */
	private static class ActionEditHandler extends Handler
	{
		WeakReference<ActionEdit> editRef;
		int requestId;

		ActionEditHandler(ActionEdit edit, int requestId)
		{
			editRef = new WeakReference<>(edit);
			this.requestId = requestId;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			ActionEdit ae = editRef.get();
			switch (msg.what)
			{
				// What 1 means the script ended: confirm, then stop it so the run button returns.
				case 1:
					{
						Logger.log("ActionEdit", "ae exit");
						AndroidUtil.showMessage(ae, R.string.button_label_ok);
						ae.stopScript();
					}
					break;

				// What 2 carries an error text under "m" and a line under "l"; the cursor is moved
				// to that line in the field that ran the script.
				case 2:
					{
						Bundle data = msg.getData();
						String m = data.getString("m");
						int lineNumber = data.getInt("l");
						
						// Strips the engine prefix, e.g. "Uncaught SyntaxError: Unexpected token"
						// becomes "Unexpected token".
						m = m.replaceFirst("\\s*Uncaught\\s*SyntaxError:\\s*","");
						
						AndroidUtil.showMessage(ae, m);
						AndroidUtil.moveCursorToLine(ae.editFields[requestId],
								lineNumber);
						ae.stopScript();
					}
					break;
			}
		}
	}
	
	private boolean isTrueForSelection()
	{
		return ActionUtil.isSelectionTrue(toTaskerIndex(0));
	}
	
	private void refreshListVisibility()
	{
		boolean inlineList = hasInlineList();

		if (inlineList)
		{
			ListAdapter adapter = listView.getAdapter();
			int listCount = (adapter == null) ? 0 : adapter.getCount();
			
			AndroidUtil.setListDivider(
					listView, BuilderListAdapter.getDivider(this));

			// The list layout stays visible but the list itself is hidden while it has no items.
			listView.setVisibility(listCount > 0 ? View.VISIBLE : View.GONE);
		}

		listLayout.setVisibility(inlineList ? View.VISIBLE : View.GONE);
	}
	
	private boolean hasInlineList()
	{
		if (action == null)
			return false;

		int a = action.getCode();
		// Actions 551 and 157 always have an inline list; other list actions only while the list
		// builder flag is on.
		return 
			(a == 551) ||
			(a == 157) ||
			(ActionUtil.isListAction(a) && FeatureFlags.listBuilder.isEnabled());
	}

	private void setupList()
	{
		if (hasInlineList())
		{						
			updateListBuilderLabel();
			
			action.initItemList(this, ItemList.Style.Standard);

			action.getItemList().setSelectionMode(SelectableList.SelectionMode.Single);
			
			ItemList itemList = action.getItemList();

			// This mode replaces the one set above: single selection only for action 551, none
			// otherwise.
			SelectableList.SelectionMode mode = (action.getCode() == 551) ?
					SelectableList.SelectionMode.Single : SelectableList.SelectionMode.None;
			itemList.setSelectionMode(mode);
			
			BuilderListAdapter adapter = itemList.createAdapter(this, listHelper, BuilderListAdapter.Mode.Build, null);
			listView.setAdapter(adapter);
			registerAdapter(adapter);
			
			// Turned on only while an inline list sits inside the scroll view.
			scrollView.setNestingWorkaround(true);
		}
		else
			scrollView.setNestingWorkaround(false);

		refreshListVisibility();
	}
	
	private void onActionChanged()
	{
		action.getItemList().refresh();
		
		refreshListVisibility();

		updateArgVisibility();
	}
	
	private void runScript(String source, String code, boolean ui)
	{
		// Only one script may run at a time; a second request is ignored until stopScript clears
		// the runner.
		if (scriptRunner != null) {
            Logger.warn("ActionEdit", "jsi not null");
            return;
        }

		// Empty source starts nothing and leaves the run button visible.
		if (source.length() > 0)
		{
			ActionEditHandler handler = new ActionEditHandler(this, argIndex);
			scriptRunner = ScriptRunner.runPureScript(this, 50000, null, 100, ui, source, code, new Bundle(), handler);

			// The run button stays hidden while the script runs; stopScript is the only place that
			// shows it again.
			if (scriptRunner != null)
				fieldButtons[0].setVisibility(View.INVISIBLE);
		}
	}

	private void stopScript()
	{
        Logger.debug("ActionEdit", "stop JSI");
        if (scriptRunner == null) Logger.warn("ActionEdit", "stopJSI: null");
        else {scriptRunner._stop(); scriptRunner = null;}
        // Shown even when no runner existed, so the button cannot stay hidden.
        fieldButtons[0].setVisibility(View.VISIBLE);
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
	 * Opens at most once and caches the result; releaseCamera must be called to free it. Any
	 * non-zero Tasker index maps to 1, zero maps to 0. Returns null when no camera index is found.
	 */
	private Camera getSelectedCamera()
	{
		if (camera == null)
		{
			int tci = toTaskerIndex(0);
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
		Colours.createPicker(this, new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:
					Bundle data = msg.getData();
					AndroidUtil.setText(editFields[argIndex], ColourUtil.format(data.getInt("colour")));
					break;
				}
			}
		}, index).show(this);
	}


	private void showChoiceList(final int index, int titleId, String[] labels, int emptyTextId) { showChoiceListOptions(index, titleId, labels, emptyTextId, false); }

	private void showChoiceListOptions(final int index, int titleId, String[] labels, int emptyTextId, boolean rescan)
	{
		argIndex = index;

		// With emptyTextId -1 an empty list still opens a dialog with no items.
		if (labels.length == 0 && emptyTextId != -1)
		{
			AndroidUtil.showInfo(this, emptyTextId);
			return;
		}
		
		dp dialog = dp.create(this, new Handler(){
        	@Override
        	public void handleMessage(Message msg)
        	{
            	switch (msg.what)
            	{
            	case 1:
            		Bundle data = msg.getData();
             		editFields[index].setText(data.getString("text"));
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

	private void showCollectionChoiceCallback(final int index, int titleId, Collection<String> labels, int emptyTextId, boolean rescan, c.a.d.f_2<Integer> onIndexChosen)
	{
		// Null labels return without touching argIndex or showing anything.
		if (labels == null)
			return;

		argIndex = index;

		if (labels.size() == 0 && emptyTextId != -1)
		{
			AndroidUtil.showInfo(this, emptyTextId);
			return;
		}

		dp dialog = dp.create(this, new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						String choice = msg.getData().getString("text");
						editFields[index].setText(choice);
						// A failing callback is logged only, so the chosen text is still set in
						// the field.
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

		// Matches exact classes only. Any other collection is cast to Set, so callers must pass
		// one of these three list classes or a Set.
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
		// Labels are built in resolveInfos order, so the chosen dialog index can index
		// resolveInfos directly. A blank label becomes "<unknown>" in lower case.
		String[] enginePackages = new String[resolveInfos.size()];
		for (int i = 0; i < enginePackages.length; i++) {
			enginePackages[i] = getPackageManager().getApplicationLabel(resolveInfos.get(i).activityInfo.applicationInfo).toString();
			if (TextUtils.isEmpty(enginePackages[i]))
				enginePackages[i] = "<" + Utils.getString(this, R.string.word_unknown).toLowerCase() + ">";

		}


		dp.create(this, new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        if (hasTtsEngine()) {
                            // Static, so the choice outlives this editor and is used later by
                            // showTtsLocaleSelect.
                            selectedEngineIndex = msg.getData().getInt("index");
                            ActivityInfo engineActivityInfo = resolveInfos.get(selectedEngineIndex).activityInfo;
                            Intent checkIntent = new Intent();
                            checkIntent.setComponent(new ComponentName(engineActivityInfo.packageName, engineActivityInfo.name));
                            checkIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
                            ttsEnginePackage = engineActivityInfo.packageName;
                            try {
                                startActivitySafely(checkIntent, 50);
                                // Set only when the check activity could be started; a missing
                                // engine activity leaves it unchanged.
                                ttsEngineChosen = true;
                            } catch (ActivityNotFoundException e) {
                                AndroidUtil.showError(ActionEdit.this, R.string.f_engine_not_found);
                            }
                        }
                        break;
                }
            }
        }, R.string.ttsengineselect_title)
        .setItems(enginePackages)
        .show(this);
	}

	private static ArrayList<String> availableVoices = null;

	private static int selectedEngineIndex = -1;

	private void showTtsLocaleSelect()
	{
		dp.create(this, new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						if (hasTtsEngine()) {
							String value = msg.getData().getString("text");
							String pkg = resolveInfos.get(selectedEngineIndex).activityInfo.packageName;
							// Stored as package and voice joined by a colon, e.g. "pkg:en-GB".
							editFields[argIndex].setText(pkg+":"+value);
						}
						break;
				}
			}
		}, R.string.ttslocaleselect_title)
				.setItems(availableVoices)
				.show(this);
	}

    private void showCpuFreqSelect()
    {
        dp.create(this, new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        String freqText = msg.getData().getString("text");
                        editFields[argIndex].setText(freqText);
                        // Frequency labels must be plain integers or parseInt throws.
                        int chosenValue = Integer.parseInt(freqText);
                        SharedPreferences prefs = AndroidUtil.getPrefs(ActionEdit.this);
                        int cpuNumber = getFirstArgValue();
                        // Limits are read before asking for the maximum; a maximum of zero or less
                        // means unknown and no tip is shown.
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

	private void showSceneSelect(final int index, int titleId) {
		dp dialog = dp.create(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						String name = msg.getData().getString("text");

						if (name != null) {
							// The dialog lists display names; the stored value is the plain scene
							// name.
							String sceneName = NameDisplay.fromDisplayName(ActionEdit.this, name);


							int a = action.getCode();
							ErrorMessage error = null;
							// The scene is only checked when the action checks this argument and
							// the value is not already accepted; an unknown name gives an
							// unknown-scene error.
							if (ActionUtil.usesSceneCheck(a, index) &&
									!ActionUtil.isSceneValueOk(sceneName, a, index)) {
								SceneData sd = getSceneData();
								if (sd.hasScene(sceneName))
									error = ActionUtil.checkScene(getResources(), a, index, sd.getScene(sceneName));
								else
									error = new ErrorMessage(R.string.f_unknown_scene, new String[]{sceneName});
							}

							// On success the edit field, value field and action argument are all
							// set to the same name.
							if (error == null) {
								editFields[index].setText(sceneName);
								valueFields[index].setText(sceneName);
								action.setArg(index, sceneName);
								toggleArgOption(index);

								if (titleId == R.string.dt_scene_select) {
									// Sub-scene actions refresh field 1 rather than the field just
									// set.
									if (ActionUtil.isSubSceneAction(a))
										refreshField(1);
									else
										refreshField(index);
								}

								// Action 51 also copies the current text of field 4 into its
								// argument.
								if (action.getCode() == 51) {
									action.setArg(4, AndroidUtil.getText((TextView) editFields[4]));
									refreshField(4);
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
		String t1 = AndroidUtil.getText((TextView) editFields[0]);
		// A variable reference in field 0, e.g. "%scene", is replaced by contextTag when one is
		// set.
		if (t1.startsWith("%") && contextTag != null)
			t1 = contextTag;
		return t1;
	}

	/**
	 * Returns -1 with no action, a null field, or a field outside the action's arguments.
	 */
	private int indexOfField(EditText f)
	{
		int ix = -1;
		if ((action != null) && (f != null))
		{
			for (int i = 0; i < action.getArgCount(); i++)
				if (f.equals(editFields[i]))
				{
					ix = i;
					break;
				}
		}

		return ix;
	}

	private void showVariableSelect(final int requestId)
	{
		final Handler h = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try {
					// What 1 applies the choice directly; what 2 first asks for list items of the
					// chosen variable.
					if ((msg.what == 1) || (msg.what == 2)) {
						String choice = msg.getData().getString("text");

						int index = msg.getData().getInt("index");
						int boo = msg.getData().getInt("boo");
						// Entries below boo are built-in labels and are turned into their variable
						// form unless already starting with "%".
						if (index < boo && !choice.startsWith("%"))
							choice = BuiltinVariables.fromLabel(choice);
						int inseted_varible_index;
						// With the variable-select title, user entries start after the built-ins,
						// so boo is subtracted; user entries are then mapped through the collected
						// indices.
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
					// For what 2 the dialog is kept so onSingleChosen can dismiss it after the
					// item is picked.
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

			private void applyChoice(String result, int insertedIndex) {
				EditText field = getFocusedField(action);

				if (field == null)
				{
					Logger.error("ActionEdit", "no text focus on return from variable select");
				}
				else
				{
					if (!VariableUtil.isAvailable(ActionEdit.this, insertedIndex))
					{
						AndroidUtil.showError(ActionEdit.this, R.string.variable_unavailable);
					}
					else
					{

						// save the cursor position for later
						int saveCursorPos = action.getCode() == 129 ? -1 : AndroidUtil.positionCursor(ActionEdit.this, field, 524289);

						String text = AndroidUtil.getText((TextView) field);

						// A field like "%arr(" is raw code; it gets ")" appended after the
						// insertion.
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
						// Action 129 field 0 needs the variable in script form.
						if (action.getCode() == 129 && fixedFieldindex == 0) {
							varToInsert = VariableUtil.toScriptForm(varToInsert);
						}
						Boolean wasAbsolute = actionHelper.isReplaceArg(
								fixedFieldindex);

						// When the helper reports the argument is replaced, the whole text is set
						// instead of inserted at the cursor.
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


	private void setPendingDialog(dp d)
	{
		pendingDialog = d;
	}

	@Override
	public void onPermissionRequired(Permissions permission, PermissionRequester requester) {
		// Notification access goes to the confirm dialog; other permissions go to the helper, and
		// if it does not take them the edit dialog is reopened when ready.
		if (Arrays.asList(permission.getNames()).contains("android.permission.NOTIFICATION_ACCESS")){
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

	private void showEditDialog() {
		final ActionSelectDialog dialog = new ActionSelectDialog(this);
		// Reset before showing; the cancel listener sets it so that the dismiss that follows a
		// cancel does not pick an action.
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
		// The editor is hidden while choosing; a cancel shows it again, or exits when there is no
		// action yet.
		if (scroll != null)
			scroll.setVisibility(View.INVISIBLE);
		actionHelper.prepareDialog();
		dialog.show();
		editDialog = dialog;
	}

	private void onEditDialogDismissed(ActionSelectDialog dialog, DialogInterface di) {
		if (!dialogDismissed) onActionChosen(dialog.getActionCode(), dialog.getActionName());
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
		// No action means not special.
		if (action == null) return false;
		return ActionUtil.isSpecial(action.getCode());
	}
}
