package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.telephony.TelephonyDisplayInfo;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.AppData;
import net.ixletro.android.taskerm.CodeFilter;
import net.ixletro.android.taskerm.Profile;
import net.ixletro.android.taskerm.VariableUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.Logger;

/**
 * Texts from resources, intents, and running code that may fail.
 */
public final class BundleBuilder {
    private BundleBuilder() {
    }

    /** A Wi-Fi scan result as the pickers list it: its SSID and, in brackets, its MAC. */
    public static String getLabel(ScanResult result) {
        return result.SSID + " (" + result.BSSID + ")";
    }

    public static String getString(int resId, Context context, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * The block's value, or null when it throws; onError hears the failure. In the Kotlin
     * style, mask bit 1 means no onError.
     */
    public static <T> T tryOrNull(Function1<Throwable, ?> onError, Function0<T> block, int mask, Object marker) {
        try {
            return block.invoke();
        } catch (RuntimeException e) {
            if ((mask & 1) == 0 && onError != null) onError.invoke(e);
            else Logger.debug("BundleBuilder", "failed: " + e);
            return null;
        }
    }

    /** The variables a profile's contexts and tasks see: the app's global variables, then extra's. */
    public static Bundle build(AppData data, Context context, Profile profile, Bundle extra, String from) {
        Bundle vars = new Bundle();
        for (Map.Entry<String, String> e : VariableUtil.getUserVariables(context).entrySet()) vars.putString("%" + e.getKey(), e.getValue());
        if (extra != null) vars.putAll(extra);
        return vars;
    }

    public static Bundle copy(Bundle bundle) {
        return bundle == null ? null : new Bundle(bundle);
    }

    /** The bundle as a map, nested bundles as maps too. */
    public static Map<String, Object> convert(Bundle bundle) {
        Map<String, Object> map = new TreeMap<>();
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            map.put(key, v instanceof Bundle ? convert((Bundle) v) : v);
        }
        return map;
    }

    /** A map as JSON text. */
    public static String format(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /** Whether any item passes the test. */
    public static <T> Boolean any(T[] items, Predicate<T> test) {
        if (items != null) for (T item : items) if (test.test(item)) return true;
        return false;
    }

    /** Whether some profile has an event or state context with the code. */
    public static boolean hasProfileWithCode(AppData data, int code) {
        for (Profile p : data.getProfiles(-2))
            for (int slot = 4; slot <= 7; slot++) {
                Object c = p.getContext(slot);
                if ((c instanceof Action && ((Action) c).getCode() == code) || (c instanceof CodeFilter && ((CodeFilter) c).getCode() == code)) return true;
            }
        return false;
    }

    /** The constants of the enum whose flag (flagOf) is set in flags. */
    public static <E extends Enum<E>> List<E> flagsToList(int flags, Class<E> type, ToIntFunction<E> flagOf) {
        List<E> list = new ArrayList<>();
        for (E e : type.getEnumConstants()) if ((flags & flagOf.applyAsInt(e)) != 0) list.add(e);
        return list;
    }

    public static String join(Iterable<?> items, CharSequence separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) sb.append(separator);
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }

    /** Whether a queue that reports items but gives none is out of step and should be emptied. */
    public static boolean shouldClear(Deque<?> queue) {
        return !queue.isEmpty() && queue.peekFirst() == null;
    }

    /** Whether the profile is on and its state context active. */
    public static boolean isMatch(Profile profile, CodeFilter filter) {
        return profile.isEnabled() && filter.isActive();
    }

    /** Whether the network shows as 5G. */
    public static boolean is5G(TelephonyDisplayInfo info) {
        if (info == null) return false;
        int t = info.getOverrideNetworkType();
        return t == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA || t == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
    }

    /** Points the intent at the app that opens the Uri, when one does; defaultOnly asks for the default handler. */
    public static void setPackageForData(Intent intent, Context context, Uri data, boolean defaultOnly) {
        Intent view = new Intent(Intent.ACTION_VIEW, data);
        ResolveInfo handler = context.getPackageManager().resolveActivity(view, defaultOnly ? PackageManager.MATCH_DEFAULT_ONLY : 0);
        if (handler != null && handler.activityInfo != null) {
            intent.setPackage(handler.activityInfo.packageName);
        }
    }
}
