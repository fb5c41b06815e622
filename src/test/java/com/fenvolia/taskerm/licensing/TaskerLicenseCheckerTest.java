/*
 * Tests the licence checker reached through TaskerApp under Robolectric, with a server that
 * refuses every check, through the checker's cached gate, full check, raw check and store intent.
 * Most tests block on the real RxJava schedulers with a ten-second timeout. The timeout tests call
 * holdServerAndClock before subscribing, so the checker's io work never runs and its timeouts fire
 * only when the test advances the computation clock. resetSchedulers removes those hooks after
 * every test. cachedStatus reads what the checker has cached, and await polls for work the app
 * does in the background.
 */
package com.fenvolia.taskerm.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.fenvolia.taskerm.util.SimpleResultWithPayload;
import com.fenvolia.taskerm.util.TaskerApp;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.ixletro.android.taskerm.Tasker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The licence check against the stand-in server, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class TaskerLicenseCheckerTest {
    /**
     * One year in milliseconds: 365 × 86,400,000 = 31,536,000,000; the expiry test checks the
     * cache one minute either side of start + YEAR.
     */
    private static final long YEAR = 31536000000L;
    /**
     * The cast requires the test application to be a TaskerApp, which is where every test gets its
     * license checker.
     */
    private final TaskerApp app = (TaskerApp) RuntimeEnvironment.getApplication();
    /**
     * Read to check which notifications the checker posted, or that it posted none.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Takes the place of the io scheduler in holdServerAndClock; since it is never advanced, work
     * scheduled on it never runs and the server never answers.
     */
    private final TestScheduler server = new TestScheduler();
    /**
     * Takes the place of the computation scheduler, where RxJava's timeout(long, TimeUnit) counts,
     * so timeouts fire only when a test calls advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    /**
     * Runs after every test so scheduler hooks set by one test never reach the next one's blocking
     * calls.
     */
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void launcherTellsTheUserTheAppIsNotLicensed() throws Exception {
        // Launching the main activity is enough to post the licence notification; await gives it
        // about ten seconds to appear.
        Robolectric.buildActivity(Tasker.class).setup();
        await(() -> notifications.getActiveNotifications().length > 0);
        StatusBarNotification posted = notifications.getActiveNotifications()[0];
        assertEquals("notlicensed", posted.getTag());
        assertEquals("Not licensed", posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's tap must open the same URI as the checker's licensing intent.
        Intent tap = shadowOf(posted.getNotification().contentIntent).getSavedIntent();
        assertEquals(app.getLicenseChecker().getLicensingIntent().getData(), tap.getData());
    }

    @Test
    public void fullCheckWithoutNotifyingIsNotLicensedAndPostsNothing() throws Exception {
        // The blocking get is bounded by ten seconds of real time, so a check that never finishes
        // fails the test rather than hanging it.
        TaskerLicenseChecker.LicenseResult result = TaskerLicenseChecker.companion.checkLicenseStatus(app, 20, true, false)
                .timeout(10, TimeUnit.SECONDS).blockingGet();
        assertFalse(result.isLicensed());
        // Even unlicensed, the result carries a VIEW intent the caller can open.
        assertEquals(Intent.ACTION_VIEW, result.getIntent().getAction());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void cachedOnlyGateClosesOnceTheServerHasRefused() throws Exception {
        // Before any refusal is cached, the cached-only gate answers licensed.
        assertTrue(TaskerLicenseChecker.isLicensed(app));
        // Waits up to about ten seconds for the refusal to reach the cache; from then on both
        // forms of the gate answer unlicensed.
        await(() -> cachedStatus() == LicenseStatus.Unlicensed);
        assertFalse(TaskerLicenseChecker.isLicensed(app));
        assertFalse(TaskerLicenseChecker.companion.isLicensedCachedOnly(app, 20));
        // Closing the gate posts nothing.
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void rawCheckAsksTheServerAndCachesItsRefusal() {
        TaskerLicenseChecker checker = app.getLicenseChecker();
        // The raw check returns the server's answer as the payload and stores it; the second call,
        // with other flags, still returns Unlicensed.
        assertEquals(LicenseStatus.Unlicensed, checker.checkLicense().timeout(10, TimeUnit.SECONDS).blockingGet().getPayload());
        assertEquals(LicenseStatus.Unlicensed, cachedStatus());
        assertEquals(LicenseStatus.Unlicensed, checker.checkLicense(false, true).timeout(10, TimeUnit.SECONDS).blockingGet().getPayload());
    }

    @Test
    public void appVersionHasNoLicence() {
        // getSuccess is false because the refusing server grants no licence to this app version.
        assertFalse(app.getLicenseChecker().checkAppVersion().blockingGet().getSuccess());
    }

    @Test
    public void licensingIntentOpensTheStorePageInTheAppThatHandlesIt() {
        Intent intent = app.getLicenseChecker().getLicensingIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data URI ends with id=<package name>; with no app registered for it, the intent
        // names no package.
        assertTrue(intent.getData().toString().endsWith("id=" + app.getPackageName()));
        assertNull(intent.getPackage());
        // Registers a made-up store package as the handler for VIEW of that URI, so the next call
        // picks it as the intent's package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, intent.getData()), store);
        assertEquals("com.example.store", app.getLicenseChecker().getLicensingIntent().getPackage());
    }

    @Test
    public void silentServerTimesOutRetriesOnceThenFallsBackWithoutNotifying() {
        // Must come before the check is built, or the check would get the real schedulers.
        holdServerAndClock();
        // test() subscribes without blocking, so the test can step the clock by hand.
        TestObserver<TaskerLicenseChecker.LicenseResult> result = TaskerLicenseChecker.companion.checkLicenseStatus(app, 20, false, true).test();
        // After the first 20 seconds, the same 20 passed above, nothing is emitted and no error
        // surfaces: the timeout leads to a retry, not a failure.
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        result.assertNoValues().assertNoErrors();
        // The second 20-second step ends the retry, and the result is unlicensed but still carries
        // an intent.
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        result.assertValue(licence -> !licence.isLicensed() && licence.getIntent() != null);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void silentServerFallsBackToTheCachedStatus() {
        TaskerLicenseChecker checker = app.getLicenseChecker();
        // Runs on the real schedulers, so a real refusal is cached before the server is silenced.
        checker.checkLicense(false, true).timeout(10, TimeUnit.SECONDS).blockingGet();
        holdServerAndClock();
        // With the flags false, false and a refusal already cached, one 20-second step is enough
        // for an unlicensed result.
        TestObserver<TaskerLicenseChecker.LicenseResult> result = TaskerLicenseChecker.companion.checkLicenseStatus(app, 20, false, false).test();
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        result.assertValue(licence -> !licence.isLicensed());
        // The cached refusal survives the fallback unchanged.
        assertEquals(LicenseStatus.Unlicensed, cachedStatus());
    }

    // The cache's clock follows the test's SystemClock, which starts at the beginning of 1970.
    @Test
    @Config(instrumentedPackages = "com.fenvolia.taskerm.util")
    public void cacheIsNoLicenceInNineteenSeventyAndExpiresAfterOneYear() {
        // Instrumenting the util package makes its code see Robolectric's SystemClock, which this
        // test moves by hand.
        TaskerLicenseChecker checker = app.getLicenseChecker();
        // Checked at the 1970 clock, the result must not be Licensed.
        assertNotEquals(LicenseStatus.Licensed, checker.checkLicense().timeout(10, TimeUnit.SECONDS).blockingGet().getPayload());
        // A fixed start time in milliseconds; the refusal cached next is stamped with it.
        long start = 1700000000000L;
        SystemClock.setCurrentTimeMillis(start);
        checker.checkLicense(false, true).timeout(10, TimeUnit.SECONDS).blockingGet();
        // One minute short of a year after start, the cached refusal is still returned.
        SystemClock.setCurrentTimeMillis(start + YEAR - 60000);
        assertEquals(LicenseStatus.Unlicensed, cachedStatus());
        // One minute past a year after start, the entry has expired and cachedStatus gives null.
        SystemClock.setCurrentTimeMillis(start + YEAR + 60000);
        assertNull(cachedStatus());
    }

    /**
     * Returns null when nothing is cached or the entry has expired, and otherwise the stored
     * LicenseStatus.
     */
    private Object cachedStatus() {
        SimpleResultWithPayload cached = TaskerLicenseChecker.cachedStatusOf(app.getLicenseChecker());
        return cached == null ? null : cached.getPayload();
    }

    /**
     * The handlers apply to each later request for the io or computation scheduler, so they must
     * be set before the code under test asks for one.
     */
    private void holdServerAndClock() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> server);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    /**
     * Polls every 100 ms, at most 100 times (about ten seconds), and returns at once if the
     * condition already holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int waited = 0; waited < 100 && !condition.getAsBoolean(); waited++) {
            Thread.sleep(100);
        }
        // Checked once more after the loop, so a condition never met fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
