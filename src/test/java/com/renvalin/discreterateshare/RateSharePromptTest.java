/*
 * Drives the rate/share prompt through counted uses of MainActivity. setUp zeroes
 * DSC_RS_MIN_INTERVAL, backdates the install to five days ago and starts the activity as use 1.
 * Each later use is one showAppShareOrRate call. useUntil then runs the main looper past the
 * prompt delay and reads the prompt's message view. Tests change Config's static settings, and
 * tearDown puts them back so that no value carries over to the next test.
 */
package com.renvalin.discreterateshare;

import static com.renvalin.trainalert.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.renvalin.trainalert.Config;
import com.renvalin.trainalert.TestSupport;
import com.renvalin.trainalert.manager.AppShareRateManager;
import com.renvalin.trainalert.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discreet rate/share prompt over MainActivity, with the DSC_* settings of Config.
 */
@RunWith(RobolectricTestRunner.class)
public class RateSharePromptTest {
    private static final String SHARE = "Like Train Alert? Tap to share it with friends";
    private static final String RATE = "Enjoying Train Alert? Tap to rate it";

    /**
     * Captured when the test instance is created, before any test changes them, so that tearDown
     * can restore them.
     */
    private final long mMinInterval = Config.DSC_RS_MIN_INTERVAL;
    private final long mPauseAfterCrash = Config.DSC_RS_PAUSE_AFTER_CRASH_MILLIS;
    private final RetryPolicy mSharePolicy = Config.DSC_SHARE_RETRY_POLICY;
    private MainActivity mActivity;
    /**
     * Uses counted so far; starting MainActivity is the first.
     */
    private int mUses;

    @Before
    public void setUp() {
        Config.DSC_RS_MIN_INTERVAL = 0;
        // Set before the activity is built, so the install time is already in place when the first
        // use is counted.
        installedDaysAgo(5);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mUses = 1;
    }

    @After
    public void tearDown() {
        Config.DSC_RS_MIN_INTERVAL = mMinInterval;
        Config.DSC_RS_PAUSE_AFTER_CRASH_MILLIS = mPauseAfterCrash;
        Config.DSC_SHARE_RETRY_POLICY = mSharePolicy;
    }

    private static void installedDaysAgo(int days) {
        // DAY_IN_MILLIS is a long, so days * DAY_IN_MILLIS is computed in long arithmetic and does
        // not overflow. Overwriting firstInstallTime changes what the package manager reports for
        // the app.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .firstInstallTime = System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Uses the app until it has been used the given number of times, and returns the message of
     * the prompt shown then, or null.
     */
    private String useUntil(int uses) {
        // mUses carries over between calls, so each call continues from the previous total. A
        // target at or below mUses adds no use.
        while (mUses < uses) {
            AppShareRateManager.showAppShareOrRate();
            mUses++;
        }
        // The wait lets a delayed prompt appear. A missing message view means no prompt is
        // showing.
        TestSupport.runFor(Config.DSC_RS_DELAY_INTERVAL + 1000);
        TextView message = (TextView) mActivity.findViewById(R.id.dsc_rs_msg_view);
        return message == null ? null : message.getText().toString();
    }

    private void tap(int id) {
        mActivity.findViewById(id).performClick();
        TestSupport.runFor(1000);
        // After the click and one second of looper time, the prompt's container must be gone.
        assertNull(mActivity.findViewById(R.id.dsc_rs_main_container));
    }

    @Test
    public void shareShowsAtItsCountAndItsTapSharesTheAppOnce() {
        // No prompt shows through use 7 and the share prompt shows at use 8. Once shared, it does
        // not come back by use 40.
        assertNull(useUntil(7));
        assertEquals(SHARE, useUntil(8));
        tap(R.id.dsc_rs_msg_view);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.renvalin.trainalert"));
        assertNull(useUntil(40));
    }

    @Test
    public void promptsWaitForTheDaysSinceInstallAndUsesApartByTheMinimumInterval() {
        // With the install only 2 days old, no prompt shows through use 10. At 5 days, the share
        // prompt shows at the very next use, 11.
        installedDaysAgo(2);
        assertNull(useUntil(10));
        installedDaysAgo(5);
        Config.DSC_RS_MIN_INTERVAL = DateUtils.HOUR_IN_MILLIS;
        assertEquals(SHARE, useUntil(11));
        tap(R.id.dsc_rs_close);
        // the next prompt is due 8 uses on, but no more uses count within the hour
        assertNull(useUntil(30));
    }

    @Test
    public void rateGoesFirstWhenBothAreDueAndOpensTheStorePage() {
        installedDaysAgo(2);
        assertNull(useUntil(20));
        // By use 21 with a 31-day-old install, both prompts are due, and rate is the one shown.
        installedDaysAgo(31);
        assertEquals(RATE, useUntil(21));
        tap(R.id.dsc_rs_msg_view);
        Intent rate = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.renvalin.trainalert", rate.getDataString());
    }

    /**
     * Under the policy, shows the share prompt at its count, then taps 'Not now' twice; returns
     * the uses at which it showed again, -1 for never.
     */
    private int[] retriesUnder(RetryPolicy policy) {
        // The policy is set before the prompt first shows at use 8.
        Config.DSC_SHARE_RETRY_POLICY = policy;
        assertEquals(SHARE, useUntil(8));
        int[] shownAt = new int[2];
        for (int i = 0; i < 2; i++) {
            tap(R.id.dsc_rs_close);
            shownAt[i] = -1;
            // The loop steps one use at a time, so the first use that shows the prompt is
            // recorded. Use 79 is the last one tried.
            for (int uses = mUses + 1; uses < 80 && shownAt[i] < 0; uses++) {
                if (useUntil(uses) != null) {
                    shownAt[i] = uses;
                }
            }
            // If the prompt never shows again, there is no second 'Not now' tap and the second
            // entry stays 0.
            if (shownAt[i] < 0) {
                break;
            }
        }
        return shownAt;
    }

    @Test
    public void incrementalRetryWaitsTheInitialCountAgain() {
        // Shown at 8, then 8 uses after each dismissal: 16, then 24.
        assertArrayEquals(new int[] {16, 24}, retriesUnder(RetryPolicy.INCREMENTAL));
    }

    @Test
    public void exponentialRetryWaitsTwiceTheLastWait() {
        // The first wait is 16 (8 to 24) and the next is 32 (24 to 56).
        assertArrayEquals(new int[] {24, 56}, retriesUnder(RetryPolicy.EXPONENTIAL));
    }

    @Test
    public void noRetryNeverShowsAgain() {
        // Only the first entry is checked, because retriesUnder stops after the first retry that
        // never comes.
        assertEquals(-1, retriesUnder(RetryPolicy.NONE)[0]);
    }

    @Test
    public void aCrashWithinThePauseKeepsThePromptHidden() {
        assertNull(useUntil(7));
        // Reports a crash through the installed default handler, the same handler an uncaught
        // exception would reach.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new RuntimeException("crash"));
        // Share becomes due at use 8, yet uses 8 to 10 show nothing while the crash pause lasts.
        assertNull(useUntil(10));
        Config.DSC_RS_PAUSE_AFTER_CRASH_MILLIS = 0;
        assertEquals(SHARE, useUntil(11));
    }
}
