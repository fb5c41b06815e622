package net.ixletro.android.taskerm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvolia.taskerm.dialog.DialogResult;
import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the editors (actions, states, scene elements, events): an Activity with one row
 * per argument, each row made of the parts its editor's mask names, plus the condition section,
 * the shared buttons, the pickers the rows open and the help menu. It is the click and seek-bar
 * listener of its rows; the editor fills them in refreshArg.
 */
public class HasArgsEdit extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** Bits of the initArgViews mask, one per optional part of a row; a part left out is removed. */
    static final int PART_FIELD = 1, PART_VALUE = 1 << 1, PART_TOGGLE = 1 << 2, PART_SPINNER = 1 << 3,
            PART_IMAGE = 1 << 4, PART_SLIDER = 1 << 5, PART_CHECKBOX = 1 << 6, PART_PICK = 1 << 7,
            PART_VARIABLE = 1 << 8, PART_DEC = 1 << 9, PART_INC = 1 << 10, PART_CONFIGURE = 1 << 11,
            PART_EXTRA = 1 << 12, PART_MAGNET = 1 << 13, PART_BUTTON = 1 << 14, PART_MARKER = 1 << 16;

    protected EditText[] argFields;
    protected View[] argLayouts;
    protected TextView[] labels;
    protected TextView[] valueLabels;
    protected SeekBar[] seekBars;
    protected Spinner[] spinners;
    protected MyCheckBox[] checkBoxes;
    /** Per row: the value is shown as text (a variable) rather than by its own widget. */
    protected boolean[] flags;
    protected ImageView[] argButtons;
    protected View[] imageButtons;
    protected ImageView[] argIcons;
    protected View[] textPickButtons;
    protected View[] variableButtons;
    protected View[] decButtons;
    protected View[] incButtons;
    protected View[] toggleButtons;
    protected View[] pickButtons;
    protected View[] addButtons;
    protected View[] argMarkers;
    /** The state editor's magnetometer readout beside the value. */
    protected View[] magnetViews;
    /** The row a picker, dialog or activity result writes to; -1 for none. */
    protected int editingArgNo = -1;
    /** Per row, its label and its current text, as refreshRow last saw them. */
    protected String[] argNames;
    protected String[] argValues;

    protected Resources res;
    protected Context context;
    /** The folder of the user's own icon sets. */
    protected File iconSource;
    /** The file a camera result is written to. */
    protected File outputFile;
    protected Dialog editDialog;
    /** The shared buttons of the condition section. */
    protected View variableSelectButton, javaObjectButton, helpButton;
    /** Gives the names of the user's variables, for a plugin's editor. */
    protected PluginSelector pluginSelector;
    /** Picks the element of an array variable to insert. */
    protected ValueChooser valueChooser;

    private MyScrollView scrollView;
    private boolean conditionsAlways;
    private ActionMode actionMode;
    private BuilderListAdapter listAdapter;
    private final Map<Integer, AdapterView.OnItemSelectedListener> itemSelectedListeners = new HashMap<>();
    private int saveVisibility = View.VISIBLE;

    /** Gives a list of names to a consumer. */
    public interface PluginSelector {
        void pick(Consumer<ArrayList<String>> consumer);
    }

    /**
     * Starts the activity with the editor's layout. The editors' onCreate calls this instead of
     * Activity.onCreate.
     */
    protected void setupContent(Bundle savedState, int layout) {
        super.onCreate(savedState);
        setContentView(layout);
        res = getResources();
        context = this;
        iconSource = new File(getFilesDir(), "icons");
        ActionBar bar = getActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(true);
        variableSelectButton = findViewById(R.id.condition_var);
        javaObjectButton = findViewById(R.id.condition_java_object);
        helpButton = findViewById(R.id.button_help);
        for (View v : new View[]{variableSelectButton, javaObjectButton, helpButton})
            if (v != null) v.setOnClickListener(this);
        Spinner op = findViewById(R.id.op);
        if (op != null) op.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Condition.OPERATORS));
        pluginSelector = consumer -> {
            try {
                consumer.accept(new ArrayList<>(VariableUtil.getUserVariables(this).keySet()));
            } catch (Exception e) {
                Logger.error("HasArgsEdit", "plugin variables", e);
            }
        };
        valueChooser = new ValueChooser(this, R.string.dialog_title_variable_select, VariableUtil.ARRAY_PARTS, null);
    }

    /**
     * Builds count rows in arg_container, each with the parts that mask names (PART_*), and
     * listens to their buttons and sliders.
     */
    protected void initArgViews(int count, int mask) {
        ViewGroup container = findViewById(R.id.arg_container);
        container.removeAllViews();
        argFields = new EditText[count];
        argLayouts = new View[count];
        labels = new TextView[count];
        valueLabels = new TextView[count];
        seekBars = new SeekBar[count];
        spinners = new Spinner[count];
        checkBoxes = new MyCheckBox[count];
        flags = new boolean[count];
        argButtons = new ImageView[count];
        imageButtons = new View[count];
        argIcons = new ImageView[count];
        textPickButtons = new View[count];
        variableButtons = new View[count];
        decButtons = new View[count];
        incButtons = new View[count];
        toggleButtons = new View[count];
        pickButtons = new View[count];
        addButtons = new View[count];
        argMarkers = new View[count];
        magnetViews = new View[count];
        argNames = new String[count];
        argValues = new String[count];
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < count; i++) {
            View row = inflater.inflate(R.layout.arg_row, container, false);
            // Every row's views share their ids: the editor restores the rows from its own saved state.
            row.setSaveFromParentEnabled(false);
            argLayouts[i] = row;
            labels[i] = row.findViewById(R.id.label);
            argFields[i] = part(row, R.id.edittext, mask, PART_FIELD);
            valueLabels[i] = part(row, R.id.value, mask, PART_VALUE);
            seekBars[i] = part(row, R.id.seeker, mask, PART_SLIDER);
            spinners[i] = part(row, R.id.spinner, mask, PART_SPINNER);
            checkBoxes[i] = part(row, R.id.checkbox, mask, PART_CHECKBOX);
            textPickButtons[i] = part(row, R.id.choose, mask, PART_PICK);
            variableButtons[i] = part(row, R.id.variable, mask, PART_VARIABLE);
            decButtons[i] = part(row, R.id.minus, mask, PART_DEC);
            incButtons[i] = part(row, R.id.plus, mask, PART_INC);
            toggleButtons[i] = part(row, R.id.button_var, mask, PART_TOGGLE);
            pickButtons[i] = part(row, R.id.plugin_choose, mask, PART_CONFIGURE);
            addButtons[i] = part(row, R.id.button_help, mask, PART_EXTRA);
            argButtons[i] = part(row, R.id.dialog_button, mask, PART_BUTTON);
            imageButtons[i] = part(row, R.id.button_app, mask, PART_IMAGE);
            argIcons[i] = row.findViewById(R.id.icon);
            argMarkers[i] = part(row, R.id.marker, mask, PART_MARKER);
            magnetViews[i] = part(row, R.id.magnet, mask, PART_MAGNET);
            for (View v : new View[]{textPickButtons[i], variableButtons[i], decButtons[i], incButtons[i], toggleButtons[i],
                    pickButtons[i], addButtons[i], argButtons[i], imageButtons[i], checkBoxes[i]})
                v.setOnClickListener(this);
            seekBars[i].setOnSeekBarChangeListener(this);
            final int index = i;
            spinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    for (AdapterView.OnItemSelectedListener l : new ArrayList<>(itemSelectedListeners.values()))
                        l.onItemSelected(parent, view, position, id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    for (AdapterView.OnItemSelectedListener l : new ArrayList<>(itemSelectedListeners.values()))
                        l.onNothingSelected(parent);
                }
            });
            container.addView(row);
            row.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T part(View row, int id, int mask, int bit) {
        T v = row.findViewById(id);
        if ((mask & bit) == 0) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }

    /** Redraws one row after the editor set it up: keeps its label and text for the pickers. */
    protected void refreshRow(int i) {
        argNames[i] = labels[i].getText().toString();
        argValues[i] = argFields[i].getText().toString();
        View sliderLine = (View) seekBars[i].getParent();
        if (sliderLine != null) sliderLine.setVisibility(seekBars[i].getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /** Redraws argument row i, or every row for -1; each editor draws its own. */
    public void refreshArg(int i) {
    }

    /** Enables or disables a row's value widgets (text field and choice). */
    protected void setRowEnabled(int i, boolean enabled) {
        argFields[i].setEnabled(enabled);
        spinners[i].setEnabled(enabled);
    }

    /** Draws row (every row for -1) afresh from the item and makes it the one with the focus. */
    protected void setCurrentRow(int row) {
        refreshArg(row);
        if (row >= 0 && row < argFields.length && argFields[row].getVisibility() == View.VISIBLE) argFields[row].requestFocus();
    }

    /** A field of up to style lines; above 1 it wraps. */
    protected void setExpandStyle(int i, int style) {
        argFields[i].setSingleLine(style <= 1);
        if (style > 1) argFields[i].setMaxLines(style * 4);
        argFields[i].setMinLines(Math.max(1, style));
    }

    /** Fills row i's spinner with items and selects sel (the first when out of range). */
    protected void showChoiceList(int i, String[] items, int sel) {
        if (!holds(spinners[i], items)) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinners[i].setAdapter(adapter);
        }
        spinners[i].setSelection((sel >= 0 && sel < items.length) ? sel : 0, false);
    }

    /** Whether the spinner already lists items: then a redraw keeps its adapter, and no selection is reported anew. */
    private static boolean holds(Spinner spinner, String[] items) {
        android.widget.SpinnerAdapter a = spinner.getAdapter();
        if (a == null || a.getCount() != items.length) return false;
        for (int k = 0; k < items.length; k++) if (!items[k].equals(a.getItem(k))) return false;
        return true;
    }

    protected void showChoiceListRes(int i, int arrayRes, int sel) {
        showChoiceList(i, res.getStringArray(arrayRes), sel);
    }

    /** The position chosen in row i's spinner, 0 when none is. */
    public int getSpinnerSelection(int i) {
        return Math.max(0, spinners[i].getSelectedItemPosition());
    }

    protected boolean isArgChecked(int i) {
        return checkBoxes[i].isChecked();
    }

    /** Listens to every row's spinner under key; removeItemSelectedListener(key) stops it. */
    protected void setItemSelectedListener(AdapterView.OnItemSelectedListener listener, int key) {
        itemSelectedListeners.put(key, listener);
    }

    protected void removeItemSelectedListener(int key) {
        itemSelectedListeners.remove(key);
    }

    protected void setScrollView(MyScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /** A restricted editor, opened with the extra "restricted", offers fewer options. */
    @Override
    public boolean isRestricted() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra("restricted", false);
    }

    /** The edited action of an action editor; null in the others. */
    public ActionDef getCurrentAction() {
        return null;
    }

    public boolean isSpecialAction() {
        return false;
    }

    public void onSelectRow(int row) {
        editingArgNo = row;
    }

    /** Editing a new item: no packed one came with the intent. */
    protected boolean isCreating() {
        Bundle extras = getIntent().getExtras();
        return extras == null || !extras.containsKey("aci");
    }

    public AppData getSceneData() {
        return AppData.getEditData(this);
    }

    /** The category of the action's code, null for one outside the table. */
    protected Integer getActionCategory(ActionDef action) {
        return ActionUtil.getCategory(action.getCode());
    }

    /** The user's variables, which resolve looks names up in. */
    protected Bundle getVariableProvider() {
        Bundle b = new Bundle();
        for (Map.Entry<String, String> e : VariableUtil.getUserVariables(this).entrySet()) b.putString(e.getKey(), e.getValue());
        return b;
    }

    // ---- condition section ----

    /** Heads the condition columns; always shows the section even where the action has none. */
    protected void setLabelsFor(boolean always, int lhsLabel, int rhsLabel) {
        conditionsAlways = always;
        TextView from = findViewById(R.id.from_hint), to = findViewById(R.id.to_hint);
        if (from != null) from.setText(lhsLabel);
        if (to != null) to.setText(rhsLabel);
    }

    protected void setTitleRes(int title) {
        ((TextView) findViewById(R.id.condition_label)).setText(title);
    }

    /** Shows the condition section where the action takes conditions, filled from its first one. */
    protected void setupActionFields(ActionDef action) {
        boolean show = conditionsAlways || ActionUtil.supportsConditions(action.getCode());
        findViewById(R.id.condition_layout).setVisibility(show ? View.VISIBLE : View.GONE);
        ConditionList conditions = action.getConditions();
        Condition c = (conditions == null || conditions.size() == 0) ? new Condition() : conditions.get(0);
        ((EditText) findViewById(R.id.lhs)).setText(c.getLhs());
        ((Spinner) findViewById(R.id.op)).setSelection(c.getOp());
        ((EditText) findViewById(R.id.rhs)).setText(c.getRhs());
    }

    /** The condition in the section; null when it is hidden or empty. */
    protected ConditionList readExtraSettings() {
        if (findViewById(R.id.condition_layout).getVisibility() != View.VISIBLE) return null;
        Condition c = readCondition();
        return c.getLhs().isEmpty() ? null : new ConditionList(c);
    }

    private Condition readCondition() {
        return new Condition(AndroidUtil.getText(findViewById(R.id.lhs)), Math.max(0, ((Spinner) findViewById(R.id.op)).getSelectedItemPosition()),
                AndroidUtil.getText(findViewById(R.id.rhs)));
    }

    /** The condition section is valid when hidden, or holding a complete condition. */
    protected boolean isValid() {
        return findViewById(R.id.condition_layout).getVisibility() != View.VISIBLE || readCondition().isComplete()
                || (!conditionsAlways && readCondition().getLhs().isEmpty());
    }

    /** Whether the editor may close: a type dialog still up is closed first. */
    protected boolean confirmLeave(boolean ask, boolean save, boolean checked) {
        if (editDialog != null) editDialog.dismiss();
        return save || !ask;
    }

    protected void setupLabel(boolean editable) {
        EditText label = findViewById(R.id.label_edittext);
        label.setSingleLine(true);
        label.setEnabled(editable);
    }

    /** The Up button saves, so it shows only where saving is possible. */
    protected void setSaveVisibility(int visibility) {
        saveVisibility = visibility;
    }

    protected void refreshButtons() {
        ActionBar bar = getActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(saveVisibility == View.VISIBLE);
        invalidateOptionsMenu();
    }

    // ---- value modes ----

    /** The row's value as text, before its mode flips between value and variable. */
    protected String getArgText(ActionDef action, int i) {
        String text;
        if (flags[i]) text = AndroidUtil.getText(argFields[i]);
        else if (action.getArgType(i) == 0 || seekBars[i].getVisibility() == View.VISIBLE) text = valueLabels[i].getText().toString().replaceAll("[^-0-9].*$", "");
        else if (action.getArgType(i) == 2) text = action.getAppListArg(i).getText();
        else text = AndroidUtil.getText(argFields[i]);
        flags[i] = !flags[i];
        return text;
    }

    /** Puts the text taken by getArgText back into the row in its new mode. */
    protected void applyArgValue(ActionDef action, int i, String text, boolean zoomCase) {
        if (flags[i]) {
            argFields[i].setText(text.isEmpty() ? "%" : text);
            return;
        }
        Integer v = AndroidUtil.parseInteger(text);
        if (v != null && seekBars[i].getVisibility() == View.VISIBLE) {
            int min = zoomCase ? 1 : Math.max(0, ActionUtil.getMin(action.getCode(), i));
            seekBars[i].setProgress(v - min);
            onProgressChanged(seekBars[i], v - min, true);
        } else if (action.getArgType(i) == 2 && !text.isEmpty()) {
            action.setAppArg(this, i, text);
            refreshArg(i);
        }
    }

    /** Shows an int argument's variable (or value) in its text field. */
    protected void showIntVariable(ArgValue value, int i) {
        argFields[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        argFields[i].setText(value.isVariable() ? value.getVariable() : value.isSet() ? String.valueOf(value.getValue()) : "%");
    }

    protected void setIntArgFromText(ActionDef action, int i) {
        action.getArg(i).setValue(AndroidUtil.getText(argFields[i]));
    }

    /** In variable mode an icon argument holds the variable typed in its field. */
    protected boolean showLocationAsVariable(ArgValueLocation icon, int i) {
        if (!flags[i]) return false;
        argFields[i].setText(icon.getVariable() == null ? "%" : icon.getVariable());
        return true;
    }

    protected void setExtraArg(ActionDef action, int i) {
        if (flags[i]) action.getLocationArg(i).setVariable(AndroidUtil.getText(argFields[i]));
    }

    /** Shows an icon argument's icon; returns whether it has one. */
    protected boolean isLocationSet(ActionDef action, int i) {
        return isLocationSet(action.getLocationArg(i), i);
    }

    private boolean isLocationSet(ArgValueLocation icon, int i) {
        if (icon.hasValue()) {
            argIcons[i].setImageDrawable(ImageSelect.loadIcon(this, icon.getIcon()));
            argButtons[i].setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            return true;
        }
        argIcons[i].setImageResource(R.drawable.cust_warning);
        valueLabels[i].setText(R.string.word_none);
        return false;
    }

    // ---- the forms of the above for a scene element's rows (SceneEditElement) ----

    /** The row's value as text before its mode flips; a slider's progress counts from its least value. */
    protected String getArgText(SceneElements element, int i) {
        String text = flags[i] ? AndroidUtil.getText(argFields[i]) : String.valueOf(seekBars[i].getProgress() + sliderBase(element, i));
        flags[i] = !flags[i];
        return text;
    }

    protected void applyArgValue(SceneElements element, int i, String text, boolean unused) {
        if (flags[i]) {
            argFields[i].setText(text.isEmpty() ? "%" : text);
            return;
        }
        Integer v = AndroidUtil.parseInteger(text);
        if (v != null) {
            seekBars[i].setProgress(v - sliderBase(element, i));
            onProgressChanged(seekBars[i], seekBars[i].getProgress(), true);
        }
    }

    /** The value a slider's 0 stands for: its least value, 0 where it has none (MIN_VALUE). */
    private static int sliderBase(SceneElements element, int i) {
        return element.getMin(i) == Integer.MIN_VALUE ? 0 : element.getMin(i);
    }

    protected void setIntArgFromText(SceneElements element, int i) {
        element.getIntArg(i).setValue(AndroidUtil.getText(argFields[i]));
    }

    protected void setExtraArg(SceneElements element, int i) {
        if (flags[i]) element.getImageArg(i).setVariable(AndroidUtil.getText(argFields[i]));
    }

    protected boolean isLocationSet(SceneElements element, int i) {
        return isLocationSet(element.getImageArg(i), i);
    }

    /** Shows an element's own image (a doodle, an image) at its aspect ratio; false, and None, while it has none. */
    protected boolean showScaledImage(ImageSource source, int i, float ratio) {
        android.graphics.drawable.Drawable image = source.getDrawable(this);
        if (image == null) return isLocationSet(new ArgValueLocation(), i);
        int height = ThemeUtil.dpToPx(48);
        argIcons[i].setLayoutParams(new LinearLayout.LayoutParams(Math.round(height * ratio), height));
        argIcons[i].setImageDrawable(image);
        return true;
    }

    /** Shows the name of row i's scene in its select area. */
    protected void setSceneLabel(AppData unused, int i, String name) {
        argIcons[i].setImageResource(android.R.drawable.ic_menu_gallery);
        ((TextView) imageButtons[i].findViewById(R.id.name)).setText(name);
    }

    /**
     * Opens an image editor on intent, writing to outputFile, which it may open by the granted
     * URI; the result comes back as request 3.
     */
    protected void startImageEdit(Intent intent) {
        outputFile = new File(getCacheDir(), "edited.png");
        android.net.Uri output = EditFileProvider.getUri(this, outputFile);
        intent.setClipData(android.content.ClipData.newRawUri(null, output));
        startActivityForResult(intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 3);
    }

    /** Picks the scene of row i, starting at scene; the result "sc" comes back as request 2. */
    protected void editScene(int i, SceneOptions scene, int flags) {
        editingArgNo = i;
        startActivityForResult(SceneSelect.getIntent(this, scene), 2);
    }

    /** Simple mode, a setting: the editors leave out their advanced parts. */
    protected boolean isSimpleMode() {
        return AndroidUtil.getPrefs(this).getBoolean("simpleMode", false);
    }

    /** Marks a scene row whose scene the data doesn't hold. */
    protected void applyScene(AppData data, int i, SceneOptions scene) {
        valueLabels[i].setError(data.hasScene(scene.getName()) ? null : getString(R.string.f_unknown_scene, scene.getName()));
    }

    /** Whether the row shows its value as text. */
    protected boolean isArgShown(int i) {
        return flags[i];
    }

    /** Puts the action's value of argument i into the row's field. */
    protected void updateArgFromAction(ActionDef action, int i) {
        ActionArg arg = action.getArg(i);
        if (arg instanceof ArgValueConfig) argFields[i].setText(((ArgValueConfig) arg).getValue());
        else refreshArg(i);
    }

    public EditText[] getArgFields() {
        return argFields;
    }

    public void setArgText(int i, String text) {
        argFields[i].setText(text);
    }

    /** In variable mode a slider row must hold a number or a variable. */
    protected boolean validateArgText(int i, String argId) {
        if (!flags[i]) return true;
        String text = AndroidUtil.getText(argFields[i]);
        if (AndroidUtil.parseInteger(text) != null || VariableUtil.isValidName(text)) return true;
        return AndroidUtil.flashErrorText(this, argId + ": " + getString(R.string.f_not_numeric_or_variable));
    }

    /** The items of array variable name. */
    protected List<String> getItems(String name) {
        return VariableUtil.getArray(this, name);
    }

    // ---- focus ----

    /** The text field with the focus: a row's, the label or a condition side. */
    protected EditText getCurrentField(Object holder) {
        for (EditText f : argFields) if (f.hasFocus()) return f;
        View v = getCurrentFocus();
        if (v instanceof EditText) return (EditText) v;
        return (editingArgNo >= 0 && editingArgNo < argFields.length) ? argFields[editingArgNo] : null;
    }

    protected boolean isFocusedField(View v) {
        return v != null && v.hasFocus();
    }

    // ---- pickers ----

    /**
     * Lists the variables: for dialog_title_variable_select the built-in ones first (their count
     * goes to the handler as "boo"), then the user's. The handler gets what 1 with "text" and
     * "index" on a click, what 2 on a long click (to pick an array element).
     */
    protected void showVariableDialog(int title, boolean unused, Object action, Handler handler, Consumer<PickerDialog> onShown) {
        List<String> names = new ArrayList<>();
        int builtIn = 0;
        if (title == R.string.dialog_title_variable_select) {
            names.addAll(BuiltinVariables.getLabels());
            builtIn = names.size();
        }
        List<Integer> indices = new ArrayList<>();
        VariableUtil.collectIndices(this, null, indices, false);
        for (int i : indices) names.add(VariableUtil.getName(i));
        final int builtInCount = builtIn;
        Handler withCount = new Handler(msg -> {
            if (handler == null) {
                // No handler: a click inserts the variable into the field with the focus.
                String choice = msg.getData().getString("text");
                EditText field = getCurrentField(action);
                if (msg.what == 1 && field != null)
                    AndroidUtil.insertText(this, field, msg.getData().getInt("index") < builtInCount && !choice.startsWith("%") ? BuiltinVariables.fromLabel(choice) : choice);
                return true;
            }
            Message copy = Message.obtain(handler, msg.what);
            copy.setData(msg.getData());
            copy.getData().putInt("boo", builtInCount);
            handler.dispatchMessage(copy);
            return true;
        });
        PickerDialog dialog = PickerDialog.create(this, withCount, title).setItems(names);
        dialog.show(this);
        try {
            if (onShown != null) onShown.accept(dialog);
        } catch (Exception e) {
            Logger.error("HasArgsEdit", "variable dialog", e);
        }
    }

    /** Offers the elements of array variable varName, as "%name(element)". */
    protected void chooseListItem(int varIndex, String varName, ArrayList elements, Consumer<String> onChosen) {
        List<String> options = new ArrayList<>();
        for (Object e : elements) options.add(varName + "(" + e + ")");
        createValueObservable(varName, String.valueOf(varIndex), options).subscribe(onChosen, e -> Logger.debug("HasArgsEdit", "no element: " + e));
    }

    /** Asks the user for one of options; an empty list asks for text instead. */
    protected Single<String> createValueObservable(String title, String argName, List<String> options) {
        return Single.create(emitter -> PickerDialog.create(this, new Handler(msg -> {
            if (msg.what == 1) emitter.onSuccess(msg.getData().getString("text"));
            return true;
        }), 0).setTitle(title).setItems(options).show(this));
    }

    /** Starts FileSelect for row i; the path comes back as result 7. */
    public void showFileSelect(int i, FileSelect.Mode mode, String filter) {
        editingArgNo = i;
        startActivityForResult(FileSelect.getIntent(this, mode, filter), 7);
    }

    /**
     * Puts a picked path into the current row: replacing its text, inserted at the cursor in a
     * free-text row, or on a new line when the row lists several files.
     */
    protected void onFileSelected(String path, int type, boolean text, boolean append) {
        EditText field = argFields[editingArgNo];
        String old = AndroidUtil.getText(field);
        if (append && !old.isEmpty()) field.setText(old + "\n" + path);
        else if (text) AndroidUtil.insertText(this, field, path);
        else field.setText(path);
    }

    /** The names of the scene's elements; the handler gets what 1 with "text" and "index". */
    protected void showItemChoice(Handler handler, AppData data) {
        PickerDialog.create(this, handler, R.string.dt_scene_element_select).setItems(data.getElementNames()).show(this);
    }

    protected void showActionSelect(int i) {
        List<String> names = new ArrayList<>();
        for (int code : ActionCodes.codes()) names.add(ActionUtil.getName(code));
        showNames(i, R.string.word_action, names);
    }

    protected void showStateSelect(int i) {
        List<String> names = new ArrayList<>();
        for (int code : StateNames.codes()) names.add(StateNames.getName(this, code));
        showNames(i, R.string.word_action, names);
    }

    protected void showEventSelect(int i) {
        showNames(i, R.string.word_action, EventEdit.getEventNames());
    }

    protected void showLabelDialog(int i) {
        ArrayList<String> names = getIntent().getStringArrayListExtra("lbl");
        showNames(i, R.string.pl_label, names == null ? new ArrayList<>() : names);
    }

    protected void showProfileDialog(int i, boolean unused) {
        showNames(i, R.string.pl_name, AppData.get(this).getProfileNames());
    }

    private void showNames(final int i, int title, List<String> names) {
        if (names.isEmpty()) {
            AndroidUtil.flash(this, R.string.f_nothing_found);
            return;
        }
        editingArgNo = i;
        PickerDialog.create(this, new Handler(msg -> {
            if (msg.what == 1) argFields[i].setText(msg.getData().getString("text"));
            return true;
        }), title).setItems(names).show(this);
    }

    /** A JavaScript file for row i. */
    protected void showJsPicker(int i) {
        showFileSelect(i, FileSelect.Mode.File, ".js");
    }

    /** JavaScript libraries for row i, one path per line. */
    protected void showJsListPicker(int i) {
        showFileSelect(i, FileSelect.Mode.File, ".js");
    }

    /** Edits the current row's text (a bundle of "key=value" lines) in a larger box. */
    protected void showBundleEditor() {
        final EditText field = argFields[editingArgNo];
        final EditText box = new EditText(this);
        box.setText(field.getText());
        box.setMinLines(4);
        new AlertDialog.Builder(this).setTitle(labels[editingArgNo].getText()).setView(box)
                .setPositiveButton(R.string.button_label_ok, (d, w) -> field.setText(box.getText()))
                .show();
    }

    protected void showParamHelp(String text) {
        new AlertDialog.Builder(this).setMessage(text).setPositiveButton(R.string.button_label_ok, null).show();
    }

    /** The help of the action: what each of its arguments takes. */
    protected Single<DialogResult> buildHelp(ActionDef action) {
        StringBuilder sb = new StringBuilder(action.getName()).append("\n\n");
        for (int i = 0; i < action.getArgCount(); i++)
            if (action.getArgType(i) != 6) sb.append(action.getArgSpec(i).getHelp(this)).append('\n');
        return Dialogs.helpText(this, R.string.word_action, sb.toString());
    }

    /** Whether v is one of the condition section's shared buttons. */
    protected boolean handlesSharedButton(View v, Object holder) {
        return v == variableSelectButton || v == javaObjectButton || v == helpButton;
    }

    // ---- item list ----

    protected boolean getDragState() {
        return actionMode == null;
    }

    protected void registerAdapter(BuilderListAdapter adapter) {
        listAdapter = adapter;
    }

    protected boolean setActionMode(ActionMode mode) {
        actionMode = mode;
        return true;
    }

    protected boolean hasSelection() {
        return actionMode != null;
    }

    protected void clearSelection() {
        if (listAdapter != null) listAdapter.clearChecked();
        if (actionMode != null) actionMode.finish();
        actionMode = null;
    }

    /** The one checked list item, -1 for none. */
    protected int getCurrentSelection() {
        List<Integer> checked = listAdapter == null ? new ArrayList<>() : listAdapter.getCheckedPositions();
        return checked.size() == 1 ? checked.get(0) : -1;
    }

    /** Before the type changes: every row back to value mode, no row being edited. */
    protected void cleanupForAction(boolean keep, int oldCode) {
        Arrays.fill(flags, false);
        editingArgNo = -1;
        if (!keep) for (EditText f : argFields) f.setText("");
    }

    /** An action with nothing to edit goes back to the caller at once. */
    protected void launchExternalEdit() {
        ActionDef action = getCurrentAction();
        setResult(RESULT_OK, new Intent().putExtra("actisss", action.pack(0).toBundle()).putExtra("actionindex", getIntent().getIntExtra("actioncode", -1)));
        finish();
    }

    // ---- results, menus, help ----

    /** Results every editor handles alike: a help page or data install coming back. */
    protected boolean handleCommonResult(int requestCode, int resultCode, Intent data) {
        return requestCode == 57;
    }

    /** Adds help for this screen (1), the index (2; none for -1) and Cancel (6). */
    protected boolean addHelpItems(Menu menu, int screenHelp, int indexHelp) {
        MenuItems.addItem(this, 1, screenHelp, menu);
        if (indexHelp != -1) MenuItems.addItem(this, 2, indexHelp, menu);
        MenuItems.addItem(this, 6, android.R.string.cancel, menu);
        return true;
    }

    protected boolean handleHelpItem(MenuItem item, String indexPage, String screenPage) {
        if (item.getItemId() == 1 || item.getItemId() == 2) {
            HTMLView.show(this, item.getItemId() == 1 ? "help/" + screenPage : indexPage, -1, HTMLView.Mode.Inform);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** "help/prefix_section", section a page such as "index.html", with "#item" when item is given. */
    protected static String getHelpPath(String prefix, String section, String item) {
        return "help/" + prefix + "_" + section + (item == null ? "" : "#" + item);
    }

    @Override
    protected void onDestroy() {
        if (editDialog != null) editDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
