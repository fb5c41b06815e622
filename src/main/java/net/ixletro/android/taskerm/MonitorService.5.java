package net.ixletro.android.taskerm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonitorService extends MyService {

    private static long lastAlarmTime;

    private static final Object lock = new Object();

    private static Map<String, LocationListener> locationListeners = new HashMap<>();
    private static Map<String, LocationProviderState> providerStates = new HashMap<>();

    private static boolean userPresent = true;

    private final boolean[] monitorEnabled = new boolean[monitorCount];
    private int accessTypes;

    private com.fenvolia.taskerm.util.ProfileList activeMonitors2;
    private List<String> activeProfilesB, activeProfilesC;
    public Map<Integer, List<Integer>> profileIdsByType;

    private String customIconName = null;

    private PendingIntent alarmIntent = null;

    private boolean btActive = false, btScanActive = false;

    private Map<Integer, AlarmSpec> dayContexts;

    private SharedPreferences prefs;


    private WifiManager.WifiLock wifiLock = null;

    public AppData profileManager = null;


    private static final int[] ledColors = new int[] {
            0,
            -16777216,
            -10066330,
            -5592406,
            -1,
            -3407872,
            -30720,
            -10053376,
            -16737844,
            -8947849
    };

    /**
     * Re-applies receivers, handlers and monitors after the set of enabled monitors may have
     * changed, then retests profiles only when monitor 4 has just turned on.
     */
    private void handleMonitorChanges(Set<Integer> monitorsTriggered, List<Profile> retestDataList, String label) {
        Logger.debug("M", "handle monitor changes (" + label + ")");
        // The snapshot is taken before updateFlags() so the changes in monitors 4 and 6 can be
        // detected further down.
        final boolean[] prevMonEnabled = Util.copyOf(monitorEnabled);

        final int oldAccessTypes = accessTypes;
        updateFlags(label + ":handleMonitorChanges");
        setupSensors();

        // The monitor is stopped only when the access types changed from a nonzero value, so a
        // first setup from 0 never triggers stopMonitor().
        if (accessTypes != oldAccessTypes && oldAccessTypes > 0) {
            stopMonitor(11, "handleMonChanges");
        }

        if (monitorEnabled[3]) {
            registerWifiScanReceiver();
        }
        else {
            stopWifiScanReceiver();
        }

        if (monitorEnabled[20]) {
            registerBtReceiver();
            if (isSensorEnabled(3) || isSensorEnabled(5)) {
                initHandlers();
            }
            else {
                clearBtHandler();
            }
        }
        else {
            stopBtScanReceiver();
            clearBtHandler();
        }

        Logger.debug("M", "user present: " + userPresent);
        // The user-absent alarm is started after the monitors are updated, so it is armed against
        // the new monitor state.
        updateAllMonitors();
        if (!userPresent) {
            startUserAbsentAlarm();
        }

        boolean testContexts = false;
        // Only a change in monitor 4 counts, and only a change to enabled leads to a retest;
        // turning it off does nothing here.
        if (prevMonEnabled[4] != monitorEnabled[4]) {
            if (monitorEnabled[4]) {
                checkMatchStates();
                // The retest needs the triggered set, so a null monitorsTriggered skips
                // processProfileChanges() entirely.
                testContexts = (monitorsTriggered != null);
            }
        }

        if (prevMonEnabled[6] != monitorEnabled[6]) {
            checkState(5, true);
        }

        if (testContexts) {
            processProfileChanges(monitorsTriggered, retestDataList, "handleMonitorChanges");
        }
    }


    private String getActiveProfilesText(boolean allowLong) {
        String text = "";
        // Iterating a copy keeps the loop independent of later changes to activeMonitors2.
        final List<Profile> activeProfiles = new ArrayList<Profile>(activeMonitors2);
        final int nTotal = activeProfiles.size();
        if (nTotal > 0) {
            int hiddenCount = 0;
            for (int i = 0; i < nTotal; i++) {
                Profile p = activeProfiles.get(i);
                if (p.isHidden()) {
                    hiddenCount++;
                }
                else {
                    if (text.length() > 0) {
                        text += "|";
                    }
                    text += p.getName(this);
                }
            }

            // Hidden profiles are only counted as a suffix after visible names. For example,
            // visible Home and Work plus 2 hidden gives "Home|Work|+2".
            if (!Kid.isKidApp(this) && hiddenCount > 0 && text.length() > 0)
                text += "|+" + String.valueOf(hiddenCount);

            // if only hidden profiles are active, or the list is too long, just say how many profiles are active
            if ((text.length() == 0 && hiddenCount > 0) || (!allowLong && text.length() > 35)) {
                // nTotal includes hidden profiles, so the count covers every active profile, not
                // only the named ones.
                String format = getString((nTotal == 1 ? R.string.active_profile_count_one : R.string.active_profile_count_several));
                text = Util.format(format, new Object[] { nTotal });
            }
        }
        return text;
    }

    private RemoteViews buildPulldownViews(String s, int mode, int largeIcon) {
        @SuppressWarnings("deprecation")
        final RemoteViews views = new RemoteViews(getPackageName(),
                (Util.getSdkVersion() >= 16) ?
                        R.layout.status_bar_pulldown_jb :
                        R.layout.status_bar_pulldown_ics);

        views.setImageViewResource(R.id.icon, largeIcon);

        // mode indexes ledColors directly, so it must be in 0..9 or an
        // ArrayIndexOutOfBoundsException is thrown.
        final int col = ledColors[mode];
        // For mode 9 the title uses the same value as ledColors[1] instead of that mode's own
        // color.
        views.setTextColor(R.id.title, mode == 9 ? -16777216 : col);
        views.setTextColor(R.id.info, col);

        views.setTextViewText(R.id.title, ComponentUtil.getAppName(this));

        views.setTextViewText(R.id.info, s);

        views.setTextViewText(R.id.time,
                DateFormat.getTimeFormat(this).format(CalendarSource.now().getTime()));

        return views;
    }

    /**
     * Returns null when neither the active-profile text nor the icon is wanted. When makingTicker
     * is true, the notification is built but not posted.
     */
    @TargetApi(26)
    public Notification createNotification(boolean makingTicker, boolean showProfiles) {
        Notification notification = null;

        final boolean showActive = Settings.showsActiveProfiles(this, prefs);
        final boolean notificationNeeded = showActive || Settings.showsNotificationIcon(this);

        if (notificationNeeded) {
            final int sbl = getSbl();
            final boolean slProfilesActive = (sbl != 0);

            final boolean hasPriority = Compat.Notifications.supportsPriority();

            final String info = getNotificationText(!showProfiles, slProfilesActive);

            int iconId;

            long timestamp = System.currentTimeMillis();

            iconId = getNotificationIcon();

            int largeIcon;
            // -1 and -2 match Notification.PRIORITY_LOW and PRIORITY_MIN.
            int fgnd = -1;

            // With the transparent icon, the timestamp is dropped (-1) when priority is
            // unsupported, and the priority is set to -2.
            if (iconId == R.drawable.cust_transparent) {
                if (!hasPriority) {
                    timestamp = -1;
                }

                largeIcon = (com.fenvolia.taskerm.util.Versions.useAltStatusIcon() &&
                        (hasPriority || slProfilesActive))
                        ? com.fenvolia.taskerm.util.Icons.getStatusIcon(this) : iconId;

                fgnd = -2;
            }
            else {
                largeIcon = iconId;
            }

            // Hiding the notification icon also forces the lowest priority, whatever icon was
            // picked.
            if (!Settings.showsNotificationIcon(this)) {
                fgnd = -2;
            }

            final Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(ComponentUtil.getAppName(this));

            if (makingTicker) {
                builder.setTicker(StringLookup.get(this, R.string.word_active, new Object[0]));
            }

            builder.setWhen(timestamp);

            if (hasPriority) {
                Compat.Notifications.setPriority(builder, fgnd);
            }

            // A nonzero sbl selects the custom pulldown layout and is also its color mode, so it
            // must stay within ledColors.
            if (slProfilesActive) {
                if (iconId != 0) {
                    builder.setSmallIcon(iconId);
                }
                builder.setContentText(info);
                builder.setContent(buildPulldownViews(info, sbl, largeIcon));
            }
            else {
                // When the icon lookup failed (0), the app's default icon is used instead. If that
                // is also 0, no small icon is set.
                if (largeIcon == 0)
                    largeIcon = ComponentUtil.getDefaultIcon(this);

                if (largeIcon != 0) {
                    builder.setSmallIcon(largeIcon);
                }
                builder.setContentText(info);
            }

            builder.setContentIntent(createLauncherIntent());

            builder.setOnlyAlertOnce(true);
            builder.setOngoing(true);

            addActionButtons(builder);

            if (Compat.Notifications.supportsCategory()) {
                Compat.Notifications.setCategory(builder, "service");
            }

            boolean displayNotification = true;
            final boolean oChannel = com.fenvolia.taskerm.notification.Channels.isSupported(this);
            if (oChannel) {
                builder.setChannelId(getNotificationInfo(this).getChannel(this).getId());
            }

            if (!com.fenvolia.taskerm.util.Versions.useBigTextLayout() || com.fenvolia.taskerm.util.Platform.skipsBigTextLayout()) {
                notification = Compat.Notifications.build(builder);
            }
            else {
                // In the big-text layout the profile text becomes the title, and the subtext and
                // content text are cleared so it is not shown twice.
                String titleText = info;
                builder
                        .setContentTitle(titleText)
                        .setSubText(null)
                        .setContentText(null);

                Notification.BigTextStyle style = new Notification.BigTextStyle(builder);

                style.setBigContentTitle("")
                        .setSummaryText(null)
                        .bigText(titleText);

                // If the big-text style fails to build, the plain builder result is used, so a
                // notification is still produced.
                try {
                    notification = style.build();
                }
                catch (Throwable e) {
                    notification = Compat.Notifications.build(builder);
                }

            }

            if (notification != null) {
                // The foreground flag is added only when active profiles are shown. NO_CLEAR is
                // always added.
                if (showActive)
                    notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

                notification.flags |= Notification.FLAG_NO_CLEAR;

                if (!makingTicker) {
                    final NotificationManager nm = (NotificationManager) SystemServices.get(this,
                            Context.NOTIFICATION_SERVICE, "M", "umn");

                    // A channel whose importance the user set to none is not notified.
                    // postNotification() then re-enters foreground with it instead.
                    if (oChannel) {
                        String channelId = notification.getChannelId();
                        NotificationChannel channel = nm.getNotificationChannel(channelId);
                        int importance = channel.getImportance();
                        displayNotification = importance != NotificationManager.IMPORTANCE_NONE;
                        String importanceText = displayNotification ? "enabled" : "disabled";
                        if (displayNotification)
                            Logger.debug("M", "creating monitor notification because category " + channelId + " is " + importanceText);
                        else
                            Logger.debug("M", "clearing monitor notification because category " + channelId + " is " + importanceText);
                    }

                    if (nm != null) {
                        try {
                            // After a first failure, the post is retried once with a warning icon.
                            // A second failure is only logged.
                            postNotification(nm, notification, displayNotification);
                        } catch (Exception e) {
                            Logger.error("M", "notify1", e);
                            notification.icon = R.drawable.cust_warning;
                            try {
                                postNotification(nm, notification, displayNotification);
                            } catch (Exception e2) {
                                Logger.error("M", "notify2", e2);
                            }
                        }
                    }
                } // display notification
            } // got valid notification
            else {
                Logger.warn("M", "failed to create perm notification");
            }

        } // notificationNeeded

        return notification;
    }

    /**
     * Both paths use the id Integer.MAX_VALUE, so notify() replaces the foreground service's
     * notification instead of adding a second one.
     */
    private void postNotification(NotificationManager nm, Notification notification, boolean displayNotification) {
        if (displayNotification) {
            nm.notify(Integer.MAX_VALUE, notification);
        }
        else {
            // Removing and restarting the foreground state keeps the service in the foreground
            // while its channel hides the notification.
            stopForeground(true);
            startForeground(Integer.MAX_VALUE, notification);
        }
    }

    private static com.fenvolia.taskerm.notification.ChannelInfo normalNotificationInfo;
    private static com.fenvolia.taskerm.notification.ChannelInfo noProfilesNotificationInfo;
    private static com.fenvolia.taskerm.notification.ChannelInfo getNotificationInfo(MonitorService ms) {
        return createNotificationInfo(ms, ms.activeMonitors2);
    }
    /**
     * The two channels ("M" with profiles active, "Mno" without) let the user set their importance
     * separately. Each ChannelInfo is built once and cached statically, so its title keeps the
     * text from the first call.
     */
    public static com.fenvolia.taskerm.notification.ChannelInfo createNotificationInfo(Context context, List<Profile> activeMonitors2) {
        String description = "Main Tasker notification that shows status of active profiles and other info";
        int title = R.string.settings_tab_monitor;
        if (activeMonitors2 != null && activeMonitors2.size() > 0) {
            if (normalNotificationInfo == null)
                normalNotificationInfo = new com.fenvolia.taskerm.notification.ChannelInfo("M", StringLookup.get(context.getApplicationContext(), title, new Object[0]), description);
            return normalNotificationInfo;
        }
        else {
            if (noProfilesNotificationInfo == null)
                noProfilesNotificationInfo = new com.fenvolia.taskerm.notification.ChannelInfo("Mno", StringLookup.get(context, title, new Object[0]) + " (" + StringLookup.get(context, R.string.no_active_profiles, new Object[0]) + ")", description);
            return noProfilesNotificationInfo;
        }
    }

    /**
     * Three slots are checked. A slot with a task gets a run button; only an empty first slot gets
     * a disable button, and only when disabling is not locked.
     */
    private void addActionButtons(Notification.Builder builder) {
        // add task buttons, or a 'disable' button when no task is set
        if (!Kid.isKid()) {
            if (Settings.showsNotificationButtons(this) && Compat.Notifications.supportsActions()) {
                String klass = ComponentUtil.getAppPackage() + ".ReceiverStaticInternal";
                for (int i = 0; i < 3; i++) {
                    String taskName = Settings.getNotificationButtonTask(this, i);
                    boolean haveTaskName = !TextUtils.isEmpty(taskName);
                    if (haveTaskName) {
                        Intent intent = new Intent("net.ixletro.android.tasker.MNUM");
                        intent.setClassName(getPackageName(), klass);
                        intent.putExtra("type", 2);
                        // The task name is encoded into the data URI. Because data takes part in
                        // Intent matching, each task gets its own PendingIntent even though all
                        // share request code -1.
                        intent.setData(Uri.parse("task://" + Uri.encode(taskName)));
                        PendingIntent contentIntent = PendingIntent.getBroadcast(this, -1, intent,
                                com.fenvolia.taskerm.util.Platform.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

                        Compat.Notifications.addAction(builder, R.drawable.hd_ab_av_play, taskName, contentIntent);
                    } else {
                        if (i == 0) {
                            if (!Restrictions.disableLocked(this)) {
                                Intent intent = new Intent("net.ixletro.android.tasker.MNUM");
                                intent.setClassName(getPackageName(), klass);
                                intent.putExtra("type", 1);
                                PendingIntent contentIntent = PendingIntent.getBroadcast(this, -1, intent,
                                        com.fenvolia.taskerm.util.Platform.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

                                Compat.Notifications.addAction(builder, R.drawable.hd_ab_aaa_ext_io, StringLookup.get(this, R.string.ml_disable, new Object[0]), contentIntent);
                            }
                        }
                    }
                }
            }
        } // !kid
    }

    /**
     * secondLine is passed as allowLong, so the custom layout may show the full list while the
     * plain one is cut to a count above 35 characters.
     */
    private String getNotificationText(boolean ignoreActiveContexts, boolean secondLine) {
        String s = "";
        if (!ignoreActiveContexts) {
            s = getActiveProfilesText(secondLine);
        }

        if (TextUtils.isEmpty(s)) {
            if (profileManager != null && com.fenvolia.taskerm.settings.MonitorSettings.showExistingProfileCount(this)) {
                s = getString(R.string.no_active_profiles_from_existing, profileManager.getProfiles().size(), profileManager.getProfileCount());
            } else {
                s = getString(R.string.no_active_profiles);
            }
        }
        return s;
    }

    /**
     * Returns 0 when no drawable with the resolved name exists in the chosen package.
     */
    public int getNotificationIcon() {
        String resIconName = null;

        if (customIconName == null) {
            // The legacy int key is read once and then removed with commit(), so the migration
            // runs at most once.
            if (prefs.contains("ipn")) {
                // legacy icon id, migrate to its name
                final int iconId = prefs.getInt("ipn", -1);
                String resName = LegacyIcons.getName(iconId);
                if (resName != null) {
                    resIconName = resName;
                }

                // clear legacy key
                prefs.edit().remove("ipn").commit();
            }

            // Used when there was no legacy key or its id had no known name.
            if (resIconName == null) {
                resIconName = prefs.getString("cust_notification", getDefaultIconName(this));
                Logger.debug("M", "null, get default name: " + resIconName);
            }
        }
        else {
            resIconName = customIconName;
        }

        if (!Kid.isKid()) {
            resIconName = IconNames.resolve(this, resIconName);
        }

        // The Kid app looks up the drawable in the main app package, not its own.
        final String resPkg = Kid.isKidApp(this) ? ComponentUtil.getAppPackage() : getPackageName();
        final int iconId = getResources().getIdentifier(resIconName, "drawable", resPkg);

        return iconId;
    }


    /**
     * Setting actions have their system setting saved, and state actions have their listener
     * removed. Other actions are ignored, and a null task is only logged.
     */
    private void saveTaskSettings(Task task) {
        if (task == null) {
            Logger.warn("M", "saveSettings: no task");
        }
        else {
            for (int i = 0; i < task.getActionCount(); i++) {
                final ActionDef a = task.getAction(i);
                final int code = a.getCode();

                if (ActionUtil.isSettingAction(code)) {
                    saveSystemSetting(a);
                }
                else if (ActionUtil.isStateAction(code)) {
                    removeStateListener(a);
                }
            }
        }
    }


}
