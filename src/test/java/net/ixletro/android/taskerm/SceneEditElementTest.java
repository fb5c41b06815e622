/*
 * Drives the scene element editor through Robolectric. Each test packs an element and a scene into
 * an `Intent`, sets the activity up, then works its public view arrays (`argFields`, `spinners`,
 * `seekBars` and others). It saves by pressing back and unpacks the "el" bundle of the result.
 * Pickers are played by answering the next activity started for a result with a made-up `Intent`,
 * and dialogs through `ShadowAlertDialog`. A rejected save shows up as a toast while the editor
 * stays open. The scene field is read when the intent is built, so anything a test adds to it must
 * be added before the editor is opened.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scene element editor's jobs, through SceneEditElement opened as ActionEdit's element edit
 * opens it: extras "el" and "sc" (packed), "flags" (264 from ActionEdit; 0 where the event tabs
 * are wanted).
 */
@RunWith(RobolectricTestRunner.class)
public class SceneEditElementTest {
    /**
     * Every intent packs this scene as "sc". Its name "Main" is also the key the editor's tab
     * cache is looked up by. JUnit builds a fresh instance per test, so changes to it stay within
     * one test.
     */
    private SceneOptions scene = new SceneOptions("Main", SceneOptions.DisplayType.Dialog);

    private static SceneElements element(SceneElements.SceneElement type) {
        // Each element starts from its type's defaults, built with the application context: a
        // `TEXT` element is named "Text1", for example.
        return SceneElements.createDefault(RuntimeEnvironment.getApplication(), type);
    }

    private Intent intent(SceneElements element, int flags) {
        // The flags decide which tabs appear. With 264 only UI, plus Items or BG for some types,
        // is shown. With 0 the event tabs Tap, Long Tap, Stroke and Link follow UI, as the tab
        // assertions below show.
        return new Intent(RuntimeEnvironment.getApplication(), SceneEditElement.class).putExtra("el", element.toData(0).toBundle())
                .putExtra("sc", scene.toData(0).toBundle()).putExtra("flags", flags);
    }

    private SceneEditElement open(SceneElements element, int flags) {
        // `setup()` runs create, start and resume, so every view array is filled before the test
        // touches it.
        return Robolectric.buildActivity(SceneEditElement.class, intent(element, flags)).setup().get();
    }

    /** Back; the element returned, or null while the editor stays open. */
    private static SceneElements save(SceneEditElement edit) {
        // Back is the editor's save. When a check fails it shows a toast and does not finish,
        // which is the null case here.
        edit.onBackPressed();
        if (!edit.isFinishing()) return null;
        // A finished editor must report `RESULT_OK`; discard is tested separately and yields
        // `RESULT_CANCELED`.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        return SceneElements.fromData(new DataBundle(shadowOf(edit).getResultIntent().getBundleExtra("el")));
    }

    /** Answers the activity edit started last with data. */
    private static Intent answer(Activity edit, int requestCode, Intent data) {
        // Takes and consumes the next started-for-result entry, so two picks in a row each see
        // their own request.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // Asserting the request code makes a test fail if the click launched a different picker
        // than expected.
        assertEquals(requestCode, started.requestCode);
        // Feeds the result through the activity's own result handling, as the real picker
        // returning `RESULT_OK` would.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, data);
        // The started intent is returned so callers can check the extras the editor sent to the
        // picker.
        return started.intent;
    }

    private static List<TextView> tabs(Activity edit) {
        // The tab row sits two levels under `tab_host`: its first child's first child holds one
        // `TextView` per tab, in order.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.tab_host)).getChildAt(0)).getChildAt(0);
        List<TextView> tabs = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) tabs.add((TextView) row.getChildAt(i));
        return tabs;
    }

    private static String titles(Activity edit) {
        List<String> titles = new ArrayList<>();
        // Titles are trimmed, so the joined form reads like "[UI, Tap, Long Tap, Stroke, Link]".
        for (TextView tab : tabs(edit)) titles.add(tab.getText().toString().trim());
        return titles.toString();
    }

    /** The first view of type under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first in child order; root itself is checked first, and null comes back when
        // nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static void idle() {
        // Spinner selection callbacks and other posted work run only when the main looper idles,
        // so tests call this before checking their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsEachKindOfRowAndReturnsThePackedElement() {
        // With flags 264 a `TEXT` element gets just the UI tab.
        SceneEditElement edit = open(element(SceneElements.SceneElement.TEXT), 264);
        assertEquals("Element Edit", edit.getActionBar().getTitle());
        assertEquals("[UI]", titles(edit));
        assertEquals("Text1", edit.argFields[0].getText().toString());
        edit.argFields[0].setText("Title");
        edit.argFields[1].setText("Hello");
        // Progress 23 then one press of the increment button makes the label read 25, and 25 is
        // the value saved at index 2.
        edit.seekBars[2].setProgress(23);
        edit.incButtons[2].performClick();
        assertEquals("25", edit.valueLabels[2].getText().toString());
        edit.argFields[3].setText("#FF00FF00");
        // A spinner's selected position is saved as the int arg of that index, here 2.
        edit.spinners[5].setSelection(2);
        // Each arg index maps to the same index in every view array and in the saved element's
        // args.
        edit.argFields[6].setText("3");
        SceneElements saved = save(edit);
        assertEquals("Title", saved.getName());
        assertEquals("Hello", saved.getStringArg(1).getValue());
        assertEquals(25, saved.getIntArg(2).getValue());
        assertEquals("#FF00FF00", saved.getStringArg(3).getValue());
        assertEquals(2, saved.getIntArg(5).getValue());
        assertEquals(3, saved.getIntArg(6).getValue());

        edit = open(element(SceneElements.SceneElement.TEXTEDIT), 264);
        // The `TEXTEDIT` seek bar at index 8 shows "Unlimited" in its default position rather than
        // a number.
        assertEquals("Unlimited", edit.valueLabels[8].getText().toString());
        // A click toggles the default unchecked box, so the saved check arg is true.
        edit.checkBoxes[7].performClick();
        assertTrue(save(edit).getCheckArg(7).getValue());
    }

    @Test
    public void picksAColourAFileAndAFont() {
        SceneEditElement edit = open(element(SceneElements.SceneElement.TEXT), 264);
        // The colour button opens a dialog whose `EditText` takes the colour. The positive button
        // writes it into the field, and idling lets that posted update land.
        edit.textPickButtons[3].performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        find(picker.getWindow().getDecorView(), EditText.class).setText("#FF123456");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("#FF123456", edit.argFields[3].getText().toString());
        edit.textPickButtons[4].performClick();
        // The font button starts a file pick, request 7, filtered to ".ttf". The "path" extra of
        // the answer becomes the field text.
        Intent files = answer(edit, 7, new Intent().putExtra("path", "/sdcard/fonts/Serif.ttf"));
        assertEquals(".ttf", files.getStringExtra("filter"));
        assertEquals("/sdcard/fonts/Serif.ttf", edit.argFields[4].getText().toString());

        edit = open(element(SceneElements.SceneElement.WEB), 264);
        // With Direct selected, the `WEB` source field loses its pick button and grows to 12 lines
        // for inline content.
        edit.spinners[1].setSelection(ArgSource.Mode.Direct.ordinal());
        idle();
        assertEquals(View.GONE, edit.textPickButtons[2].getVisibility());
        assertEquals(12, edit.argFields[2].getMinLines());
        assertTrue(edit.checkBoxes[3].isChecked());
        // Switching to File brings the pick button back. Its result, again request 7 with a
        // "path", is what is saved at index 2.
        edit.spinners[1].setSelection(ArgSource.Mode.File.ordinal());
        idle();
        assertEquals(View.VISIBLE, edit.textPickButtons[2].getVisibility());
        edit.textPickButtons[2].performClick();
        answer(edit, 7, new Intent().putExtra("path", "/sdcard/page.html"));
        assertEquals("/sdcard/page.html", save(edit).getStringArg(2).getValue());
    }

    @Test
    public void picksImagesDoodlesScenesAndTemplates() throws Exception {
        // A real 4×2 PNG gives the image editor flow actual bytes to copy. Its size is compared
        // with the output file at the end.
        File cat = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(cat)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SceneEditElement edit = open(element(SceneElements.SceneElement.IMAGE), 264);
        // The image button starts request 50 and reads a packed `IconSpec` from the "icon" extra.
        edit.imageButtons[1].performClick();
        answer(edit, 50, new Intent().putExtra("icon", new IconSpec(cat.getPath(), 0).pack()));
        // Only once an image is set does the edit button at index 1 become visible.
        assertEquals(View.VISIBLE, edit.pickButtons[1].getVisibility());
        edit.pickButtons[1].performClick();
        // the editor, another app, reads the image and writes its result through the content URIs it is granted
        Intent editor = shadowOf(edit).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        Uri output = editor.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(Arrays.asList("content", "content"), Arrays.asList(editor.getData().getScheme(), output.getScheme()));
        // Putting the output URI in `ClipData` as well lets the intent's grant flags reach it, so
        // the other app can write there.
        assertEquals(output, editor.getClipData().getItemAt(0).getUri());
        assertTrue((editor.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Plays the external editor: the input image's bytes are copied unchanged to the output
        // URI.
        try (InputStream in = edit.getContentResolver().openInputStream(editor.getData()); OutputStream out = edit.getContentResolver().openOutputStream(output)) {
            out.write(in.readAllBytes());
        }
        // The editor's result, request 3, makes the saved image arg point at the editor's output
        // file. The output file's length equals the source PNG's, so the copy went to the file
        // that is saved.
        answer(edit, 3, new Intent());
        assertEquals(edit.outputFile.getPath(), save(edit).getImageArg(1).getIcon().getName());
        assertEquals(cat.length(), edit.outputFile.length());

        SceneElements doodle = element(SceneElements.SceneElement.DOODLE);
        edit = open(doodle, 264);
        edit.imageButtons[1].performClick();
        ((DoodleElement) doodle).getStrokes().add("0,0 10,10");
        // Request 51 is the doodle drawer. The stroke added to the test's own doodle reaches the
        // saved element only through the packed "doodle" result.
        answer(edit, 51, new Intent().putExtra("doodle", doodle.toData(0).toBundle()));
        assertEquals("0,0 10,10", ((DoodleElement) save(edit)).getStrokes().get(0));

        SceneOptions items = new SceneOptions("Row", SceneOptions.DisplayType.Dialog);
        // Packs a geometry of 500, 80, 700, 60 into the stored scene that will be picked; the
        // asserts below read two of those values back.
        items.setGeometry(SceneOptions.packGeometry(500, 80, 700, 60));
        // The scene is stored in the app's edit data before the list element is opened.
        AppData.getEditData(RuntimeEnvironment.getApplication()).putScene(items);
        edit = open(element(SceneElements.SceneElement.SCENELIST), 264);
        edit.imageButtons[1].performClick();
        // The scene button starts `SceneSelect` as request 2, answered with the packed scene under
        // "sc".
        Intent select = answer(edit, 2, new Intent().putExtra("sc", items.toData(0).toBundle()));
        assertEquals(SceneSelect.class.getName(), select.getComponent().getClassName());
        assertEquals("Row", ((TextView) edit.imageButtons[1].findViewById(R.id.name)).getText().toString());
        SceneElements list = save(edit);
        assertEquals("Row", list.getSceneArg(1).getName());
        // A scene list element copies its size from the picked scene: portrait size 80 and
        // landscape width 700, the second and third packed values.
        assertEquals(80, list.getSize(SceneOptions.Orientation.Port));
        assertEquals(700, list.getWidth(SceneOptions.Orientation.Land));

        edit = open(element(SceneElements.SceneElement.MENU), 264);
        // The menu's template button lists layout kinds. Picking IconText sets arg 4 to a scene
        // holding an IMAGE named Icon and a TEXT named Label.
        edit.textPickButtons[4].performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(LayoutTemplate.Kind.IconText.ordinal());
        assertEquals("[Icon::dvd::IMAGE, Label::dvd::TEXT]", save(edit).getSceneArg(4).getElementNames().toString());
    }

    @Test
    public void insertsAVariable() {
        // Variables are read from the "variables" shared preferences, so storing Greeting there
        // makes it the first variable listed.
        RuntimeEnvironment.getApplication().getSharedPreferences("variables", 0).edit().putString("Greeting", "hi").commit();
        SceneEditElement edit = open(element(SceneElements.SceneElement.TEXT), 264);
        edit.argFields[1].setText("Say ");
        // The cursor is put after "Say ", where the chosen variable is inserted with its percent
        // sign.
        edit.argFields[1].setSelection(4);
        edit.variableButtons[1].performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Say %Greeting", edit.argFields[1].getText().toString());
    }

    /** The geometry editor's fields: X, Y, width, height. */
    private static EditText[] geometry(Activity edit) {
        // The geometry editor is found by type anywhere under the arg container.
        GeomEditView geom = find(edit.findViewById(R.id.arg_container), GeomEditView.class);
        EditText[] fields = new EditText[4];
        // Children 1 to 4 of the geometry view are rows whose child 1 is the field, in X, Y,
        // width, height order; child 0 is skipped.
        for (int i = 0; i < 4; i++) fields[i] = (EditText) ((ViewGroup) geom.getChildAt(i + 1)).getChildAt(1);
        return fields;
    }

    @Test
    public void editsTheGeometry() {
        // The fields set portrait values: X 12 and width 150 come back as typed.
        SceneEditElement edit = open(element(SceneElements.SceneElement.PICKER), 264);
        EditText[] fields = geometry(edit);
        fields[0].setText("12");
        fields[2].setText("150");
        fields[3].setText("30");
        SceneElements saved = save(edit);
        assertEquals(12, saved.getX(SceneOptions.Orientation.Port));
        assertEquals(150, saved.getWidth(SceneOptions.Orientation.Port));
        // A typed height of 30 comes back as a portrait size of 40.
        assertEquals(40, saved.getSize(SceneOptions.Orientation.Port));
        // The landscape size is untouched and keeps `DEFAULT_HEIGHT`.
        assertEquals(SceneElements.DEFAULT_HEIGHT, saved.getSize(SceneOptions.Orientation.Land));
    }

    @Test
    public void editsTheScenePropertiesAndItsBackground() {
        // The `PROPERTIES` element edits the scene itself: the title reads Properties, the scene
        // name is the subtitle, and tabs are UI and BG.
        SceneEditElement edit = open(element(SceneElements.SceneElement.PROPERTIES), 264);
        assertEquals("Properties", edit.getActionBar().getTitle());
        assertEquals("Main", edit.getActionBar().getSubtitle());
        assertEquals("[UI, BG]", titles(edit));
        // Width 640 here comes back in the result's "gm" bundle as "pw", apart from the element.
        geometry(edit)[2].setText("640");
        tabs(edit).get(1).performClick();
        // On the BG tab the first arg row is hidden, and the fields edit the background element's
        // args.
        assertEquals(View.GONE, edit.argLayouts[0].getVisibility());
        edit.argFields[2].setText("#FF0000FF");
        // Toggling index 4 switches it to variable entry, so "%radius" is saved as a variable, not
        // as a number.
        edit.toggleButtons[4].performClick();
        edit.argFields[4].setText("%radius");
        edit.onBackPressed();
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(640, result.getBundleExtra("gm").getInt("pw"));
        SceneElements properties = SceneElements.fromData(new DataBundle(result.getBundleExtra("el")));
        assertEquals("#FF0000FF", properties.getBackground().getStringArg(2).getValue());
        assertEquals("%radius", properties.getBackground().getIntArg(4).getVariable());
        // The properties element's own arg 4 keeps its "#FF000000" default; the BG edits change
        // only the background element.
        assertEquals("#FF000000", properties.getStringArg(4).getValue());
    }

    /**
     * Builds an item editor's answer: a bundle under "item" with its "label" and "selected" flag.
     */
    private static Intent item(String label, boolean selected) {
        Bundle item = new Bundle();
        item.putString("label", label);
        item.putBoolean("selected", selected);
        return new Intent().putExtra("item", item);
    }

    /**
     * Lists labels with "*" after each selected item, e.g. "[A2*, C, E]".
     */
    private static String labels(ItemList items) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getItemCount(); i++) labels.add(items.getItem(i).getLabel() + (items.getItem(i).isSelected() ? "*" : ""));
        return labels.toString();
    }

    /**
     * The same listing for the list view's `ArrayItem` rows, so the screen and the saved list can
     * be compared.
     */
    private static String labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) labels.add(((ArrayItem) list.getItemAtPosition(i)).getLabel() + (((ArrayItem) list.getItemAtPosition(i)).isSelected() ? "*" : ""));
        return labels.toString();
    }

    private static void touch(View list, int action, float x, float y) {
        // Down and event times are both 0, with no meta state; the view only needs the action and
        // position.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void buildsTheListItems() throws Exception {
        SceneEditElement edit = open(element(SceneElements.SceneElement.MENU), 264);
        // A `MENU` element adds an Items tab after UI, where the list builder is.
        assertEquals("[UI, Items]", titles(edit));
        tabs(edit).get(1).performClick();
        View newButton = edit.findViewById(R.id.button_list_builder_new);
        assertEquals(View.VISIBLE, newButton.getVisibility());
        for (String label : new String[]{"A", "B", "C", "D", "E"}) {
            // Each press of the new button starts request 52 with no "item" bundle and with
            // showSelect and imageSelectFlags set.
            newButton.performClick();
            // B is returned selected.
            Intent started = answer(edit, 52, item(label, label.equals("B")));
            assertNull(started.getBundleExtra("item"));
            assertTrue(started.getBooleanExtra("showSelect", false));
            assertEquals(383, started.getIntExtra("imageSelectFlags", 0));
        }
        ListView list = edit.findViewById(R.id.list_builder);
        // Clicking row 0 reopens its item. The request carries A's bundle, and the answer A2
        // replaces it.
        list.performItemClick(null, 0, 0);
        assertEquals("A", answer(edit, 52, item("A2", true)).getBundleExtra("item").getString("label"));
        // A2 now shows as the only selected item and B is no longer starred, so marking one item
        // selected clears the others.
        assertEquals("[A2*, B, C, D, E]", labels(list));

        // Checking rows 1 and 3 (B and D) starts the editor's action mode.
        list.setItemChecked(1, true);
        list.setItemChecked(3, true);
        // The action mode is kept in a private `HasArgsEdit` field, read here by reflection.
        Field field = HasArgsEdit.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(edit);
        // Menu item 2 removes the checked rows, leaving A2, C and E.
        mode.getMenu().performIdentifierAction(2, 0);
        assertEquals("[A2*, C, E]", labels(list));
        list.setItemChecked(0, true);
        // The field is read again because checking after the removal can start a new action mode.
        mode = (ActionMode) field.get(edit);
        // Item 3 checks all three rows and then drops itself from the menu.
        mode.getMenu().performIdentifierAction(3, 0);
        assertEquals(3, list.getCheckedItemCount());
        assertNull(mode.getMenu().findItem(3));
        list.setItemChecked(1, false);
        list.setItemChecked(2, false);
        // With only row 0 (A2) still checked, item 4 moves it down one place: A2 goes from 0 to 1.
        mode.getMenu().performIdentifierAction(4, 0);
        list.setItemChecked(2, true);
        assertEquals("[C, A2*, E]", labels(list));
        assertFalse(edit.hasSelection());

        // Idling lays the rows out so their tops are real screen positions; +5 puts each touch
        // inside a row.
        idle();
        float y0 = list.getChildAt(0).getTop() + 5, y2 = list.getChildAt(2).getTop() + 5;
        // Dragging row 2 (E) up to row 0 moves it to the top: [E, C, A2*].
        touch(list, MotionEvent.ACTION_DOWN, 200, y2);
        touch(list, MotionEvent.ACTION_MOVE, 200, y0);
        touch(list, MotionEvent.ACTION_UP, 200, y0);
        assertEquals("[E, C, A2*]", labels(list));
        Rect bin = new Rect();
        newButton.getGlobalVisibleRect(bin);
        touch(list, MotionEvent.ACTION_DOWN, 200, y0);
        touch(list, MotionEvent.ACTION_MOVE, 200, y2);
        // Dragging row 0 and releasing over the new button's on-screen rectangle deletes E: [C,
        // A2*].
        touch(list, MotionEvent.ACTION_UP, bin.centerX(), bin.centerY());
        assertEquals("[C, A2*]", labels(list));
        idle();
        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
        // Clicking the first child of row 1 (A2) starts icon pick request 4; the answer sets that
        // item's icon.
        answer(edit, 4, new Intent().putExtra("icon", new IconSpec("android:drawable/ic_menu_call", 0).pack()));
        SceneElements saved = save(edit);
        // The saved list keeps the reordered labels, the selection and the new icon.
        assertEquals("[C, A2*]", labels(saved.getListElements()));
        assertEquals("android:drawable/ic_menu_call", saved.getListElements().getItem(1).getIcon().getName());
    }

    private static void addAction(Activity edit, int code) {
        // The first `Button` in the task editor adds an action. Request 66 is answered with a
        // packed `ActionDef` of the given code under "actisss".
        find(edit.findViewById(R.id.task_edit_view), Button.class).performClick();
        answer(edit, 66, new Intent().putExtra("actisss", new ActionDef(code).pack(0).toBundle()));
    }

    @Test
    public void linksATaskToEachEventWithItsFilter() {
        // Flags 0 add the four event tabs after UI.
        SceneEditElement edit = open(element(SceneElements.SceneElement.TEXT), 0);
        assertEquals("[UI, Tap, Long Tap, Stroke, Link]", titles(edit));
        // Tab 3 is Stroke. The task editor shows and the content is made invisible rather than
        // gone.
        tabs(edit).get(3).performClick();
        MacroEditView tasks = edit.findViewById(R.id.task_edit_view);
        assertEquals(View.VISIBLE, tasks.getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.content_layout).getVisibility());
        // Child 1 of the task editor lists the variables this event sets.
        assertEquals("%stroke_dir, %stroke_len", ((TextView) tasks.getChildAt(1)).getText().toString());
        ((Spinner) edit.findViewById(R.id.spinner_filter)).setSelection(StrokeFilter.Direction.Right.ordinal());
        ((EditText) edit.findViewById(R.id.edittext_match)).setText("50");
        // The filter above is set to direction Right and length 50; the linked task gets action
        // code 30.
        addAction(edit, 30);
        tabs(edit).get(4).performClick();
        // The Link tab relabels the filter field as URL.
        assertEquals("URL", ((TextView) edit.findViewById(R.id.pl_event_filter_edittext)).getText().toString());
        ((EditText) edit.findViewById(R.id.edittext_match)).setText("example.com");
        ((CheckBox) edit.findViewById(R.id.checkbox_block)).setChecked(true);
        SceneElements saved = save(edit);
        AppData data = AppData.getEditData(RuntimeEnvironment.getApplication());
        // Event indexes run one behind tab indexes: Stroke, tab 3, is event 2, and Link, tab 4, is
        // event 3.
        int id = saved.getTaskId(2);
        assertEquals(30, data.getTask(id).getAction(0).getCode());
        assertEquals(StrokeFilter.Direction.Right.ordinal(), ((StrokeFilter) saved.getFilter(2)).getDirectionIndex());
        assertEquals(50, ((StrokeFilter) saved.getFilter(2)).getLength());
        // Link got a filter but no action, so it has no task (-1) yet still keeps its filter and
        // block flag.
        assertEquals(-1, saved.getTaskId(3));
        assertEquals("example.com", ((LinkFilter) saved.getFilter(3)).getMatch());
        assertTrue(((LinkFilter) saved.getFilter(3)).isBlock());

        edit = open(saved, 0);
        tabs(edit).get(3).performClick();
        // Reopening the saved element shows its linked task with the one action.
        assertEquals(1, ((MacroEditView) edit.findViewById(R.id.task_edit_view)).getSelected().getActionCount());
        idle();
        // Menu item 110 exists once a task is linked; clicking it unlinks the event and removes
        // the task from the edit data.
        assertNotNull(shadowOf(edit).getOptionsMenu().findItem(110));
        shadowOf(edit).clickMenuItem(110);
        saved = save(edit);
        assertEquals(-1, saved.getTaskId(2));
        assertFalse(data.hasTask(id));
    }

    @Test
    public void showsHelpAndDiscards() throws Exception {
        SceneEditElement edit = open(element(SceneElements.SceneElement.TEXT), 264);
        // Item 109 is help for the element's own type; for Text it opens the anchored section of
        // the elements page.
        assertEquals("Help: Text", shadowOf(edit).getOptionsMenu().findItem(109).getTitle().toString());
        shadowOf(edit).clickMenuItem(109);
        assertEquals("help/scene_elements.html#text", ResourcesTest.shownHelpPage());
        // Item 1 opens the editor's general help page.
        shadowOf(edit).clickMenuItem(1);
        assertEquals("help/activity_elementedit.html", ResourcesTest.shownHelpPage());
        // The geometry editor's help button shows its help string in a plain dialog.
        edit.findViewById(R.id.arg_container).findViewById(R.id.button_help).performClick();
        assertEquals(edit.getString(R.string.dc_element_geom_help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        edit.argFields[1].setText("changed");
        // Item 6 discards the change and finishes with `RESULT_CANCELED`, not a save.
        shadowOf(edit).clickMenuItem(6);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }

    @Test
    public void reopensAtTheLastTabAndScroll() {
        SceneElements text = element(SceneElements.SceneElement.TEXT);
        SceneEditElement edit = open(text, 0);
        // Tab 2 is Long Tap; saving records it in a cache keyed by the scene name.
        tabs(edit).get(2).performClick();
        save(edit);
        SceneEditElement.CacheEntry entry = SceneEditElement.findEntry("Main");
        assertEquals("Text1", entry.label);
        assertEquals(2, entry.start);
        // Passing the cached tab as "curtab" reopens the editor on Long Tap, with its task editor
        // showing.
        edit = Robolectric.buildActivity(SceneEditElement.class, intent(text, 0).putExtra("curtab", entry.start)).setup().get();
        assertEquals("%tap_x, %tap_y", ((TextView) ((ViewGroup) edit.findViewById(R.id.task_edit_view)).getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.task_edit_view).getVisibility());

        // "curpos" restores the scroll offset through delayed work. Advancing the looper 300 ms
        // lets it run before the check.
        edit = Robolectric.buildActivity(SceneEditElement.class, intent(text, 0).putExtra("curpos", 120)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(120, edit.findViewById(R.id.content_scroller).getScrollY());
    }

    @Test
    public void survivesRecreationOnItsTab() {
        // The editor is recreated after an arg edit, a switch to Stroke (tab 3) and an added
        // action.
        ActivityController<SceneEditElement> controller = Robolectric.buildActivity(SceneEditElement.class, intent(element(SceneElements.SceneElement.TEXT), 0)).setup();
        SceneEditElement edit = controller.get();
        edit.argFields[1].setText("Kept");
        tabs(edit).get(3).performClick();
        addAction(edit, 30);
        edit = controller.recreate().get();
        MacroEditView tasks = edit.findViewById(R.id.task_edit_view);
        assertEquals(View.VISIBLE, tasks.getVisibility());
        // The tab, the field text and the task with its one action all survive; the task is saved
        // for event 2.
        assertEquals(1, tasks.getSelected().getActionCount());
        SceneElements saved = save(edit);
        assertEquals("Kept", saved.getStringArg(1).getValue());
        assertEquals(1, AppData.getEditData(edit).getTask(saved.getTaskId(2)).getActionCount());
    }

    @Test
    public void finishesWithoutItsElementOrScene() {
        // Without its scene the editor finishes at once.
        Intent noScene = intent(element(SceneElements.SceneElement.TEXT), 0).putExtra("sc", (Bundle) null);
        ActivityController<SceneEditElement> controller = Robolectric.buildActivity(SceneEditElement.class, noScene).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // The second run has neither extra and finishes as well. Each controller is destroyed so
        // the next build starts clean.
        controller = Robolectric.buildActivity(SceneEditElement.class, noScene.putExtra("el", (Bundle) null)).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void editsAnElementForActionEdit() {
        Activity host = Robolectric.buildActivity(Tasker.class).setup().get();
        // Runs the real path: `Tasker` starts `ActionEdit`, whose pick button at index 3 starts
        // this editor as request 60.
        ActionEdit.startActionEdit(host, host, new Task("T"), 0, 69, null, null, null, null, 0);
        ActionEdit action = Robolectric.buildActivity(ActionEdit.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        action.pickButtons[3].performClick();
        ShadowActivity.IntentForResult started = shadowOf(action).getNextStartedActivityForResult();
        assertEquals(60, started.requestCode);
        SceneEditElement edit = Robolectric.buildActivity(SceneEditElement.class, started.intent).setup().get();
        edit.argFields[0].setText("Greeting");
        edit.onBackPressed();
        // The editor's result goes straight back to `ActionEdit`. It puts the packed element into
        // field 3 as a string, which `DataBundle` parses back.
        shadowOf(action).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        SceneElements element = SceneElements.fromData(new DataBundle(action.argFields[3].getText().toString()));
        assertEquals("Greeting", element.getName());
        assertEquals(SceneElements.SceneElement.TEXT, element.getType());
    }

    @Test
    public void checksRanges() {
        SceneEditElement edit = open(element(SceneElements.SceneElement.SLIDER), 264);
        // The `SLIDER` maximum at index 3 defaults to 100.
        assertEquals("100", edit.argFields[3].getText().toString());
        edit.argFields[2].setText("10");
        edit.argFields[3].setText("5");
        // Minimum 10 with maximum 5 is refused before anything else.
        assertNull(save(edit));
        assertEquals("the minimum must be smaller than the maximum", ShadowToast.getTextOfLatestToast());
        edit.argFields[3].setText("20");
        edit.argFields[4].setText("50");
        // A start of 50 above maximum 20 is refused, and the message names the maximum.
        assertNull(save(edit));
        assertEquals("Start: value too large, maximum 20", ShadowToast.getTextOfLatestToast());
        edit.argFields[2].setText("%low");
        edit.argFields[4].setText("15");
        // With the minimum a variable, start 15 within maximum 20 saves, and the variable name is
        // kept.
        assertEquals("%low", save(edit).getIntArg(2).getVariable());

        edit = open(element(SceneElements.SceneElement.TEXT), 264);
        edit.argFields[6].setText("0");
        // Max Lines must be at least 1, so 0 is refused.
        assertNull(save(edit));
        assertEquals("Max Lines : value too small, minimum 1", ShadowToast.getTextOfLatestToast());
        edit.argFields[6].setText("many");
        // Text that is neither a number nor a variable is refused as well.
        assertNull(save(edit));
        assertEquals("Max Lines :not a number or variable", ShadowToast.getTextOfLatestToast());

        edit = open(element(SceneElements.SceneElement.MAP), 264);
        // The `MAP` seek bar at index 2 runs up to 21 and starts at 10.
        assertEquals(21, edit.seekBars[2].getMax());
        assertEquals(10, edit.seekBars[2].getProgress());
    }

    @Test
    public void checksNamesColoursPlacesAndVariables() {
        // The button named "Ok" is added before opening, so the packed scene carries it and the
        // name clashes.
        scene.getElements().add(SceneElements.createDefault(SceneElements.SceneElement.BUTTON, "Ok"));
        SceneEditElement edit = open(element(SceneElements.SceneElement.TEXT), 264);
        // Each case is field index, text, and expected toast; null means the text should pass, so
        // the loop moves on without saving.
        String[][] cases = {{"0", "Ok", "Ok: name already exists"}, {"0", "", "Name : a value is needed"},
                {"0", "Text1", null}, {"3", "#12", "Text Colour : bad colour, use #AARRGGBB"},
                {"3", "%col(1:2)", "Text Colour : bad variable or array reference"}, {"3", "%col(2)", null}};
        for (String[] c : cases) {
            edit.argFields[Integer.parseInt(c[0])].setText(c[1]);
            if (c[2] == null) continue;
            assertNull(save(edit));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Only the last case's "%col(2)" is left in the colour field, and it is what gets saved.
        assertEquals("%col(2)", save(edit).getStringArg(3).getValue());

        edit = open(element(SceneElements.SceneElement.MAP), 264);
        edit.argFields[1].setText("north");
        assertNull(save(edit));
        // A location that is not latitude,longitude is refused, and the bad text is quoted in the
        // message.
        assertEquals("Location : bad latitude,longitude: north", ShadowToast.getTextOfLatestToast());

        edit = open(element(SceneElements.SceneElement.MENU), 264);
        assertEquals(View.GONE, edit.argLayouts[2].getVisibility());
        // Choosing Var for the menu's source shows the variable field at index 2, but adds no
        // Items tab.
        edit.spinners[1].setSelection(VarFill.Mode.Var.ordinal());
        idle();
        assertEquals(View.VISIBLE, edit.argLayouts[2].getVisibility());
        assertEquals("[UI]", titles(edit));
        edit.argFields[2].setText("items");
        // "items", without a leading %, is refused as a variable name.
        assertNull(save(edit));
        assertEquals("Variable : bad variable name", ShadowToast.getTextOfLatestToast());

        edit = open(element(SceneElements.SceneElement.RECT), 264);
        assertEquals(View.GONE, edit.argLayouts[3].getVisibility());
        // Linear shading shows the second colour at index 3. Both colours still hold the same
        // default, so saving is refused.
        edit.spinners[1].setSelection(ShadingStyle.Mode.Linear.ordinal());
        idle();
        assertEquals(View.VISIBLE, edit.argLayouts[3].getVisibility());
        assertNull(save(edit));
        assertEquals("the two shading colours must differ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawsADoodleAndPicksAStoredScene() {
        DoodleElement doodle = (DoodleElement) element(SceneElements.SceneElement.DOODLE);
        DoodleEdit draw = Robolectric.buildActivity(DoodleEdit.class, DoodleEdit.getIntent(doodle)).setup().get();
        // The drawing area is the first child of the activity's content view.
        View area = ((ViewGroup) draw.findViewById(android.R.id.content)).getChildAt(0);
        // Down, move and up at three points make one stroke, saved as "1,2 3,4 5,6" and returned
        // under "doodle".
        touch(area, MotionEvent.ACTION_DOWN, 1, 2);
        touch(area, MotionEvent.ACTION_MOVE, 3, 4);
        touch(area, MotionEvent.ACTION_UP, 5, 6);
        draw.onBackPressed();
        Bundle drawn = shadowOf(draw).getResultIntent().getBundleExtra("doodle");
        assertEquals("[1,2 3,4 5,6]", new DoodleElement(new DataBundle(drawn)).getStrokes().toString());

        AppData.getEditData(RuntimeEnvironment.getApplication()).putScene(new SceneOptions("Card", SceneOptions.DisplayType.Dialog));
        // `SceneSelect` lists stored scene names. The row equal to "Card" is clicked, and the
        // result packs that scene under "sc".
        SceneSelect select = Robolectric.buildActivity(SceneSelect.class, SceneSelect.getIntent(draw, new SceneOptions())).setup().get();
        ListView scenes = select.getListView();
        for (int i = 0; i < scenes.getCount(); i++)
            if (scenes.getItemAtPosition(i).equals("Card")) scenes.performItemClick(null, i, i);
        assertEquals("Card", new SceneOptions(new DataBundle(shadowOf(select).getResultIntent().getBundleExtra("sc"))).getName());
    }
}
