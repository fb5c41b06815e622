/*
 * Drives the action editor through Robolectric the way the task editor does: each test asks
 * ActionEdit.startActionEdit to launch it from a Tasker host, rebuilds the launched intent into a
 * live ActionEdit, works its rows, pickers and dialogs, then reads back the action packed into the
 * result. The helpers share the host and task fields, which setUp replaces, so a test that calls
 * setUp midway starts over with a fresh host and an empty task. Pickers are answered by feeding
 * results straight into the shadowed activity, and main-looper idling lets posted work such as
 * dialog dismissal finish before assertions. The last test checks that packing an action
 * round-trips.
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
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fenvolia.taskerm.location.LocationPicker;
import com.fenvolia.taskerm.location.LocationPickerInput;
import com.fenvolia.taskerm.location.LocationWithRadius;
import com.fenvolia.taskerm.location.MapType;
import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The action editor's jobs, through ActionEdit as the task editor opens it (startActionEdit).
 */
@RunWith(RobolectricTestRunner.class)
public class ActionEditTest {
    /**
     * Launcher activity that stands in for the task editor; every editor is started from it, so
     * its started-activity queue is where the launched intent is found.
     */
    private Activity host;
    /**
     * Task that the edited action belongs to; the tests add actions to it to set up existing
     * entries and label clashes.
     */
    private Task task;

    @Before
    public void setUp() {
        // A fresh host and an empty task for each test, so action indexes start at 0.
        host = Robolectric.buildActivity(Tasker.class).setup().get();
        task = new Task("T");
    }

    /** Opens action index of the task, or a new action of code past its last one. */
    private ActionEdit open(int index, Integer code) {
        // startActionEdit only starts the activity on the host; the editor itself is then built
        // from that intent, which checks that everything the editor needs travels in the intent.
        ActionEdit.startActionEdit(host, host, task, index, code, null, null, null, null, task.getActionCount());
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The editor is always started for a result under this one request code.
        assertEquals(65031, started.requestCode);
        // setup() takes the editor through create, start and resume so its rows are laid out
        // before the test touches them.
        return Robolectric.buildActivity(ActionEdit.class, started.intent).setup().get();
    }

    /**
     * A new action is placed after the task's last one, so in an empty task it gets index 0 and
     * the subtitle number 1.
     */
    private ActionEdit openNew(int code) {
        return open(task.getActionCount(), code);
    }

    /** Saves with Up; the packed action returned, or null when the editor refused. */
    private ActionDef save(ActionEdit edit) {
        // Pressing Up is the save path; an editor that refuses shows a toast and stays open, which
        // is how save tells the two cases apart.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        if (!edit.isFinishing()) return null;
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The saved action comes back as a bundle under a result extra and is rebuilt through
        // DataBundle, the same way a caller would read it.
        return new ActionDef(new DataBundle(shadowOf(edit).getResultIntent().getBundleExtra("actisss")));
    }

    private static void idle() {
        // Runs whatever is queued on the main looper, such as dialog dismissals or posted UI
        // updates, which Robolectric otherwise leaves pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always acts on the newest alert dialog, so it must be called right after the click that
     * opened the list.
     */
    private static void pick(int position) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(position);
    }

    private static int indexOf(String item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Matches by substring, unlike clickRow's exact match, because list rows may carry more
        // text than the name searched for.
        for (int i = 0; i < d.getListView().getCount(); i++) if (String.valueOf(d.getListView().getItemAtPosition(i)).contains(item)) return i;
        throw new AssertionError(item + " not listed");
    }

    @Test
    public void opensANewActionWithItsRows() throws Exception {
        // Both the subtitle and the help anchor tested below come from code 547, the Variable Set
        // action.
        ActionEdit edit = openNew(547);
        assertEquals("1. Variable Set", edit.getActionBar().getSubtitle());
        assertEquals("Name", edit.labels[0].getText().toString());
        assertEquals(View.VISIBLE, edit.argFields[0].getVisibility());
        assertEquals(View.VISIBLE, edit.checkBoxes[2].getVisibility());
        // Row 5 is hidden because this action has no argument there; rows in use stay visible.
        assertEquals(View.GONE, edit.argLayouts[3 + 2].getVisibility());
        assertEquals(View.GONE, edit.argLayouts[6].getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.continue_on_error_layout).getVisibility());
        // Menu item 7777 opens the help page whose anchor is built from the code, so 547 gives
        // "#a547".
        shadowOf(edit).clickMenuItem(7777);
        idle();
        assertEquals("help/ah_index.html#a547", ResourcesTest.shownHelpPage());
    }

    @Test
    public void opensAnExistingActionWithItsValues() {
        ActionDef say = new ActionDef(559);
        say.setStringArg(0, "%greeting");
        say.setIntArg(3, 7);
        say.setLabel("speak");
        task.addAction(new ActionDef(300));
        task.addAction(say);
        // Index 1 picks the second action, the Say one, so the subtitle is numbered 2.
        ActionEdit edit = open(1, null);
        assertEquals("2. Say", edit.getActionBar().getSubtitle());
        assertEquals("%greeting", edit.argFields[0].getText().toString());
        // The seek bar counts up from the row's minimum, here 1, so the stored value 7 sits at
        // progress 6 while the value label shows 7.
        assertEquals(6, edit.seekBars[3].getProgress());
        assertEquals("7", edit.valueLabels[3].getText().toString());
        // A stored label ticks the label checkbox and fills its field.
        assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.label_checkbox)).isChecked());
        assertEquals("speak", ((android.widget.EditText) edit.findViewById(R.id.label_edittext)).getText().toString());
    }

    @Test
    public void choosesAndChangesTheType() {
        // With no code given, the editor opens with the type chooser instead of argument rows.
        ActionEdit edit = open(0, null);
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(types instanceof ActionSelectDialog);
        ListView list = types.findViewById(android.R.id.list);
        // The first click opens a category, the second picks an action within it and closes the
        // dialog.
        clickRow(list, "Variables");
        clickRow(list, "Variable Set");
        idle();
        assertFalse(types.isShowing());
        assertEquals("Variable Set", edit.getCurrentAction().getName());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.content_scroller).getVisibility());

        // Menu item 8 opens the chooser again; picking another action swaps the rows, so row 1 is
        // relabelled for Variable Clear.
        shadowOf(edit).clickMenuItem(8);
        ActionSelectDialog again = (ActionSelectDialog) ShadowDialog.getLatestDialog();
        list = again.findViewById(android.R.id.list);
        clickRow(list, "Variable Clear");
        idle();
        assertEquals(549, edit.getCurrentAction().getCode());
        assertEquals("Pattern Matching", edit.labels[1].getText().toString());
    }

    @Test
    public void offersEachActionInACategory() {
        open(0, null);
        ActionSelectDialog types = (ActionSelectDialog) ShadowDialog.getLatestDialog();
        ListView list = types.findViewById(android.R.id.list);
        java.util.Set<String> offered = new java.util.HashSet<>();
        // Row 0 is skipped, and the count is taken once from the category list so each index names
        // a category.
        for (int category = 1, count = list.getCount(); category < count; category++) {
            list.performItemClick(null, category, category);
            for (int i = 0; i < list.getCount(); i++) offered.add(String.valueOf(list.getItemAtPosition(i)));
            // Backing out returns the dialog to its category list before the next category is
            // opened.
            types.onBackPressed();
        }
        // Every known action outside category 200 must have shown up in some category list.
        for (int code : ActionCodes.codes())
            if (ActionUtil.getCategory(code) != 200) assertTrue(ActionUtil.getName(code), offered.contains(ActionUtil.getName(code)));
    }

    /**
     * Exact text match; a missing row fails the test rather than clicking the wrong one.
     */
    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++)
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void editsEachKindOfRow() {
        ActionEdit edit = openNew(60);
        edit.argFields[0].setText("Wake");
        edit.argFields[6].setText("2");
        // The toggle switches row 7 to variable entry, so the text "%every" is stored as the
        // integer argument's variable, not its value.
        edit.toggleButtons[7].performClick();
        edit.argFields[7].setText("%every");
        // Here the bar's minimum is 0, so progress 3 is saved as 3.
        edit.seekBars[4].setProgress(3);
        edit.checkBoxes[5].performClick();
        ActionDef a = save(edit);
        assertEquals("Wake", a.getStringArg(0).getValue());
        assertEquals(3, a.getIntArg(4).getValue());
        assertTrue(a.getBoolArg(5).getValue());
        assertEquals(2, a.getIntArg(6).getValue());
        assertEquals("%every", a.getIntArg(7).getVariable());

        // Restarts with a fresh host and task so the second action is opened as the first of an
        // empty task.
        setUp();
        edit = openNew(256);
        // A spinner row saves its selected position, so position 2 is stored as 2.
        edit.spinners[0].setSelection(2);
        assertEquals(2, save(edit).getIntArg(0).getValue());
    }

    @Test
    public void picksValuesThroughThePickersResults() {
        ActionEdit edit = openNew(18);
        // This action starts its app picker as soon as it opens, under request code 6, without any
        // click.
        ShadowActivity.IntentForResult apps = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(6, apps.requestCode);
        assertEquals(AppSelect.class.getName(), apps.intent.getComponent().getClassName());
        ArrayList<String> p = new ArrayList<>(), c = new ArrayList<>(), l = new ArrayList<>();
        p.add("com.example.mail");
        c.add("");
        l.add("Mail");
        // The app picker's answer is three parallel lists packed by Features.pack under "ssc"; the
        // row then shows the label, "Mail".
        shadowOf(edit).receiveResult(apps.intent, Activity.RESULT_OK, new Intent().putExtra("ssc", Features.pack(p, c, l).toBundle()));
        assertEquals("Mail", edit.valueLabels[0].getText().toString());

        setUp();
        edit = openNew(400);
        edit.textPickButtons[0].performClick();
        ShadowActivity.IntentForResult files = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(7, files.requestCode);
        // The file picker returns the chosen path in "path", which replaces the text of field 0.
        shadowOf(edit).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.txt"));
        assertEquals("/sdcard/a.txt", edit.argFields[0].getText().toString());
        // Opens a second editor on the same host to check that the picked package, not the label,
        // is what gets saved.
        assertEquals("com.example.mail", saveApp());

        setUp();
        edit = openNew(877);
        edit.argFields[0].setText("a.b.C");
        edit.textPickButtons[7].performClick();
        apps = shadowOf(edit).getNextStartedActivityForResult();
        // Runs the real app picker on the editor's intent instead of faking its answer, so the
        // result format is whatever the picker really builds.
        AppSelect select = Robolectric.buildActivity(AppSelect.class, apps.intent).setup().get();
        select.getListView().setItemChecked(0, true);
        // Row 0 is checked and menu item 1 confirms; that first row is the host package itself, as
        // the save below asserts.
        shadowOf(select).clickMenuItem(1);
        shadowOf(edit).receiveResult(apps.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(host.getPackageName(), save(edit).getStringArg(7).getValue());
    }

    private String saveApp() {
        // A new action with the same code again starts its app picker at once.
        ActionEdit edit = openNew(18);
        ShadowActivity.IntentForResult apps = shadowOf(edit).getNextStartedActivityForResult();
        ArrayList<String> p = new ArrayList<>(), c = new ArrayList<>(), l = new ArrayList<>();
        p.add("com.example.mail");
        c.add("");
        l.add("Mail");
        shadowOf(edit).receiveResult(apps.intent, Activity.RESULT_OK, new Intent().putExtra("ssc", Features.pack(p, c, l).toBundle()));
        // The package is read from the first entry of the saved app list argument.
        return save(edit).getAppListArg(0).getPackage(0);
    }

    @Test
    public void picksALocationWithItsRadius() throws Exception {
        ActionEdit edit = openNew(903);
        // Text in the form latitude,longitude,radius; the radius is carried through the pick
        // unchanged.
        edit.argFields[0].setText("51.5,-0.12,30.0");
        edit.textPickButtons[0].performClick();
        // the map's pick intent is started from the main thread once the helper's thread asks for it
        ShadowActivity.IntentForResult started = null;
        // Polls up to 200 times at 10 ms, about two seconds, idling the main looper each round so
        // the posted start can run.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            idle();
            started = shadowOf(edit).getNextStartedActivityForResult();
        }
        // The map is opened at the current point, without the radius.
        assertEquals("geo:51.5,-0.12", started.intent.getData().toString());
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("geo:48.85,2.35")));
        // The picked point reaches the field asynchronously, so the test waits until the new
        // latitude shows before saving.
        for (int i = 0; i < 200 && !edit.argFields[0].getText().toString().startsWith("48.85"); i++) Thread.sleep(10);
        // The new point 48.85,2.35 is joined with the kept radius 30.0.
        assertEquals("48.85,2.35,30.0", save(edit).getStringArg(0).getValue());
    }

    @Test
    public void aMapPickOutlivesItsScreensRecreation() {
        // A plain activity is used so the picker's behaviour is tested apart from the editor.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // test() subscribes a TestObserver so the single emitted result can be read after the
        // pick.
        TestObserver<SimpleResultWithPayload<LocationWithRadius, ResultErrorMessage>> picked = LocationPicker.pick(screen.get(),
                new LocationPickerInput(null, true, LocationWithRadius.Companion.fromString("51.5,-0.12,30.0"), MapType.Hybrid, 1, null)).test();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(screen.get()).getNextStartedActivityForResult();
        // the screen turns while the map app is open
        screen.recreate();
        // The result is delivered to the new instance, not to the one that started the map.
        shadowOf(screen.get()).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("geo:48.85,2.35")));
        // A zero delta demands the exact latitude parsed from the geo URI.
        assertEquals(48.85, picked.values().get(0).getPayload().getLocation().getLatitude(), 0);
    }

    @Test
    public void picksASceneOfTheDataFileAndItsElement() throws Exception {
        // A minimal data file with one scene holding one element is written where AppData reads
        // it, then loaded so the pickers can list it.
        java.nio.file.Files.write(new java.io.File(host.getFilesDir(), AppData.FILE).toPath(),
                "<TaskerData><Scene name=\"Menu\"><Element name=\"Title\" type=\"TEXT\"/></Scene></TaskerData>".getBytes());
        AppData.load(host);
        ActionEdit edit = openNew(51);
        edit.textPickButtons[0].performClick();
        pick(indexOf("Menu"));
        // The element list depends on the scene already picked into field 0, so the order of these
        // picks matters.
        edit.textPickButtons[1].performClick();
        pick(indexOf("Title"));
        ActionDef a = save(edit);
        assertEquals("Menu", a.getStringArg(0).getValue());
        assertEquals("Title", a.getStringArg(1).getValue());
    }

    @Test
    public void insertsAVariable() {
        ActionEdit edit = openNew(547);
        // A lone "%" already in the field is completed, not doubled, so the Battery Level pick
        // gives "%BATT".
        edit.argFields[0].setText("%");
        edit.variableButtons[0].performClick();
        pick(indexOf("Battery Level"));
        assertEquals("%BATT", edit.argFields[0].getText().toString());

        edit.argFields[1].setText("level ");
        // The cursor is put at the end of "level ", so the variable goes in there and the text
        // around it is kept.
        edit.argFields[1].setSelection(6);
        edit.variableButtons[1].performClick();
        pick(indexOf("Date"));
        assertEquals("level %DATE", edit.argFields[1].getText().toString());
    }

    @Test
    public void refusesBadInputAndSavesGoodInput() {
        ActionEdit edit = openNew(547);
        // Without a leading % the name is rejected; the toast begins with the row's label "name".
        edit.argFields[0].setText("name");
        edit.argFields[1].setText("x");
        assertNull(save(edit));
        assertEquals("name: bad variable reference", ShadowToast.getTextOfLatestToast());
        edit.argFields[0].setText("%name");
        ActionDef a = save(edit);
        assertEquals("%name", a.getStringArg(0).getValue());
        // The new action was the first of an empty task, so the result reports index 0.
        assertEquals(0, shadowOf(edit).getResultIntent().getIntExtra("actionindex", -1));
    }

    @Test
    public void savesAPickedSharedFileOnlyAfterTheGrantDialog() {
        AppOpsManager ops = host.getSystemService(AppOpsManager.class);
        int uid = host.getApplicationInfo().uid;
        // Marks all-files access as refused, so saving a path on shared storage has to ask for it
        // first.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, host.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActionEdit edit = openNew(410);
        edit.textPickButtons[0].performClick();
        ShadowActivity.IntentForResult files = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(FileSelect.class.getName(), files.intent.getComponent().getClassName());
        String path = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "notes/log.txt").getPath();
        shadowOf(edit).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
        edit.argFields[1].setText("line");
        // The first save is held back and a dialog about the missing grant is shown instead.
        assertNull(save(edit));
        idle();
        // Accepting the dialog opens the system settings page for all-files access.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult grant = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, grant.intent.getAction());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, host.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once access is allowed, the settings result completes the held save and the editor
        // finishes on its own.
        shadowOf(edit).receiveResult(grant.intent, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
        // With access already granted, the same path now saves at once without the dialog.
        edit = openNew(410);
        edit.argFields[0].setText(path);
        edit.argFields[1].setText("line");
        assertEquals(path, save(edit).getStringArg(0).getValue());
    }

    @Test
    public void savesAnIfOnSay() {
        ActionEdit edit = openNew(559);
        edit.argFields[0].setText("Hello");
        ((android.widget.EditText) edit.findViewById(R.id.lhs)).setText("%mood");
        ((android.widget.EditText) edit.findViewById(R.id.rhs)).setText("happy");
        // The condition title joins the action name with the left side, the "~" operator and the
        // right side.
        assertEquals("Say %mood ~ happy", save(edit).getConditionTitle());
    }

    @Test
    public void listsTheStatesForTestAppState() {
        ActionEdit edit = openNew(347);
        // The state list offered by the picker depends on the type chosen in the spinner, here
        // position 2.
        edit.spinners[0].setSelection(2);
        edit.textPickButtons[1].performClick();
        pick(indexOf("Wifi Near"));
        assertEquals("Wifi Near", edit.argFields[1].getText().toString());
    }

    @Test
    public void testRunsThroughExecuteService() {
        ActionEdit edit = openNew(156);
        // This action has a test button on row 0.
        assertEquals(View.VISIBLE, edit.argButtons[0].getVisibility());
        edit.argFields[0].setText("1+1");
        edit.argButtons[0].performClick();
        Intent service;
        // Other services may start before it, so started services are skipped until the one for
        // ExecuteService turns up.
        do service = shadowOf(edit.getApplication()).getNextStartedService();
        while (!service.getComponent().getClassName().equals(ExecuteService.class.getName()));
        // The test run is queued under the name "Test Expression" before the service even starts.
        assertTrue(ExecuteService.pendingList().contains("Test Expression"));
        // Starting the service by hand runs the queue; after idling it has stopped, and its last
        // log line under tag "E" reports the run.
        Robolectric.buildService(ExecuteService.class, service).create().startCommand(0, 1);
        idle();
        assertFalse(ExecuteService.isRunning());
        assertEquals("run 1/1: Test Expression", ShadowLog.getLogsForTag("E").get(ShadowLog.getLogsForTag("E").size() - 1).msg);

        ActionEdit.startActionEdit(host, host, task, 0, 256, null, null, null, null, 0);
        // The extra "raf" set to "Exe" opens the editor in run mode, where leaving it queues the
        // action for execution rather than returning it.
        Intent runMode = shadowOf(host).getNextStartedActivityForResult().intent.putExtra("raf", "Exe");
        org.robolectric.android.controller.ActivityController<ActionEdit> run = Robolectric.buildActivity(ActionEdit.class, runMode).setup();
        // Back, followed by the full teardown, is enough to queue the action, here named "Ringer
        // Mode".
        run.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        run.pause().stop().destroy();
        assertTrue(ExecuteService.pendingList().contains("Ringer Mode"));

        // Battery Saver asks to open its settings page; where the device has none, it runs anyway.
        ActionEdit.startActionEdit(host, host, task, task.getActionCount(), 312, null, null, null, null, task.getActionCount());
        ActionEdit saver = Robolectric.buildActivity(ActionEdit.class, shadowOf(host).getNextStartedActivityForResult().intent.putExtra("raf", "Exe")).setup().get();
        // Makes starting an activity that nothing resolves throw, as on a device without the
        // settings page.
        shadowOf(saver.getApplication()).checkActivities(true);
        saver.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        // Confirming the dialog tries to open the page; the failure must not stop the action from
        // being queued.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ExecuteService.pendingList().contains("Battery Saver"));
    }

    @Test
    public void aJavaScriptletThatDoesNotEndStopsAtItsTimeout() {
        ActionEdit edit = openNew(129);
        edit.argFields[0].setText("while (true) {}");
        edit.argButtons[0].performClick();
        // The test button is hidden while the script runs.
        assertEquals(View.INVISIBLE, edit.argButtons[0].getVisibility());
        // Fifty seconds of simulated looper time runs past the script timeout without waiting for
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(50));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("timeout"));
        assertEquals(View.VISIBLE, edit.argButtons[0].getVisibility());
    }

    @Test
    public void setsAPluginUpThroughItsEditor() {
        ComponentName plugin = new ComponentName("com.example.plugin", "com.example.plugin.Edit");
        // Registers a fake plugin activity with a label and the plugin edit filter, so the Plugin
        // category lists it as "Lights".
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(plugin).nonLocalizedLabel = "Lights";
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(plugin, new IntentFilter(Plugins.ACTION_EDIT));
        // a new action: the plugin picked in the Plugin category by its label
        ActionEdit edit = open(0, null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        clickRow(list, "Plugin");
        clickRow(list, "Lights");
        idle();
        // A plugin action gets a code derived from its component and has no help page.
        assertEquals(Plugins.codeOf(plugin), edit.getCurrentAction().getCode());
        assertNull(edit.getCurrentAction().getHelpPage());
        assertEquals(View.VISIBLE, edit.pickButtons[0].getVisibility());
        edit.pickButtons[0].performClick();
        ShadowActivity.IntentForResult editor = shadowOf(edit).getNextStartedActivityForResult();
        // The plugin's own editor is started under request code 51 and aimed at the plugin's
        // component.
        assertEquals(51, editor.requestCode);
        assertEquals(plugin, editor.intent.getComponent());
        Bundle config = new Bundle();
        config.putString("k", "v");
        // The timeout arrives in milliseconds inside the plugin bundle and is saved in seconds as
        // int argument 3, so 20000 becomes 20.
        config.putInt(PluginBundle.Timeout.KEY, 20000);
        shadowOf(edit).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().putExtra(Plugins.EXTRA_BUNDLE, config).putExtra(ArgValueText.BLURB, "k is v"));
        assertEquals("k is v", edit.valueLabels[0].getText().toString());
        ActionDef a = save(edit);
        assertEquals("v", a.getPluginBundle(0).getString("k"));
        assertEquals(20, a.getIntArg(3).getValue());
    }

    @Test
    public void warnsOfAMissingPluginByItsCode() {
        task.addAction(new ActionDef(1234));
        ActionEdit.startActionEdit(host, host, task, 0, null, null, null, null, null, 1);
        // No editor is started for an action whose plugin is missing; the host shows an alert
        // naming the code instead.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals("The plugin of 1234 is not installed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void editsASceneElementAndTakesItBack() {
        ActionEdit edit = openNew(69);
        // The element row works with the element type chosen in spinner 1; position 2 gives a
        // button.
        edit.spinners[1].setSelection(2);
        edit.pickButtons[3].performClick();
        ShadowActivity.IntentForResult sceneEdit = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(60, sceneEdit.requestCode);
        // The element editor receives the element packed as a bundle under "el", and 264 is the
        // flags value the editor is expected to send.
        assertEquals("net.ixletro.android.taskerm.SceneEditElement", sceneEdit.intent.getComponent().getClassName());
        assertEquals(264, sceneEdit.intent.getIntExtra("flags", 0));
        SceneElements button = SceneElements.fromData(new DataBundle(sceneEdit.intent.getBundleExtra("el")));
        assertEquals(SceneElements.SceneElement.BUTTON, button.getType());
        shadowOf(edit).receiveResult(sceneEdit.intent, Activity.RESULT_OK, new Intent().putExtra("el", button.toData(0).toBundle()));
        // The returned element is kept in field 3 as its packed string.
        assertEquals(button.toData(0).asString(), edit.argFields[3].getText().toString());
    }

    @Test
    public void editsAStoredMenuElement() {
        ActionDef add = new ActionDef(69);
        add.setStringArg(0, "%scene");
        add.setIntArg(1, 8);
        add.setStringArg(2, "Choices");
        // A stored menu element is packed into argument 3 as a string, as the editor itself saves
        // it.
        add.setStringArg(3, SceneElements.createDefault(SceneElements.SceneElement.MENU, "Choices").toData(0).asString());
        task.addAction(add);
        ActionEdit edit = open(0, null);
        edit.pickButtons[3].performClick();
        Bundle el = shadowOf(edit).getNextStartedActivityForResult().intent.getBundleExtra("el");
        // The element sent for editing is read from argument 3 as stored, so its type is MENU.
        assertEquals(SceneElements.SceneElement.MENU, SceneElements.fromData(new DataBundle(el)).getType());
        // Opening the element editor must leave the other arguments as they were, such as the 8 in
        // argument 1.
        assertEquals(8, save(edit).getIntArg(1).getValue());
    }

    @Test
    public void buildsTheItemList() {
        ActionEdit edit = openNew(551);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.list_builder_layout).getVisibility());
        // Adding an item starts the item editor under request code 63; the returned "item" bundle
        // becomes a row of the list.
        edit.findViewById(R.id.button_new).performClick();
        ShadowActivity.IntentForResult item = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(63, item.requestCode);
        Bundle b = new Bundle();
        b.putString("label", "First");
        shadowOf(edit).receiveResult(item.intent, Activity.RESULT_OK, new Intent().putExtra("item", b));
        ListView list = edit.findViewById(R.id.list_builder);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking a row sends that item back to the editor; the returned bundle replaces it, so
        // the count stays at 1.
        list.performItemClick(null, 0, 0);
        item = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("First", item.intent.getBundleExtra("item").getString("label"));
        b.putString("label", "Renamed");
        b.putBoolean("enabled", false);
        shadowOf(edit).receiveResult(item.intent, Activity.RESULT_OK, new Intent().putExtra("item", b));
        assertEquals(1, list.getAdapter().getCount());
        ActionDef a = save(edit);
        // The saved action's item list is built only by initItemList, so it is called before
        // reading the items.
        a.initItemList(edit, ItemList.Style.Standard);
        assertEquals("Renamed", a.getItemList().getItem(0).getLabel());
        assertFalse(a.getItemList().getItem(0).isEnabled());
    }

    /** The toast with which the editor refused to save. */
    private String refusal(ActionEdit edit) {
        // Fails the test if the editor saves, so only a refusal passes through to the toast.
        assertNull(save(edit));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksItsValidationRules() {
        // Action 0 takes the label "top" so the duplicate check below has a clash to find.
        ActionDef top = new ActionDef(135);
        top.setLabel("top");
        task.addAction(top);
        task.addAction(new ActionDef(300));
        ActionEdit edit = open(1, null);
        // The action at index 1 needs a label, so an empty one is refused first and then a label
        // already used in the task.
        assertEquals("Label: a value is needed", refusal(edit));
        ((android.widget.EditText) edit.findViewById(R.id.label_edittext)).setText("top");
        assertEquals("label top is already used in this task", refusal(edit));

        edit = open(0, null);
        // With two actions, progress 2 points past the task's actions and progress 0 at this
        // action itself; both are refused.
        edit.seekBars[1].setProgress(2);
        assertEquals("Number : the task has fewer actions", refusal(edit));
        edit.seekBars[1].setProgress(0);
        assertEquals("Number : the action would go to itself", refusal(edit));

        // Each new action here is saved with its defaults to check that its own rule refuses it.
        assertEquals("no wait time set", refusal(openNew(30)));
        assertEquals("give either an address or a destination", refusal(openNew(119)));
        edit = openNew(545);
        edit.argFields[0].setText("%num");
        edit.argFields[1].setText("5");
        edit.argFields[2].setText("3");
        // A minimum of 5 against a maximum of 3 is refused.
        assertEquals("the minimum must be smaller than the maximum", refusal(edit));
        edit = openNew(567);
        edit.argFields[0].setText("1//2");
        assertEquals("bad for-loop range: 1//2", refusal(edit));
        edit = openNew(42);
        edit.argFields[0].setText("123");
        // 70000 is over the port limit of 65535, so the port row is refused while the other fields
        // are allowed.
        edit.argFields[1].setText("70000");
        edit.argFields[2].setText("d");
        assertEquals("Port : value out of range (0-65535)", refusal(edit));
    }

    @Test
    public void eventEditRunsTheEventHelpersJobs() {
        // EventEdit is opened for an event config and shares the row fields checked on ActionEdit.
        EventEdit nfc = Robolectric.buildActivity(EventEdit.class, EventEdit.getIntent(host, com.fenvolia.taskerm.event.EventConfigs.NFC_TAG)).setup().get();
        assertEquals("Name", nfc.labels[0].getText().toString());
        assertEquals(View.VISIBLE, nfc.textPickButtons[1].getVisibility());
        EventEdit volume = Robolectric.buildActivity(EventEdit.class,
                EventEdit.getIntent(host, com.fenvolia.taskerm.event.EventConfigs.VOLUME_LONG_PRESS)).setup().get();
        // Opening the volume long-press event shows a warning that it may not work.
        assertEquals(volume.getString(R.string.dc_volume_long_press_may_not_work),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Choosing spinner entry 1 fills field 0 only once the posted update has run, hence the
        // idle.
        volume.spinners[0].setSelection(1);
        idle();
        assertEquals("Down", volume.argFields[0].getText().toString());
        shadowOf(volume).clickMenuItem(android.R.id.home);
        // The event editor returns its result under "event", rebuilt here as an Action.
        Action saved = new Action(new DataBundle(shadowOf(volume).getResultIntent().getBundleExtra("event")));
        assertEquals("Down", saved.getValue(0));
    }

    @Test
    public void packedActionsReadBackTheSame() {
        ActionDef a = new ActionDef(60);
        a.setStringArg(0, "Title");
        a.setIntArg(4, 3);
        a.getIntArg(7).setVariable("%t");
        a.setBoolArg(5, true);
        a.setIconArg(8, new IconSpec("android:drawable/ic_menu_add", 0xFF00FF00));
        a.setLabel("l");
        a.setUnchecked(false);
        a.setActive(false);
        a.setConditions(new ConditionList(new Condition("%x", 2, "1")));
        // Packs the action with a variable, an icon, flags and a condition into text, parses it
        // back and packs again; equal text shows that nothing was lost or reordered.
        String text = a.pack(0).asString();
        ActionDef b = new ActionDef(new DataBundle(text));
        assertEquals(text, b.pack(0).asString());
        assertEquals("%t", b.getIntArg(7).getVariable());
        // The icon's colour is read back unchanged from argument 8.
        assertEquals(0xFF00FF00, b.getLocationArg(8).getIcon().getColour());
        assertEquals("Alarm Notify %x = 1", b.getConditionTitle());
        assertFalse(b.stopsOnError());
        assertFalse(b.isActive());
        // The bundle form, not only the text form, also keeps the label.
        assertNotNull(new ActionDef(new DataBundle(a.pack(0).toBundle())).getLabel());
    }
}
