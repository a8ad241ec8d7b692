/*
 * Drives TrainAlertService directly with instances of one stored alert and reads back which
 * notification it posts, to pin down the weekly quota. Each test backdates the package's
 * first-install time and may plant a test purchase. It then fires fresh instances through fire(),
 * which waits until either the commute notification (keyed by the instance's hashCode) or the
 * quota notification appears. usage() reads the count the service keeps in default shared
 * preferences. setUp stores the alert before any instance is made from it, and tearDown stops the
 * server and puts a null test purchase back after every test.
 */
package com.renvalin.subscriptions;

import static com.renvalin.trainalert.TestSupport.app;
import static com.renvalin.trainalert.TestSupport.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.renvalin.subscriptions.api.IabHelper;
import com.renvalin.subscriptions.api.Purchase;
import com.renvalin.trainalert.R;
import com.renvalin.trainalert.TestSupport;
import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.provider.alerts.AlertInstance;
import com.renvalin.trainalert.service.TrainAlertService;
import com.renvalin.trainalert.util.AlertNotifications;
import com.renvalin.trainalert.view.MainActivity;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import traintracker.TrainTrackerServer;

/**
 * The usage quota as TrainAlertService checks it: free for a week after install, then three
 * alerts a week unless subscribed. The billing stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageQuotaTest {
    /**
     * Id under which the tests look up the quota notification; fire() treats its presence as the
     * refused outcome.
     */
    private static final int QUOTA_NOTIFICATION_ID = 999_999_999;
    private TrainTrackerServer mServer;
    private Alert mAlert;
    /**
     * Incremented on every fire(), so each startCommand in a test gets a distinct start id.
     */
    private int mStartId;

    @Before
    public void setUp() throws Exception {
        // Started before anything fires, since a run that is not refused fetches its trains from
        // this server.
        mServer = TestSupport.startTrainTracker();
        mAlert = new Alert();
        mAlert.hour = 8;
        mAlert.lineCode = "UP-W";
        mAlert.depStopCode = "ELBURN";
        mAlert.arrStopCode = "NOWHERE";
        mAlert.enabled = true;
        // Stored before newInstance() derives instances from mAlert, so every instance belongs to
        // a saved alert.
        Alert.addAlert(app().getContentResolver(), mAlert);
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Runs after every test, so a purchase planted by one test is replaced with null before
        // the next one starts.
        IabHelper.putTestPurchase(null);
    }

    private static void installedDaysAgo(int days) {
        // Rewrites the install time in Robolectric's package info; for example, days = 8 sets it 8
        // * DAY_IN_MILLIS before now, past the first week.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .firstInstallTime = System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
    }

    private AlertInstance newInstance() {
        // Each call adds a new instance row for the alert's next occurrence after now, so each
        // fire() gets a distinct instance unless one is reused on purpose.
        return AlertInstance.addInstance(app().getContentResolver(),
                mAlert.createInstanceAfter(Calendar.getInstance()));
    }

    /**
     * Fires the instance through TrainAlertService; true when it fetched the trains (the
     * commute notification is posted), false when it posted the quota notification instead.
     */
    private boolean fire(final AlertInstance instance) throws Exception {
        // Clears this instance's earlier notification first, so one left from a previous run
        // cannot end the wait below at once or make the result true.
        AlertNotifications.clearNotification(app(), instance);
        Intent intent = AlertInstance.createIntent(app(), TrainAlertService.class, instance.mId);
        Robolectric.buildService(TrainAlertService.class, intent).create()
                .startCommand(0, ++mStartId);
        // Either notification ends the wait; the return value then looks only at the commute
        // notification.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notification(instance.hashCode()) != null
                        || notification(QUOTA_NOTIFICATION_ID) != null;
            }
        });
        return notification(instance.hashCode()) != null;
    }

    /**
     * Returns 0 when the service has not stored a count yet.
     */
    private static int usage() {
        return PreferenceManager.getDefaultSharedPreferences(app())
                .getInt(SubscriptionManager.KEY_PERIOD_USAGE, 0);
    }

    @Test
    public void pastTheFreeWeekTheFourthAlertOfTheWeekPostsTheQuota() throws Exception {
        // Eight days after install is past the free week, so every alert in this test counts
        // toward the limit of three.
        installedDaysAgo(8);
        AlertInstance first = newInstance();
        assertTrue(fire(first));
        assertTrue(fire(newInstance()));
        assertTrue(fire(newInstance()));
        AlertInstance fourth = newInstance();
        // The fourth instance in the same week is over the limit, so only the quota notification
        // is posted for it.
        assertFalse(fire(fourth));
        Notification quota = notification(QUOTA_NOTIFICATION_ID);
        // The expected body is the string resource formatted with the limit 3 and the period name
        // "week".
        assertEquals(app().getString(R.string.alert_subscription_usage_exceeded, 3, "week"),
                TestSupport.bigText(quota));
        // A refused instance is left uncounted, so it uses up no quota.
        assertFalse(AlertInstance.getInstance(app().getContentResolver(), fourth.mId).mCountedForSubsc);

        // an instance already counted runs again, without a new count
        assertTrue(AlertInstance.getInstance(app().getContentResolver(), first.mId).mCountedForSubsc);
        // Re-firing the first instance still runs with the week full, because it is already marked
        // as counted; the counter stays at 3 rather than becoming 4.
        assertTrue(fire(first));
        assertEquals(3, usage());
    }

    @Test
    public void insideTheFreeWeekEveryAlertRuns() throws Exception {
        // Two days after install is inside the free week, so four alerts in a row all run.
        installedDaysAgo(2);
        for (int i = 0; i < 4; i++) {
            assertTrue(fire(newInstance()));
        }
        assertNull(notification(QUOTA_NOTIFICATION_ID));
    }

    @Test
    public void aSubscriberIsNotLimited() throws Exception {
        installedDaysAgo(8);
        // With the purchase planted, four alerts past the free week all run and no quota
        // notification appears.
        IabHelper.putTestPurchase(new Purchase("premium_service", ""));
        for (int i = 0; i < 4; i++) {
            assertTrue(fire(newInstance()));
        }
        assertNull(notification(QUOTA_NOTIFICATION_ID));
    }

    @Test
    public void aNewWeekCountsFromOne() throws Exception {
        installedDaysAgo(20);
        for (int i = 0; i < 3; i++) {
            assertTrue(fire(newInstance()));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // Moving the period start eight days back makes the stored week stale, so the next alert
        // opens a new period: after three counted alerts the usage reads 1, not 4.
        prefs.edit().putLong(SubscriptionManager.KEY_PERIOD_START_TIME,
                System.currentTimeMillis() - 8 * DateUtils.DAY_IN_MILLIS).commit();
        assertTrue(fire(newInstance()));
        assertEquals(1, usage());
    }

    @Test
    public void subscribeActionRunsTheSubscribeFlowWhichTheStandInRefuses() throws Exception {
        AlertInstance instance = newInstance();
        // Posts the quota notification directly, without running the service, then a commute
        // notification for the same instance.
        AlertNotifications.showSubQuotaExcNotification(app(), mAlert, instance, "week", 3);
        // a later notification of the alert neither takes nor drops the subscribe extra
        AlertNotifications.showCommuteNotification(app(), mAlert, instance, null, null, false);
        assertFalse(shadowOf(notification(instance.hashCode()).contentIntent).getSavedIntent()
                .hasExtra(MainActivity.EXTRA_SUBSCRIBE));
        // Action index 1 of the quota notification is expected to be the subscribe action, which
        // the title check confirms before its intent is used.
        Notification.Action subscribe = notification(QUOTA_NOTIFICATION_ID).actions[1];
        assertEquals(app().getString(R.string.lbl_subscribe), subscribe.title);
        Intent intent = shadowOf(subscribe.actionIntent).getSavedIntent();
        // An explicit component lets the saved intent start MainActivity directly below.
        assertNotNull(intent.getComponent());

        // Launching MainActivity with the action's intent runs the subscribe flow; after 100 ms of
        // looper time the latest toast must be the free-title string that the refused purchase
        // leads to.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestSupport.runFor(100);
        assertEquals(app().getString(R.string.welcome_activity_free_title),
                ShadowToast.getTextOfLatestToast());
    }
}
