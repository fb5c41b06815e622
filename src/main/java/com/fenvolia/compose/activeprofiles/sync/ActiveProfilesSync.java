package com.fenvolia.compose.activeprofiles.sync;

import com.fenvolia.taskerm.util.ProfileList;

import net.ixletro.android.taskerm.AppData;
import net.ixletro.android.taskerm.MonitorService;

/**
 * Keeps the app's screens in step with the monitor's active profiles: the list the monitor
 * attached last, and its data, read by the screens.
 */
public final class ActiveProfilesSync {
    private ActiveProfilesSync() {
    }

    private static volatile ProfileList active = new ProfileList();

    public static void attach(MonitorService service, Object scope, AppData data, ProfileList activeProfiles) {
        active = activeProfiles;
    }
}
