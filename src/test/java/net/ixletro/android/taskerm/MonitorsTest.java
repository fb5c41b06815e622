/*
 * Tests each kind of context and event end to end: the device's reading is set through a
 * Robolectric shadow, a sticky broadcast, the Rows provider or one of the app's own services, the
 * test hands the monitor the starts the app asks for through the base class helpers, and then
 * checks which enter and exit tasks ExecuteService queued. The Config registers two extra shadows,
 * SyncSettings for the sync switch's listeners and MediaKeys for the active media session's
 * callback. Each test writes its data and sets its permissions and sticky broadcasts before
 * launch, since the monitor takes its starting readings at launch. The last tests check CodeFilter
 * and Action matching directly through the holds and state helpers, without the service.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.service.notification.StatusBarNotification;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.fenvolia.taskerm.event.EventConfigs;
import com.fenvolia.taskerm.nfc.ActivityNFCTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Each kind of context and event the monitor watches, from what the device reports (a broadcast,
 * a shadow's reading or a content provider's rows) to the profile's activity and its tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"net.ixletro.android.taskerm", "com.fenvolia"}, shadows = {MonitorTestBase.SyncSettings.class, MonitorsTest.MediaKeys.class})
public class MonitorsTest extends MonitorTestBase {

    // ---- calendar contexts

    @Test
    public void calendarStateHoldsWhileAMatchingEventIsUnderWay() throws Exception {
        // Without this permission the calendar state is not checked at all, as the next test
        // relies on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Rows answers calendar queries under this authority; its query keeps only the instance
        // rows that begin before the queried end and end after the queried start.
        Rows.register(CalendarContract.AUTHORITY);
        clockTo(9, 0);
        // The meeting runs from one hour after 09:00 to two hours after, that is 10:00 to 11:00,
        // in the calendar named Work.
        Rows.add("content://com.android.calendar/instances", "begin", nowMillis() + 3600000L, "end", nowMillis() + 7200000L,
                "calendar_displayName", "Work", "title", "Team meeting", "eventLocation", "Room 1", "availability", 0, "allDay", 0, "description", "");
        // Only profile 1 names the Work calendar; profile 2 asks for Home, so the same meeting
        // never enters it.
        writeData(profile(1, "<State code=\"5\"><Arg>*meeting</Arg><Arg/><Arg/><Arg>2</Arg><Arg>system:Work</Arg></State>")
                + profile(2, "<State code=\"5\"><Arg>*meeting</Arg><Arg/><Arg/><Arg>2</Arg><Arg>system:Home</Arg></State>"));
        launch();
        assertEquals(Collections.emptyList(), ExecuteService.pendingList());
        // The monitor sets alarms at the meeting's bounds: minute 600 enters profile 1 and minute
        // 660 exits it.
        fireNextAlarm();
        assertEquals(10 * 60, minuteOfDay());
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        fireNextAlarm();
        assertEquals(11 * 60, minuteOfDay());
        assertEquals(Arrays.asList("In 1", "Out 1"), ExecuteService.pendingList());
    }

    @Test
    public void withoutCalendarAccessTheOtherStatesAreStillChecked() throws Exception {
        // The sticky battery broadcast gives level 50 of scale 100, which lies in profile 2's 40
        // to 60 range.
        app.sendStickyBroadcast(battery(0, 50));
        writeData(profile(1, "<State code=\"5\"><Arg>*meeting</Arg><Arg/><Arg/><Arg>2</Arg><Arg>system:Work</Arg></State>")
                + profile(2, "<State code=\"140\"><Arg>40</Arg><Arg>60</Arg></State>"));
        // READ_CALENDAR is not granted here, yet profile 2's state is still checked and enters at
        // launch.
        launch();
        assertEquals(Arrays.asList("In 2"), ExecuteService.pendingList());
    }

    // ---- location contexts

    @Test
    public void locationContextsFollowGpsAndNetworkFixes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is switched on here; the GPS provider's readings come through
        // simulateLocation regardless.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        clockTo(12, 0);
        writeData(profile(1, "<Location lat=\"52.52\" lon=\"13.40\" radius=\"200\" gps=\"true\" net=\"false\"/>")
                + profile(2, "<Location lat=\"48.14\" lon=\"11.58\" radius=\"500\" gps=\"false\" net=\"true\"/>"));
        launch();
        // The GPS reading lies about 0.001 degrees from profile 1's centre, roughly 111 m north
        // and 68 m east, about 130 m in all and inside the 200 m radius; the network reading is
        // about 134 m from profile 2's centre, inside 500 m.
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.521, 13.401));
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 48.141, 11.581));
        settle();
        assertEquals(Arrays.asList("In 1", "In 2"), ExecuteService.pendingList());
        // A GPS reading far outside profile 1's radius exits it at once.
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.6, 13.5));
        settle();
        // the network listener took its one fix; the monitor asks again after its period
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 48.3, 11.7));
        settle();
        assertEquals(Arrays.asList("In 1", "In 2", "Out 1"), ExecuteService.pendingList());
        // Once 30 seconds have passed the monitor asks the network provider again, and the same
        // far reading now exits profile 2.
        pass(30000);
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 48.3, 11.7));
        settle();
        assertEquals(Arrays.asList("In 1", "In 2", "Out 1", "Out 2"), ExecuteService.pendingList());
    }

    // ---- app contexts

    @Test
    public void appContextFollowsTheForegroundApp() throws Exception {
        clockTo(12, 0);
        writeData(profile(1, "<App packages=\"com.example.maps\"/>"));
        launch();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A resumed activity of com.example.maps in the usage events makes it the foreground app;
        // pass(2000) lets the monitor's polling see it.
        shadowOf(usage).addEvent("com.example.maps", nowMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        pass(2000);
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        // stop empties the queue, so the next assert lists only what came after.
        ExecuteService.stop(app);
        shadowOf(usage).addEvent("com.example.mail", nowMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        pass(2000);
        assertEquals(Arrays.asList("Out 1"), ExecuteService.pendingList());
    }

    // ---- Wi-Fi and Bluetooth scans

    @Test
    public void wifiNearScansWithTheRadioSwitchedOnForTheScan() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The radio is off before launch, so the scan state's last argument, true, has the monitor
        // switch it on for each scan.
        wifi.setWifiEnabled(false);
        clockTo(12, 0);
        writeData(profile(1, "<State code=\"170\"><Arg>Home*</Arg><Arg/><Arg/><Arg>0</Arg><Arg>0</Arg><Arg>true</Arg></State>"));
        launch();
        assertTrue(wifi.isWifiEnabled());
        // These steps let the monitor's delayed scan steps run on the app's clock before the
        // results arrive.
        pass(1000);
        pass(3000);
        pass(2000);
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2]", -50, 2412)));
        broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        // The results matched Home*, so the profile enters and the radio is switched back off.
        assertFalse(wifi.isWifiEnabled());
        // the next scan, after the period: no results come, it times out and the radio goes off again
        pass(120000);
        // After 120 seconds the next scan switches the radio on again; with no results broadcast,
        // the later passes run it into its timeout, which turns the radio off.
        assertTrue(wifi.isWifiEnabled());
        pass(1000);
        pass(3000);
        pass(20000);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void bluetoothNearScansAndConnectedFollowsTheConnection() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is off before launch; the near state's arguments have the monitor turn it on
        // to scan.
        shadowOf(bt).setState(BluetoothAdapter.STATE_OFF);
        clockTo(12, 0);
        writeData(profile(1, "<State code=\"4\"><Arg>Car*</Arg><Arg/><Arg/><Arg>true</Arg><Arg>false</Arg><Arg>true</Arg><Arg>true</Arg></State>")
                + profile(2, "<State code=\"3\"><Arg/><Arg>AA:BB:*</Arg></State>"));
        launch();
        assertEquals(BluetoothAdapter.STATE_ON, bt.getState());
        pass(1000);
        pass(3000);
        pass(2000);
        BluetoothDevice car = bondedDevice("AA:BB:CC:DD:EE:01", "Carkit");
        // A found device named Carkit matches Car*, which enters profile 1 and turns Bluetooth off
        // again.
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        assertEquals(BluetoothAdapter.STATE_OFF, bt.getState());
        shadowOf(bt).setState(BluetoothAdapter.STATE_ON);
        // Profile 2 matches on the address pattern AA:BB:*, so the connection of the same device
        // enters it and the disconnection exits it, while profile 1 stays active.
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        assertEquals(Arrays.asList("In 1", "In 2"), ExecuteService.pendingList());
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        assertEquals(Arrays.asList("In 1", "In 2", "Out 2"), ExecuteService.pendingList());
    }

    @Test
    public void bluetoothConnectedHoldsWhileOneConnectedDeviceMatchesNameAndAddress() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // Profile 1 asks only for the name Speaker; profile 2 asks for the name Watch together
        // with the address ending EE:02.
        writeData(profile(1, "<State code=\"3\"><Arg>Speaker</Arg><Arg/></State>")
                + profile(2, "<State code=\"3\"><Arg>Watch</Arg><Arg>AA:BB:CC:DD:EE:02</Arg></State>"));
        launch();
        // A Watch at another address matches no profile: its name fits profile 2 but its address
        // does not.
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, bondedDevice("FE:DC:00:00:00:01", "Watch")));
        assertEquals(Collections.emptyList(), ExecuteService.pendingList());
        // The Speaker at the EE:02 address enters profile 1; profile 2 still does not hold, since
        // neither connected device has both the Watch name and that address.
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, bondedDevice("AA:BB:CC:DD:EE:02", "Speaker")));
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
    }

    // ---- sensors

    @Test
    public void sensorStatesFollowTheirReadings() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
        // Each type gets a sensor before launch so that the monitor can register listeners for it.
        for (int type : new int[]{Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY,
                Sensor.TYPE_HEART_RATE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PROXIMITY}) sensor(type);
        clockTo(12, 0);
        // Each range holds on the reading sent for it below: 10 in 0 to 30, 1013 in 900 to 1100,
        // 22.5 in 20 to 30, 45 in 40 to 60 and 120 in 100 to 250.
        writeData(profile(1, range(103, 0, 30)) + profile(2, range(104, 900, 1100)) + profile(3, range(180, 20, 30))
                + profile(4, range(185, 40, 60)) + profile(5, range(182, 100, 250))
                + profile(6, "<State code=\"106\"><Arg>0</Arg><Arg>0</Arg><Arg>100</Arg></State>") + profile(7, "<State code=\"125\"/>"));
        launch();
        // The light reading of 1000 is outside 0 to 30; the later 10 enters profile 1.
        sense(Sensor.TYPE_LIGHT, 1000);
        sense(Sensor.TYPE_LIGHT, 10);
        sense(Sensor.TYPE_PRESSURE, 1013);
        sense(Sensor.TYPE_AMBIENT_TEMPERATURE, 22.5f);
        sense(Sensor.TYPE_RELATIVE_HUMIDITY, 45);
        sense(Sensor.TYPE_HEART_RATE, 120);
        sense(Sensor.TYPE_MAGNETIC_FIELD, 30, -20, 10);
        sense(Sensor.TYPE_PROXIMITY, 5);
        // The proximity readings go from 5 to 0, which enters profile 7.
        sense(Sensor.TYPE_PROXIMITY, 0);
        // The pass lets the delayed handling of the readings run before the queue is read.
        pass(200);
        assertEquals(Arrays.asList("In 1", "In 2", "In 3", "In 4", "In 5", "In 6", "In 7"), ExecuteService.pendingList());
    }

    @Test
    public void accelerometerAndStepsFireTheirContexts() throws Exception {
        sensor(Sensor.TYPE_ACCELEROMETER);
        sensor(Sensor.TYPE_STEP_COUNTER);
        clockTo(12, 0);
        // Profile 3's gesture is given as two accelerometer points separated by a semicolon; the
        // readings below replay them 600 ms apart.
        writeData(profile(1, "<State code=\"120\"><Arg>2</Arg></State>") + profile(2, "<Event code=\"3001\"><Arg>0</Arg><Arg>0</Arg><Arg>2</Arg></Event>")
                + profile(3, "<Event code=\"3000\"><Arg>lift</Arg><Arg>0,0,9.8;0,9.8,0</Arg></Event>") + profile(4, "<Event code=\"309\"><Arg>10</Arg></Event>"));
        launch();
        sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        pass(600);
        sense(Sensor.TYPE_ACCELEROMETER, 0, 9.8f, 0);
        pass(600);
        // The gesture's second point completes profile 3's event; a further identical reading then
        // enters profile 1's state.
        sense(Sensor.TYPE_ACCELEROMETER, 0, 9.8f, 0);
        assertEquals(Arrays.asList("In 3", "Out 3", "In 1"), ExecuteService.pendingList());
        // Three readings 20 ms apart whose x swings 20, 0, 20 fire profile 2's event.
        for (float x : new float[]{20, 0, 20}) {
            pass(20);
            sense(Sensor.TYPE_ACCELEROMETER, x, 9.8f, 0);
        }
        // Two step counter readings, 9 steps apart, fire profile 4's event.
        sense(Sensor.TYPE_STEP_COUNTER, 100);
        sense(Sensor.TYPE_STEP_COUNTER, 109);
        // an event's enter task runs a step ahead of the others
        assertEquals(Arrays.asList("In 3", "In 2", "In 4", "Out 3", "In 1", "Out 2", "Out 4"), ExecuteService.pendingList());
    }

    @Test
    public void sensorsWithoutAScreenOffSettingStopWithTheScreen() throws Exception {
        // The sticky battery broadcast shows no charger before launch.
        app.sendStickyBroadcast(battery(0, 50));
        sensor(Sensor.TYPE_PROXIMITY);
        clockTo(12, 0);
        writeData(profile(1, "<State code=\"125\"/>"));
        launch();
        sense(Sensor.TYPE_PROXIMITY, 5);
        sense(Sensor.TYPE_PROXIMITY, 0);
        pass(200);
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        // With the screen off the proximity listener stops, so a reading of 5 changes nothing.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        sense(Sensor.TYPE_PROXIMITY, 5);
        pass(200);
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        // Once the screen is on again the same reading of 5 exits the profile.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        sense(Sensor.TYPE_PROXIMITY, 5);
        pass(200);
        assertEquals(Arrays.asList("In 1", "Out 1"), ExecuteService.pendingList());
    }

    // ---- events

    @Test
    public void userIntentsAndExternalCallsRunTasksWithTheirVariables() throws Exception {
        // The event's fourth argument, geo, is checked against the intent's data, which the
        // broadcast below gives as geo:1,2.
        writeData(profile(1, "<Event code=\"599\"><Arg>com.example.GO</Arg><Arg/><Arg/><Arg>geo</Arg></Event>")
                + "<Task id=\"9\" name=\"Greet\"><Action code=\"30\"/></Task>");
        launch();
        // Each extra becomes a variable: the int array ids splits into %ids1 and %ids2, the key
        // Place becomes %place, and the data becomes %intent_data.
        broadcast(new Intent("com.example.GO", Uri.parse("geo:1,2")).putExtra("Place", "home").putExtra("ids", new int[]{4, 5}));
        Bundle call = new Bundle();
        call.putString("task_name", "Greet");
        call.putStringArrayList("params", new ArrayList<>(Arrays.asList("hi")));
        // An external call start (eventType 9989) naming the task Greet with one parameter; it is
        // delivered once without extAccess and once with it.
        Intent external = new Intent(app, MonitorService.class).putExtra("eventType", 9989).putExtra("TaskerIntentIntentExtra", new Intent("x"))
                .putExtra("eventExt", call);
        deliver(external);
        AndroidUtil.getPrefs(app).edit().putBoolean("extAccess", true).commit();
        deliver(external);
        // Three runs: the enter and exit tasks of profile 1 with one action each, and Greet from
        // the second call alone, since the call without access ran nothing.
        List<String> ran = ran();
        assertEquals(3, ran.size());
        assertTrue(ran.get(0), ran.get(0).endsWith("%ids1=4, %ids2=5, %intent_data=geo:1,2, %place=home"));
        // The first entry of the params list becomes %par1.
        assertTrue(ran.get(2), ran.get(2).endsWith("for external with %par1=hi"));
    }

    @Test
    public void receivedSmsEmailAndAlarmClockFireTheirEvents() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        // com.example.mail is registered as the app that answers mailto:, and the mail broadcast
        // below uses actions in that package's name.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        writeData(profile(1, "<Event code=\"7\"><Arg>2</Arg><Arg>+3164*</Arg><Arg>*you*</Arg></Event>")
                + profile(2, "<Event code=\"425\"><Arg>ann@*</Arg></Event>") + profile(3, "<Event code=\"305\"><Arg>Wake*</Arg></Event>"));
        launch();
        // "How are you?" from +31641600986, as the radio delivers it
        byte[] pdu = new java.math.BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray();
        // The SMS broadcast carries the radio's PDU and its format; the body read from it is
        // stored in %SMSRB.
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        assertEquals("How are you?", VariableUtil.getValue(app, "%SMSRB"));
        broadcast(new Intent("com.example.mail.intent.action.PROVIDER_CHANGED").putExtra("com.example.mail.intent.extra.FROM", "ann@example.com")
                .putExtra("com.example.mail.intent.extra.SUBJECT", "Hi"));
        assertEquals("Hi", VariableUtil.getValue(app, "%ESUBJ"));
        // The alarm clock's label Wake up matches profile 3's Wake* pattern.
        broadcast(new Intent("com.android.deskclock.ALARM_ALERT").putExtra("alarm_label", "Wake up"));
        // Event profiles queue all their enter tasks ahead of their exit tasks, so the three
        // events give three enters followed by three exits.
        assertEquals(Arrays.asList("In 1", "In 2", "In 3", "Out 1", "Out 2", "Out 3"), ExecuteService.pendingList());
    }

    @Test
    public void fileVariableAndClipboardChangesFireTheirEvents() throws Exception {
        File notes = new File(app.getFilesDir(), "notes.txt");
        // The file exists before launch so that the watcher can be set on it; the later write is
        // the change it reports.
        Files.write(notes.toPath(), "a".getBytes());
        writeData(profile(1, "<Event code=\"222\"><Arg>" + notes + "</Arg></Event>") + profile(2, "<Event code=\"3050\"><Arg>%Mode</Arg><Arg>home</Arg></Event>")
                + profile(3, "<Event code=\"3050\"><Arg>%CLIP</Arg><Arg>*secret*</Arg></Event>"));
        launch();
        Files.write(notes.toPath(), "b".getBytes());
        // (the file's change comes from the watcher's thread, maybe after another start)
        while (!ExecuteService.pendingList().contains("In 1")) deliverNext();
        // The variable change is broadcast only to the app's own package, the way setVariable
        // below does it.
        broadcast(new Intent("net.ixletro.android.tasker.VSETUM").setPackage(app.getPackageName()).putExtra("vname", "%Mode").putExtra("vvalue", "home"));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("pin", "my secret"));
        deliverAll();
        // (the write may come as more than one change of the file)
        assertEquals(Arrays.asList("In 1", "In 2", "In 3", "Out 1", "Out 2", "Out 3"), new ArrayList<>(new LinkedHashSet<>(ExecuteService.pendingList())));
        // the file event's path is the file's
        assertTrue(ran().toString().contains("%evtprm1=" + notes + ","));
    }

    @Test
    public void theAppsVariablesThatOnlyProfilesNameAreWatchedWithTheirValues() throws Exception {
        // With answer 17 profile 3's plugin event never enters here, unlike the plugin tests below
        // that answer 16.
        Plugin.answer = 17;
        int plugin = installPlugin(new Plugin.Event(), "net.ixletro.android.tasker.ACTION_QUERY_EVENT");
        writeData(profile(1, "<Event code=\"3050\"><Arg>%SCREEN</Arg><Arg>off</Arg></Event>")
                + profile(2, "<State code=\"165\"><Arg>%CLIP</Arg><Arg>*secret*</Arg></State>")
                + profile(3, "<Event code=\"" + plugin + "\"><Bundle>{\"s:cell\":\"%CELLID\"}</Bundle></Event>"));
        // The variable named in the plugin's bundle is set after launch, so the monitor keeps its
        // value.
        launch();
        // a plugin event's configuration counts like a state's
        assertTrue(VariableUtil.isSet(VariableUtil.getIndex("%CELLID")));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("pin", "my secret"));
        deliverAll();
        // Turning the screen off sets %SCREEN to off, which fires profile 1's event.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        deliverAll();
        assertEquals("off", VariableUtil.getValue(app, "%SCREEN"));
        // Profile 1's enter comes before profile 2's even though the clipboard changed first,
        // since an event's enter goes ahead of other tasks in the queue.
        assertEquals(Arrays.asList("In 1", "In 2", "Out 1"), ExecuteService.pendingList());
    }

    @Test
    public void notificationsPostedAndRemovedFireTheirEvents() throws Exception {
        writeData(profile(1, "<Event code=\"461\"><Arg>com.example.mail*</Arg><Arg>Hi*</Arg></Event>") + profile(2, "<Event code=\"464\"/>"));
        launch();
        // the system hands the app's listener, which the user gave notification access, each notification
        MyNotificationListenerService listener = Robolectric.buildService(MyNotificationListenerService.class).create().get();
        StatusBarNotification mail = new StatusBarNotification("com.example.mail", "com.example.mail", 1, null, 0, 0,
                new Notification.Builder(app, "mail").setContentTitle("Hi there").build(), Process.myUserHandle(), null, 0);
        // Each notification profile's enter and exit appear once across the posting and removal.
        listener.onNotificationPosted(mail);
        deliverAll();
        listener.onNotificationRemoved(mail);
        deliverAll();
        assertEquals(Arrays.asList("In 1", "In 2", "Out 1", "Out 2"), ExecuteService.pendingList());
    }

    // ---- plugins

    @Test
    public void pluginStatesAndEventsAreAskedOfTheirApps() throws Exception {
        // With answer 16 both plugins' contexts hold at launch; the event plugin queues its enter
        // and exit together before the condition's enter.
        Plugin.answer = 16;
        installPlugin(new Plugin.Condition(), "com.twofortyfouram.locale.intent.action.QUERY_CONDITION");
        int event = installPlugin(new Plugin.Event(), "net.ixletro.android.tasker.ACTION_QUERY_EVENT");
        // the condition's code as the state editor gives it (the one its editor is found under)
        ComponentName edit = new ComponentName("com.example.plugin", "com.example.plugin.Edit");
        // The condition's code is taken from Plugins.getCodes, which finds the plugin by its edit
        // activity, so the activity and its filter are set up before the data is written.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(edit);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(edit, new IntentFilter(Plugins.ACTION_EDIT_CONDITION));
        writeData(profile(1, "<State code=\"" + Plugins.getCodes(app, Plugins.Kind.Condition).get(0) + "\"/>") + profile(2, "<Event code=\"" + event + "\"/>"));
        launch();
        assertEquals(Arrays.asList("In 2", "Out 2", "In 1"), ExecuteService.pendingList());
        Plugin.answer = 17;
        // A package replacement broadcast for the plugin has the monitor ask its condition again;
        // the new answer 17 exits profile 1.
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.plugin")).putExtra(Intent.EXTRA_REPLACING, true));
        // Real time has to pass as well as the app's clock before the new answer is seen.
        Thread.sleep(1500);
        pass(100);
        assertEquals(Arrays.asList("In 2", "Out 2", "In 1", "Out 1"), ExecuteService.pendingList());
    }

    @Test
    public void pluginsAreAskedWithTheConfigurationTheirEditorsGaveItsVariablesFilledIn() throws Exception {
        Plugin.answer = 16;
        int state = installPlugin(new Plugin.Condition(), "com.twofortyfouram.locale.intent.action.QUERY_CONDITION");
        int event = installPlugin(new Plugin.Event(), "net.ixletro.android.tasker.ACTION_QUERY_EVENT");
        // The stored variable CITY fills %CITY in the condition's bundle before it is sent.
        app.getSharedPreferences("variables", 0).edit().putString("CITY", "Paris").commit();
        // The bundle key prefixes give the value's type: s:city arrives as a string and i:level as
        // an int, as the two asserts read them.
        writeData(profile(1, "<State code=\"" + state + "\"><Bundle>{\"s:city\":\"%CITY\"}</Bundle></State>")
                + profile(2, "<Event code=\"" + event + "\"><Bundle>{\"i:level\":3}</Bundle></Event>"));
        launch();
        assertEquals(Arrays.asList("In 2", "Out 2", "In 1"), ExecuteService.pendingList());
        assertEquals("Paris", Plugin.given.get(Plugin.Condition.class).getString("city"));
        assertEquals(3, Plugin.given.get(Plugin.Event.class).getInt("level"));
    }

    // ---- settings put back when a profile ends

    @Test
    public void settingsTheEnterTaskChangesArePutBackWhenTheProfileEnds() throws Exception {
        // The brightness is 200 before the profile starts; the restore task must bring it back.
        android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 200);
        clockTo(12, 0);
        // Dim has three actions; the profile has no exit task, and restart is true.
        writeData("<Task id=\"101\" name=\"Dim\"><Action code=\"810\"><Arg>50</Arg></Action><Action code=\"425\"><Arg>0</Arg></Action>"
                + "<Action code=\"95\"><Arg>123</Arg><Arg>true</Arg></Action></Task>"
                + "<Profile id=\"1\" name=\"P1\" enter=\"101\" restart=\"true\"><Time from=\"11:00\" to=\"13:00\"/></Profile>");
        launch();
        // The alarm at 13:00 ends the profile; its enter task was queued at launch, since noon
        // lies in the range.
        fireNextAlarm();
        // the enter task, then the unnamed restore task: the brightness as it was before; the call
        // diversion's snapshot is a Call Block of its number
        assertEquals(Arrays.asList("Dim", ""), ExecuteService.pendingList());
        List<String> ran = ran();
        // ran logs each action as run i/n with its name; the first three runs are Dim's own
        // actions.
        assertEquals(Arrays.asList("run 1/3: Display Brightness", "run 2/3: Wifi", "run 3/3: Call Divert"), ran.subList(0, 3));
        List<String> restored = new ArrayList<>();
        for (String run : ran.subList(3, ran.size())) restored.add(run.substring(run.indexOf(": ") + 2));
        // The restore runs are sorted so that the check does not depend on their order.
        Collections.sort(restored);
        assertEquals(Arrays.asList("Call Block", "Display Brightness", "Wifi"), restored);
    }

    // ---- user presence, cooldowns

    @Test
    public void whileTheUserIsAwayTheScansRunFromTheUserAbsentAlarm() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        clockTo(12, 0);
        writeData(profile(1, "<State code=\"170\"><Arg>Home*</Arg></State>"));
        launch();
        // With the screen off the next alarm is the user-absent check, named by the intent's
        // action.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals("net.ixletro.android.tasker.ANOFFCHECKORUM", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
        // The fired alarm starts a scan; after two seconds the results come in and enter the
        // profile.
        fireNextAlarm();
        pass(2000);
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2]", -50, 2412)));
        broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        // Once the user is present the user-absent alarm is cancelled and none is left scheduled.
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aProfileCoolingDownActivatesAgainOnlyAfterItsCooldown() throws Exception {
        // The sticky battery broadcast shows no charger before launch.
        app.sendStickyBroadcast(battery(0, 50));
        clockTo(12, 0);
        // (the monitor keeps the profiles' last activation times for the process: an id of its own)
        writeData(profile(30, "<State code=\"10\"/>").replace("exit=\"230\"", "exit=\"230\" cooldown=\"60\""));
        launch();
        plug(BatteryManager.BATTERY_PLUGGED_AC);
        plug(0);
        pass(10000);
        // Plugging in again ten seconds after the exit lies inside the cooldown, so no new enter
        // is queued.
        plug(BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(Arrays.asList("In 30", "Out 30"), ExecuteService.pendingList());
        // The monitor sets an alarm for the cooldown's end; at minute 721, 12:01, the still
        // plugged charger enters the profile again.
        fireNextAlarm();
        assertEquals(12 * 60 + 1, minuteOfDay());
        assertEquals(Arrays.asList("In 30", "Out 30", "In 30"), ExecuteService.pendingList());
    }

    // ---- state contexts

    @Test
    public void pluggedStatesFollowTheirBroadcasts() throws Exception {
        // At level 50 with no charger none of the four profiles hold at launch, since profile 4's
        // range is 0 to 20.
        app.sendStickyBroadcast(battery(0, 50));
        writeData(profile(1, "<State code=\"10\"/>") + profile(2, "<State code=\"30\"/>") + profile(3, "<State code=\"80\"/>")
                + profile(4, "<State code=\"140\"><Arg>0</Arg><Arg>20</Arg></State>"));
        launch();
        assertEquals(Collections.emptyList(), ExecuteService.pendingList());
        // The sticky battery intent is changed before each power broadcast, so a read of the
        // sticky battery at that point sees the new charger state.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 50));
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // a headset without a microphone, a desk dock
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0));
        broadcast(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_DESK));
        // Level 15 lies inside 0 to 20, which enters profile 4.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 15));
        broadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 15));
        assertEquals(Arrays.asList("In 1", "In 2", "In 3", "In 4"), ExecuteService.pendingList());
        app.sendStickyBroadcast(battery(0, 15));
        // The exits follow the order of the broadcasts, power, dock and headset, giving Out 1, Out
        // 3 and Out 2; profile 4 stays on at level 15.
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        broadcast(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED));
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(Arrays.asList("In 1", "In 2", "In 3", "In 4", "Out 1", "Out 3", "Out 2"), ExecuteService.pendingList());
    }

    @Test
    public void mediaButtonStateHoldsWhileItsKeyIsDown() throws Exception {
        writeData(profile(1, "<State code=\"105\"><Arg>1</Arg></State>"));
        launch();
        // the system hands the key to the active media session
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // The key goes to the callback MediaKeys recorded for the session the monitor made
            // active; the press enters the profile and the release exits it.
            MediaKeys.active.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY)));
            deliverAll();
        }
        assertEquals(Arrays.asList("In 1", "Out 1"), ExecuteService.pendingList());
    }

    @Test
    public void deviceModesFollowTheirBroadcasts() throws Exception {
        // NFC is marked as present so that the NFC adapter and its state can be read.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        writeData(profile(1, "<State code=\"100\"/>") + profile(2, "<State code=\"2\"/>") + profile(3, "<State code=\"14\"/>")
                + profile(4, "<State code=\"16\"/>") + profile(5, "<State code=\"195\"/>") + profile(6, "<State code=\"123\"/>"));
        // Airplane mode is off before launch; of the six profiles only profile 6 holds at that
        // point.
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);
        launch();
        assertEquals(Arrays.asList("In 6"), ExecuteService.pendingList());
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 1);
        // Each change sets the shadow's state first and then sends the broadcast, so the monitor
        // reads the new state when it checks.
        broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsPowerSaveMode(true);
        broadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        shadowOf(power).setIsDeviceIdleMode(true);
        broadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        broadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON));
        // Each earlier change enters one more profile in data order, and the screen going off
        // exits profile 6.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(Arrays.asList("In 6", "In 1", "In 2", "In 3", "In 4", "In 5", "Out 6"), ExecuteService.pendingList());
    }

    @Test
    public void callAndVariableValueStatesHoldUntilTheCallEndsAndTheValueChanges() throws Exception {
        writeData(profile(1, "<State code=\"40\"/>") + profile(2, "<State code=\"165\"><Arg>%Mode</Arg><Arg>home</Arg></State>"));
        // The value stored under MODE before launch leaves profile 2 inactive; the value
        // setVariable stores under Mode, with its broadcast, enters it.
        app.getSharedPreferences("variables", 0).edit().putString("MODE", "home").commit();
        launch();
        assertEquals(Collections.emptyList(), ExecuteService.pendingList());
        // A ringing state with the caller's number, then off hook: by then profile 1 has entered.
        broadcast(call(TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4930123"));
        setVariable("Mode", "home");
        broadcast(call(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertEquals(Arrays.asList("In 1", "In 2"), ExecuteService.pendingList());
        // Going idle exits profile 1, and the variable changing to away exits profile 2.
        broadcast(call(TelephonyManager.EXTRA_STATE_IDLE));
        setVariable("Mode", "away");
        assertEquals(Arrays.asList("In 1", "In 2", "Out 1", "Out 2"), ExecuteService.pendingList());
    }

    @Test
    public void connectionStatesFollowTheConnectivityBroadcast() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network is connected at launch, so neither profile holds.
        shadowOf(cm).clearAllNetworks();
        writeData(profile(1, "<State code=\"160\"><Arg>Home*</Arg></State>") + profile(2, "<State code=\"110\"/>"));
        launch();
        assertEquals(Collections.emptyList(), ExecuteService.pendingList());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(wifiInfo("HomeNet"));
        // Wi-Fi connected with the SSID HomeNet enters profile 1; the switch to mobile exits it
        // and enters profile 2.
        connect(cm, ConnectivityManager.TYPE_WIFI);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        connect(cm, ConnectivityManager.TYPE_MOBILE);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Arrays.asList("In 1", "Out 1", "In 2"), ExecuteService.pendingList());
    }

    @Test
    public void unreadTextsAndMissedCallsComeFromTheirProviders() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        // Rows answers queries for these three authorities, keyed by the full URI.
        Rows.register("sms", "mms", "call_log");
        writeData(profile(1, "<State code=\"147\"><Arg>+4912*</Arg><Arg>*lunch*</Arg></State>") + profile(2, "<State code=\"107\"><Arg>+44*</Arg></State>"));
        launch();
        assertEquals(Collections.emptyList(), ExecuteService.pendingList());
        // A message from +49123 whose body contains lunch matches both of profile 1's patterns.
        Rows.add("content://sms/inbox", "date", 1000L, "address", "+49123", "body", "Lunch at noon?");
        app.getContentResolver().notifyChange(Uri.parse("content://mms-sms"), null);
        Rows.add("content://call_log/calls", "number", "+442071234", "date", 2000L);
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        // The pass lets the monitor's delayed queries run before the queue is read.
        pass(500);
        assertEquals(Arrays.asList("In 1", "In 2"), ExecuteService.pendingList());
        // With the inbox empty there is no unread message, which exits profile 1.
        Rows.clear("content://sms/inbox");
        app.getContentResolver().notifyChange(Uri.parse("content://mms-sms"), null);
        // a newer missed call from another number comes first; the first is still unseen
        Rows.clear("content://call_log/calls");
        // The newer call from +49555 comes first in the rows, yet profile 2 does not exit because
        // the +44 call is still among them.
        Rows.add("content://call_log/calls", "number", "+49555", "date", 3000L);
        Rows.add("content://call_log/calls", "number", "+442071234", "date", 2000L);
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        pass(500);
        assertEquals(Arrays.asList("In 1", "In 2", "Out 1"), ExecuteService.pendingList());
        // the caller's number is told to the app alone
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        // Only the broadcasts with this action are kept; the first carries the number of the first
        // call that matched.
        sent.removeIf(i -> !"net.ixletro.android.tasker.MCALLMYUM".equals(i.getAction()));
        assertEquals("+442071234", sent.get(0).getStringExtra("num"));
        for (Intent i : sent) assertEquals(app.getPackageName(), i.getPackage());
    }

    @Test
    public void phoneStatesFollowTheListener() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A cell with mcc 310 does not fit GSM:262.01:*, so profile 1 does not hold at launch.
        shadowOf(tm).setAllCellInfo(Collections.singletonList(cell("310", 1)));
        // Profile 2's range runs between the two bounds StateNames gives for code 145, the values
        // the state editor offers.
        writeData(profile(1, "<State code=\"7\"><Arg>GSM:262.01:*</Arg></State>") + profile(2, range(145, StateNames.getMaxValue(145, 0), StateNames.getMaxValue(145, 1))));
        launch();
        assertEquals(Collections.emptyList(), ExecuteService.pendingList());
        // The cell changes to mcc 262 and a signal strength with rssi -80 is set; settle lets the
        // monitor's phone listener report both.
        shadowOf(tm).setAllCellInfo(Collections.singletonList(cell("262", 7)));
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-80).build())).build());
        settle();
        // (the signal state: from the strongest level the state editor offers, on a strong signal)
        assertEquals(Arrays.asList("In 1", "In 2"), ExecuteService.pendingList());
    }

    @Test
    public void configurationAndSyncStatesFollowTheirChanges() throws Exception {
        // Sync is off before launch; the SyncSettings shadow tells its listeners when it is
        // switched on later.
        ContentResolver.setMasterSyncAutomatically(false);
        writeData(profile(1, "<State code=\"122\"><Arg>2</Arg></State>") + profile(2, "<State code=\"50\"/>") + profile(3, "<State code=\"135\"/>"));
        MonitorService service = launch();
        assertEquals(Collections.emptyList(), ExecuteService.pendingList());
        // Landscape is orientation 2 in Configuration, the value profile 1 asks for; the resources
        // are updated before onConfigurationChanged so that reads from the resources see the new
        // values.
        Configuration config = new Configuration(service.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        service.getResources().updateConfiguration(config, null);
        service.onConfigurationChanged(config);
        // The configuration broadcast is sent after the direct call, and then sync is switched on;
        // all three profiles enter.
        broadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        ContentResolver.setMasterSyncAutomatically(true);
        settle();
        assertEquals(Arrays.asList("In 1", "In 2", "In 3"), ExecuteService.pendingList());
    }

    @Test
    public void matterDeviceStateHoldsWhileTheDeviceIsInTheStateChosen() throws Exception {
        // (the stand-in's reading of the device: the system setting it names)
        android.provider.Settings.System.putString(app.getContentResolver(), "Lamp", "1");
        // Profile 2 is the inverted copy of profile 1, so exactly one of the two holds at any
        // time.
        writeData(profile(1, "<State code=\"186\"><Arg>Lamp</Arg><Arg>1</Arg></State>")
                + profile(2, "<State code=\"186\" invert=\"true\"><Arg>Lamp</Arg><Arg>1</Arg></State>"));
        launch();
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        // (they are checked again on each change the settings watcher reports)
        for (String value : new String[]{"0", "1"}) {
            android.provider.Settings.System.putString(app.getContentResolver(), "Lamp", value);
            deliverAll();
        }
        // The settings changes 0 then 1 swap the two profiles twice, after profile 1 entered at
        // launch.
        assertEquals(Arrays.asList("In 1", "Out 1", "In 2", "Out 2", "In 1"), ExecuteService.pendingList());
    }

    @Test
    public void aSettingThatChangesChecksMatterDevicesAgainAndFiresItsEvent() throws Exception {
        // Lamp is 0 at launch, so profile 1 does not hold.
        android.provider.Settings.System.putString(app.getContentResolver(), "Lamp", "0");
        // Profile 2's event fires when Lamp changes to 0.
        writeData(profile(1, "<State code=\"186\"><Arg>Lamp</Arg><Arg>1</Arg></State>")
                + profile(2, "<Event code=\"2075\"><Arg>2</Arg><Arg>Lamp</Arg><Arg>0</Arg></Event>"));
        launch();
        // (the settings provider tells the setting's observers of each change)
        android.provider.Settings.System.putString(app.getContentResolver(), "Lamp", "1");
        deliverAll();
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
        android.provider.Settings.System.putString(app.getContentResolver(), "Lamp", "0");
        deliverAll();
        // Setting Lamp back to 0 exits profile 1 and fires profile 2's event; the event's enter
        // goes ahead of the earlier In 1 in the queue.
        assertEquals(Arrays.asList("In 2", "In 1", "Out 1", "Out 2"), ExecuteService.pendingList());
    }

    @Test
    public void aMatterDeviceStateIsStillWatchedAfterAnotherStateOfItsProfileChanged() throws Exception {
        // Lamp is 0 at launch, so the profile's second state does not hold.
        android.provider.Settings.System.putString(app.getContentResolver(), "Lamp", "0");
        writeData(profile(1, "<State code=\"30\"/><State code=\"186\"><Arg>Lamp</Arg><Arg>1</Arg></State>"));
        launch();
        // The headset state holds after this broadcast; the Lamp changes that follow must still
        // reach the monitor.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0));
        for (String value : new String[]{"1", "0"}) {
            android.provider.Settings.System.putString(app.getContentResolver(), "Lamp", value);
            deliverAll();
        }
        // Lamp at 1 enters the profile and back at 0 exits it, so the setting is still watched
        // after the other state changed.
        assertEquals(Arrays.asList("In 1", "Out 1"), ExecuteService.pendingList());
    }

    // ---- the accessibility service, the event editor's events

    @Test
    public void theAccessibilityServiceReportsNewWindowsAndClicks() throws Exception {
        // Profile 2 fires on a click and profile 3 holds while %WIN is Inbox; the same profiles
        // are written again after the restart.
        String clickAndWin = profile(2, "<Event code=\"462\"/>") + profile(3, "<State code=\"165\"><Arg>%WIN</Arg><Arg>Inbox</Arg></State>");
        writeData(clickAndWin);
        launch();
        // switched on once the monitor runs, as the README leads a user to
        ServiceController<MyAccessibilityService> access = accessibilityOn();
        deliverAll();
        // A full-screen window change in com.example.mail whose text is Inbox sets %WIN, which
        // enters profile 3.
        AccessibilityEvent window = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        window.setPackageName("com.example.mail");
        window.setFullScreen(true);
        window.getText().add("Inbox");
        access.get().onAccessibilityEvent(window);
        // (each reaches the monitor through a start of its own, in no set order: the click comes once the window is handled)
        deliverAll();
        assertEquals("Inbox", VariableUtil.getValue(app, "%WIN"));
        // A click on a Button labelled Send fires profile 2's event.
        AccessibilityEvent click = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        click.setClassName("android.widget.Button");
        click.getText().add("Send");
        access.get().onAccessibilityEvent(click);
        deliverAll();
        // a New Window profile added
        writeData(profile(1, "<Event code=\"463\"/>") + clickAndWin);
        // After the restart the rewritten data includes profile 1, whose event fires on the same
        // window event handed over again.
        MonitorService.restart(app, true);
        deliverAll();
        access.get().onAccessibilityEvent(window);
        deliverAll();
        access.destroy();
        assertEquals(Arrays.asList("In 2", "In 1", "In 3", "Out 2", "Out 1"), ExecuteService.pendingList());
    }

    @Test
    public void aTagTheAssistIntentAndAVolumeKeyHeldFireTheEventEditorsEvents() throws Exception {
        writeData(profile(1, "<Event code=\"" + EventConfigs.NFC_TAG + "\"><Arg>Door</Arg><Arg>04A1</Arg></Event>")
                + profile(2, "<Event code=\"" + EventConfigs.ASSISTANCE + "\"><Arg>com.example.maps</Arg></Event>")
                + profile(3, "<Event code=\"" + EventConfigs.VOLUME_LONG_PRESS + "\"><Arg>Either</Arg></Event>")
                + profile(4, "<Event code=\"" + EventConfigs.ASSISTANCE + "\"/>"));
        // Here the accessibility service is switched on before the monitor starts.
        ServiceController<MyAccessibilityService> access = accessibilityOn();
        launch();
        // a tag held to the device, the assist intent and a volume key held down, as the system hands them to the app
        Robolectric.buildActivity(ActivityNFCTag.class, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{4, (byte) 0xA1})
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", "Door"))})).setup();
        deliverAll();
        // An assist request naming com.example.maps fires profile 2 and also profile 4, whose
        // event has no argument.
        Robolectric.buildActivity(AssistHandler.class, new Intent(Intent.ACTION_ASSIST).putExtra(Intent.EXTRA_ASSIST_PACKAGE, "com.example.maps")).setup();
        deliverAll();
        // from the home screen: no app, so only the request without one
        Robolectric.buildActivity(AssistHandler.class, new Intent(Intent.ACTION_ASSIST)).setup();
        deliverAll();
        // The key event's down time is 0 and its event time 1000, so the volume key was held for a
        // second before release, which fires profile 3.
        access.get().onKeyEvent(new KeyEvent(0, 1000, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
        deliverAll();
        access.destroy();
        // Profile 4 appears twice, once for each assist request.
        assertEquals(Arrays.asList("In 1", "In 2", "In 4", "In 4", "In 3", "Out 1", "Out 2", "Out 4", "Out 4", "Out 3"), ExecuteService.pendingList());
    }

    // ---- the rules the monitors rest on

    @Test
    public void stateMatchingRules() {
        // From/To: the bounds hold, a missing bound is open, no reading does not hold
        assertTrue(holds(state(140, "20", "40"), "20") && holds(state(140, "20", "40"), "40") && !holds(state(140, "20", "40"), "41"));
        // An empty from bound is open, so 0 holds under 40; no reading at all does not hold, and
        // neither does a value that is not a number.
        assertTrue(holds(state(140, "", "40"), "0") && !holds(state(140, "20", "40")) && !holds(state(140, "20", "40"), "none"));
        // magnetic field: the sum of its three readings
        assertTrue(holds(state(106, "0", "0", "50"), "10", "-20", "15") && !holds(state(106, "0", "0", "40"), "10", "-20", "15"));
        // no arguments: any value set, any of the reported rows
        assertTrue(holds(state(10), "false", "true") && !holds(state(10), "false", "false") && !holds(state(147)));
        // patterns: '/' alternatives, '*' any text, case ignored; inverted states hold the other way
        assertTrue(holds(state(122, "1/2"), "2") && holds(state(160, "home*"), "true", "\"HomeNet\"", "00:11", "10.0.0.2"));
        // The Wi-Fi state's reading is its connected flag, the quoted SSID, the BSSID and the IP
        // address.
        CodeFilter inverted = state(160, "Home*");
        // Inverted, the state holds on the Office network and not on HomeNet.
        inverted.setInverted(true);
        assertTrue(holds(inverted, "true", "\"Office\"", "00:11", "10.0.0.2") && !holds(inverted, "true", "\"HomeNet\"", "00:11", "10.0.0.2"));
        // unread text: sender and text of the same message
        CodeFilter text = state(147, "+49*", "*lunch*");
        // The sender and text arrays run in step: +4912 sent hi and +331 sent lunch?, so no single
        // message matches both patterns.
        text.matches(app, new String[]{"+4912", "+331"}, new String[]{"hi", "lunch?"}, null, null, null);
        // The state is not active, since the sender and text matched in different messages.
        assertFalse(text.isActive());
        // (matches tells whether the state changed)
        assertTrue(text.matches(app, new String[]{"+4912"}, new String[]{"lunch?"}, null, null, null) && text.isActive());
        // profile active (as missed call and task running): one of the values
        assertTrue(holds(state(142, "Night"), "Day", "Night") && !holds(state(142, "Night"), "Day"));
        // cell near: one of the listed cells, none of the ignored ones
        assertTrue(holds(state(7, "GSM:262.01:10.20 / -80\nGSM:262.01:*", "GSM:262.01:10.99"), "GSM:262.01:10.21"));
        // The second argument lists ignored cells, so 10.99 fails although GSM:262.01:* covers it;
        // no cell reading fails as well.
        assertTrue(!holds(state(7, "GSM:262.01:*", "GSM:262.01:10.99"), "GSM:262.01:10.99") && !holds(state(7, "GSM:262.01:*")));
        // scan states arrive as the monitor's verdict
        assertTrue(holds(state(170, "Other"), "true") && !holds(state(4, "Car*"), "false"));
    }

    @Test
    public void eventMatchingRules() {
        // An SMS event filter of code 7 with a type argument of 2 and two number patterns
        // separated by a slash; its third argument is unset and so matches any text.
        Action filter = new Action(7);
        filter.setString(0, "2");
        filter.setString(1, "+31*/+49*");
        Action sms = new Action(7);
        // The event's int 2 is compared with the filter's string 2 and matches.
        sms.setInt(0, 2);
        sms.setString(1, "+4917");
        sms.setString(2, "Hello");
        assertTrue(filter.matches(sms, app, null, null));
        // +1555 fits neither number pattern.
        sms.setString(1, "+1555");
        assertFalse(filter.matches(sms, app, null, null));
        // An event of another code never matches.
        assertFalse(filter.matches(new Action(8), app, null, null));
        // a shake's arguments set up its detector: the event matches on its code
        Action shake = new Action(3001);
        // The shake's first argument is set only on this side, and the bare event of the same code
        // still matches.
        shake.setString(0, "1");
        assertTrue(shake.matches(new Action(3001), app, null, null));
    }

    @Test
    public void anEventRunsItsProfileOnlyWhileItsOtherContextsHold() throws Exception {
        // At 10:00 the time context does not hold, so the screen-on event queues nothing.
        clockTo(10, 0);
        writeData(profile(1, "<Time from=\"11:00\" to=\"13:00\"/><Event code=\"208\"/>"));
        launch();
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(Collections.emptyList(), ExecuteService.pendingList());
        // The alarm moves the clock to 11:00, inside the range, and the same event now runs both
        // tasks.
        fireNextAlarm();
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(Arrays.asList("In 1", "Out 1"), ExecuteService.pendingList());
    }

    @Test
    public void aWifiScanEndsOnceEveryWifiStateWasSeenSinceItStarted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        clockTo(12, 0);
        // The argument tail shared by both Wi-Fi states, ending in true so that the monitor
        // switches the radio on to scan.
        String toggle = "<Arg/><Arg/><Arg>0</Arg><Arg>0</Arg><Arg>true</Arg></State>";
        writeData(profile(1, "<State code=\"170\"><Arg>Home</Arg>" + toggle) + profile(2, "<State code=\"170\"><Arg>Work</Arg>" + toggle));
        launch();
        pass(1000);
        pass(3000);
        pass(2000);
        // Home is found and profile 1 enters, but the radio stays on because Work has not been
        // seen since the scan started.
        scanFinds("Home");
        assertTrue(wifi.isWifiEnabled());
        pass(2000);
        // Finding Work as well enters profile 2, and with both states seen the scan ends and the
        // radio goes off.
        scanFinds("Work");
        assertEquals(Arrays.asList("In 1", "In 2"), ExecuteService.pendingList());
        assertFalse(wifi.isWifiEnabled());
    }

    // ---- helpers

    /** The app's accessibility service, as the system runs it once the user switches it on. */
    private static ServiceController<MyAccessibilityService> accessibilityOn() {
        // create runs only onCreate; onServiceConnected is called here as the system calls it once
        // the service is switched on.
        ServiceController<MyAccessibilityService> access = Robolectric.buildService(MyAccessibilityService.class).create();
        access.get().onServiceConnected();
        return access;
    }

    /** The app's media sessions: the callback of the one active, which the system hands the media keys. */
    @Implements(MediaSession.class)
    public static class MediaKeys extends ShadowMediaSession {
        /**
         * Static, so that the test can reach the callback without the session object; it is null
         * while no session is active.
         */
        static MediaSession.Callback active;
        private MediaSession.Callback callback;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // The callback is only recorded; it counts as the one the media keys go to once the
            // session is made active.
            this.callback = callback;
        }

        @Implementation
        protected void setActive(boolean on) {
            // Making any session inactive clears the field, whichever session set it.
            active = on ? callback : null;
        }

        @Implementation
        protected void release() {
            // A release clears the field only when this session's callback is the one set, so
            // releasing another session leaves it.
            if (active == callback) active = null;
        }
    }

    private static CodeFilter state(int code, String... args) {
        // The arguments are set in order from index 0; an empty string stays an empty argument.
        CodeFilter state = new CodeFilter(4, code);
        for (int i = 0; i < args.length; i++) state.setArg(i, args[i]);
        return state;
    }

    /** Whether the state holds on the values the monitor reports (values, then params), none for no reading. */
    private boolean holds(CodeFilter state, String... reported) {
        // No reported values gives null, meaning no reading; for code 10 the first value is the
        // value and the second goes in as a param, so holds(state(10), "false", "true") passes
        // values {"false"} and params {"true"}; other codes take all of them as values.
        String[] values = reported.length == 0 ? null : state.getCode() == 10 ? new String[]{reported[0]} : reported;
        // The return value of matches tells whether the state changed, so isActive is read
        // afterwards instead.
        state.matches(app, values, state.getCode() == 10 && reported.length > 1 ? new String[]{reported[1]} : null, null, null, null);
        return state.isActive();
    }

    private void scanFinds(String ssid) throws InterruptedException {
        // The BSSID's last byte comes from the SSID's hash masked to one byte, so each SSID always
        // gives the same address.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance(ssid, String.format("00:11:22:33:44:%02x", ssid.hashCode() & 0xff), "[WPA2]", -50, 2412)));
        broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    private static Intent call(String state) {
        // A phone state broadcast carrying only the state; callers add the number when they need
        // one.
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    /** Sets the user's variable as the app does: stored, then the change broadcast. */
    private void setVariable(String name, String value) throws InterruptedException {
        // The value is stored under the name without its percent sign and broadcast with it, only
        // to the app's own package.
        app.getSharedPreferences("variables", 0).edit().putString(name, value).commit();
        broadcast(new Intent("net.ixletro.android.tasker.VSETUM").setPackage(app.getPackageName()).putExtra("vname", "%" + name).putExtra("vvalue", value));
    }

    private static String range(int code, int from, int to) {
        // For example range(103, 0, 30) gives a State of code 103 with the arguments 0 and 30.
        return "<State code=\"" + code + "\"><Arg>" + from + "</Arg><Arg>" + to + "</Arg></State>";
    }

    private Sensor sensor(int type) {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A sensor is added only when the type has none, so repeated calls return the same sensor
        // and its listeners stay attached.
        if (sm.getDefaultSensor(type) == null) shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
        return sm.getDefaultSensor(type);
    }

    /** A reading of the sensor of type, as the sensor manager hands it to the monitor's listeners. */
    private void sense(int type, float... values) {
        // The event carries the shadow clock's elapsed time and is sent to the listeners of the
        // sensor registered for the type.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor(type)).setValues(values).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor(type));
        // settle runs what the listeners queued on the monitor's threads before the caller checks
        // the queue.
        settle();
    }

    private static BluetoothDevice bondedDevice(String address, String name) {
        // The device is marked bonded and named, so the monitor can read its name from the device
        // object.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    private static Location fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Every location is given an accuracy of 20 m.
        l.setAccuracy(20);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Makes a network of type the device's only one. */
    private static void connect(ConnectivityManager cm, int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        // The old networks are cleared first, so the given one is the only network, with id type
        // plus 100: TYPE_WIFI (1) gets 101 and TYPE_MOBILE (0) gets 100.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(type + 100), info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static WifiInfo wifiInfo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // All test networks share this one BSSID; only the SSID sets them apart.
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        return info;
    }

    /** Puts the charger in (plugged: its kind) or out, as the system reports it. */
    private void plug(int plugged) throws InterruptedException {
        // The sticky battery intent is set before the power broadcast, at a fixed level of 50.
        app.sendStickyBroadcast(battery(plugged, 50));
        broadcast(new Intent(plugged == 0 ? Intent.ACTION_POWER_DISCONNECTED : Intent.ACTION_POWER_CONNECTED));
    }

    private static Intent battery(int plugged, int level) {
        // The scale is 100, so the level reads directly as a percentage.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    private static CellInfo cell(String mcc, int cid) {
        // The cell is registered with mnc 01, lac 10 and the given mcc and cid, so mcc 262 fits
        // GSM:262.01:* and 310 does not.
        return CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc(mcc).setMnc("01").setLac(10).setCid(cid).build()).build();
    }
}
