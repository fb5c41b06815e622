/*
 * Drives each ProfileVariableType's dialog function against a running Tasker activity and checks
 * the string it emits. pick calls the dialog function with a ProfileVariable holding the starting
 * value, subscribes, and idles the main looper so the dialog is showing. latest, items, click and
 * ok work on the newest AlertDialog, and answer reads the first emitted value. Before picking,
 * tests fill the sources the pickers read: the package manager, temporary folders, Wi-Fi scans,
 * bonded Bluetooth devices, voices, content providers and AppData. The last tests change SDK_INT
 * to show that types above the API level are refused, and check that confirming unchanged returns
 * stored values as they were.
 */
package com.fenvolia.taskerm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.security.IKeyChainAliasCallback;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import io.reactivex.observers.TestObserver;

import net.ixletro.android.taskerm.AppData;
import net.ixletro.android.taskerm.Tasker;

import net.ixletro.android.taskerm.ReadOnlyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class ProfileVariableTypeTest {
    /**
     * A fresh Tasker activity for each test; it hosts the dialogs and starts the system activities
     * that some pickers use.
     */
    private final Activity activity = Robolectric.buildActivity(Tasker.class).setup().get();

    /**
     * The third ProfileVariable argument is the current value; single-choice lists show it as the
     * checked item.
     */
    private TestObserver<String> pick(ProfileVariableType type, String value) {
        TestObserver<String> result = type.getDialogFunction().invoke(activity, new ProfileVariable("v", "", value), false, null).test();
        // Without idling, the dialog posted to the main looper would not exist yet when the test
        // reads it.
        shadowMainLooper().idle();
        return result;
    }

    /**
     * Earlier dialogs stay around, but only the newest one is used, so every helper acts on the
     * picker just opened.
     */
    private static AlertDialog latest() {
        shadowMainLooper().idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The item labels in the order the dialog shows them.
     */
    private static List<String> items() {
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(latest()).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    /**
     * Idles after the click because single-choice lists emit on the click itself, with no OK.
     */
    private static void click(int item) {
        shadowOf(latest()).clickOnItem(item);
        shadowMainLooper().idle();
    }

    /**
     * Needed by pickers that emit only on confirmation: date, time and the multi-select lists.
     */
    private static void ok() {
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
    }

    /**
     * Fails the test on an error; if nothing was emitted, get(0) throws.
     */
    private static String answer(TestObserver<String> result) {
        shadowMainLooper().idle();
        return result.assertNoErrors().values().get(0);
    }

    @Test
    public void choicePicksOneOfItsValues() {
        // Yes/No lists "yes" then "no"; the stored "no" is checked at position 1, and a click on 0
        // emits "yes" at once.
        TestObserver<String> result = pick(ProfileVariableType.YesOrNo, "no");
        assertEquals(Arrays.asList("yes", "no"), items());
        assertEquals(1, latest().getListView().getCheckedItemPosition());
        click(0);
        assertEquals("yes", answer(result));
    }

    @Test
    public void datePickerGivesYearMonthDay() {
        TestObserver<String> result = pick(ProfileVariableType.Date, "");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 0, 2);
        ok();
        assertEquals("2025-01-02", answer(result));
    }

    @Test
    public void timePickerGivesHourDotMinute() {
        // The starting value "x" is not a time, yet the dialog still opens; 18:05 comes back as
        // "18.05", with the minute padded to two digits.
        TestObserver<String> result = pick(ProfileVariableType.Time, "x");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(18, 5);
        ok();
        assertEquals("18.05", answer(result));
    }

    private void installApps() {
        // Beta is registered before Alpha, so a sorted list shows that the picker orders apps by
        // label, not by registration.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[]{"Beta", "Alpha"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com." + name.toLowerCase(Locale.ROOT);
            info.activityInfo.name = "Main";
            info.nonLocalizedLabel = name;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
    }

    @Test
    public void appPickersGiveOnePackageOrAList() {
        installApps();
        TestObserver<String> one = pick(ProfileVariableType.App, "");
        // The app's own launcher entry is listed too; index 1 is Beta, and the picker emits its
        // package, not its label.
        assertEquals(Arrays.asList("Alpha", "Beta", "TaskerM"), items());
        click(1);
        assertEquals("com.beta", answer(one));
        // Apps starts with com.beta ticked; ticking Alpha and confirming gives the packages joined
        // by "/" in list order.
        TestObserver<String> list = pick(ProfileVariableType.Apps, "com.beta");
        click(0);
        ok();
        assertEquals("com.alpha/com.beta", answer(list));
    }

    @Test
    public void fileBrowserOpensDirectoriesAndSystemPickerGivesUris() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        new File(dir, "sub").mkdir();
        new File(dir, "sub/b.txt").createNewFile();
        new File(dir, "a.txt").createNewFile();
        TestObserver<String> result = pick(ProfileVariableType.File, dir.getPath());
        // ".." comes first, then folders with a trailing slash, then files; opening a folder lists
        // its contents, and picking a file emits its full path.
        assertEquals(Arrays.asList("..", "sub/", "a.txt"), items());
        click(1);
        assertEquals(Arrays.asList("..", "b.txt"), items());
        click(1);
        assertEquals(new File(dir, "sub/b.txt").getPath(), answer(result));

        TestObserver<String> uris = pick(ProfileVariableType.FilesSystemPicker, "");
        // The system picker variant starts ACTION_OPEN_DOCUMENT for a result; the two URIs in the
        // returned ClipData come back joined by commas.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        Intent data = new Intent();
        data.setClipData(ClipData.newRawUri("", Uri.parse("content://d/1")));
        data.getClipData().addItem(new ClipData.Item(Uri.parse("content://d/2")));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertEquals("content://d/1,content://d/2", answer(uris));
    }

    @Test
    public void imagePickerListsOnlyImages() throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        for (String name : new String[]{"a.png", "b.jpg", "c.txt"}) {
            new File(dir, name).createNewFile();
        }
        TestObserver<String> result = pick(ProfileVariableType.Images, dir.getPath());
        // c.txt is filtered out; items 1 and 2 tick both images, and OK emits their paths joined
        // by a comma.
        assertEquals(Arrays.asList("..", "a.png", "b.jpg"), items());
        click(1);
        click(2);
        ok();
        assertEquals(new File(dir, "a.png") + "," + new File(dir, "b.jpg"), answer(result));
    }

    @Test
    public void deviceListsOfferWhatTheDeviceHolds() throws Exception {
        ScanResult scan = new ScanResult();
        scan.SSID = "Home";
        scan.BSSID = "aa:bb:cc:dd:ee:ff";
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
        // The list is built from the scan results; a click on the only entry emits its SSID.
        TestObserver<String> ssid = pick(ProfileVariableType.WifiSSID, "");
        click(0);
        assertEquals("Home", answer(ssid));

        // BLUETOOTH_CONNECT is granted before the picker reads bonded devices; items show "name:
        // address", but only the address is emitted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(car).setName("Car");
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
        TestObserver<String> mac = pick(ProfileVariableType.BluetoothMac, "");
        assertEquals(Collections.singletonList("Car: 00:11:22:33:44:55"), items());
        click(0);
        assertEquals("00:11:22:33:44:55", answer(mac));

        ShadowTextToSpeech.addVoice(new Voice("en-gb-x", Locale.UK, 400, 200, false, null));
        TestObserver<String> voice = pick(ProfileVariableType.TTSVoice, "");
        // The voice list opens only after text-to-speech reports successful initialisation, which
        // the test fires by hand.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        click(0);
        assertEquals("en-gb-x", answer(voice));

        TestObserver<String> certificate = pick(ProfileVariableType.UsertCertificate, "");
        // The certificate picker starts an activity whose "response" binder is a key-chain
        // callback; answering it with "mine" is what gets emitted.
        IKeyChainAliasCallback.Stub.asInterface(shadowOf(activity).getNextStartedActivity().getExtras().getBinder("response")).alias("mine");
        assertEquals("mine", answer(certificate));
    }

    /**
     * A provider that returns its rows in the column order the query asks for; a column missing
     * from a row comes back null, and a projection is required because its length sizes each row.
     */
    public static class Rows extends ReadOnlyProvider {
        final List<Map<String, String>> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, String> row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    @Test
    public void contactAndCalendarListsReadTheirProviders() {
        // Registered under the contacts authority with one row; items read "name: number", and the
        // number alone is emitted.
        Robolectric.buildContentProvider(Rows.class).create(ContactsContract.AUTHORITY).get().rows
                .add(Map.of(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Ann", ContactsContract.CommonDataKinds.Phone.NUMBER, "555"));
        TestObserver<String> number = pick(ProfileVariableType.ContactNumber, "");
        assertEquals(Collections.singletonList("Ann: 555"), items());
        click(0);
        assertEquals("555", answer(number));

        Robolectric.buildContentProvider(Rows.class).create(CalendarContract.AUTHORITY).get().rows
                .add(Map.of(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work"));
        // Calendar names are listed only after READ_CALENDAR is granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        TestObserver<String> calendar = pick(ProfileVariableType.CalendarName, "");
        click(0);
        assertEquals("Work", answer(calendar));
    }

    @Test
    public void appDataListsOfferItsNames() {
        // Scene names are read from AppData; the stored "Menu" is checked at 0, and a click on 1
        // emits "Popup".
        AppData.get(activity).getSceneNames().addAll(Arrays.asList("Menu", "Popup"));
        TestObserver<String> result = pick(ProfileVariableType.Scene, "Menu");
        assertEquals(0, latest().getListView().getCheckedItemPosition());
        click(1);
        assertEquals("Popup", answer(result));
    }

    @Test
    public void fromTypeIdRefusesUnknownIdsAndTypesAboveTheApi() {
        // "tz" maps to TimeZone; an unknown id or null throws NoSuchElementException.
        assertEquals(ProfileVariableType.TimeZone, ProfileVariableType.Companion.fromTypeId("tz"));
        assertThrows(NoSuchElementException.class, () -> ProfileVariableType.Companion.fromTypeId("zz"));
        assertThrows(NoSuchElementException.class, () -> ProfileVariableType.Companion.fromTypeId(null));
        // At API level 25, TimeZone becomes unsupported: its id is refused, it leaves the
        // supported list, and its dialog function emits "" right away without a dialog.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertThrows(NoSuchElementException.class, () -> ProfileVariableType.Companion.fromTypeId("tz"));
            assertFalse(ProfileVariableType.Companion.getSupportedTypes().contains(ProfileVariableType.TimeZone));
            assertEquals("", pick(ProfileVariableType.TimeZone, "").values().get(0));
        } finally {
            // Runs even when an assertion fails, so the lowered level does not carry into later
            // tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void valuesComeBackAsTheyWereStored() {
        // Confirming without changes must give back the stored text: a date, a time with an
        // unpadded hour ("7.05"), and an app list.
        TestObserver<String> date = pick(ProfileVariableType.Date, "2024-05-17");
        ok();
        assertEquals("2024-05-17", answer(date));
        TestObserver<String> time = pick(ProfileVariableType.Time, "7.05");
        ok();
        assertEquals("7.05", answer(time));
        installApps();
        TestObserver<String> apps = pick(ProfileVariableType.Apps, "com.alpha/com.beta");
        ok();
        assertEquals("com.alpha/com.beta", answer(apps));
        // For each choice type, clicking the item the stored value checked must give back that
        // same value; each pick is independent, so the map's order does not matter.
        Map<ProfileVariableType, String> choices = Map.of(ProfileVariableType.TrueOrFalse, "false", ProfileVariableType.OnOrOff, "off", ProfileVariableType.Color, "#FF0000", ProfileVariableType.Language, "fr-FR");
        for (ProfileVariableType type : choices.keySet()) {
            String value = choices.get(type);
            TestObserver<String> result = pick(type, value);
            click(latest().getListView().getCheckedItemPosition());
            assertEquals(value, answer(result));
        }
    }
}
