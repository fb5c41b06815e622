package com.fenvolia.taskerm.telephony;

import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import net.ixletro.android.taskerm.Logger;

import java.util.List;

/**
 * The neighbouring cells by the old telephony API, which newer platforms refuse or drop.
 */
public final class NeighbourCellReader {
    private NeighbourCellReader() {
    }

    /** The neighbouring cells; null when the platform gives none or refuses. */
    public static List<NeighboringCellInfo> getNeighboringCells(TelephonyManager tm) {
        try {
            return tm == null ? null : tm.getNeighboringCellInfo();
        } catch (RuntimeException | LinkageError e) {
            Logger.warn("NeighbourCellReader", "no neighbouring cells: " + e);
            return null;
        }
    }
}
