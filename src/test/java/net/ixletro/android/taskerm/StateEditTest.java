/*
 * Robolectric tests that open StateEdit the way a caller does, drive its rows, pickers, menus and
 * dialogs, and check what it returns. Most tests follow one path: packed builds the "scntxt"
 * bundle from a code and string args, open launches the editor with it (or without it, which
 * brings up the state picker), the test clicks widgets, and back presses Back and rebuilds a
 * CodeFilter from the result intent. Dialog lists are driven through pick and pickLatest. Each
 * test runs after grant, so the permissions and system features it sets hold unless a test changes
 * them itself.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * The state editor as its caller opens it: an intent with or without the packed state "scntxt",
 * and the packed state it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class StateEditTest extends MonitorTestBase {
    /**
     * Runs before each test. It grants the location, Bluetooth, vibrate, contacts and calendar
     * permissions, turns location on and declares Bluetooth LE. The pickers and pre-save checks
     * then see these as available; the location test turns location off again inside its own body.
     */
    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.VIBRATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALENDAR);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /**
     * Arguments are set by index from 0, so packed(170, "Home") sets only arg 0 and leaves the
     * rest as a new CodeFilter has them. pack(0).toBundle() gives the same bundle shape the editor
     * reads from "scntxt".
     */
    private static Bundle packed(int code, String... args) {
        CodeFilter state = new CodeFilter(code);
        for (int i = 0; i < args.length; i++) state.setArg(i, args[i]);
        return state.pack(0).toBundle();
    }

    /**
     * A null bundle means no "scntxt" extra, and the editor then opens its state picker; setup()
     * takes the activity through create, start and resume.
     */
    private static StateEdit open(Bundle scntxt) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StateEdit.class);
        if (scntxt != null) intent.putExtra("scntxt", scntxt);
        return Robolectric.buildActivity(StateEdit.class, intent).setup().get();
    }

    /** Back: the editor saves, giving the packed state, or stays open. */
    private static CodeFilter back(StateEdit editor) {
        // The key goes straight to onKeyDown. Idling the main looper lets posted work, such as a
        // dialog or finish, run before isFinishing is read. A null return means validation or a
        // question dialog kept the editor open.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        if (!editor.isFinishing()) return null;
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return new CodeFilter(new DataBundle(shadowOf(editor).getResultIntent().getBundleExtra("scntxt")));
    }

    /**
     * Depth-first search in child order: root itself if it matches, else the first match among its
     * descendants, else null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks the entry of the state picker, or of the list dialog shown last, that reads text. */
    private static void pick(Dialog dialog, String text) {
        // Entries are matched with startsWith on the adapter item's toString, so a prefix such as
        // "Net1" or "Wifi Near" is enough and only the first match is clicked. The idle lets the
        // click's handlers finish before the caller asserts.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().startsWith(text)) {
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no entry " + text);
    }

    /**
     * Uses the latest AlertDialog, whereas the state picker of a new state is taken from
     * ShadowDialog.getLatestDialog.
     */
    private static void pickLatest(String text) {
        pick(ShadowAlertDialog.getLatestAlertDialog(), text);
    }

    /**
     * Reads the text field of the given argument row, so row indexes match the state's argument
     * indexes.
     */
    private static String text(StateEdit editor, int row) {
        return editor.argFields[row].getText().toString();
    }

    @Test
    public void newStateIsChosenInThePickerAndACancelClosesTheEditor() {
        StateEdit editor = open(null);
        // Choosing "Wifi Near" builds the rows for code 170: row 0 is labelled SSID and gets a
        // text-pick button.
        pick(ShadowDialog.getLatestDialog(), "Wifi Near");
        assertEquals("SSID", editor.labels[0].getText().toString());
        assertEquals(View.VISIBLE, editor.textPickButtons[0].getVisibility());
        editor.argFields[0].setText("Home");
        CodeFilter saved = back(editor);
        assertEquals(170, saved.getCode());
        assertEquals("Home", saved.getArg(0).getValue());

        // Cancelling the picker of a state that has not been chosen yet finishes the editor with
        // RESULT_CANCELED instead of leaving an empty editor.
        StateEdit cancelled = open(null);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void editsSliderNumberTextAndBoxAndInvertAndKeepsAVariableInANumberField() {
        // Rows by kind: 0 text "Home", 3 a slider at 5, 4 a text field "2", 5 a check box set from
        // "true".
        StateEdit editor = open(packed(170, "Home", "", "", "5", "2", "true"));
        assertEquals("Home", text(editor, 0));
        assertEquals(5, editor.seekBars[3].getProgress());
        assertEquals("2", text(editor, 4));
        assertTrue(editor.checkBoxes[5].isChecked());
        // Two increments and one decrement take the slider from 5 to 6. The label shows "6" and
        // the saved int arg is 6.
        editor.incButtons[3].performClick();
        editor.incButtons[3].performClick();
        editor.decButtons[3].performClick();
        assertEquals("6", editor.valueLabels[3].getText().toString());
        editor.argFields[1].setText("aa:bb");
        // A variable in a number row is kept as text. It survives the first save and also a reopen
        // and second save below.
        editor.argFields[4].setText("%band");
        // Clicking the box flips arg 5 from true to false. The invert box sits outside the rows
        // and is saved as isInverted.
        editor.checkBoxes[5].performClick();
        ((android.widget.CheckBox) editor.findViewById(R.id.invert_checkbox)).setChecked(true);
        CodeFilter saved = back(editor);
        assertEquals("aa:bb", saved.getArg(1).getValue());
        assertEquals(6, saved.getIntArg(3).getValue());
        assertEquals("%band", saved.getArg(4).getValue());
        assertFalse(saved.getBoolArg(5).getValue());
        assertTrue(saved.isInverted());

        StateEdit again = open(saved.pack(0).toBundle());
        assertEquals("%band", text(again, 4));
        assertEquals("%band", back(again).getArg(4).getValue());
    }

    @Test
    public void aMatterDeviceStateIsSavedNewAndAgain() {
        StateEdit editor = open(null);
        pick(ShadowDialog.getLatestDialog(), "Matter Device");
        editor.argFields[0].setText("Lamp");
        // Spinner selection 1 in row 1 is saved as the string "1". The args list has exactly these
        // two entries and comes back unchanged after a reopen.
        editor.spinners[1].setSelection(1);
        CodeFilter saved = back(editor);
        assertEquals(186, saved.getCode());
        assertEquals(Arrays.asList("Lamp", "1"), saved.getArgs());
        assertEquals(Arrays.asList("Lamp", "1"), back(open(saved.pack(0).toBundle())).getArgs());
    }

    @Test
    public void changingTheTypeRebuildsTheRowsAndCancellingKeepsTheState() {
        StateEdit editor = open(packed(170, "Home"));
        // Menu item 8 opens the type picker. Cancelling it must leave the current state and its
        // row text untouched.
        shadowOf(editor).clickMenuItem(8);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", text(editor, 0));

        shadowOf(editor).clickMenuItem(8);
        // Choosing another type rebuilds the rows for code 5: row 0 becomes "Title" and is
        // emptied, and row 3 turns into a visible spinner.
        pick(ShadowDialog.getLatestDialog(), "Calendar Entry");
        assertEquals("Title", editor.labels[0].getText().toString());
        assertEquals("", text(editor, 0));
        assertEquals(View.VISIBLE, editor.spinners[3].getVisibility());
        editor.spinners[3].setSelection(1);
        CodeFilter saved = back(editor);
        assertEquals(5, saved.getCode());
        assertEquals(1, saved.getIntArg(3).getValue());
    }

    @Test
    public void pickersFillTheFieldsFromScansPairedDevicesRecentCellsAndProfiles() throws Exception {
        // One scan result serves both picks: row 0 takes its SSID and row 1 its BSSID from the
        // same "Net1" entry.
        ScanResult scan = new ScanResult();
        scan.SSID = "Net1";
        scan.BSSID = "01:02:03:04:05:06";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(scan));
        StateEdit wifi = open(packed(170));
        wifi.textPickButtons[0].performClick();
        pickLatest("Net1");
        wifi.textPickButtons[1].performClick();
        pickLatest("Net1");
        assertEquals("Net1", text(wifi, 0));
        assertEquals("01:02:03:04:05:06", text(wifi, 1));

        // For code 4, row 0 takes the bonded device's name, row 1 its address, and row 2 a "Phone"
        // entry chosen from its own list.
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
        shadowOf(car).setName("Car");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(car)));
        StateEdit bt = open(packed(4));
        bt.textPickButtons[0].performClick();
        pickLatest("Car");
        bt.textPickButtons[1].performClick();
        pickLatest("Car");
        bt.textPickButtons[2].performClick();
        pickLatest("Phone");
        assertEquals("Car", text(bt, 0));
        assertEquals("11:22:33:44:55:66", text(bt, 1));
        assertEquals("Phone", text(bt, 2));

        // Reflection puts a cell string, keyed by the current time, into MonitorService's private
        // static cache. The pick adds it to the existing field on a new line, and each line then
        // reads with " / 0" after it.
        Field cells = MonitorService.class.getDeclaredField("cachedStrings");
        cells.setAccessible(true);
        ((Map<Long, String>) cells.get(null)).put(System.currentTimeMillis(), "LTE:310.260:7.99");
        StateEdit cell = open(packed(7, "LTE:310.260:1.2"));
        cell.textPickButtons[0].performClick();
        pickLatest(MonitorService.getDebugEntries().get(0));
        assertEquals("LTE:310.260:1.2 / 0\nLTE:310.260:7.99 / 0", text(cell, 0));

        // A data file with one profile named "Night" is written and loaded, so the code 142 picker
        // lists that profile name.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), AppData.FILE))) {
            out.write("<TaskerData><Profile id=\"1\" name=\"Night\"></Profile></TaskerData>");
        }
        AppData.load(app);
        StateEdit profile = open(packed(142));
        profile.textPickButtons[0].performClick();
        pickLatest("Night");
        assertEquals("Night", text(profile, 0));
    }

    /** The calendar and contacts content a test gives the editor. */
    public static class Provider extends ReadOnlyProvider {
        /**
         * MatrixCursor takes the caller's projection as its columns, so each row has as many
         * values as that query asks for. Contacts get one phone number, calendar lists get two
         * id/name rows, and event queries get "Standup" when the first column is the title,
         * otherwise "Room 4".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getAuthority().equals(ContactsContract.AUTHORITY)) c.addRow(new Object[]{"+1 (555) 0100"});
            else if (uri.getPath().contains("calendars")) {
                c.addRow(new Object[]{1L, "Work"});
                c.addRow(new Object[]{2L, "Home"});
            } else if (projection[0].equals(CalendarContract.Events.TITLE)) c.addRow(new Object[]{"Standup"});
            else c.addRow(new Object[]{"Room 4"});
            return c;
        }
    }

    @Test
    public void calendarAndContactPickersReadTheirProviders() {
        // Before any provider is registered, the location pick for code 5 (row 1) only shows the
        // warn_no_calendar_locs toast.
        open(packed(5)).textPickButtons[1].performClick();
        assertEquals(app.getString(R.string.warn_no_calendar_locs), ShadowToast.getTextOfLatestToast());
        Robolectric.setupContentProvider(Provider.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        StateEdit calendar = open(packed(5));
        calendar.textPickButtons[0].performClick();
        pickLatest("Standup");
        calendar.textPickButtons[1].performClick();
        pickLatest("Room 4");
        // Two picks in row 4 add up rather than replace: "system:Work" then "system:Home" are
        // saved as "system:Work/system:Home".
        calendar.textPickButtons[4].performClick();
        pickLatest("system:Work");
        calendar.textPickButtons[4].performClick();
        pickLatest("system:Home");
        CodeFilter saved = back(calendar);
        assertEquals(Arrays.asList("Standup", "Room 4", "", "0", "system:Work/system:Home"), saved.getArgs());

        // Code 107's row 0 pick starts an ACTION_PICK activity for a result. The returned contacts
        // URI is looked up in Provider, and "+1 (555) 0100" lands in the field as "+15550100",
        // with spaces and brackets removed.
        StateEdit caller = open(packed(107));
        caller.textPickButtons[0].performClick();
        Intent pickIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(caller).receiveResult(pickIntent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/1")));
        assertEquals("+15550100", text(caller, 0));
    }

    @Test
    public void theVariableButtonInsertsAVariable() {
        StateEdit editor = open(packed(170));
        // The variable chosen goes into the focused field, so focus is set first. "Battery Level"
        // inserts "%BATT".
        editor.argFields[0].requestFocus();
        editor.variableButtons[0].performClick();
        pickLatest("Battery Level");
        assertEquals("%BATT", text(editor, 0));
        // A key stored in the "variables" preferences shows in the select list with a leading "%",
        // and it fills the now-focused row 1.
        app.getSharedPreferences("variables", 0).edit().putString("Office", "x").commit();
        editor.argFields[1].requestFocus();
        editor.variableSelectButton.performClick();
        pickLatest("%Office");
        assertEquals("%Office", text(editor, 1));
    }

    @Test
    public void grabCollectsNearbyCellsAndTheMagnetometerReading() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        StateEdit cells = open(packed(7, ""));
        View grab = cells.findViewById(R.id.button_grab);
        // The cell is reported only after grab is pressed, then the looper is idled. The field
        // reads mcc.mnc:tac.ci, here "LTE:310.260:1.2 / ".
        grab.performClick();
        CellInfo lte = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("310").setMnc("260").setTac(1).setCi(2).build()).build();
        shadowOf(tm).setAllCellInfo(Arrays.asList(lte));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(cells, 0).startsWith("LTE:310.260:1.2 / "));
        // While grabbing, the field is disabled and the phone vibrates. A second click stops
        // grabbing and enables the field again.
        assertFalse(cells.argFields[0].isEnabled());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        grab.performClick();
        assertTrue(cells.argFields[0].isEnabled());

        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).addSensor(magnet);
        StateEdit field = open(packed(106));
        field.findViewById(R.id.button_grab).performClick();
        // The reading {3, -4, 12} is expected to show as "19.0" in row 0's value label, with the
        // magnet view visible.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[]{3, -4, 12}).build());
        assertEquals("19.0", field.valueLabels[0].getText().toString());
        assertEquals(View.VISIBLE, field.magnetViews[0].getVisibility());
    }

    @Test
    public void aNewRowAndAPluginsStateMadeInThePickerAreTheOnesTheMonitorMatches() throws Exception {
        StateEdit display = open(null);
        pick(ShadowDialog.getLatestDialog(), "Display Orientation");
        // Selection 2 of the orientation spinner is the value later matched under the "+land"
        // qualifier.
        display.spinners[0].setSelection(2);
        CodeFilter landscape = back(display);

        // the plugin's editor configures its state; its query receiver answers the monitor
        ComponentName plugin = new ComponentName("com.example.plugin", "com.example.plugin.Edit");
        // The plugin's editor is found through its ACTION_EDIT_CONDITION filter, and installPlugin
        // gives it a query receiver. Plugin.answer sets what that receiver returns.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(plugin);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(plugin, new IntentFilter(Plugins.ACTION_EDIT_CONDITION));
        installPlugin(new Plugin.Condition(), "com.twofortyfouram.locale.intent.action.QUERY_CONDITION");
        // another condition plugin's app, found before this one, is removed once the state is made
        ComponentName other = new ComponentName("com.example.alarm", "com.example.alarm.Query");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(other, new IntentFilter("com.twofortyfouram.locale.intent.action.QUERY_CONDITION"));
        Plugin.answer = 16;
        StateEdit editor = open(null);
        // The plugin's picker entry is named through StateNames for the first condition code
        // Plugins reports.
        pick(ShadowDialog.getLatestDialog(), StateNames.getName(app, Plugins.getCodes(app, Plugins.Kind.Condition).get(0)));
        assertEquals(View.VISIBLE, editor.pickButtons[0].getVisibility());
        editor.pickButtons[0].performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(plugin, started.intent.getComponent());
        assertEquals(Plugins.ACTION_EDIT_CONDITION, started.intent.getAction());
        // The pick button starts the plugin editor for request 1. Its result bundle is stored for
        // arg 0 and its blurb becomes the row's value label.
        assertEquals(1, started.requestCode);
        Bundle config = new Bundle();
        config.putString("level", "high");
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(Plugins.EXTRA_BUNDLE, config).putExtra(ArgValueText.BLURB, "Level high"));
        assertEquals("Level high", editor.valueLabels[0].getText().toString());
        CodeFilter level = back(editor);
        assertEquals("high", level.getPluginBundle(0).getString("level"));
        // The other app's receiver is removed only after the state is made, before the monitor
        // runs.
        shadowOf(app.getPackageManager()).removeReceiver(other);

        // Two profiles, one for each saved state, are written. After switching to landscape and
        // launching, both must be queued; the set comparison ignores order.
        writeData(profile(1, xml(landscape)) + profile(2, xml(level)));
        RuntimeEnvironment.setQualifiers("+land");
        launch();
        assertEquals(new HashSet<>(Arrays.asList("In 1", "In 2")), new HashSet<>(ExecuteService.pendingList()));
    }

    private static String xml(CodeFilter state) {
        // Each argument becomes an Arg element in order, appended as it is, inside a State element
        // carrying the code.
        StringBuilder xml = new StringBuilder("<State code=\"" + state.getCode() + "\">");
        for (String arg : state.getArgs()) xml.append("<Arg>").append(arg).append("</Arg>");
        return xml.append("</State>").toString();
    }

    @Test
    public void thePickerListsTheConditionPluginsTheMonitorCanQueryByTheirLabels() {
        // two plugins' editors with no query receiver in their app, and one with
        String[][] editors = {{"com.example.mute", "First", "Mute 1"}, {"com.example.mute", "Second", "Mute 2"}, {"com.example.plugin", "Edit", "Level"}};
        // Registers three condition editors with their labels. Only "Level" should be listed, as
        // the other two apps have no query receiver.
        for (String[] e : editors) {
            ActivityInfo info = new ActivityInfo();
            info.packageName = e[0];
            info.name = e[0] + "." + e[1];
            info.nonLocalizedLabel = e[2];
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(e[0], info.name), new IntentFilter(Plugins.ACTION_EDIT_CONDITION));
        }
        installPlugin(new Plugin.Condition(), "com.twofortyfouram.locale.intent.action.QUERY_CONDITION");
        open(null);
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        ArrayList<Object> plugins = new ArrayList<>();
        // The built-in states fill the first StateNames.codes().size() entries, so plugin entries
        // start at that index.
        for (int i = StateNames.codes().size(); i < list.getAdapter().getCount(); i++) plugins.add(list.getAdapter().getItem(i));
        assertEquals(Arrays.asList("Level"), plugins);
    }

    @Test
    public void beforeSavingItAsksForLocationAndWarnsOfNoPairedDevice() {
        // With location off, saving a Wifi state stops for a question. Its positive button opens
        // LOCATION_SOURCE_SETTINGS, and even a cancelled return still ends with RESULT_OK.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        StateEdit wifi = open(packed(170, "Home"));
        assertEquals(null, back(wifi));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(wifi).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());
        shadowOf(wifi).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(wifi).getResultCode());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Bluetooth is on, and args 3 to 5 ask for standard devices only with no device paired.
        // Back stops for a dialog, and its positive button saves "Car" anyway.
        StateEdit bt = open(packed(4, "Car", "", "", "true", "false", "false"));
        assertEquals(null, back(bt));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bt.isFinishing());
        assertEquals("Car", new CodeFilter(new DataBundle(shadowOf(bt).getResultIntent().getBundleExtra("scntxt"))).getArg(0).getValue());
    }

    @Test
    public void helpDiscardAndRecreation() throws Exception {
        StateEdit editor = open(packed(170, "Home"));
        // Menu 7777 opens help anchored to the state code (#s170), and menu 6 discards with
        // RESULT_CANCELED. Text edited before recreate() is still there afterwards.
        shadowOf(editor).clickMenuItem(7777);
        assertEquals("help/sh_index.html#s170", ResourcesTest.shownHelpPage());
        shadowOf(editor).clickMenuItem(6);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

        ActivityController<StateEdit> controller = Robolectric.buildActivity(StateEdit.class,
                new Intent(app, StateEdit.class).putExtra("scntxt", packed(170, "Home"))).setup();
        controller.get().argFields[0].setText("Office");
        controller.recreate();
        assertEquals("Office", text(controller.get(), 0));
    }

    /**
     * Checks that Back left the editor open and that the latest toast is exactly the given reason.
     */
    private static void rejected(StateEdit editor, String message) {
        assertEquals(null, back(editor));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validationKeepsTheScreenOpenWithTheReason() {
        Robolectric.setupContentProvider(Provider.class, CalendarContract.AUTHORITY);
        rejected(open(packed(7)), "Cell Tower : a value is needed");
        // A trailing "<" with no value is dropped on save, so "LTE:1.2 / -80 <" becomes "LTE:1.2 /
        // -80". The second line must be a valid cell for the save to pass at all.
        StateEdit cells = open(packed(7, "LTE:1.2 / -80 <\nnot a cell"));
        rejected(cells, app.getString(R.string.f_invalid_cell_spec));
        cells.argFields[0].setText("LTE:1.2 / -80 <\nGSM:3.4");
        assertEquals("LTE:1.2 / -80\nGSM:3.4", back(cells).getArg(0).getValue());

        // A from of 80 above a to of 20 is refused; raising row 1 to 90 lets it save.
        StateEdit battery = open(packed(140, "80", "20"));
        rejected(battery, app.getString(R.string.err_from_more_than_to));
        battery.seekBars[1].setProgress(90);
        assertEquals(90, back(battery).getIntArg(1).getValue());

        // A calendar without a source is a bad spec, and an unknown source "office" is named in
        // the message. Spaces around the colon are removed: "!system : Work" is saved as
        // "!system:Work".
        StateEdit calendar = open(packed(5, "", "", "", "0", "Work"));
        rejected(calendar, app.getString(R.string.err_bad_calendar_spec));
        calendar.argFields[4].setText("office:Work");
        rejected(calendar, app.getString(R.string.err_unknown_calendar_source) + " office:Work");
        calendar.argFields[4].setText("!system : Work");
        assertEquals("!system:Work", back(calendar).getArg(4).getValue());

        StateEdit number = open(packed(170, "Home"));
        // An 11-digit number, above the int limit of 2,147,483,647, is refused with the message
        // for non-numbers.
        number.argFields[4].setText("99999999999");
        rejected(number, "Band not a number or variable");

        // With rows 3 and 4 both "false", neither standard nor LE devices are chosen, and saving
        // asks for at least one.
        rejected(open(packed(4, "Car", "", "", "false", "false")), app.getString(R.string.f_select_at_least_one_of,
                app.getString(R.string.pl_standard_devices), app.getString(R.string.pl_le_devices)));
    }
}
