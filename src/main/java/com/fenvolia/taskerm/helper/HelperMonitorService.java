package com.fenvolia.taskerm.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.fenvolia.taskerm.event.EventConfigs;
import com.fenvolia.taskerm.securesettings.SecureSettingsAccessMonitor;
import com.fenvolia.taskerm.securesettings.SecureSettingsMonitor;
import com.fenvolia.taskerm.util.ProfileList;
import com.fenvolia.taskerm.util.WorkerThread;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.AppData;
import net.ixletro.android.taskerm.CodeFilter;
import net.ixletro.android.taskerm.Logger;
import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.MyAccessibilityService;
import net.ixletro.android.taskerm.Profile;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.ReceiverDynamic;
import net.ixletro.android.taskerm.VariableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The monitor's threads and the work it hands off: a worker thread (start-up, queued events,
 * inbox), an executor thread (scan results, plugin replies), a location thread (location
 * updates), the main thread, and the receivers and monitors registered for it. Also the
 * "monitor stopped" notification and the state the monitor shares with the app.
 */
public class HelperMonitorService {
    private static final String TAG = "MH";
    private static final int STOPPED_ID = Integer.MAX_VALUE - 1;

    private static volatile Map<Integer, List<Integer>> profileIds = Collections.emptyMap();
    private static volatile Set<Integer> eventTypes = Collections.emptySet();

    private final MonitorService service;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WorkerThread<MonitorService> worker, executor, locationThread;
    private final List<ReceiverDynamic> receivers = new ArrayList<>();
    /** The date change, which the system hands no receiver declared in a manifest: to the monitor as event 9992. */
    private final BroadcastReceiver dateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MonitorService.startServiceAsync(context, new Intent(context, MonitorService.class).putExtra("eventType", 9992));
        }
    };
    private final ProfileList pendingEvents = new ProfileList();
    private SecureSettingsMonitor secureSettingsMonitor;
    private SecureSettingsAccessMonitor accessMonitor;
    private MediaSession mediaSession;
    private String clipText;
    private String lastApp;

    public HelperMonitorService(MonitorService service) {
        this.service = service;
    }

    /** The monitor's threads and its receiver of the date change; started when the service is created. */
    public void onServiceCreate() {
        worker = new WorkerThread<>("MonitorWorker");
        executor = new WorkerThread<>("MonitorExecutor");
        locationThread = new WorkerThread<>("MonitorLocation");
        service.registerReceiver(dateReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED), Context.RECEIVER_NOT_EXPORTED);
    }

    /** Stops the threads and everything registered. */
    public void destroy() {
        service.unregisterReceiver(dateReceiver);
        setReceiversEnabled(false);
        stopMonitors();
        for (WorkerThread<MonitorService> t : new WorkerThread[]{worker, executor, locationThread})
            if (t != null) t.quitSafely();
    }

    /** Clears what the monitor shared with the app from an earlier start. */
    public static void init(MonitorService service) {
        profileIds = Collections.emptyMap();
        eventTypes = Collections.emptySet();
    }

    public static void setProfileIds(Map<Integer, List<Integer>> ids) {
        profileIds = ids;
    }

    public static void setEventTypes(Set<Integer> types) {
        eventTypes = types;
    }

    /** The profiles listed under an event code while the monitor runs. */
    public static List<Integer> getProfileIds(int eventCode) {
        List<Integer> ids = profileIds.get(eventCode);
        return ids == null ? Collections.<Integer>emptyList() : ids;
    }

    // ---------------------------------------------------------------- threads

    public WorkerThread<MonitorService> getWorker() {
        return worker;
    }

    public WorkerThread<MonitorService> getExecutor() {
        return executor;
    }

    public WorkerThread<MonitorService> getLocationThread() {
        return locationThread;
    }

    public Scheduler getScheduler() {
        return worker.getScheduler();
    }

    /** For timed work that needs no particular thread. */
    public Scheduler backgroundScheduler() {
        return Schedulers.computation();
    }

    public void runOnMain(Runnable r) {
        main.post(r);
    }

    /** On the worker thread. */
    public void post(Runnable r) {
        worker.getHandler().post(r);
    }

    /** On the executor thread. */
    public void postToHelper(Runnable r) {
        executor.getHandler().post(r);
    }

    /** Queued on the worker thread after what is already there. */
    public void enqueue(Runnable r) {
        post(r);
    }

    public void enqueue(Completable work) {
        work.subscribe(() -> {
        }, e -> Logger.error(TAG, "enqueue", e));
    }

    /** A scan result's work: subscribed at once (it is already on the executor). */
    public void postScan(Completable work) {
        enqueue(work);
    }

    /** On the worker thread, after the work queued there now. */
    public void postLater(Runnable r) {
        worker.getHandler().postDelayed(r, 1);
    }

    /** On the worker thread, one second from now. */
    public void runDelayed(Runnable r) {
        worker.getHandler().postDelayed(r, 1000);
    }

    /** On the executor thread. */
    public void runInBackground(Runnable r) {
        postToHelper(r);
    }

    /** Runs r, logging what it throws, so one failure does not end the caller's loop. */
    public void runSafely(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException e) {
            Logger.error(TAG, "runSafely", e);
        }
    }

    /** r runs on on's thread when subscribed to. */
    public Completable runOn(WorkerThread<?> on, Runnable r) {
        return Completable.fromAction(r::run).subscribeOn(on.getScheduler());
    }

    public Completable submit(WorkerThread<?> on, Runnable r) {
        return runOn(on, r);
    }

    /** Runs r once work completes. */
    public void runAfter(Completable work, Runnable r) {
        work.subscribe(r::run, e -> Logger.error(TAG, "runAfter", e));
    }

    public void subscribe(Completable work, Function0<Unit> onComplete, Consumer<Throwable> onError) {
        work.subscribe(onComplete::invoke, onError);
    }

    public <T> void subscribe(Single<T> work, Consumer<T> onSuccess) {
        work.subscribe(onSuccess, e -> Logger.error(TAG, "subscribe", e));
    }

    /** The scope the app's views of the monitor live in: the monitor itself. */
    public MonitorService getScope() {
        return service;
    }

    // ---------------------------------------------------------------- the inbox

    /** Queues a start intent for the monitor's inbox and has the worker process it once start-up is done. */
    public void forward(Intent intent, int startId, boolean checkProcessed) {
        service.intentQueue.add(intent);
        service.postRunnable(() -> service.processInboxSync(startId), "forward");
    }

    // ---------------------------------------------------------------- receivers

    /** Forgets the receivers of an earlier start. */
    public void prepareReceivers() {
        receivers.clear();
    }

    public void activateReceivers() {
        setObserversEnabled(true);
    }

    public void registerReceivers() {
        Logger.debug(TAG, receivers.size() + " receivers registered");
    }

    public void onEventReceiverRegistered() {
        Logger.debug(TAG, "event receiver registered");
    }

    /** Whether a receiver with the same actions is registered for the profile pid already. */
    public boolean isDuplicate(IntentFilter filter, int pid) {
        for (ReceiverDynamic r : receivers)
            if (r.getPid() == pid && sameActions(r.getFilter(), filter)) return true;
        return false;
    }

    private static boolean sameActions(IntentFilter a, IntentFilter b) {
        if (a.countActions() != b.countActions()) return false;
        for (int i = 0; i < a.countActions(); i++) if (!b.hasAction(a.getAction(i))) return false;
        return true;
    }

    /** Registers the receiver; gives the current sticky broadcast, or null. */
    public Intent register(ReceiverDynamic receiver, IntentFilter filter) {
        Intent sticky = service.registerReceiver(receiver, filter,
                receiver.isExported() ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        receivers.add(receiver);
        return sticky;
    }

    /** With false, forgets the receivers registered through register (the monitor unregisters them). */
    public void setReceiversEnabled(boolean on) {
        if (!on) receivers.clear();
    }

    public void setObserversEnabled(boolean on) {
        if (!on && secureSettingsMonitor != null) secureSettingsMonitor.stop();
    }

    /** The current sticky broadcast for the filter, or null. */
    public Intent getStickyIntent(IntentFilter filter) {
        return service.registerReceiver(null, filter);
    }

    // ---------------------------------------------------------------- events

    /**
     * Events the helper handles itself: a volume key's long press (from the accessibility
     * service), Volume Long Press with its button; every other action goes to the monitor's parsers.
     */
    public boolean handleEvent(String action, Bundle extras) {
        if (!MyAccessibilityService.VOLUME_LONG_PRESS.equals(action)) return false;
        Action event = new Action(EventConfigs.VOLUME_LONG_PRESS);
        event.setString(0, extras.getString("button"));
        service.handleEvent(-1, event);
        return true;
    }

    /** The events of an NFC tag scan: one event 2068 with the tag's name, id and content. */
    public void addScanEvents(List<Action> events, Bundle extras) {
        Action event = new Action(EventConfigs.NFC_TAG);
        if (extras != null) {
            event.setString(0, extras.getString("name", ""));
            event.setString(1, String.valueOf(extras.get("id")));
            event.setString(2, extras.getString("content", ""));
        }
        events.add(event);
    }

    /** A Bluetooth device's connection from its broadcast: null when the action says neither. */
    public Boolean getBluetoothConnected(String action, Bundle extras) {
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) return true;
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) return false;
        return null;
    }

    public void onBluetoothConnectionChanged(BluetoothDevice device, boolean connected) {
        Logger.debug(TAG, "bt " + device.getAddress() + (connected ? " connected" : " disconnected"));
    }

    public void onLeDeviceFound(BluetoothDevice device) {
        service.helper.enqueue(service.queueScanResult(device, 2, "le scan"));
    }

    /** The app that came to the foreground. */
    public void onAppChanged(String app) {
        lastApp = app;
    }

    /** Profiles whose events wait to be handled with the next profile changes. */
    public List<Profile> getPendingEvents() {
        return pendingEvents;
    }

    public void onProfilesChanged() {
        pendingEvents.clear();
    }

    public void refreshProfileStates() {
        Logger.debug(TAG, "profile states refreshed");
    }

    public void updateProfileTriggers() {
        Logger.debug(TAG, "profile triggers updated");
    }

    public void resetQueries() {
        pendingEvents.clear();
    }

    public void stopMonitors() {
        if (accessMonitor != null) accessMonitor.stop();
        accessMonitor = null;
    }

    /** A media session of the monitor's own, active so the system hands it the media keys, which go to the monitor. */
    public void startMediaMonitor() {
        stopMediaMonitors();
        mediaSession = new MediaSession(service, TAG);
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                MonitorService.sendSystemEvent(service, mediaButtonIntent, -1);
                return true;
            }
        }, main);
        mediaSession.setActive(true);
    }

    public void stopMediaMonitors() {
        if (mediaSession != null) mediaSession.release();
        mediaSession = null;
        Logger.debug(TAG, "media monitors stopped");
    }

    // ---------------------------------------------------------------- handlers

    /** Logs the thread the monitor makes the Bluetooth scan's handlers on: the worker, which has a looper. */
    public void prepareHandlers() {
        Logger.debug(TAG, "handlers on " + worker.getName());
    }

    /** The Bluetooth scan's handler is gone (the monitor drops its own); the helper's threads keep their work. */
    public void releaseHandlers() {
        Logger.debug(TAG, "handlers released");
    }

    // ---------------------------------------------------------------- sensors and states

    public boolean registerSensorListener(SensorManager sm, SensorEventListener listener, Sensor sensor, int rate) {
        return sm.registerListener(listener, sensor, rate, worker.getHandler());
    }

    public void unregisterSensorListener(SensorManager sm, SensorEventListener listener) {
        sm.unregisterListener(listener);
    }

    /** Light readings are handled on the worker thread. */
    public void onLightSensorChanged(SensorEvent e) {
        if (Looper.myLooper() == worker.getHandler().getLooper()) service.handleLightEvent(e);
        else post(() -> service.handleLightEvent(e));
    }

    /** Argument i of an event with the profile's variables filled in. */
    public String getStringArg(Action event, int i, Bundle vars) {
        String text = event.getArg(i).getValue();
        return vars != null && vars.containsKey(text) ? vars.getString(text) : VariableUtil.expand(service, text);
    }

    /** The file events a file event context watches (arg 1), null for the default of its code. */
    public Integer getFileEventMask(Action event) {
        String mask = event.getArg(1).getValue();
        return mask.isEmpty() ? null : event.getArg(1).getInt();
    }

    /**
     * A stand-in for the state of a Matter device (186), as the app has no access to the
     * platform's home services: the system setting that the device (arg 0) names, "0" off, "1" on.
     */
    public String[] getStateValues(CodeFilter filter) {
        String value = android.provider.Settings.System.getString(service.getContentResolver(), filter.getArg(0).getValue());
        return new String[]{value};
    }

    public void startSecureSettingsMonitor(AppData data, SecureSettingsMonitor monitor) {
        secureSettingsMonitor = monitor;
        monitor.start();
    }

    public void startSecureSettingsAccessMonitor(SecureSettingsAccessMonitor monitor) {
        accessMonitor = monitor;
    }

    public void stopSecureSettingsAccessMonitor() {
        stopMonitors();
    }

    public void setClipText(String text) {
        clipText = text;
    }

    public boolean isDebug() {
        return Logger.isLoggingEnabled();
    }

    // ---------------------------------------------------------------- telephony

    /** Where the network's display info comes from: the telephony manager. */
    public TelephonyManager getDisplayInfoSource() {
        return (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The display info (5G and the like) the telephony listener last reported. */
    public static class TelephonyInfo {
        private static volatile TelephonyDisplayInfo last;

        public static void set(TelephonyDisplayInfo info) {
            last = info;
        }

        public static TelephonyDisplayInfo getDisplayInfo(Context context, TelephonyManager source) {
            return last;
        }
    }

    // ---------------------------------------------------------------- the stopped notification

    /** Tells the user the monitor is not running. */
    public static Completable showStoppedNotification(Context context) {
        return Completable.fromAction(() -> {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("Mstopped", context.getString(R.string.settings_tab_monitor), NotificationManager.IMPORTANCE_LOW));
            Notification n = new Notification.Builder(context, "Mstopped")
                    .setSmallIcon(R.drawable.cust_notification)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.monitor_stopped))
                    .build();
            nm.notify(STOPPED_ID, n);
        });
    }

    public static void clearStoppedNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(STOPPED_ID);
    }

    // ---- names parts of the monitor use for the members above

    public void runOnMainThread(Runnable r) {
        runOnMain(r);
    }

    public WorkerThread<MonitorService> getEventProcessor() {
        return getExecutor();
    }

    public boolean hasPermission(com.fenvolia.taskerm.util.Permissions permissions) {
        return permissions.isGranted();
    }

    public boolean hasPermissions(com.fenvolia.taskerm.util.Permissions permissions) {
        return hasPermission(permissions);
    }

    public void onPermissionsMissing(String[] missing) {
        Logger.warn(TAG, "missing permissions: " + String.join(", ", missing));
    }
}
