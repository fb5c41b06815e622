package com.fenvolia.taskerm.services;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The services running on the device, as far as the activity manager tells.
 */
public class RunningServices {
    private final Context context;

    public RunningServices(Context context) {
        this.context = context;
    }

    /** The query; await runs it. */
    public final class Query {
        @SuppressWarnings("deprecation")
        public List<ComponentName> await() {
            List<ComponentName> list = new ArrayList<>();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) list.add(info.service);
            return list;
        }
    }

    public Query get() {
        return new Query();
    }
}
