package com.fenvolia.taskerm.phone.sim.info;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

/**
 * The names the user gave the SIM cards.
 */
public class SimNames {
    private final Context context;

    public SimNames(Context context) {
        this.context = context;
    }

    /** The name of the SIM in slot (from 0), "" when it is unknown. */
    public String getName(int slot) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null ? "" : String.valueOf(info.getDisplayName());
        } catch (SecurityException e) {
            return "";
        }
    }
}
