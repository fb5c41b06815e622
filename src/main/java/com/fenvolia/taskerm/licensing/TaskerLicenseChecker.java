/*
 * Wraps the Play licensing library behind RxJava Singles and keeps a persisted status cache that
 * is valid for one year. The licensing helpers are built lazily, each from the ones it depends on.
 * The license checker reports through a callback into a PublishSubject, and checkLicense(boolean,
 * boolean) reads the first response from it. LicenseGate is the static entry point: it picks a
 * cached or forced check, adds the sibling retry, notifier and fallback handlers, and maps the
 * outcome to LicenseResult.
 */
package com.fenvolia.taskerm.licensing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.PreferenceObfuscator;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.fenvolia.taskerm.preferences.IntPreference;
import com.fenvolia.taskerm.rx.BackgroundRunner;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.EnumExtensions;
import com.fenvolia.taskerm.util.EnumParseFallback;
import com.fenvolia.taskerm.util.GestureParser;
import com.fenvolia.taskerm.util.PendingIntentFlags;
import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResult;
import com.fenvolia.taskerm.util.SimpleResultError;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;
import com.fenvolia.taskerm.util.SimpleResults;
import com.fenvolia.taskerm.util.TaskerApp;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.Logger;

public final class TaskerLicenseChecker {
    private final Context context;

    private final String publicKey;
    private final Lazy obfuscator$delegate;
    private final Lazy policy$delegate;
    private final Lazy licenseChecker$delegate;
    private final Lazy licenseCheckerCallback$delegate;
    private final Lazy publisher$delegate;
    private final IntPreference directRetries;
    private final IntPreference directLastState;
    private final Lazy preferencesLicense$delegate;
    /**
     * Static gate used by isLicensed; the marker constructor simply delegates to the private one.
     */
    public static final LicenseGate companion = new LicenseGate(null);
    /**
     * Preference key under which the status enum name is stored.
     */
    private final String statusKey = "asddaaweasfafaaas5tts";
    /**
     * Preference key for the time the status was last marked; it is read back as a long, with 0
     * meaning unset.
     */
    private final String timeKey = "daoif93dsdsaasd0s22dd2";

    /**
     * Final answer handed to callers. The intent is null in the exempt path and in the isLicensed
     * defaults.
     */
    public static final class LicenseResult {
        private final boolean isLicensed;
        private final Intent intent;

        public LicenseResult(boolean licensed, Intent intent) {
            this.isLicensed = licensed;
            this.intent = intent;
        }

        public LicenseResult(boolean licensed, Intent intent, int defaultsMask, DefaultConstructorMarker marker) {
            // Bit 2 set means the intent argument was left out. For example, (true, someIntent, 2,
            // null) still yields a null intent.
            this(licensed, (defaultsMask & 2) != 0 ? null : intent);
        }

        public final boolean isLicensed() {
            return this.isLicensed;
        }

        public final Intent getIntent() {
            return this.intent;
        }
    }

    public static final class LicenseGate {
        public LicenseGate(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * For exempt apps it answers licensed at once. Otherwise the chain runs in this order: the
         * check, RetryOnError, the notifier on success, the ErrorStatusFallback fallback, then the
         * ErrorNotifier mapping to LicenseResult.
         */
        public final Single<LicenseResult> checkLicenseStatus(Context context, long timeoutSeconds, boolean useCache, boolean notifyIfNotLicensed) {
            Single<LicenseResult> result;
            TaskerApp app = GestureParser.getTaskerApp(context);
            if (GestureParser.isLicenseCheckExempt(app)) {
                Single<LicenseResult> licensed = Single.just(new LicenseResult(true, null, 2, null));
                return licensed;
            }
            // With useCache true it uses the cache-first checkLicense() with no timeout. With
            // false it forces checkLicense(false, true), which skips the cache and any grace
            // period, and bounds it by timeoutSeconds.
            Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> status = (useCache ? app.getLicenseChecker().checkLicense() : app.getLicenseChecker().checkLicense(false, true).timeout(timeoutSeconds, TimeUnit.SECONDS))
                    .onErrorResumeNext(new RetryOnError(notifyIfNotLicensed, useCache, app, timeoutSeconds));
            LicenseNotifyHelper notifyHelper = new LicenseNotifyHelper(notifyIfNotLicensed, context);
            // Values produced by ErrorStatusFallback come after doOnSuccess, so a fallback
            // Unlicensed never raises the NotLicensedNotifier notification; only the later map
            // sees it.
            result = status.doOnSuccess(new NotLicensedNotifier(notifyHelper, context, app, "notlicensed")).onErrorResumeNext(new ErrorStatusFallback(app)).map(new ErrorNotifier(notifyHelper, context, "notlicensed", app));
            return result;
        }

        public static boolean isLicensedCachedOnlyDefault(LicenseGate gate, Context context, long timeoutSeconds, int defaultsMask, Object marker) {
            // Bit 2 means no timeout was given, so 20 seconds replaces whatever value was passed.
            if ((defaultsMask & 2) != 0) {
                timeoutSeconds = 20;
            }
            return gate.isLicensedCachedOnly(context, timeoutSeconds);
        }

        /**
         * Despite the name, this passes useCache false and notify true: a forced check with a
         * 20-second timeout, a retry on failure and a notification.
         */
        public final Single<LicenseResult> isCachedLicensed(Context context) {
            return checkLicenseStatus(context, 20, false, true);
        }

        /**
         * Answers synchronously. It returns the cached answer when a valid cache holds a status.
         * Otherwise it returns true and starts a background check with no notification and no
         * retry.
         */
        public final boolean isLicensedCachedOnly(Context context, long timeoutSeconds) {
            Logger.log("LicenseCheckerTasker", "Checking cached only");
            SimpleResultWithPayload cachedStatus = TaskerLicenseChecker.cachedStatusOf(GestureParser.getTaskerApp(context).getLicenseChecker());
            if (cachedStatus != null) {
                LicenseStatus licenseStatus = (LicenseStatus) cachedStatus.getPayload();
                // A valid cache time with no stored status name gives a null payload and falls
                // through to the background check.
                if (licenseStatus != null) {
                    Logger.log("LicenseCheckerTasker", "Cached only: " + licenseStatus);
                    return licenseStatus == LicenseStatus.Licensed;
                }
            }
            Logger.log("LicenseCheckerTasker", "Cached only, no cache");
            // no cached status yet: check in the background and report licensed meanwhile
            Single<LicenseResult> checkLicenseStatus = checkLicenseStatus(context, timeoutSeconds, false, false);
            BackgroundRunner.subscribe(checkLicenseStatus, context, CachedResultLogger.INSTANCE);
            return true;
        }

        private LicenseGate() {
        }
    }

    private final AESObfuscator getObfuscator() {
        return (AESObfuscator) this.obfuscator$delegate.getValue();
    }

    private final ServerManagedPolicy getPolicy() {
        return (ServerManagedPolicy) this.policy$delegate.getValue();
    }

    private final LicenseChecker getLicenseChecker() {
        return (LicenseChecker) this.licenseChecker$delegate.getValue();
    }

    private final LicenceCheckerCallbackTasker getLicenseCheckerCallback() {
        return (LicenceCheckerCallbackTasker) this.licenseCheckerCallback$delegate.getValue();
    }

    public final Context getContext() {
        return this.context;
    }

    private final PublishSubject<SimpleResultWithPayload<PolicyResponse, ResultErrorMessage>> getPublisher() {
        return (PublishSubject<SimpleResultWithPayload<PolicyResponse, ResultErrorMessage>>) this.publisher$delegate.getValue();
    }

    private final PreferenceObfuscator getPreferencesLicense() {
        return (PreferenceObfuscator) this.preferencesLicense$delegate.getValue();
    }

    public TaskerLicenseChecker(Context context, String publicKey) {
        this.context = context;
        this.publicKey = publicKey;
        // The key material combines LicenseSalt, the package name and the Android ID, so stored
        // values only decode with the same inputs on the same device.
        this.obfuscator$delegate = LazyKt.lazy(() -> new AESObfuscator(LicenseSalt.getSalt(), getContext().getPackageName(), getAndroidId()));
        this.policy$delegate = LazyKt.lazy(() -> new ServerManagedPolicy(getContext(), getObfuscator()));
        this.licenseChecker$delegate = LazyKt.lazy(() -> new LicenseChecker(getContext(), getPolicy(), this.publicKey));
        // The callback and the checkLicense flow share one PublishSubject, so every pending check
        // receives the next response pushed into it.
        this.licenseCheckerCallback$delegate = LazyKt.lazy(() -> new LicenceCheckerCallbackTasker(getPublisher()));
        this.publisher$delegate = LazyKt.lazy((Function0) PublisherFactory.INSTANCE);
        this.directRetries = new IntPreference(this.context, 0, null, "raj1", 6, null);
        this.directLastState = new IntPreference(this.context, 561, null, "pl33", 4, null);
        this.preferencesLicense$delegate = LazyKt.lazy(() -> new PreferenceObfuscator(getContext().getSharedPreferences("lasdkj", 0), getObfuscator()));
    }

    /**
     * Static accessors that let the sibling handlers read and write the private cache.
     */
    public static final SimpleResultWithPayload cachedStatusOf(TaskerLicenseChecker checker) {
        return checker.getCachedStatus();
    }

    public static final void saveStatusOf(TaskerLicenseChecker checker, SimpleResultWithPayload status) {
        checker.saveCachedStatus(status);
    }

    @SuppressLint({"HardwareIds"})
    private final String getAndroidId() {
        return Settings.Secure.getString(this.context.getContentResolver(), "android_id");
    }

    private final long now() {
        return System.currentTimeMillis();
    }

    /**
     * Returns null only when the cache time is outside the window. A valid time with a missing
     * status gives a successful result whose payload is null.
     */
    private final SimpleResultWithPayload<LicenseStatus, ResultErrorMessage> getCachedStatus() {
        if (isCacheValid()) {
            LicenseStatus licenseStatus = null;
            String storedStatus = getPreferencesLicense().getString(this.statusKey, null);
            if (storedStatus != null) {
                // Unknown stored names are handed to EnumParseFallback instead of failing the
                // read.
                licenseStatus = (LicenseStatus) EnumExtensions.parseEnum(storedStatus, LicenseStatus.class, EnumParseFallback.INSTANCE);
            }
            LicenseStatus cachedStatus = licenseStatus;
            Logger.log("LicenseCheckerTasker", "Cached status: ".concat(String.valueOf(cachedStatus)));
            return new SimpleResultWithPayload<>(true, cachedStatus, null, 4, null);
        }
        return null;
    }

    /**
     * A null result clears the cache time and removes the status. A non-null result stores only
     * its status name and leaves the time as it was.
     */
    private final void saveCachedStatus(SimpleResultWithPayload<LicenseStatus, ResultErrorMessage> result) {
        LicenseStatus status;
        String statusName;
        if (result == null) {
            clearCacheTime();
        }
        if (result == null || (status = result.getPayload()) == null || (statusName = status.name()) == null) {
            statusName = null;
        }
        Logger.log("LicenseCheckerTasker", "Saving cached status: ".concat(String.valueOf(statusName)));
        putCache(this.statusKey, statusName);
    }

    private final void putCache(String key, Object value) {
        String stringValue = null;
        if (value != null) {
            stringValue = value.toString();
        }
        getPreferencesLicense().putString(key, stringValue);
        // Committed on every write, so the status and time are persisted as two separate commits.
        getPreferencesLicense().commit();
    }

    private final long getCacheValidity() {
        // A missing or non-numeric stored time becomes 0, which always fails isCacheValid.
        String storedTime = getPreferencesLicense().getString(this.timeKey, "0");
        Long parsedTime = null;
        if (storedTime != null) {
            parsedTime = StringsKt.toLongOrNull(storedTime);
        }
        long longValue = parsedTime == null ? 0 : parsedTime.longValue();
        Logger.log("LicenseCheckerTasker", "cache validity left ".concat(String.valueOf(longValue - PendingIntentFlags.currentTime())));
        return longValue;
    }

    private final void saveCacheTime(long time) {
        Logger.log("LicenseCheckerTasker", "Saving cached status time: ".concat(String.valueOf(time)));
        putCache(this.timeKey, Long.valueOf(time));
    }

    // the cached status counts for one year after it was saved
    private final boolean isCacheValid() {
        // 31,536,000,000 ms is 365 days. A time marked 30 days ago gives about -2,592,000,000,
        // which is inside the window; a stored 0 gives roughly minus the current epoch time, which
        // is outside it.
        return getCacheValidity() - PendingIntentFlags.currentTime() >= -31536000000L;
    }

    private final void markCacheTime() {
        saveCacheTime(PendingIntentFlags.currentTime());
    }

    private final void clearCacheTime() {
        saveCacheTime(0);
    }

    /**
     * Tries three sources in order. First the valid cache. Then, while the current time is before
     * the value from the LicenseChecker, a stored Licensed with no network call. Last, a full
     * check with no grace period that still honours the cache.
     */
    public final Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> checkLicense() {
        SimpleResultWithPayload<LicenseStatus, ResultErrorMessage> cachedStatus = getCachedStatus();
        if (cachedStatus != null) {
            Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> cached = Single.just(cachedStatus);
            return cached;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long validityTimestamp = getLicenseChecker().a();
        if (currentTimeMillis < validityTimestamp) {
            Logger.log("LicenseCheckerTasker", "Couldn't use license cache but validating license because validity timestamp is " + validityTimestamp + " and now is " + currentTimeMillis);
            SimpleResultWithPayload<LicenseStatus, ResultErrorMessage> status = new SimpleResultWithPayload<>(true, LicenseStatus.Licensed, null, 4, null);
            // This stores Licensed without marking a new cache time.
            saveCachedStatus(status);
            Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> licensed = Single.just(status);
            return licensed;
        }
        return checkLicenseDefault(this, false, false, 2, null);
    }

    public static Single checkLicenseDefault(TaskerLicenseChecker taskerLicenseChecker, boolean useGracePeriod, boolean ignoreCache, int defaultsMask, Object marker) {
        // Bit 2 means ignoreCache was omitted, so it falls back to false.
        if ((defaultsMask & 2) != 0) {
            ignoreCache = false;
        }
        return taskerLicenseChecker.checkLicense(useGracePeriod, ignoreCache);
    }

    /**
     * With ignoreCache false, a valid cache short-circuits everything. Exempt apps get a stored
     * Licensed. Otherwise a network check runs, unless the grace period applies.
     */
    public final Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> checkLicense(boolean useGracePeriod, boolean ignoreCache) {
        SimpleResultWithPayload<LicenseStatus, ResultErrorMessage> cachedStatus;
        if (!ignoreCache && (cachedStatus = getCachedStatus()) != null) {
            Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> cached = Single.just(cachedStatus);
            return cached;
        } else if (GestureParser.isLicenseCheckExempt(this.context)) {
            return licensedFromCache();
        } else {
            // Days are counted with integer division. Last licensed 8 days ago gives 8 > 7, so the
            // service is checked; 7.9 days gives 7, so Licensed is returned without a check. With
            // useGracePeriod false the service is always checked.
            if (!useGracePeriod || (now() - GestureParser.getLastLicensedTime(this.context)) / 86400000 > 7) {
                // checkAccess runs on a background thread after a short sleep, and its result
                // arrives later through the publisher. A PublishSubject does not replay, so only
                // responses pushed after the Single below is subscribed reach it.
                BackgroundRunner.runInBackground(() -> {
                    PendingIntentFlags.sleep(1L);
                    getLicenseChecker().checkAccess(getLicenseCheckerCallback());
                    return Unit.INSTANCE;
                });
                Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> result = getPublisher().flatMap(StatusToSingleMapper.INSTANCE).doOnNext(new Consumer<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>>() {
                    @Override
                    public void accept(SimpleResultWithPayload<LicenseStatus, ResultErrorMessage> it) {
                        Logger.log("LicenseCheckerTasker", "onNext : " + it.getPayload());
                        LicenseStatus status = it.getPayload();
                        // Reassigning it changes only what saveCachedStatus stores at the end;
                        // doOnNext still passes the original response downstream. A null payload
                        // restores the cached status, or clears the cache if none is valid.
                        if (status == null) {
                            it = getCachedStatus();
                        } else {
                            switch (status) {
                                case Licensed: {
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // The Licensed time is the reference for the seven-day grace
                                    // period above.
                                    GestureParser.setLastLicensedTime(getContext(), Long.valueOf(currentTimeMillis));
                                    markCacheTime();
                                    break;
                                }
                                case Unlicensed:
                                    markCacheTime();
                                    break;
                                case Retry:
                                    // Retry leaves the stored status as it was, or clears the
                                    // cache when it has expired; the cache time is not refreshed.
                                    it = getCachedStatus();
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                        }
                        saveCachedStatus(it);
                    }
                }).take(1).firstOrError();
                return result;
            }
            // Inside the grace period it answers Licensed without saving or touching the cache
            // time.
            Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> licensed = Single.just(SimpleResults.withPayload(LicenseStatus.Licensed));
            return licensed;
        }
    }

    public final Single<SimpleResult> checkAppVersion() {
        // Always reports failure, whatever the app or license state.
        Single<SimpleResult> result = Single.just(new SimpleResultError("App version doesn't have exampleapps license"));
        return result;
    }

    /**
     * Despite the name, this reads nothing. It stores and returns Licensed and leaves the cache
     * time unchanged.
     */
    private final Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> licensedFromCache() {
        SimpleResultWithPayload status = SimpleResults.withPayload(LicenseStatus.Licensed);
        saveCachedStatus(status);
        Single<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> licensed = Single.just(status);
        return licensed;
    }

    public final Intent getLicensingIntent() {
        // When the returned intent names no package but carries a data Uri, both are passed to
        // BundleBuilder.setPackageForData before the intent is returned.
        Intent intent = getLicenseChecker().a(this.context);
        String packageName = intent.getPackage();
        Uri data = intent.getData();
        if (packageName == null && data != null) {
            BundleBuilder.setPackageForData(intent, this.context, data, true);
        }
        return intent;
    }

    public static final boolean isLicensed(Context context) {
        // Mask 2 replaces the passed 0 with the 20-second default, so this never blocks and may
        // start a background check.
        return LicenseGate.isLicensedCachedOnlyDefault(companion, context, 0, 2, null);
    }
}
