package net.ixletro.android.taskerm;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;

import com.android.internal.telephony.ITelephony;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Caches device state before tasks change it. pendingTasks holds one snapshot per action code and
 * eventCounts counts how many times that code has been asked for. Both maps get their entries
 * together, under cacheLock.
 */
public class MonitorService extends MyService {

    private static volatile String cachedState = null;
    public Map<Integer, List<Integer>> profileIdsByType;
    private ContentResolver contentResolver = null;
    private LocationManager locationManager = null;
    private WifiManager wifiManager = null;
    public ProfileManager profileManager = null;
    private Map<Integer, ActionDef> pendingTasks = null;
    private final Object cacheLock = new Object();
    private Map<Integer, Integer> eventCounts = null;

    /**
     * Takes a snapshot only the first time a code is seen. Later calls just raise the count, so
     * the cached value stays the one read before the first change. If no snapshot can be made,
     * nothing is cached and the next call tries again.
     */
    private void removeStateListener(ActionDef a) {
        ActionDef state = null;

        int actionCode = a.getCode();

        if (!pendingTasks.containsKey(actionCode)) {

            switch (actionCode) {
                case 113:
                case 425:
                    if (wifiManager == null) {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_wifi_manager));
                    } else if (actionCode == 425) {
                        int wifiState = wifiManager.getWifiState();
                        if (wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
                            Logger.warn("M", "wifi status unknown");
                        } else {
                            state = new ActionDef(425);
                            boolean on = wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING;

                            // Reads as off while isWifiTogglePending() is true, even if the radio
                            // reports enabled or enabling.
                            state.setArg(0, on && !isWifiTogglePending());
                        }
                    } else if (FeatureFlags.Connectivity.canTetherWifi(this)) {
                        int apState = FeatureFlags.WifiAp.getState(wifiManager);
                        if (apState == WifiManager.WIFI_STATE_UNKNOWN) {
                            Logger.warn("M", "wifi status failed");
                        } else {
                            state = new ActionDef(113);
                            boolean on = apState == WifiManager.WIFI_STATE_ENABLED || apState == WifiManager.WIFI_STATE_ENABLING;

                            state.setArg(0, on);
                        }
                    }
                    break;
                case 433: {
                    ConnectivityManager connectivityManager = (ConnectivityManager) SystemServices.get(this, Context.CONNECTIVITY_SERVICE, "M", "savePseudoSetting");

                    if (connectivityManager == null) {
                        Logger.warn("M", "no conn manager");
                    } else if (FeatureFlags.Connectivity.canToggleMobileData()) {
                        state = new ActionDef(actionCode);
                        state.setArg(0, FeatureFlags.Connectivity.isMobileDataEnabled(connectivityManager));
                    } else {
                        Logger.log("M", "can't toggle mobile data");
                    }
                    break;
                }
                case 114:
                    if (FeatureFlags.Connectivity.hasUsbTether(this)) {
                        String regexString = FeatureFlags.Connectivity.getUsbRegex(this);

                        if (regexString == null) {
                            Logger.warn("M", "no usb regex");
                        } else {
                            boolean on = AndroidUtil.matchIndex(regexString, FeatureFlags.Connectivity.getUsbNames(this)) != -1;

                            state = new ActionDef(114);
                            state.setArg(0, on);
                        }
                    }
                    break;
                case 732: {
                    ITelephony iTelephony = CellIdExtractor.getTelephony(this, "radius status pseudo setting");
                    if (iTelephony == null)
                        Logger.warn("M", "no telephony service in radius status pseudo setting");
                    else {

                        try {
                            boolean on = iTelephony.isRadioOn();

                            state = new ActionDef(actionCode);
                            state.setArg(0, on);
                            Logger.log("M", "saved radio status: " + on);
                        } catch (NoSuchMethodError e) {
                            Logger.warn("M", "couldn't get radio status, no such method");
                        } catch (RemoteException e) {
                            Logger.warn("M", "couldn't get radio status: " + e.toString());
                        } catch (Exception e) {
                            Logger.warn("M", "couldn't get radio status: " + e.toString());
                        }
                    }
                    break;
                }
                case 735: {
                    int netMode = AndroidUtil.getSettingInt(getContentResolver(), "preferred_network_mode");
                    if (netMode == -1) {
                        Logger.warn("M", "couldn't get current preferred net mode");
                    } else {
                        state = new ActionDef(actionCode);
                        // Stores the setting plus 256, e.g. mode 3 is saved as 259. The -1 failure
                        // value is never offset because it returns before this.
                        netMode += 256;
                        state.setArg(0, netMode);
                        Logger.log("M", "store preferred net value: " + netMode);
                    }
                    break;
                }
                case 332: {
                    LocationManager locationManager = this.locationManager;
                    if (locationManager == null) {
                        locationManager = (LocationManager) SystemServices.get(this, Context.LOCATION_SERVICE, "M", "savePsuedoSetting");
                    }

                    if (locationManager == null) {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_location_manager));
                    } else {
                        state = new ActionDef(332);

                        state.setArg(0, LatLong.isProviderEnabled(locationManager, "gps"));
                    }
                    break;
                }
                case 331:
                    state = new ActionDef(331);
                    state.setArg(0, ContentResolver.getMasterSyncAutomatically());
                    break;
                case 294: {
                    BluetoothAdapter bluetoothAdapter = BluetoothHelper.getAdapter(this);

                    if (bluetoothAdapter == null) {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_bluetooth));
                    } else {
                        boolean bluetoothOn = bluetoothAdapter.isEnabled() || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON;

                        state = new ActionDef(294);
                        state.setArg(0, bluetoothOn && !isWifiDisablePending());
                    }
                    break;
                }
                case 295: {
                    BluetoothAdapter bluetoothAdapter = BluetoothHelper.getAdapter(this);

                    if (bluetoothAdapter != null) {
                        String name = bluetoothAdapter.getName();

                        state = new ActionDef(295);
                        state.setStringArg(0, name);
                    }
                    break;
                }
                case 439:
                    if (FeatureFlags.Wimax.isAvailable(this)) {
                        int wimaxState = FeatureFlags.Wimax.getState(this);

                        // Values above 3 are treated as unreadable, and no snapshot is made.
                        if (wimaxState > 3) {
                            Logger.warn("M", "wimax state unknown: " + wimaxState);
                        } else {
                            boolean on = wimaxState == 3 || wimaxState == 2; // turning on or on
                            state = new ActionDef(439);
                            state.setArg(0, on);
                        }
                    }
                    break;
                case 254:
                case 256:
                case 258:
                case 296:
                case 301:
                case 313: {
                    AudioManager audioManager = (AudioManager) SystemServices.get(this, Context.AUDIO_SERVICE, "M", "savePsuedoSetting");
                    if (audioManager == null) {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_audio_manager));
                    } else {
                        state = new ActionDef(actionCode);
                        if (actionCode == 254) {
                            state.setArg(0, audioManager.isSpeakerphoneOn());
                        } else {
                            // When vibrate is unsupported for 258 or 256, the snapshot is still
                            // cached, with arg 0 not set here. 258 reads vibrate type 1 and 256
                            // reads type 0.
                            if (actionCode == 296) {
                                boolean isOn = audioManager.isBluetoothScoOn();
                                state.setArg(0, isOn);
                            } else {
                                if (actionCode == 301) {
                                    state.setArg(0, audioManager.isMicrophoneMute());
                                } else {
                                    if (actionCode == 313) {
                                        state.setArg(0, audioManager.getRingerMode());
                                    } else if (actionCode == 258) {
                                        if (FeatureFlags.Vibrate.isSupported()) {
                                            int val = FeatureFlags.Vibrate.getVibrateSetting(audioManager, 1);
                                            state.setArg(0, val == AudioManager.VIBRATE_SETTING_ON);
                                        }
                                    } else {
                                        if (FeatureFlags.Vibrate.isSupported()) {
                                            int val = FeatureFlags.Vibrate.getVibrateSetting(audioManager, 0);
                                            state.setArg(0, val == AudioManager.VIBRATE_SETTING_ON);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 310:
                    state = addListener(a);
                    break;
                case 312:
                    state = getBatterySaverSetting(a);
                    break;
                case 323: {
                    String value = Settings.System.getString(getContentResolver(), "airplane_mode_radios");
                    if (value == null) {
                        Logger.warn("M", "airplane radios: null");
                    } else {
                        state = new ActionDef(323);
                        // Arg order differs from the check order: 0 bluetooth, 1 cell, 2 nfc, 3
                        // wifi, 4 wimax. Each is a plain substring test on the setting text.
                        boolean bt = value.contains("bluetooth");
                        state.setArg(0, bt);
                        boolean wifi = value.contains("wifi");
                        state.setArg(3, wifi);
                        boolean wimax = value.contains("wimax");
                        state.setArg(4, wimax);
                        boolean cell = value.contains("cell");
                        state.setArg(1, cell);
                        boolean nfc = value.contains("nfc");
                        state.setArg(2, nfc);
                    }
                    break;
                }
                case 95:
                case 97:
                    // Both codes build an ActionDef(99), but it is cached under the incoming code.
                    // The flag comes from bool arg 1 for 95 and bool arg 2 for 97.
                    state = new ActionDef(99);
                    state.setStringArg(0, a.getStringArg(0).getText());
                    state.setArg(1, a.getBoolArg(actionCode == 95 ? 1 : 2).isChecked());
                    break;
                case 915: {
                    int optionIndex = a.getIntArg(0).getInt();

                    String governorName = Governors.getGovernor(optionIndex);
                    int minFreq = Governors.getMinFreq(optionIndex);
                    int maxFreq = Governors.getMaxFreq(optionIndex);

                    if (governorName == null) {
                        Logger.error("M", "no governor");
                    } else {
                        // A -1 from either frequency lookup stops the snapshot, so a governor is
                        // only cached with both bounds.
                        if (minFreq == -1) {
                            Logger.error("M", "min freq 0");
                        } else {
                            if (maxFreq == -1) {
                                Logger.error("M", "max freq 0");
                            } else {
                                state = new ActionDef(915);

                                state.setArg(0, optionIndex);
                                state.setStringArg(1, governorName);
                                state.setArg(2, minFreq);
                                state.setArg(3, maxFreq);
                            }
                        }
                    }
                    break;
                }
                case 175: {
                    // low_power is only read when the settings access check passes. Otherwise the
                    // mode is taken as Normal.
                    int powerSave = ((Boolean) ActionUtil.checkSettingsAccess(this).first()).booleanValue()
                            ? FeatureFlags.GlobalSettings.getInt(getContentResolver(), "low_power").intValue() : 0;

                    // Only a value of exactly 1 maps to BatterySaver. Any other value counts as
                    // Normal.
                    ActionUtil.PowerMode mode = powerSave == 1 ?
                            ActionUtil.PowerMode.BatterySaver :
                            ActionUtil.PowerMode.Normal;

                    state = new ActionDef(actionCode);
                    state.setArg(0, mode.ordinal());
                    break;
                }
                case 989: {
                    UiModeManager uiModeManager = (UiModeManager) SystemServices.get(this, UI_MODE_SERVICE, "M", "savePsuedoSetting");
                    state = new ActionDef(actionCode);
                    state.setArg(0, uiModeManager.getNightMode());
                    break;
                }
                case 988: {
                    UiModeManager uiModeManager2 = (UiModeManager) SystemServices.get(this, UI_MODE_SERVICE, "M", "savePseudoSetting");
                    int typeActive = uiModeManager2.getCurrentModeType();

                    boolean ret = typeActive == Configuration.UI_MODE_TYPE_CAR;
                    state = new ActionDef(actionCode);
                    state.setArg(0, ret);
                    // Arg 1 is copied from the request, not read from the device.
                    state.setArg(1, a.getBoolArg(1).isChecked());

                    break;
                }
                case 303:
                case 304:
                case 305:
                case 306:
                case 307:
                case 308:
                case 309:
                case 311:
                case 387:
                    state = getVolumeSetting(ActionUtil.getAudioStream(actionCode), a);
                    break;
                case 173: {
                    state = new ActionDef(actionCode);
                    int vpnState = MyVpnService.getState().ordinal();
                    state.setArg(0, vpnState);

                    // A null package list leaves string array arg 1 empty. Each package is added
                    // with empty extra fields.
                    List<String> apks = MyVpnService.getPackages();
                    if (apks != null) {
                        ChoiceStringArray paths = state.getStringArrayArg(1);

                        for (String apk : apks)
                            paths.add(apk, "", "");
                    }
                    break;
                }
                case 109: {
                    int widgetId = a.getIntArg(0).getInt();
                    // The widget is stored before the snapshot is built, and the snapshot only
                    // records its id with the text "STORED".
                    WidgetStore.store(this,
                            WidgetStore.lookup(widgetId));

                    state = new ActionDef(actionCode);
                    state.setArg(0, widgetId);
                    state.setStringArg(1, "STORED");
                    state.setArg(3, false);
                    state.setArg(2, false);
                    break;
                }
                case 457: {
                    int notificationSound = a.getIntArg(0).getInt();
                    String notificationName = Ringtones.getDefaultTitle(this, Ringtones.getDefaultUri(notificationSound));
                    if (notificationName == null)
                        Logger.warn("M", "!!!!!!!!!!!!!! no default title found");
                    else {
                        Logger.log("M", "save title: " + notificationName);

                        state = new ActionDef(actionCode);
                        state.setArg(0, notificationSound);
                        state.setStringArg(1, notificationName);
                    }
                    break;
                }
                case 511:
                    state = new ActionDef(actionCode);
                    state.setArg(0, DeviceState.get(this));
                    break;
                case 150:
                    if (ScreenUtil.hasKeyguardManager(this)) {
                        state = new ActionDef(150);
                        state.setArg(0, ScreenUtil.isKeyguardOn());
                    } else {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_keyguard_manager));
                    }
                    break;
                default:
                    Logger.log("M", "savePseudoSetting: unknown code: " + a.getCode());
                    break;
            }

            // Both maps are written in one locked block so a cached snapshot always has a count.
            if (state != null) {
                synchronized (cacheLock) {
                    pendingTasks.put(actionCode, state);
                    eventCounts.put(actionCode, 1);
                }
            }
        } else {
            // Unboxing assumes eventCounts has an entry whenever pendingTasks has one. The code
            // above always puts both together.
            int count = eventCounts.get(actionCode);
            count++;
            eventCounts.put(actionCode, count);
        }
    }

    /**
     * Snapshots the ringer mode as 1 for vibrate, 2 for silent and 0 for any other mode. Returns
     * null without an AudioManager, so nothing is cached.
     */
    private ActionDef addListener(ActionDef a) {
        AudioManager audioManager = (AudioManager) SystemServices.get(this, Context.AUDIO_SERVICE, "M", "saveSilent");
        if (audioManager == null) {
            Logger.error("M", StringLookup.get(this, R.string.err_no_audio_manager));
            return null;
        } else {
            ActionDef state = new ActionDef(310);

            int mode = audioManager.getRingerMode();

            state.setArg(0, mode == AudioManager.RINGER_MODE_VIBRATE ? 1 : mode == AudioManager.RINGER_MODE_SILENT ? 2 : 0);
            return state;
        }
    }

    /**
     * A saver mode of -1 means it could not be read. Returns null so the caller caches nothing.
     */
    private ActionDef getBatterySaverSetting(ActionDef a) {
        int mode = DeviceCheck.getSaverMode(this);
        ActionDef state = null;
        if (mode != -1) {
            state = new ActionDef(312);

            state.setArg(0, ActionUtil.toSaverModeValue(mode));
        }
        return state;
    }

    /**
     * Keeps the request's own code and its bool args 1 and 2 next to the current volume of the
     * given stream.
     */
    private ActionDef getVolumeSetting(int audioStream, ActionDef a) {
        AudioManager audioManager = (AudioManager) SystemServices.get(this, Context.AUDIO_SERVICE, "M", "saveVol");
        if (audioManager == null) {
            Logger.error("M", StringLookup.get(this, R.string.err_no_audio_manager));
            return null;
        } else {
            ActionDef state = new ActionDef(a.getCode());
            state.setArg(0, audioManager.getStreamVolume(audioStream));
            state.setArg(1, a.getBoolArg(1).isChecked());
            state.setArg(2, a.getBoolArg(2).isChecked());
            return state;
        }
    }

    /**
     * Same cache rule as removeStateListener: the first call stores the current value with count
     * 1, and repeats only raise the count.
     */
    private void saveSystemSetting(ActionDef a) {
        int actionCode = a.getCode();

        boolean pending = pendingTasks.containsKey(actionCode);

        if (!pending) {
            ActionDef state = new ActionDef(actionCode);

            if (actionCode == 812) {
                // A -1 result means the setting could not be read, and nothing is cached.
                int millis = AndroidUtil.getSettingForCode(contentResolver, actionCode);

                if (millis != -1) {
                    // Splits the value into h/m/s, dropping leftover milliseconds. E.g. 3725000 ms
                    // is 3725 s, stored as arg 2 = 1 hour, arg 1 = 2 min, arg 0 = 5 s.
                    int val = millis / 1000;

                    Logger.log("M", "CURVAL: " + millis + "ms = " + val + "s");

                    int hours = val / 3600;
                    val -= hours * 3600;

                    int mins = val / 60;
                    val -= mins * 60;
                    Logger.log("M", "hours: " + hours + " mins: " + mins + " secs: " + val);

                    state.setArg(0, val);
                    state.setArg(1, mins);
                    state.setArg(2, hours);

                    synchronized (cacheLock) {
                        pendingTasks.put(actionCode, state);
                        eventCounts.put(actionCode, 1);
                    }
                }
            } else {
                // Arg type 3 is cached as a boolean and type 0 as an int. Any other type caches
                // nothing.
                int argType = state.getArgType(0);
                switch (argType) {
                    case 3: {
                        try {
                            // Throws when the setting reads as -1, so an unreadable setting is
                            // never cached as off.
                            boolean on = isSystemSettingOn(actionCode);
                            state.setArg(0, on);

                            synchronized (cacheLock) {
                                pendingTasks.put(actionCode, state);
                                eventCounts.put(actionCode, 1);
                            }
                        } catch (Settings.SettingNotFoundException e) {
                            Logger.error("M", "saveSystemSettings: " + e.toString());
                        }
                        break;
                    }
                    case 0: {
                        int val = AndroidUtil.getSettingForCode(contentResolver, actionCode);

                        if (val != -1) {
                            state.setArg(0, val);

                            synchronized (cacheLock) {
                                pendingTasks.put(actionCode, state);
                                eventCounts.put(actionCode, 1);
                            }
                        }
                        break;
                    }
                    default:
                        Logger.error("M", "saveSystemSettings: unhandled arg type: " + argType);
                        break;
                }

                // The state object is the one already cached above, so these args still land in
                // the stored snapshot. They are copied even when no snapshot was cached.
                if (actionCode == 810) {
                    // this setting keeps its further args too
                    for (int i = 1; i < a.getArgCount(); i++)
                        state.setArg(i, a.getArg(i));
                }
            }
        } else {
            int count = eventCounts.get(actionCode);
            count++;
            eventCounts.put(actionCode, count);
        }
    }

    /**
     * Lowers the count of every action code in the task that has one. A code appearing twice in
     * the task is lowered twice. Entries are never removed here, so counts can reach zero and stay
     * in the map. Touched codes are added to varsSet when it is given.
     */
    private void delistTaskSettings(Task task, Set<Integer> varsSet) {

        // reduce counts of all setting actions

        if (task == null) {
            Logger.warn("M", "handleSettingsDelist: null task");
        } else {
            for (int i1 = 0; i1 < task.getActionCount(); i1++) {
                int pasc = task.getAction(i1).getCode();

                if (eventCounts.containsKey(pasc)) {
                    int c = eventCounts.get(pasc);
                    c--;
                    eventCounts.put(pasc, c);

                    if (varsSet != null)
                        varsSet.add(pasc);
                }
            }
        }
    }

    /**
     * Any value other than 0 counts as on. A -1 is turned into SettingNotFoundException so callers
     * can tell it apart from off.
     */
    private boolean isSystemSettingOn(int actionCode) throws Settings.SettingNotFoundException {
        int systemSetting = AndroidUtil.getSettingForCode(contentResolver, actionCode);

        if (systemSetting == -1) {
            throw new Settings.SettingNotFoundException("no setting for action code " + actionCode);
        }
        return systemSetting != 0;
    }

    /**
     * A task id of -1 means the profile has no task of this type, and nothing runs.
     */
    private void executeTaskByType(Profile profile, int taskType, Bundle vars) {
        int taskId = profile.getTaskId(taskType);

        if (taskId != -1) {
            final Task task = profileManager.getTask(taskId);
            if (task == null) {
                Logger.warn("M", "exeTaskByType: bad task ID: " + taskId);
            } else {
                // Type 0 runs one level above the profile priority, e.g. priority 5 gives 6 for
                // type 0 and 5 for others.
                task.setPriority((taskType == 0 ? 1 : 0) + profile.getPriority());

                int parentEventId = -1;
                int subEventId = -1;
                // The linked id is passed as -1 when the profile has none.
                ExecuteService.start(this, task, 0, parentEventId, subEventId,
                        profile.hasLinkedId() ? profile.getLinkedId() : -1, null, null,
                        profile.getFlag("enter"), vars);
            }
        }
    }

}
