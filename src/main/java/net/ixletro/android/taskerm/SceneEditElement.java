/*
 * Runs the editor screen for one scene element, or for the scene's own properties, and returns the
 * edited element to the caller as a bundle. It starts from element and scene bundles taken from
 * saved state or the launching intent. A tab strip splits the work: tab 0 holds the argument rows
 * and geometry editor, an optional events tab holds the list builder, an optional background tab
 * edits the element's background data, and each visible event argument gets a tab with a task
 * editor and filter. Changing tab or leaving validates and commits the current tab into
 * elementData first. Child editors report back through onActivityResult, keyed by request code and
 * by the editingArgNo field set before each launch.
 */
package net.ixletro.android.taskerm;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvolia.taskerm.util.IntentUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click, spinner-selection and drag-drop listener, so each handler has to work out
 * which arg row a view belongs to by comparing it against the shared view arrays.
 */
public class SceneEditElement extends HasArgsEdit implements View.OnClickListener, AdapterView.OnItemSelectedListener, DragHelper.ItemSelectionListener {
	// entries registered via registerEntry, keyed by scene name
	private static HashMap<String, CacheEntry> entryCache = null;

	/**
	 * Returns the tab and scroll position recorded by the last saveAndExit for a scene name, or
	 * null when nothing was registered for it. The cache is static, so it outlives this activity
	 * instance.
	 */
	public static CacheEntry findEntry(String name) {
		return (entryCache != null && entryCache.containsKey(name)) ? entryCache.get(name) : null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		IntentUtil.prepare(intent);
		super.setupContent(savedInstanceState, R.layout.scene_edit_element);
		final ActionBar ab = getActionBar();
		ActionBarHelper.configure(this, true);
		if(ThemeUtil.wantsFlatActionBar()) ActionBarHelper.setElevation(getActionBar(), 0f);
		dragHelper = new DragHelper();

		// Element and scene bundles are required. The task bundle exists only in saved state, and
		// only when an event tab was showing.
		Bundle bundle = null, scbundle = null;
		Task task = null;
		int iniTab = 0, iniScroll = 0;

		// A restored instance takes priority over the intent, so edits made before a configuration
		// change are not replaced by the launch data.
		if(savedInstanceState != null) {
			bundle = savedInstanceState.getBundle("el");
			scbundle = savedInstanceState.getBundle("sc");
			projectId = savedInstanceState.getInt("projectid");
			editFlags = savedInstanceState.getInt("flags", 0);

			iniTab = savedInstanceState.getInt("curtab");
			iniScroll = savedInstanceState.getInt("curpos");
			if (savedInstanceState.containsKey("task")) {
				Bundle tbundle = savedInstanceState.getBundle("task");
				if (tbundle != null)
					task = new Task(new DataBundle(tbundle));
			}
		}

		// The intent is read only when saved state gave no element bundle. Here projectId defaults
		// to -1, while the field itself starts at 0.
		if (bundle == null && intent != null) {
			bundle = intent.getBundleExtra("el");
			scbundle = intent.getBundleExtra("sc");
			projectId = intent.getIntExtra("projectid", -1);
			editFlags = intent.getIntExtra("flags", 0);

			iniTab = intent.getIntExtra("curtab", 0);
			iniScroll = intent.getIntExtra("curpos", 0);
		}

		// Without an element bundle or a scene bundle there is nothing to edit, so the activity
		// closes at once and the rest of setup is skipped.
		if (bundle == null) {
			Logger.error("EE", "no element bundle");
			finish();
			return;
		} else {
			elementData = SceneElements.fromData(new DataBundle(bundle));
		}

		if (scbundle == null) {
			Logger.error("EE", "no scene bundle");
			finish();
			return;
		} else {
			sceneData = new SceneOptions(new DataBundle(scbundle));
			// The stored orientation is replaced by the device's current one, so the geometry
			// editor opens on the orientation in use now.
			sceneData.setOrientation(getResources().getConfiguration().orientation);
		}

		// == set up UI ==

		originalName = elementData.getName();

		SceneElements.SceneElement et = elementData.getType();
		if(et == SceneElements.SceneElement.PROPERTIES) {
			ab.setTitle(StringLookup.get(this, R.string.button_label_properties));

		} else {
			ab.setTitle(StringLookup.get(this, R.string.at_element_edit));
		}

		// The tab index must be set before setupViews, because updateTabs ends by selecting
		// getCurrentTab().
		if (savedInstanceState != null) setCurrentTab(iniTab);

		setupViews();
		updateTabs();

		// Only a restore needs an explicit showTab call. It passes the task rebuilt from saved
		// state so that unsaved task edits on an event tab come back.
		if (savedInstanceState != null) {
			showTab(getCurrentTab(), task, true);
		}

		setupScrollHelper();

		if (elementData != null && elementData.isMenu())
			Tips.show(this, 0, R.string.tip_menu_list, 2);

		updateSubtitle();

		// Moving the strip to the tab and restoring scroll both apply values read from either
		// source, so a fresh launch can also open on a chosen tab and position.
		if (iniTab != 0) tabStrip.moveTo(iniTab, true);
		if (iniScroll != 0) restoreScroll(iniScroll);
	}

	private void setCurrentTab(int t) {
		currentTab = t;
	}

	/**
	 * Scene properties show the scene's name as subtitle. Every other element shows its own name.
	 */
	private void updateSubtitle() {
		ActionBar ab = getActionBar();
		if(ab == null) return;
			ab.setSubtitle(elementData.getType() == SceneElements.SceneElement.PROPERTIES ? sceneData.getName() : elementData.getName());
	}

	/**
	 * Wires the list builder and its new-item button into the drag helper, and passes this
	 * activity as the listener for drop events (onItemDropped).
	 */
	private void setupScrollHelper() {
		dragHelper.setup(this, "EE", listBuilder,
				listBuilderNewButton, null, null, null, false, true,
				(ImageView) findViewById(R.id.scroll_up_indicator), (ImageView) findViewById(R.id.scroll_down_indicator), null, this);
	}

	/**
	 * Sets up the contextual action bar for multi-selection in the list builder. Menu ids 2, 3 and
	 * 4 are defined in onPrepareActionMode and handled in onActionItemClicked.
	 */
	private void setupMultiChoiceMode(final BuilderListAdapter adapter) {
		listBuilder.setMultiChoiceModeListener(new MultiChoiceHandler(this, adapter, listBuilderNewButton, null, null) {
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				super.onCreateActionMode(mode, menu);
				return SceneEditElement.this.setActionMode(mode);
			}

			public void onDestroyActionMode(ActionMode mode) {
				super.onDestroyActionMode(mode);
				SceneEditElement.this.setActionMode((ActionMode) null);
				setMoveMode(false);
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
					// Removes every checked item, then clears the selection, which ends the action
					// mode.
					case 2: //delete
						SceneEditElement.this.applyItemsToList(getAdapter().getCheckedPositions());
						SceneEditElement.this.clearSelection();
						break;
					case 3:
						selectAll(SceneEditElement.this.listBuilder);
						break;
					// Enters move mode and rebuilds the menu. After this, the next item the user
					// checks becomes the destination for the earlier checked items.
					case 4:
						setMoveMode(true);
						mode.invalidate();
						return true;
				}
				return true;
			}

			// In move mode a newly checked position is not added to the selection. The already
			// checked items are moved to that position instead.
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				if (isMoveMode()) {
					SceneEditElement.this.applyItemToListAt(getAdapter().getCheckedPositions(), position);
					SceneEditElement.this.clearSelection();
				} else {
					super.onItemCheckedStateChanged(mode, position, id, checked);
				}
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				super.prepareMenu(mode, menu, false);
				// With no checked item, returning false keeps the action bar from showing.
				if (checkedIndex == -1) return false;
				SceneEditElement parent = SceneEditElement.this;
				MenuItems.addDeleteItem(SceneEditElement.this, 2, menu);
				if (!getAdapter().allChecked()) MenuItems.addSelectAllItem(SceneEditElement.this, 3, menu);
				// Move is offered only in list-select mode 5 and when there are at least two
				// items, since one item cannot be reordered.
				if (Settings.getListSelectMode(parent) == 5 && getAdapter().getCount() > 1) MenuItems.addMoveItem(parent, 4, menu);
				return true;
			}
		});
	}

	/**
	 * Runs again on each switch to a layout tab. uiReady stays false until updateArgUI(-1)
	 * finishes, so listeners fired by programmatic setText calls are ignored.
	 */
	private void setupClickListeners() {
		uiReady = false;

		initArgViews(9, 4095);

		for (int i = 0; i < 9; i++) {
			incButtons[i].setOnClickListener(this);
			decButtons[i].setOnClickListener(this);
			imageButtons[i].setOnClickListener(this);
			pickButtons[i].setOnClickListener(this);
			checkBoxes[i].setOnClickListener(this);
		}
		toggleButtons[1].setOnClickListener(this);
		toggleButtons[2].setOnClickListener(this);
		toggleButtons[4].setOnClickListener(this);

		// Only for scene properties: text typed into arg field 7 is copied into the event args as
		// the symbol, and the tabs are rebuilt.
		if (elementData.isProperties())
			argFields[7].addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
						// Reacts only once the UI is ready and only to texts shorter than two
						// characters. Longer input is never stored as the symbol.
						if (uiReady && s.length() < 2) {
						elementData.getEventArgs().setSymbol(s.toString());
						SceneEditElement.this.updateTabs();
					}
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

				public void onTextChanged(CharSequence s, int start, int before, int count) { }
			});

		variableButtons[1].setOnClickListener(this);

		// Tab 0 is never the background or events tab, so this makes header row 0 visible.
		updateHeaderVisibility(0);

		addGeomEditor();

		updateGeometryFlags();

		// A full refresh (range -1) fills every row, hides unused rows, and is the step that sets
		// uiReady to true.
		updateArgUI(-1);
		super.setItemSelectedListener((AdapterView.OnItemSelectedListener) this, 9);
	}

	/**
	 * Builds the geometry section and inserts it directly after the first child of the arg
	 * container. Simple mode gets no geometry editor at all, so geomEditView stays null.
	 */
	private void addGeomEditor() {
		if (isSimpleMode()) return;
		LinearLayout m = (LinearLayout) findViewById(R.id.arg_container);

		View layout = LayoutInflater.from(this).inflate(R.layout.arg_layout_left_margin, null);
		LinearLayout box = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.arg_label_with_help, null);
		TextView title = (TextView) box.findViewById(R.id.label);
		ImageView help = (ImageView) box.findViewById(R.id.button_help);
		title.setText(StringLookup.get(this, R.string.pl_geometry));
		if (getActiveData().isProperties())
			help.setVisibility(View.GONE);
		else
			help.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {SystemServices.showDialog(SceneEditElement.this, R.string.pl_geometry, R.string.dc_element_geom_help);}
			});

		geomEditView = new GeomEditView(this);
		// Scene properties edit the scene's width and height without a position. Elements edit
		// their own geometry, taken from getActiveData().
		if (elementData.isProperties())
			{geomEditView.setGeomFromScene(sceneData); geomEditView.setWantPosition(false);}
		else
			geomEditView.setGeomFromElement(getActiveData());

		geomEditView.setUIFromOri(sceneData.getOrientation());
		geomEditView.setInitOri(sceneData.getOrientation());

		// LL top level element
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(lp);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		// add some padding between geom edit and other args
		int ph = getResources().getDimensionPixelSize(R.dimen.args_edit_param_spacing);
		ll.setPadding(0, ph, 0, 0);

		// LL second level
		LinearLayout llv = new LinearLayout(this);
		llv.setLayoutParams(lp);
		llv.setOrientation(LinearLayout.VERTICAL);

		// Index 1 places the geometry block after the container's first child rather than at the
		// end.
		m.addView(ll, 1);

		// The inflated margin layout is added 1 dp wide and as tall as the row, beside the
		// vertical column holding the label and the editor.
		ll.addView(layout, ThemeUtil.dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT);
		ll.addView(llv);
		llv.addView(box);
		llv.addView(geomEditView);

		// Only the label box is kept here. The tab listener toggles it together with geomEditView
		// so the geometry section shows on tab 0 alone.
		geomContainer = box;
	}

// init

	private void findViews() {
		// Looks up the fixed views once. Some views are hidden here, and showTab shows them later
		// depending on the tab type.
		listBuilder = (ListView) findViewById(R.id.list_builder);
			listBuilder.setCacheColorHint(0);
			otherContentContainer = findViewById(R.id.other_content_container);

		listBuilderNewButton = (ImageView) findViewById(R.id.button_list_builder_new);
			listBuilderNewButton.setOnClickListener(this);

		// Modal multi-choice lets a long press start the action mode set up in
		// setupMultiChoiceMode.
		listBuilder.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listBuilder.setItemsCanFocus(false);
		// Every touch goes first to the drag helper, whose return value decides whether the list
		// still handles the event itself.
		listBuilder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return dragHelper.onTouch(SceneEditElement.this, listBuilder, getDragState(), motionEvent);
			}
		});
		listBuilder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openListItemEdit(position);
			}
		});

		// An adapter and the multi-select handler are attached only for elements with a list
		// builder. Otherwise the list stays empty.
		if (elementData.hasListBuilder()) {
			BuilderListAdapter la = elementData.getListElements().createAdapter(this, dragHelper, BuilderListAdapter.Mode.Build, null);
			listBuilder.setAdapter(la);
			setupMultiChoiceMode(la);
		}

		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		contentScroller = (ScrollView) findViewById(R.id.content_scroller);
			setScrollView((MyScrollView) contentScroller);

		taskEditView = (MacroEditView) findViewById(R.id.task_edit_view);
		taskEditView.setVisibility(View.INVISIBLE);
		taskEditView.setProjectId(projectId);

		filterHeaderText = (TextView) findViewById(R.id.filter_header_text);
			filterHeaderText.setVisibility(View.INVISIBLE);
			filterHeaderText.setText(StringLookup.get(this, R.string.word_filter));

		taskHeaderText = (TextView) findViewById(R.id.task_header_text);
			taskHeaderText.setVisibility(View.INVISIBLE);
			taskHeaderText.setText(StringLookup.get(this, R.string.word_task));
		eventFilterLayout = (LinearLayout) findViewById(R.id.event_filter_layout);
			eventFilterLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides header row 0 on the background and events tabs and shows it on every other tab.
	 */
	private void updateHeaderVisibility(int tabIdx) { argLayouts[0].setVisibility(isBackgroundTab(tabIdx) || isEventsTab(tabIdx) ? View.GONE : View.VISIBLE); }

// listeners

	public void onClick(View v) {
		// Help and new-item buttons are matched by id. Every other view is matched by identity
		// against the per-arg arrays, up to the active data's arg count.
		SceneElements du = getActiveData();
		int id = v.getId();

		if(id == R.id.button_help) {
			showHelpPage();

		} else if(id == R.id.button_list_builder_new) {
			openListItemEdit(-1);
		} else {
			// The loop does not stop after a match. Each view belongs to exactly one array slot,
			// so at most one branch runs for a given click.
			for (int i = 0; i < du.getArgCount(); i++) {

				if (v == textPickButtons[i]) handleArgClick(i);
				else if (v == checkBoxes[i]) {
					// For a web element, checking box 3 shows a tip unless the file-select spinner
					// is in Direct mode.
					if (du.isWebElement() && i == 3 && checkBoxes[i].isChecked() &&
						getFileSelectMode() != ArgSource.Mode.Direct) {

						Tips.show(this, 1, R.string.tip_web_phone_access, 1);
					}

				} else if (v == variableButtons[i]) {
					editingArgNo = i;
					VariableUtil.prepareField(argFields[i]);
					// Image args and colour ("col") args use the user-variable dialog. Every other
					// arg type uses the dynamic variable dialog.
					if (du.getArgType(i) == 4) // image select
						showVariableDialog(R.string.dt_variable_select_user, false, du, null, null);
					else if (du.getArgSpec(i).equals("col")) {
						showVariableDialog(R.string.dt_variable_select_user, false, du, null, null);
					} else
						showVariableDialog(R.string.dialog_title_variable_select_dynamic, true, du, null, null);
				} else if (v == toggleButtons[i]) {
					// The current text is read before updateArgUI refreshes the row, so
					// applyArgValue can carry the old value into the switched representation.
					String fillArgName = getArgText(du, i);
					updateArgUI(i);
					applyArgValue(du, i, fillArgName, false);
				} else if (v == incButtons[i]) {
					// Buttons step the seek bar by one and call onProgressChanged with fromUser
					// true, so the value label and dependent rows update just as for a drag.
					seekBars[i].incrementProgressBy(1);
					onProgressChanged(seekBars[i], seekBars[i].getProgress(), true);
				} else if (v == decButtons[i]) {
					seekBars[i].incrementProgressBy(-1);
					onProgressChanged(seekBars[i], seekBars[i].getProgress(), true);
				} else if (v == pickButtons[i]) {
					editingArgNo = i;
					startImageEdit(du.getImageArg(i).getEditIntent(this));
				} else if (v == imageButtons[i]) {
					// Arg 1 of a doodle opens the doodle editor, which replies with request code
					// 51. Image args launch image select with code 50. Scene args open the scene
					// editor through editScene.
					if (du.isType(SceneElements.SceneElement.DOODLE) && i == 1) {
						openDoodleEdit((DoodleElement) du);
					} else {
						if (du.getArgType(i) == 4) { // image
							editingArgNo = i;
							startActivityForResult(
									ImageSelect.getIntent(this, 511),
									50);
						} else if (du.getArgType(i) == 6) {
							editScene(i, du.getSceneArg(i), 13);
						}
					}
				}
			}
		}
	}

	/**
	 * The checks run in this order: var-fill template arg, then web arg 2 in File mode, then spec
	 * "col", "f" and "font". The first match wins, and any other spec does nothing.
	 */
	private void handleArgClick(int argNo) {
		SceneElements du = getActiveData();
		String argType = du.getArgSpec(argNo);

		// When the clicked arg is the var-fill template arg, a layout template list is offered
		// whatever the arg's spec is.
		if(du.hasVarFill() && argNo == du.getVarFill().getTemplateArgNo()) {
			showLayoutTemplates(argNo);

		} else if(du.isWebElement() && argNo == 2 && getFileSelectMode() == ArgSource.Mode.File) {//browse for file
			editingArgNo = argNo;
			showFileSelect(argNo, FileSelect.Mode.File, null);

		} else if (argType.equals("col")) {
			editingArgNo = argNo;
			pickColour();

		} else if (argType.equals("f")) { //pop picker for file
			editingArgNo = argNo;
			showFileSelect(argNo, FileSelect.Mode.File, null);

		} else if (argType.equals("font")) { //pop picker for TTF file
			editingArgNo = argNo;
			showFileSelect(argNo, FileSelect.Mode.File, ".ttf");
		}
	}

	/**
	 * The editor's UI is read first, and its values are then written to the scene (properties) or
	 * to the element. Without geomEditView (simple mode) nothing changes.
	 */
	private void updateGeomEditor() {
		if(geomEditView == null) return;
		geomEditView.readUI();
		if(elementData.isProperties()) {
			geomEditView.setSceneGeometry(sceneData);
		} else {
			geomEditView.setElementGeometry(elementData);
		}
	}

	private int getCurrentTab() { return currentTab; }

	/**
	 * Commits the current tab the same way a tab switch does, packs the result and closes. It
	 * returns false and stays open if validation or task confirmation fails.
	 */
	private boolean saveAndExit() {
		// On an event tab the filter and task are saved. On any other tab the arg rows are
		// validated and saved, and an invalid value aborts the exit.
		if(isEventTab(getCurrentTab())) {
			if(!saveFilterValues(getCurrentTab())) return false;
			if(!taskEditView.confirmChanges(!taskEditView.getSelected().isNamed())) return false;
			saveTaskSelection(getCurrentTab());
		} else {
			if(!validateUIValues()) return false;
			saveUIValues();
		}

		updateGeomEditor();

		Intent result = new Intent();

		// A scene list with items but no selection gets item 0 selected by default before the
		// element is returned.
		if (elementData.isSceneList()) {
			SceneListElement sle = (SceneListElement) elementData;
			if(sle.size() > 0 && sle.getSelectionCount() == 0) {
				sle.setDefaultSelection(0);
			}
		} else if (elementData.isProperties()) {
			// Scene properties also return the packed portrait and landscape width and height as
			// "gm". This is skipped when the geometry editor is absent.
			if (geomEditView!= null)
			result.putExtra("gm", SceneOptions.packGeometry(
					geomEditView.getGeomWidth(SceneOptions.Orientation.Port),
					geomEditView.getGeomHeight(SceneOptions.Orientation.Port),
					geomEditView.getGeomWidth(SceneOptions.Orientation.Land),
					geomEditView.getGeomHeight(SceneOptions.Orientation.Land)));
		} else if (elementData.getType() == SceneElements.SceneElement.PICKER) {
			// check minimum size for pickers
			for (SceneOptions.Orientation o: SceneOptions.Orientation.values()) {
				// Pickers are kept at a size of at least 40 in each orientation; for example a
				// size of 25 is raised to 40.
				if (elementData.getSize(o) < 40)
					elementData.setSize(o, 40);
			}
		}

		// The element is returned as "el" under RESULT_OK. The cache entry records the element
		// name, the current tab and the scroll position under the scene name for findEntry.
		result.putExtra("el", elementData.toData(0).toBundle());
		registerEntry(sceneData.getName(), elementData.getName(), getCurrentTab(), getScrollPosition());

		setResult(RESULT_OK, result);
		finish();
		return true;
	}

	private void setupViews() {

		findViews();

		setupClickListeners();

		updateTabVisibility();
	}


	/**
	 * Writes the same keys that onCreate reads back: el, sc, flags, projectid, curtab and curpos.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("el", elementData.toData(0).toBundle());
		outState.putBundle("sc", sceneData.toData(0).toBundle());
		outState.putInt("flags", editFlags);
		outState.putInt("projectid", projectId);

		outState.putInt("curtab", getCurrentTab());
		outState.putInt("curpos", getScrollPosition());
		// The task being edited is stored only on an event tab. Otherwise "task" is stored as
		// null, and onCreate then builds no task.
		if (isEventTab(getCurrentTab()))
			outState.putBundle("task", taskEditView.getSelected().pack(0).toBundle());
		else
			outState.putBundle("task", null);
	}

	/**
	 * Back saves like the home button, and it only closes if saveAndExit succeeds.
	 */
	public void onBackPressed() {
		saveAndExit();
	}

// other events

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The active data is read once, so results for background args go to the background data
		// when the background tab is current.
		SceneElements du = getActiveData();

		// Task-editor request codes go to the task view whatever their result code. Every other
		// code is handled only on RESULT_OK.
		if(MacroEditView.handlesRequestCode(requestCode)) {
			taskEditView.handleActivityResult(requestCode, resultCode, intent);
		} else if (resultCode == RESULT_OK) {
			// Code 7 carries a chosen file path in the "path" extra.
			if (requestCode == 7) {
				String filename = intent.getExtras().getString("path");
				onFileSelected(filename, 0, false, false);

			} else if (requestCode == 52) {
				// Code 52 is the list-item editor, launched from openListItemEdit.
				Bundle bi = intent.getBundleExtra("item");
				ArrayItem item = new ArrayItem(new DataBundle(bi));
				ItemList le = du.getListElements();
				// editingArgNo -1 means add. It is then set to the new index so the selection below
				// applies to the added item.
				if (editingArgNo == -1) { //add
					le.addItem(item);
					editingArgNo = le.getItemCount() - 1;
				} else
					le.getItemList().set(editingArgNo, item);

				if (item.isSelected())
					le.select(editingArgNo);
				else
					le.deselect(editingArgNo);

				le.refresh();

			} else if (requestCode == 51) { //doodle editor callback
				// The doodle editor returns a whole new DoodleElement, which replaces elementData,
				// and only the preview row 1 is refreshed.
				elementData = new DoodleElement(new DataBundle(intent.getBundleExtra("doodle")));
				updateArgUI(1); //update doodle UI
			} else if (requestCode == 3) {
				// Code 3 means the image editor wrote to outputFile, which becomes the image path
				// for arg editingArgNo.
				du.getImageArg(editingArgNo).setPath(outputFile.getPath());
				updateArgUI(editingArgNo);

			} else if (requestCode == 2) {//scene config
				// Code 2 returns an edited scene for arg editingArgNo. A scene list then takes its
				// full size from that scene, and a menu takes only its width.
				Bundle sceneBundle = intent.getBundleExtra("sc");
				SceneOptions sc = new SceneOptions(new DataBundle(sceneBundle));
				du.setSceneArg(editingArgNo, sc);
				du.getListElements().refresh();
				updateArgUI(editingArgNo);
				if (elementData.isSceneList()) {
					du.sizeFromScene(sc);
					if (geomEditView != null) {
						geomEditView.setWidthFromScene(sc);
						geomEditView.setHeightFromScene(sc);
					}
				} else if (elementData.isMenu()) {
					du.widthFromScene(sc);
					if (geomEditView != null) {
						geomEditView.setWidthFromScene(sc);
					}
				}

			} else if (requestCode == 50 ||
					requestCode == 4) {

				// Codes 50 and 4 both return an image selection.
				IconSpec ii = ImageSelect.fromResult(intent);
				// A missing image result clears the image. Code 50 sets the arg's image, and code 4
				// sets the image of list item editingArgNo.

				if (requestCode == 50) {
					// On properties, changing an image can change which tabs exist, so the tab
					// strip is rebuilt.
					du.setImageArg(editingArgNo, ii);
					updateArgUI(editingArgNo);
					if (elementData.isProperties()) updateTabs();
					}
				else
					du.getListElements().setIcon(getPackageManager(), editingArgNo, ii);
			}
		}
	}

	/**
	 * The tab index is turned into the event arg index first. A task with actions is saved and its
	 * id kept; an empty task is deleted if unnamed and the arg gets -1.
	 */
	private void saveTaskSelection(int argNo) {
		Task t = taskEditView.getSelected();
		argNo = toVisibleIndex(argNo);

		int newTid;

		// The task is saved with -1 and its id is then read back from the view, since the saved id
		// is known only after the save.
		if (t.getActionCount() > 0) {
			taskEditView.saveTask(-1);
			newTid = taskEditView.getSelectedID();
		} else { // empty task
			deleteTaskIfUnused(t.getCode());
			newTid = -1; //no task
		}
		// When the arg pointed at a different task before, that old task is deleted if it is
		// unnamed, so replaced anonymous tasks do not linger.
		int tid = elementData.getTaskId(argNo);
		if (tid != -1 && newTid != tid)
			deleteTaskIfUnused(tid);
		elementData.setTaskId(argNo, newTid);
	}

	/**
	 * Protected ids are never deleted, nor are named tasks. Only an unnamed task that exists in
	 * the edit data is removed.
	 */
	private void deleteTaskIfUnused(int tid) {
		if (!AppData.isProtectedId(tid)) {
			AppData appData = AppData.getEditData(this);
			if (appData.hasTask(tid) && !appData.getTask(tid).isNamed()) appData.deleteTask(tid);
		}
	}

	/**
	 * Returns false when the tab's values cannot be committed. The events tab commits nothing,
	 * tabs 0 and background commit arg rows (tab 0 also geometry), and event tabs commit filter
	 * and task.
	 */
	private boolean commitTab(int tabIdx, int argNo) {
		if (isEventsTab(tabIdx)) return true;
		else if (isFirstTab(tabIdx) || isBackgroundTab(tabIdx)) {
			if (!validateUIValues()) return false;
			saveUIValues();
			if (isFirstTab(tabIdx)) updateGeomEditor();
		} else {
			if (!saveFilterValues(tabIdx)) return false;
			if (!taskEditView.confirmChanges(!taskEditView.getSelected().isNamed())) return false;
			saveTaskSelection(tabIdx);
		}
		return true;
	}

	/**
	 * Sets which of the four content areas shows for the tab: arg rows, task editor, filter block,
	 * or list builder.
	 */
	private void showTab(int tabIdx, Task task, boolean animated) {
		setCurrentTab(tabIdx);
		// The defaults suit an event tab: arg rows invisible, task views visible, filter gone
		// unless setupFilterView finds a filter.
		int tchviz = View.INVISIBLE, tefviz = View.GONE, tcviz = View.VISIBLE, tdviz;

		if(isEventTab(tabIdx)) { //task tab
			setupTaskEditView(tabIdx, task, animated);
			tefviz = setupFilterView(tabIdx);
			Tips.show(this, 1, R.string.tip_scene_element_event_tab, 1);
			tdviz = View.GONE;

		} else {
			if (isEventsTab(tabIdx)) { //events tab
				updateSubtitle();
				tdviz = View.VISIBLE;
			} else { //layout tab - general or specific
				updateSubtitle();
				setupClickListeners();
				updateHeaderVisibility(tabIdx);
				tdviz = View.GONE;
				tchviz = View.VISIBLE;
			}
			tcviz = View.INVISIBLE;
		}

		// tchviz drives the arg rows, tcviz the task header and editor, tefviz the filter header
		// and block, and tdviz the list builder and its new button.
		contentLayout.setVisibility(tchviz);
		taskHeaderText.setVisibility(tcviz);
		taskEditView.setVisibility(tcviz);
		eventFilterLayout.setVisibility(tefviz);
		filterHeaderText.setVisibility(tefviz);

		otherContentContainer.setVisibility(tdviz);
		listBuilderNewButton.setVisibility(tdviz);
	}

	/**
	 * Counts the tabs that come before the per-event tabs: the always-present first tab, plus one
	 * each for the events tab and the background tab when they exist.
	 */
	private int getFixedTabCount() {
		int n = 0;
		if (hasFirstTab()) n++;
		if (isPrimaryTab()) n++;
		if (isEventMode()) n++;
		return n;
	}

	/**
	 * Decides whether an event arg gets its own tab. Properties hide the key, icon-click and
	 * item-selected args when their events are off or unset.
	 */
	private boolean isVisibleArg(int argNo) {
		boolean ok = true;

		if (elementData.isProperties()) {

			EventArgs ea = elementData.getEventArgs();
			// The key arg is hidden when the event args say the key tab is hidden.
			if (argNo == elementData.indexOf(SceneElements.ArgKey.Key) && ea.keyTabHidden())
				ok = false;
			if (argNo == elementData.indexOf(SceneElements.ArgKey.IconClick) && (!ea.eventsEnabled() || !ea.hasIconEvent()))
				ok = false;
			if (argNo == elementData.indexOf(SceneElements.ArgKey.ItemSelected) && (!ea.eventsEnabled() || ea.getString(7).length() == 0))
				ok = false;
			}

		// A text element in Scroll mode has no Stroke tab. Any arg whose task id makes
		// SceneOptions hide the event tab is hidden too.
		if (elementData.getType() == SceneElements.SceneElement.TEXT && argNo == elementData.indexOf(SceneElements.ArgKey.Stroke) &&
				((TextElement) elementData).getMode()== TextElement.Mode.Scroll) {
			ok = false;

		} else if (elementData.hasTask(argNo) && SceneOptions.hidesEventTab(elementData.getTaskId(argNo)))
			ok = false;

		return ok;
	}


	/**
	 * Maps a tab index to an event arg index by skipping hidden args. For example, with 2 fixed
	 * tabs and arg 1 hidden, tab 3 gives 1; arg 0 lowers it to 0, arg 1 is skipped, arg 2 drops it
	 * below 0, and 2 is returned.
	 */
	private int toVisibleIndex(int tabIdx) {
		tabIdx -= getFixedTabCount();

		int visibleIdx = 0;

		for (int argNo = 0; argNo < elementData.getEventCount(); argNo++) {
			if (isVisibleArg(argNo)) {
				tabIdx--;
				if (tabIdx < 0) break;
			}
			visibleIdx++;
		}
		return visibleIdx;
	}

	/**
	 * Reads the filter views built by setupFilterView for this tab back into the element's filter.
	 * Bad length text leaves the length unchanged rather than failing.
	 */
	private boolean saveFilterValues(int tabIdx) {
		tabIdx = toVisibleIndex(tabIdx);
		// Tabs without a filter have nothing to save and count as success.
		if (elementData.hasFilter(tabIdx)) {
			ArgValue av = elementData.getFilter(tabIdx);
			Class avc = av.getClass();
			if (avc == StrokeFilter.class) {
				StrokeFilter sf = (StrokeFilter) av;
				// The spinner position is taken as a direction ordinal, matching the order of the
				// names shown by setupFilterView.
				sf.setDirection(StrokeFilter.Direction.values()[filterSpinner.getSelectedItemPosition()]);

				// A null parse result (empty or non-numeric text) keeps the stored length.
				Integer val = AndroidUtil.parseInteger(AndroidUtil.getText(matchEditText));
				if (val != null)
					sf.setLength(val);
				elementData.setFilter(tabIdx, sf);
				return true;

			} else if (avc == LinkFilter.class) {
				LinkFilter lf = (LinkFilter) av;
				lf.setBlock(blockCheckBox.isChecked());
				lf.setMatch(AndroidUtil.getText(matchEditText));
				elementData.setFilter(tabIdx, lf);
				return true;
			} else {
				// A filter of any other type is logged but still returns true, so leaving the tab
				// is not blocked.
				Logger.error("EE", "saveFilterValues: unhandled type");
			}
		}
		return true;
	}

	/**
	 * Loads the task for the tab's event arg into the task editor. A task passed in (restored
	 * state) wins over the arg's stored id.
	 */
	private void setupTaskEditView(int tabIdx, Task task, boolean animated) {
		int argIdx = toVisibleIndex(tabIdx);

		// After a save or clear the tab title is refreshed, and cancelling changes nothing.
		taskEditView.init(this, new MacroEditView.CallbackHandler() {
			public void onSaved() { updateTabTitle(tabIdx);}
			public void onCleared() { updateTabTitle(tabIdx);}
			public void onCancelled() {}
		}, R.string.word_task, 66, animated);

		taskEditView.setRelevantVariableNames(elementData.getEventVariables(argIdx));
		taskEditView.setEditingSceneData(sceneData.getName(), sceneData.getElementNames());

		int tid = elementData.getTaskId(argIdx);
		// With no stored task (-1) a new empty task is made. An id that is not in the edit data
		// shows a warning and also gets a new task.
		if (task == null) {
			if (tid == -1)
				task = AppData.newTask();
			else {
				AppData ad = AppData.getEditData(this);
				if (!ad.hasTask(tid)) {
					AndroidUtil.flashWarning(this, R.string.f_unknown_task);
					task = AppData.newTask();
				}
			}
		} else
			tid = task.getCode();

		// When a task was passed in, its own code is used as the id.
		taskEditView.setTask(task, tid);
	}

	/**
	 * Rebuilds the filter block for the tab's event arg and returns its visibility: VISIBLE when
	 * the arg has a filter, otherwise GONE.
	 */
	private int setupFilterView(int tabIdx) {
		int filterVisibility = View.GONE;
		int argIdx = toVisibleIndex(tabIdx);

		if (elementData.hasFilter(argIdx)) {
			ArgValue av = elementData.getFilter(argIdx);
			Class avc = av.getClass();

			// The block is cleared and re-inflated on each call, and the filter view fields are
			// reassigned, so they always refer to the tab last shown.
			eventFilterLayout.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();

			if (avc == StrokeFilter.class) {
				StrokeFilter sf = (StrokeFilter) av;

				inflater.inflate(R.layout.scene_edit_element_event_filter_stroke, eventFilterLayout);
				AndroidUtil.setText(this, R.id.pl_event_filter_spinner, R.string.pl_direction);
				AndroidUtil.setText(this, R.id.pl_event_filter_edittext, R.string.pl_length);
				filterSpinner = (Spinner) findViewById(R.id.spinner_filter);
				filterSpinner.setAdapter(AndroidUtil.spinnerAdapter(this, StrokeFilter.getDirectionNames(getResources())));
				filterSpinner.setSelection(sf.getDirectionIndex(), false);
				matchEditText =(EditText) findViewById(R.id.edittext_match);
				matchEditText.setText(String.valueOf(sf.getLength()));
				SystemServices.setInputType(matchEditText, InputType.TYPE_CLASS_NUMBER);

			} else if (avc == LinkFilter.class) {
				LinkFilter lf = (LinkFilter) av;

				inflater.inflate(R.layout.scene_edit_element_event_filter_link_click, eventFilterLayout);
				// A link-click arg labels the match field as a URL. Any other link filter labels
				// it as keys.
				if ((elementData.getEventKeys())[argIdx] == SceneElements.ArgKey.LinkClick) { //url
					AndroidUtil.setText(this, R.id.pl_event_filter_edittext, R.string.pl_url);
				} else { //key
					AndroidUtil.setText(this, R.id.pl_event_filter_edittext, R.string.word_keys);
				}
				AndroidUtil.setText(this, R.id.pl_event_filter_checkbox, R.string.pl_stop_event);
				blockCheckBox = (CheckBox) findViewById(R.id.checkbox_block);
				matchEditText = (EditText) findViewById(R.id.edittext_match);
				blockCheckBox.setChecked(lf.isBlock());
				matchEditText.setText(lf.hasMatch() ? lf.getMatch() : "");
			}
			filterVisibility = View.VISIBLE;
		}
		return filterVisibility;
	}

	/**
	 * Sets and returns the title for a tab: fixed strings for tab 0 and the background tab, the
	 * element's events title for the events tab, and the event label otherwise.
	 */
	private String updateTabTitle(int tabIdx) {
		String title;
		if (isFirstTab(tabIdx))
			title = StringLookup.get(this, R.string.cn_ui);
		else if (isBackgroundTab(tabIdx))
			title = StringLookup.get(this, R.string.ml_background_squashed);
		else if (isEventsTab(tabIdx))
			title = elementData.getEventsTitle(getResources());
		else
			title = StringLookup.get(this, elementData.getEventLabels()[toVisibleIndex(tabIdx)]);
		// For properties with fewer than three tabs, a title on tab 0 that is shorter than three
		// characters is padded with five spaces on each side.
		if(elementData.isProperties() && tabStrip.getTabCount() < 3 && tabIdx == 0 && title.length() < 3)
			title = "     " + title+ "     ";
		tabStrip.setTabTitle(tabIdx, title);
		return title;
	}

	/**
	 * Any tab that is not tab 0, the events tab or the background tab is an event tab, provided
	 * the element has events at all.
	 */
	private boolean isEventTab(int tabIdx) {
		return !isFirstTab(tabIdx) && !isEventsTab(tabIdx) && !isBackgroundTab(tabIdx) && elementData.getEventCount() > 0;
	}
	/**
	 * Event mode needs flag bit 0x10 clear and an element that supports it. Var-fill elements also
	 * need Manual fill, and properties need events enabled.
	 */
	private boolean isEventMode() {
		boolean result = (editFlags & 0x10) == 0 && elementData.supportsEventMode();

		if (result && elementData != null) {
			if (elementData.hasVarFill())
				result = elementData.getVarFill().getFillType() == VarFill.Mode.Manual;
			if (result && elementData.isProperties())
				result = elementData.getEventArgs().eventsEnabled();
		}
		return result;
	}

	private boolean hasFirstTab() { return elementData.hasBackground(); }
	private int getEventTabIndex() { return isPrimaryTab() ? 1 : 0; }
	/**
	 * With isPrimaryTab always true, the events tab is index 1 in event mode, and the background
	 * tab comes right after it.
	 */
	private boolean isEventsTab(int tabIdx) { return isEventMode() && tabIdx == getEventTabIndex(); }
	private int getArgTabOffset() { return (isPrimaryTab() ? 1 : 0) + (isEventMode() ? 1 : 0); }

	/**
	 * For example, with event mode on, the offset is 2 and the background tab is 2; with it off,
	 * the background tab is 1.
	 */
	private boolean isBackgroundTab(int tabIdx) { return hasFirstTab() && getArgTabOffset() == tabIdx; }

	/**
	 * The background tab edits the element's background data. Every other tab edits the element
	 * itself.
	 */
	private SceneElements getActiveData() {
		return isBackgroundTab(getCurrentTab()) ? elementData.getBackground() : elementData;
	}

	/**
	 * Handles only user changes: it finds which row the bar belongs to, updates its label, and
	 * refreshes any rows that depend on it.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		SceneElements du = getActiveData();
		if (fromUser) {
			seekBar.requestFocus();

			for (int i = 0; i < du.getArgCount(); i++) {
				if (seekBar.equals(seekBars[i])) {
					int sbProgress = seekBar.getProgress();
					int min = getActiveData().getMin(i);
					// When a minimum is defined (anything above Integer.MIN_VALUE), the bar's 0
					// means min. For example, min 10 with progress 5 shows 15, before adjustValue.
					int val = adjustValue(du, i, min>Integer.MIN_VALUE?sbProgress+min:sbProgress);
					valueLabels[i].setText(Integer.toString(val));
					// On shapes, arg 4 controls row 5 and arg 6 controls row 7. Their visibility
					// depends on those bars being zero (see updateArgUI).
					if (du.isShape()) {
						if (i == 4)
							updateArgUI(5);
						else if(i == 6)
							updateArgUI(7);
					}
					else if (du.isType(SceneElements.SceneElement.DOODLE)) {
						if (i == 2) {
							((DoodleElement) du).setStrokeWidth(progress);
							updateArgUI(1);
						}
					} else if (du.isType(SceneElements.SceneElement.TEXTEDIT)) {
						// A textedit's arg 8 is stored at once as progress plus min, so its row
						// can show "unlimited" at the maximum.
						if (i == 8) {
							du.setIntArg(8, progress + du.getMin(8));
							updateArgUI(8);
						}
					} else if (du.isType(SceneElements.SceneElement.IMAGE)) {
						if (i == 2) {
							((ImageElement) du).setLevel(progress);
							updateArgUI(1);
						}
					}
					break;
				}
			}
		}
	}

	// range -1: all args
	private void updateArgUI(int range) {

		// Computes each row's visibility in locals, starting mostly at GONE, and applies them all
		// at the end. That way every widget of the row is set on each pass.
		SceneElements du = getActiveData();

		int firstArgNo = 0, lastArgNo;
		// A single arg refreshes only its own row. The full pass also hides rows from the arg
		// count up to 9 and marks the UI ready.
		if (range == -1) {
			lastArgNo = du.getArgCount();
		} else {
			firstArgNo = range;
			lastArgNo = firstArgNo + 1;
		}

		for (int i = firstArgNo; i < lastArgNo; i++) {
			int lv = View.GONE,
					nonnumui = View.GONE, sb_v = View.GONE,
					addcol = View.GONE, filedlbl_v = View.VISIBLE, fillbutton = View.GONE, dlgbut_v = View.GONE, imgbut_v = View.GONE,
					pickicon_v = View.GONE, checkbox_v = View.GONE
					, etfsize = View.GONE, layout_v = View.VISIBLE
					;
			int max, progress, adjValue;
			String field, varName;
			boolean randArg = false;
			String elemTypeName;

			// The check matters for the single-row form, where a caller can pass an arg number
			// beyond the count; such rows get the all-hidden branch below.
			if (i < du.getArgCount()) {

				if (du.isShape() && i == 2 && spinners[1].getSelectedItemPosition() != ShadingStyle.Mode.None.ordinal())
					elemTypeName = StringLookup.get(this, R.string.pl_start_colour);
				else
					elemTypeName = du.getArgLabel(getResources(), i);

				switch (du.getArgType(i)) {

				case 0: //numeric

					ArgValue f = du.getIntArg(i);
					if(f.isSet()) {
						progress = f.getValue();
					} else {
						progress = du.getDefault(i);
					}

					String strings[];
					// An arg with a choice list is shown as a spinner selected at the stored
					// value, or at the default when the value is unset.
					if ((strings = du.getArgChoices(getResources(), i)) != null) { // string array listbox
						showChoiceList(i, strings, progress);
						pickicon_v = View.VISIBLE;

					} else if (du.isSlider(i)) { // slider
						// The variable toggle is shown only for args that can switch to a
						// variable. In simple mode it also needs the arg to already hold one.
						if (!du.canToggleVariable(i) || (isSimpleMode() && !f.isVariable()))
							lv = View.GONE;
						else
							lv = View.VISIBLE;

						// flags[i] set by updateGeometryFlags means the slider arg currently holds
						// a variable, so it is shown as text instead of a bar.
						if (flags[i]) {
							showIntVariable(f, i);
							nonnumui = View.VISIBLE;
						} else {
							addcol = View.VISIBLE;
							sb_v = View.VISIBLE;
							max = du.getMax(i);
							int min = du.getMin(i);
							// A shape's arg 4 gets its maximum from the shape's width and height
							// rather than from the arg definition.
							if (du.isShape() && i == 4)
								max = ShadingStyle.maxRadius(du.getShapeWidth(), du.getShapeHeight());

							// The value is clamped into [min, max] before being shown. For
							// example, min 10, max 50 and stored value 60 give 50, so the bar max
							// is 40 and its progress 40.
							if (progress > max)
								progress = max;
							if (progress < min)
								progress = min;
							seekBars[i].setMax(min == Integer.MIN_VALUE ? max : max - min);
							seekBars[i].setProgress(min == Integer.MIN_VALUE ? progress : progress - min);
							adjValue = adjustValue(du, i, progress);
							String text;
							// A textedit's arg 8 at its maximum is labelled "unlimited" instead of
							// the number.
							if (du.isType(SceneElements.SceneElement.TEXTEDIT) && i == 8 && adjValue == du.getMax(8))
								text = StringLookup.get(this, R.string.word_unlimited);
							else
								text = Integer.toString(adjValue);

							valueLabels[i].setText(text);

						}
					} else { // scalar
						// A plain numeric arg is a one-line field showing the variable name, the
						// number, or, on sliders with args 2 and 3 unset, 0 and 100.
						nonnumui = View.VISIBLE;
						argFields[i].setLines(1);

						field = null;
						if (f.isVariable())
							field = f.getVariable();
						else if (f.isSet())
							field = String.valueOf(f.getValue());
						else if (du.isType(SceneElements.SceneElement.SLIDER)) {
							if (i == 2)
								field = String.valueOf(0);
							else if (i == 3)
								field = String.valueOf(100);
						}

						// variable button
						if (du.acceptsVariable((i), 0))
							dlgbut_v = View.VISIBLE;

						if (field == null)
							argFields[i].getText().clear();
						else
							argFields[i].setText(field);

						argFields[i].setHint(StringLookup.get(this, R.string.word_optional));
						SystemServices.setInputType(argFields[i], InputType.TYPE_CLASS_NUMBER);
					}
					break;

				case 1: // String
					boolean filter = false;
					// Arg 2 of a web element is treated as a file ("f") while the source spinner
					// is in File mode, and as its own spec otherwise.
					if (du.isWebElement() && i == 2)
						filter = true;
					if (filter && getFileSelectMode() == ArgSource.Mode.File)
						varName = "f";
					else
						varName = du.getArgSpec(i);
					field = du.getStringArg(i).getValue();

					if (varName.equals("f")) // file
						imgbut_v = View.VISIBLE;
					else if (varName.equals("col") || varName.equals("font")) {
						imgbut_v = View.VISIBLE;
						dlgbut_v = View.VISIBLE;
					}

					int inputtype = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
					if (varName.equals("sename"))
						inputtype |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;

					// The element decides from the edit flags whether this string arg also gets
					// the variable button.
					if (du.wantsDialogButton(i, editFlags)) dlgbut_v = View.VISIBLE;

					randArg = du.isOptional(i);

					int tlines;
					// In Direct mode a web element's arg 2 gets 12 lines. Any count above 1 also
					// adds the multi-line input flag.
					if (filter && getFileSelectMode() == ArgSource.Mode.Direct)
						tlines = 12;
					else
						tlines = du.getLines(i);

					if (tlines > 1)
						inputtype |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
					SystemServices.setInputType(argFields[i], inputtype);

					super.setExpandStyle(i, tlines);

					argFields[i].setText(field);
					nonnumui = View.VISIBLE;
					break;

				case 3: // boolean
					ArgValueBool cb = du.getCheckArg(i);

					// A web element's checkbox 5 row is always hidden.
					if (du.isWebElement() && i == 5)
						layout_v = View.GONE;

					checkBoxes[i].setChecked(cb.getValue());
					checkbox_v = View.VISIBLE;
					break;

				case 4: // image
					if(elementData.isType(SceneElements.SceneElement.IMAGE))
						lv = View.VISIBLE;

					ArgValueLocation ii = du.getImageArg(i);
					// An image location shown as a variable gets a text field and variable button
					// instead of a preview.
					if(showLocationAsVariable(ii, i)) {
						nonnumui = View.VISIBLE;
						dlgbut_v = View.VISIBLE;
					} else {
						boolean shown;
						if (du.isType(SceneElements.SceneElement.DOODLE))
							shown = showScaledImage((ImageSource) du, i, (float) ((DoodleElement) du).getAspectRatio());
						else if (du.isType(SceneElements.SceneElement.IMAGE))
							shown = showScaledImage((ImageSource) du, i, (float) ((ImageElement) du).getAspectRatio(this));
						else
							shown = isLocationSet(du, i);

						// A shown image gets the edit button only when the location is editable.
						// When nothing is shown, the value label is made visible.
						if (shown) {
							if (ii.isEditable()) etfsize = View.VISIBLE;
						} else
							sb_v = View.VISIBLE;
						fillbutton = View.VISIBLE;
					}
					break;

				// Scene args show the scene's display name. Menus also get the text-pick button.
				case 6:
					SceneOptions lso = du.getSceneArg(i);
					setSceneLabel(AppData.getEditData(this), i, lso.getDisplayName());
					if (du.isMenu())
						imgbut_v = View.VISIBLE;
					fillbutton = View.VISIBLE;
					break;

				default: Logger.error("EE", "setUIFromEvent: bad arg type");
				}

			} else {
				// Rows beyond the active data's arg count hide every widget.
				elemTypeName = "";
				lv = nonnumui = sb_v = addcol = filedlbl_v = fillbutton =
						dlgbut_v = imgbut_v = pickicon_v = checkbox_v =
						etfsize = View.GONE;
			}

			int lc_v = layout_v;

			// Row 0 is hidden unless isReadOnly holds. Shapes hide rows 3, 5 and 7 while shading
			// is off or radius bars are zero. Other elements hide the manual var-fill arg and, on
			// properties with events off, the event args.
			if ( (!isReadOnly() && i == 0)
				|| (du.isShape()
					? (i == 3 && spinners[1].getSelectedItemPosition() == ShadingStyle.Mode.None.ordinal())
						|| (i == 5 && seekBars[4].getProgress() == 0)
						|| (i == 7 && seekBars[6].getProgress() == 0)
					: (du.hasVarFill() && i == du.getVarFill().getVarArgNo() && du.getVarFill().getFillType()== VarFill.Mode.Manual)
						|| (du.isProperties() && !du.getEventArgs().eventsEnabled() && EventArgs.isEventArg(i)))) {
				lc_v = View.GONE;
			}

			// Optional string args keep the "optional" hint. Required text fields get no hint.
			if (nonnumui == View.VISIBLE && randArg)
				argFields[i].setHint(StringLookup.get(this, R.string.word_optional));
			if (nonnumui == View.VISIBLE && !randArg)
				argFields[i].setHint("");

			// Simple mode never shows the variable toggle, whatever the arg type decided.
			if (isSimpleMode()) lv = View.GONE;

			labels[i].setText(elemTypeName);
			toggleButtons[i].setVisibility(lv);
			textPickButtons[i].setVisibility(imgbut_v);
			labels[i].setVisibility(filedlbl_v);
			argFields[i].setVisibility(nonnumui);
			variableButtons[i].setVisibility(dlgbut_v);
			imageButtons[i].setVisibility(fillbutton);
			pickButtons[i].setVisibility(etfsize);
			valueLabels[i].setVisibility(sb_v);
			spinners[i].setVisibility(pickicon_v);
			argLayouts[i].setVisibility(lc_v);
			seekBars[i].setVisibility(addcol);
			incButtons[i].setVisibility(addcol);
			decButtons[i].setVisibility(addcol);
			checkBoxes[i].setVisibility(checkbox_v);

			refreshRow(i);

		} //for

		// Only the full pass hides rows above the arg count, for a maximum of 9 rows, and sets
		// uiReady.
		if (range == -1) {
			while (lastArgNo < 9) {
				argLayouts[lastArgNo].setVisibility(View.GONE);
				lastArgNo++;
			}
			uiReady = true;
		}
	}

	/**
	 * Marks numeric args that can toggle and currently hold a variable. updateArgUI, saveUIValues
	 * and validateUIValues use these flags to treat such sliders as text.
	 */
	private void updateGeometryFlags() {
		SceneElements du = getActiveData();
		for (int i = 0; i < du.getArgCount(); i++) {

			// Rows above the arg count keep whatever flag they had from earlier.
			flags[i] = du.getArgType(i) == 0 && du.canToggleVariable(i) && du.getIntArg(i).isVariable();
		}
	}

	/**
	 * Shows the list builder only when the events tab is current, then rebuilds the tabs.
	 */
	private void updateTabVisibility() {
		int vis = ((isEventMode() && getCurrentTab() == getEventTabIndex()) ?
				View.VISIBLE : View.GONE);
		otherContentContainer.setVisibility(vis);
		listBuilderNewButton.setVisibility(vis);

		updateTabs();
	}

	/**
	 * Spinner changes are routed by element kind. Only the first matching kind runs, so a shape
	 * never reaches the var-fill or web branches.
	 */
	public void onItemSelected(AdapterView<?> spinner, View v, int pos, long id) {
		SceneElements du = getActiveData();

		if (du.isShape()) {
			updateArgUI(3); //shading arg(s)

		} else if (du.isProperties()) {
			// Spinner 0 on properties sets the event mode and refreshes every event arg row, since
			// they hide when events are off. Tabs are rebuilt after any spinner change.
			if(spinner.equals(spinners[0])) {
				du.getEventArgs().setEventMode(pos);
				//update other event controls
				for (int i : EventArgs.getEventArgNumbers())
					updateArgUI(i);
			}
			updateTabs();

		} else if(du.hasVarFill()) {
			VarFill ve = du.getVarFill();
			// A fill-type change can switch event mode and with it the events tab, so tab
			// visibility is refreshed before the var arg row.
			if(spinner.equals(spinners[ve.getFillTypeArgNo()])) {
				//this is a fill type spinner
				ve.setFillType(VarFill.Mode.values()[pos]);
				// if list event mode, tab visibility has changed
				updateTabVisibility();
				updateArgUI(ve.getVarArgNo());
			} else if(spinner.equals(spinners[3])) {
				du.getListElements().setSelectionMode(SelectableList.SelectionMode.values()[pos]);
			}

		} else if(du.isWebElement()) {
			// For web elements, File and Direct modes tick checkbox 3, and any other mode clears
			// it. Row 2 is then redrawn for the new mode.
			switch (getFileSelectMode()) {
			case File:
			case Direct:
				checkBoxes[3].setChecked(true);
				break;
			default:
				checkBoxes[3].setChecked(false);
				break;
			}
			updateArgUI(2);

		} else if(du.getType() == SceneElements.SceneElement.TEXT &&
				spinner.equals(spinners[7])) { //text mode
			((TextElement)elementData).setMode(TextElement.Mode.values()[pos]);
			updateTabs();

		}
	}

	/**
	 * Spinner 1's position is taken as an ArgSource.Mode ordinal.
	 */
	private ArgSource.Mode getFileSelectMode() {
		int i = getSpinnerSelection(1);
		return ArgSource.Mode.values()[i];
	}

	/**
	 * Writes each row back into the active data. It assumes validateUIValues has passed, since
	 * numeric text is parsed without further checks.
	 */
	private void saveUIValues() {

		SceneElements du = getActiveData();

		for (int i = 0; i < du.getArgCount(); i++) {
			String field;
			int newNum;
			switch (du.getArgType(i)) {
			case 0: //numerical
				if (du.getArgChoices(getResources(), i) != null) {
					newNum = spinners[i].getSelectedItemPosition();
				} else if (du.isSlider(i)) {
					// A bar's value is its progress plus min when a minimum is defined. A slider
					// holding a variable is stored from its text instead.
					if (!flags[i]) {
						newNum = seekBars[i].getProgress();
						int min = du.getMin(i);
						if (min > Integer.MIN_VALUE) newNum += min;
					} else {
						// Integer.MAX_VALUE marks that the value was already stored as a variable,
						// so setIntArg below is skipped.
						setIntArgFromText(du, i);
						newNum = Integer.MAX_VALUE;
					}
				} else {
					field = AndroidUtil.getText(argFields[i]);
					if (!du.acceptsVariable(i, 0) || !VariableUtil.isValidName(field)) {
						// Empty text stores 0. Text that is a valid variable name, in an arg that
						// accepts variables, is stored as a variable instead.
						newNum = field.length() == 0 ? 0 : AndroidUtil.parseInteger(field);
					} else { // variable
						du.getIntArg(i).setVariable(field);
						newNum = Integer.MAX_VALUE;
					}
				}
				// The sentinel check keeps a variable from being overwritten by a number.
				if (newNum != Integer.MAX_VALUE) {
					du.setIntArg(i, newNum);
				}
				break;
			case 1: //string
				field = AndroidUtil.getText(argFields[i]);
				du.setStringArg(i, field);
				break;
			case 3: //boolean
				du.setCheckArg(i, checkBoxes[i].isChecked());
				break;
			case 4: //image
				setExtraArg(du, i);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Checks every row of the active data and returns false at the first bad value after flashing
	 * a message. Cross-field checks for sliders, pickers and shaded shapes follow.
	 */
	private boolean validateUIValues() {
		String field, value;
		int newNum, maxNum, minNum;

		SceneElements du = getActiveData();

		for (int i = 0; i < du.getArgCount(); i++) { // check param UI values
			// The row label plus a trailing space names the arg in error messages.
			field = AndroidUtil.getText(labels[i]) + " ";
			EditText ev = argFields[i];
			switch (du.getArgType(i)) {
			case 0: //numerical value in field or programmable
			{
				if (du.isSlider(i)) {
					if (!flags[i]) {
						newNum = seekBars[i].getProgress();
						int min = du.getMin(i);
						if (min > Integer.MIN_VALUE) newNum += min;
					} else {
						if (!validateArgText(i, field))
							return false;
						newNum = Integer.MAX_VALUE;
					}
				} else if (du.getArgChoices(getResources(), i) == null) { // don't need to do anything for list arg
					// Plain numeric fields must not be empty. Text that is not a variable name has
					// to parse as an integer.
					if (ev.length() == 0) {
						AndroidUtil.flashErrorRes(this, R.string.f_zero_length_num, new Object[]{field});
						return false;
					} else {
						value = AndroidUtil.getText(ev);
						if (!du.acceptsVariable(i, 0) || !VariableUtil.isValidName(value)) {
							Integer ni = AndroidUtil.parseInteger(value);
							if (ni == null) {
								AndroidUtil.flashErrorText(this, field + ":" + StringLookup.get(this, R.string.f_not_numeric_or_variable));
								return false;
							} else {
								newNum = ni;
							}
						} else
							newNum = Integer.MAX_VALUE;
					}
				} else {
					newNum = Integer.MAX_VALUE;
				}

				// Parsed numbers are checked against the arg's min and max. Variables and choice
				// lists skip this, through the MAX_VALUE sentinel.
				if (newNum != Integer.MAX_VALUE) { // int arg
					maxNum = du.getMax(i);
					minNum = du.getMin(i);

					if (newNum < minNum) {
						return AndroidUtil.flashErrorRes(this, R.string.f_value_too_small, new Object[]{field, minNum});
					}
					if (newNum > maxNum) {
						return AndroidUtil.flashErrorRes(this, R.string.f_value_too_large, new Object[]{field, maxNum});
					}
				}
			}
			break;
			case 1: // String
				value = AndroidUtil.getText(ev);
				if (ev.length() == 0) {
					// Empty text fails only for required args whose row is visible. Hidden rows
					// may be empty.
					if (!du.isOptional(i) && argLayouts[i].getVisibility() == View.VISIBLE) {
						AndroidUtil.flashErrorRes(this, R.string.f_zero_length_string, new Object[]{field});
						return false;
					}
				} else if (du.hasVarFill() && i == du.getVarFill().getVarArgNo()) {

					VarFill.Mode ft = getFillType();
					// For Var and VarArray fill, the var arg must be a valid variable name, and an
					// array reference must be a single-element reference.
					if (ft == VarFill.Mode.VarArray || ft == VarFill.Mode.Var) {

						if (!VariableUtil.isValidName(value)) {
							AndroidUtil.flashErrorRes(this, R.string.err_bad_variable_name, new Object[]{field});
							return false;
						}
						if (VariableUtil.isArrayRef(value) &&
								!VariableUtil.isVarOrSingleArrayRef(value)) {
							AndroidUtil.flashErrorRes(this, R.string.f_bad_array_single_reference, new Object[]{field});
							return false;
						}
					}
				} else {
					String t = du.getArgSpec(i);
					if (t.equals("latlong")) {
						if (LatLong.parse(value) == null) {
							AndroidUtil.flashErrorText(this, StringLookup.get(this, R.string.f_bad_latlong), new Object[]{field, value});
							return false;
						}
					} else if(t.equals("col")) {
						if(value.startsWith("%")) { //variable
							if(!VariableUtil.isVarOrSingleArrayRef(value)) {
								AndroidUtil.flashErrorRes(this, R.string.f_bad_var_or_single_arr_ref, new Object[]{field});
								return false;
							}
						} else { //wants to be a colour value
							if(!Colours.isValid(value)) {
								AndroidUtil.flashErrorText(this, StringLookup.get(this, R.string.f_bad_colour), new Object[]{field});
								return false;
							}
						}
					} else if(t.equals("sename") && !value.equals(originalName)) { //this name not in use already?
						// A new element name must not match another element in the scene. Keeping
						// the original name skips this check.
						if(sceneData.findElement(value) != null) {
							AndroidUtil.flashErrorRes(this, R.string.f_name_already_exists, new Object[]{value});
							return false;
						}
					}
				}
				break;
			case 2:
			case 3: // boolean - no checks needed
			case 4: // image
			case 5:
			case 6:
				break;
			default: Logger.error("EE", "validateUIValues: bad arg type");
			}
		}

		// Sliders keep min, max and start in args 2, 3 and 4, and pickers in args 1, 2 and 3.
		switch(du.getType()) {
			case SLIDER:
			case PICKER:

				// For example, a slider with min 10 and max 10 fails because max must be strictly
				// larger. Non-numeric text yields null and skips the comparison.
				int iariMin = du.getType() == SceneElements.SceneElement.SLIDER ? 2 : 1,
						iariMax =  du.getType() == SceneElements.SceneElement.SLIDER ? 3 : 2;

				Integer minVal = AndroidUtil.parseInteger(AndroidUtil.getText(argFields[iariMin])),
						maxVal = AndroidUtil.parseInteger(AndroidUtil.getText(argFields[iariMax]));

				// A min or max held in a variable is known only when the scene shows.
				if(minVal != null && maxVal != null && maxVal <= minVal) {
					return AndroidUtil.flashErrorRes(this, R.string.f_min_smaller_max, new Object[]{});
				}

				// The start value must lie within whichever of min and max parsed as numbers.
				int iariStart = du.getType() == SceneElements.SceneElement.SLIDER ? 4 : 3;
				Integer startVal = AndroidUtil.parseInteger(AndroidUtil.getText(argFields[iariStart]));
				if(startVal != null) {
					String l = AndroidUtil.getText(labels[iariStart]);
					if (minVal != null && startVal < minVal) {
						return AndroidUtil.flashErrorRes(this, R.string.f_value_too_small, new Object[]{l, minVal});
					}
					if (maxVal != null && startVal > maxVal) {
						return AndroidUtil.flashErrorRes(this, R.string.f_value_too_large, new Object[]{l, maxVal});
					}
				}

				break;

			// A shaded rect or oval needs two different colours in args 2 and 3. The texts are
			// compared exactly, so differently written forms of one colour pass.
			case RECT:
			case OVAL:
				if(ShadingStyle.Mode.values()[spinners[1].getSelectedItemPosition()] != ShadingStyle.Mode.None) {
					if(AndroidUtil.getText(argFields[2]).equals(AndroidUtil.getText(argFields[3]))) {
						AndroidUtil.flashErrorRes(this, R.string.f_shading_same_colours);
						return false;
					}
				}
		}

		return true;
	}

	/**
	 * Flag bit 8 suppresses the per-event tabs.
	 */
	private boolean showsTabs() { return (editFlags & 8) == 0; }
	/**
	 * True only when bit 4 is clear and either bit 0x20 is clear or the element is not a menu.
	 * updateArgUI hides row 0 when this is false.
	 */
	private boolean isReadOnly() {return (editFlags & 4) == 0
					&& ((editFlags & 0x20) == 0 || !elementData.isMenu()); }

	/**
	 * Properties always count as Manual. Otherwise the fill-type spinner's position is taken as a
	 * VarFill.Mode ordinal.
	 */
	public VarFill.Mode getFillType() {
		if (elementData.isProperties()) return VarFill.Mode.Manual;

		int spinnerNo = elementData.getVarFill().getFillTypeArgNo();
		int newSelection = spinners[spinnerNo].getSelectedItemPosition();
		VarFill.Mode[] fillModes = VarFill.Mode.values();
		VarFill.Mode ft;
		// A position outside the enum, such as -1 when nothing is selected, falls back to Manual
		// with a warning.
		if (newSelection < 0 || newSelection >= fillModes.length) {
			Logger.warn("EE", "element " + elementData.getName() + ": argNo " + spinnerNo + ": bad fill type index: " + newSelection);
			ft = VarFill.Mode.Manual;
		} else {
			ft = fillModes[newSelection];
		}
		return ft;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The per-element help item (109) is not offered on scene properties. The clear-task item
		// (110) appears only on event tabs.
		if(elementData != null && !elementData.isProperties())
			menu.add(0, 109, 0, StringLookup.get(this, R.string.help) +
				": " + SceneElements.getTypeName(getResources(), elementData.getType()));
		boolean added = super.addHelpItems(menu, R.string.ml_help_this_screen, -1);
		if(isEventTab(getCurrentTab())) {
			MenuItems.addClearTaskItem( this, 110, menu);
		}
		return added;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
			case 109: // show help page for this element
				showHelpPage();
				return true;
			case android.R.id.home:
				saveAndExit();
				return true;
			// Clearing resets the task view to no task after the user confirms, and the arg's task
			// id changes only when the tab is committed.
			case 110:
				if(taskEditView.confirmChanges(!taskEditView.getSelected().isNamed())) taskEditView.setTask(null, -1);
				return true;
			// Item 6 closes without saving the edits.
			case 6:
				finish(); //no save
				return true;
		}
		String helpPage = null;
		if(elementData.isProperties()) helpPage = "activity_scenepropertiesedit.html";
		else helpPage = "activity_elementedit.html";
		return handleHelpItem(item, null, helpPage);
	}

	private void showHelpPage() {
		HTMLView.show(this, elementData.getHelpPage(), -1, HTMLView.Mode.Inform);
	}

	/**
	 * Arg 3 of offset-type elements is stored with a +100 bias and shown without it. For example,
	 * 100 shows 0 and 40 shows -60.
	 */
	private int adjustValue(SceneElements du, int argIdx, int value) {
		return SceneElements.isOffsetType(du.getType()) && argIdx == 3 ? value - 100 : value;
	}

	/**
	 * Opens a colour picker preset from the current field text. Message 0 writes the chosen colour
	 * back into the field of arg editingArgNo.
	 */
	private void pickColour() {
		Colours.createPicker(this, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					argFields[editingArgNo].setText(Colours.format(msg.getData().getInt("colour")));
				}
			}
		}, Colours.parse(AndroidUtil.getText(argFields[editingArgNo]))).show(SceneEditElement.this);
	}

	/**
	 * Message 1 carries a template index, used as a LayoutTemplate.Kind ordinal, and the created
	 * template replaces scene arg argIdx.
	 */
	private void showLayoutTemplates(final int argIdx) {
		PickerDialog.create(this, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					int templateIdx = msg.getData().getInt("index");
					getActiveData().setSceneArg(argIdx, TemplateFactory.create(SceneEditElement.this, LayoutTemplate.Kind.values()[templateIdx]));
					updateArgUI(argIdx);
					Tips.show(SceneEditElement.this, 1, R.string.tip_menu_element_layout, 1);
				}
			}
		}, R.string.dt_template_select).setItems(LayoutTemplate.getNames(getResources())).show(this);
	}

	/**
	 * The result comes back as code 51 in onActivityResult.
	 */
	private void openDoodleEdit(DoodleElement de) {
		Intent in = DoodleEdit.getIntent(de);
		startActivityForResult(in, 51);
	}

	//ItemSelectionListener
	public void onItemDropped(DragHelper.DropTarget dropTarget, int listIndex) {
		// A drop acts on all checked items when a selection exists, and otherwise on the single
		// dragged position.
		List<Integer> sel = null;
		if(hasSelection()) {
			sel = ((BuilderListAdapter) listBuilder.getAdapter()).getCheckedPositions();
		clearSelection();
		} else {
			sel = new LinkedList<Integer>();
			sel.add(dragHelper.getDraggedPosition());
		}

		// A drop on the bin removes the items. Otherwise they are moved to listIndex, and -1 means
		// no target, so nothing moves.
		if(dropTarget == DragHelper.DropTarget.DropBin) {
			applyItemsToList(sel);
		} else if (listIndex != -1) {
			applyItemToListAt(sel, listIndex);
		}
	}


	public void onDestroy() {
		super.onDestroy();
		releaseViews();
	}

	/**
	 * Releases the strip, drag helper and task view and drops the view and data references once
	 * the activity is destroyed.
	 */
	private void releaseViews() {

			tabHost = null;
			if (tabStrip != null) tabStrip.release();
			tabStrip = null;

			if (dragHelper != null) {
				dragHelper.release();
				dragHelper = null;
			}

			listBuilderNewButton = null;
			textEditor = null;

			if (taskEditView != null) {
				taskEditView.release();
				taskEditView = null;
			}

			filterHeaderText = null;
			taskHeaderText = null;
			eventFilterLayout = null;

			contentScroller = null;
			contentLayout = null;

			listBuilder = null;
			otherContentContainer = null;

			blockCheckBox = null;
			matchEditText = null;
			filterSpinner = null;

			geomEditView = null;
			geomContainer = null;

			elementData = null;
			sceneData = null;
		}

	/**
	 * Stores or replaces the cache entry under id. saveAndExit passes the element name as text,
	 * the tab as start and the scroll position as end.
	 */
	public void registerEntry(String id, String text, int start, int end) {
		if (entryCache == null)
			entryCache = new HashMap<String, CacheEntry>();
		CacheEntry e = new CacheEntry();
		e.label = text;
		e.start = start;
		e.end = end;
		entryCache.put(id, e);
	}


	/**
	 * The scroll measure depends on the tab: the top action index for event tabs, the list's
	 * scrollY for the events tab, and the content scroller's scrollY otherwise.
	 */
	private int getScrollPosition() {
		int tabIdx = getCurrentTab();
		return isEventTab(tabIdx) ? taskEditView.getTopAction() :
			isEventsTab(tabIdx) ? listBuilder.getScrollY() :
				contentScroller.getScrollY();
	}

	/**
	 * Reads the value back with the same rule as getScrollPosition. The pixel offsets are applied
	 * after a 200 ms delay on a Handler, not at once.
	 */
	private void restoreScroll(final int scrollY) {
		int tabIdx = getCurrentTab();
		if (isEventTab(tabIdx))
			taskEditView.setTopAction(scrollY);
		else if (isEventsTab(tabIdx)) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
				listBuilder.setScrollY(scrollY);
				}
			}, 200);
		} else {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					contentScroller.setScrollY(scrollY);
				}
			}, 200);
		}
	}

	/**
	 * Throws the tab strip away and builds a new one on each call. That is why changes in event
	 * mode, background or visible args can simply call this again.
	 */
	private void updateTabs() {
		tabHost = (RelativeLayout) findViewById(R.id.tab_host);
		// Any previous strip's views are removed first, so tabs never pile up across rebuilds.
		tabHost.removeAllViews();
		tabStrip = TabStrip.create(this, tabHost, 0, 0, ThemeUtil.getTabStyle(this));
		if(ThemeUtil.getTheme(this) == ThemeUtil.Theme.Tangerine)
			tabStrip.setIndicatorAttr(R.attr.drawableImageSelectIndicator);

		// Fires when the user picks a tab. The focused text field is committed first so its text
		// reaches the views before commitTab reads them.
		tabStrip.setListener(new TabStrip.Listener() {
			public boolean onTabChange(int tabIdx, int argIdx, boolean animated) {
				previousTab = selectedTab;
				selectedTab = tabIdx;
				// if editfield currently has focus that needs to be committed, do so

				View cv = getWindow().getCurrentFocus();
				if (cv != null && cv.getClass() == EditText.class)
					AndroidUtil.releaseEditFocus(SceneEditElement.this, (EditText) cv, false, -1, -1);

				// On success the chosen tab is shown. On failure a re-select is posted to run
				// after this callback and selectedTab reverts to previousTab.
				if (commitTab(selectedTab, argIdx)) {
					showTab(argIdx, null, animated);
				} else {
					final int t = selectedTab;
					tabHost.post(new Runnable() {
						public void run() {tabStrip.select(t);
						}
					});
					selectedTab = previousTab;
				}

				// The geometry section is shown only on tab 0.
				if (geomEditView != null) {
					int v = isFirstTab(argIdx)?View.VISIBLE:View.GONE;
					geomEditView.setVisibility(v);
					geomContainer.setVisibility(v);
				}
				invalidateOptionsMenu();
				return true;
			}

			public boolean onTabLongClick(int i) { return false; }
			public void onTabClick(int i) { }
			public void onTabClosed(int i) { }
			public void onScrolling(boolean r) { }
			public void onLayout(int p0, int p1, int p2, int p3) { }

			public void onTabSize(int tabIdx, int tabLength, boolean scrollable) { }
		});

		tabStrip.setTextSize(12);

		// === set up tabs

		tabStrip.addTab(this, true);
		// Tabs are added in the fixed order that the index helpers assume: tab 0, then events,
		// then background, then each visible event arg.
		if(isEventMode())
			tabStrip.addTab(this, true);

		if(hasFirstTab())
			tabStrip.addTab(this, true);

		if (showsTabs()) {
			for (int i = 0; i < elementData.getEventCount(); i++) {
				if(isVisibleArg(i)) tabStrip.addTab(this, true);
			}
		}

		// All titles are set after the tabs exist, and the current tab is then reselected in the
		// new strip.
		for (int i = 0; i < tabStrip.getTabCount(); i++) {
			updateTabTitle(i);
			tabStrip.refreshTab(i);
		}
		tabStrip.select(getCurrentTab());
	}

	@Override
	public void refreshArg(int tabNo) {
		updateArgUI(tabNo);
	}

	/**
	 * Always true, so the fixed-tab count and the events tab index each include one for it.
	 */
	private boolean isPrimaryTab() { return true; }

	/**
	 * Index -1 opens the item editor to add an item. Any other index edits that item, and the
	 * result returns as code 52.
	 */
	private void openListItemEdit(int index) {
		editingArgNo = index;
		Intent editIntent = new Intent(SceneEditElement.this, ListItemEdit.class);
		if (index != -1)
			editIntent.putExtra("item", elementData.getListElements().getItem(index).getElement(0).toBundle());
		editIntent.putExtra("showSelect", elementData.getListElements().hasSelectOption());
		editIntent.putExtra("imageSelectFlags", 383);
		startActivityForResult(editIntent, 52);
	}

	/**
	 * Entry kept per scene name in the static cache: label is the element name, start the tab, end
	 * the scroll position, as passed by saveAndExit.
	 */
	public static class CacheEntry {
		String label;
		int start, end;
	}

	private boolean isFirstTab(int tabNo) {
		return tabNo == 0;
	}

	public void onNothingSelected(AdapterView<?> adapterView) { }
	public void onStartTrackingTouch(SeekBar seekBar) { }
	public void onStopTrackingTouch(SeekBar seekBar) { }

	/**
	 * Removes the given positions from the list and refreshes the events tab title.
	 */
	private void applyItemsToList(List<Integer> l) {
		ItemList le = elementData.getListElements();
		le.removeItems(l);
		le.refresh();
		updateTabTitle(getEventTabIndex());
	}

	/**
	 * Moves the given positions to index and refreshes the list.
	 */
	private void applyItemToListAt(List<Integer> l, int index) {
		ItemList le = elementData.getListElements();
		le.moveItems(l, index);
		le.refresh();
	}

// vars

	private RelativeLayout tabHost;
	private TabStrip tabStrip;

	private ListView listBuilder;
	private ImageView listBuilderNewButton;
	protected EditText textEditor;
	private MacroEditView taskEditView;
	private TextView taskHeaderText, filterHeaderText;
	private LinearLayout eventFilterLayout, contentLayout;
	private ScrollView contentScroller;
	private View otherContentContainer;

	private DragHelper dragHelper;
	private CheckBox blockCheckBox;
	private EditText matchEditText;
	private Spinner filterSpinner;

	private GeomEditView geomEditView = null;
	private ViewGroup geomContainer = null;

	private SceneElements elementData;
	private SceneOptions sceneData;

	private String originalName;
	/**
	 * editFlags holds the bits tested by isEventMode, showsTabs and isReadOnly. selectedTab and
	 * previousTab are used only by the tab listener.
	 */
	private int editFlags = 0, currentTab = 0, selectedTab = 0, previousTab = 0;
	/**
	 * False while rows are being filled, so the arg 7 text watcher ignores programmatic text.
	 */
	private boolean uiReady = false;
	/**
	 * Passed on to the task editor. It is 0 by default, or -1 when the launching intent lacks it.
	 */
	private int projectId = 0;
}
