package net.ixletro.android.taskerm;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells the phone sees, as the ids the cell-near state matches: "GSM:mcc.mnc:lac.cid" and the
 * like, one per cell.
 */
public final class CellIdExtractor {
    private CellIdExtractor() {
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) SystemServices.getService(context, Context.TELEPHONY_SERVICE, "CellId", "getTelephonyManager");
    }

    /** The cells the telephony manager knows, an empty list when it tells none. */
    public static List<CellInfo> getCellInfos(Context context, TelephonyManager tm) {
        try {
            List<CellInfo> infos = tm == null ? null : tm.getAllCellInfo();
            return infos == null ? new ArrayList<>() : infos;
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
    }

    /** The ids of the cells, the registered one first. */
    public static List<String> toCellLocations(List<CellInfo> infos) {
        List<String> ids = new ArrayList<>();
        for (CellInfo info : infos) {
            String id = getCellId(info);
            if (id != null) {
                if (info.isRegistered()) ids.add(0, id);
                else ids.add(id);
            }
        }
        return ids;
    }

    /** The cells around now. */
    public static List<String> getCurrent(Context context) {
        return toCellLocations(getCellInfos(context, getTelephonyManager(context)));
    }

    /** A cell's id text; for a list of ids the first; null for what isn't a known cell. */
    public static String getCellId(Object cell) {
        if (cell instanceof List) return ((List<?>) cell).isEmpty() ? null : String.valueOf(((List<?>) cell).get(0));
        if (cell instanceof CellInfoGsm) {
            CellIdentityGsm c = ((CellInfoGsm) cell).getCellIdentity();
            return "GSM:" + c.getMccString() + "." + c.getMncString() + ":" + c.getLac() + "." + c.getCid();
        }
        if (cell instanceof CellInfoWcdma) {
            CellIdentityWcdma c = ((CellInfoWcdma) cell).getCellIdentity();
            return "WCDMA:" + c.getMccString() + "." + c.getMncString() + ":" + c.getLac() + "." + c.getCid();
        }
        if (cell instanceof CellInfoLte) {
            CellIdentityLte c = ((CellInfoLte) cell).getCellIdentity();
            return "LTE:" + c.getMccString() + "." + c.getMncString() + ":" + c.getTac() + "." + c.getCi();
        }
        if (cell instanceof CellInfoNr) {
            CellIdentityNr c = (CellIdentityNr) ((CellInfoNr) cell).getCellIdentity();
            return "NR:" + c.getMccString() + "." + c.getMncString() + ":" + c.getTac() + "." + c.getNci();
        }
        return null;
    }

    /** A cell's signal strength in dBm, as a cell report or a neighbouring-cell entry gives it; 0 when unknown. */
    public static int getSignalStrength(Object cell) {
        if (cell instanceof CellInfo) return ((CellInfo) cell).getCellSignalStrength().getDbm();
        if (cell instanceof android.telephony.NeighboringCellInfo) {
            int asu = ((android.telephony.NeighboringCellInfo) cell).getRssi();
            return asu == android.telephony.NeighboringCellInfo.UNKNOWN_RSSI ? 0 : -113 + 2 * asu;
        }
        return 0;
    }

    /** The phone's internal telephony interface, which apps can't reach: null, logged under tag. */
    public static ITelephony getTelephony(Context context, String tag) {
        Logger.debug("CellId", tag + ": no telephony interface");
        return null;
    }
}
