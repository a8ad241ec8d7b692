package com.renvalin.trainalert.manager;

import android.app.Activity;

import com.renvalin.discreterateshare.AppShareRate;
import com.renvalin.discreterateshare.AppShareRateTheme;
import com.renvalin.trainalert.Config;

/**
 * Shows the discreet rate/share prompt over the activity that MainActivity hands in, with the
 * DSC_* settings of Config as they stand when it is asked.
 */
public class AppShareRateManager {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    /**
     * Counts a use of the app, and shows the prompt over the activity when one is due.
     */
    public static void showAppShareOrRate() {
        if (sActivity == null) {
            return;
        }
        new AppShareRate(sActivity, AppShareRateTheme.DARK, Config.DSC_RS_MIN_INTERVAL,
                Config.DSC_RS_DELAY_INTERVAL, Config.DSC_RS_PAUSE_AFTER_CRASH_MILLIS)
                .setRate(Config.DSC_RATE_INITIAL_COUNT, Config.DSC_RATE_INSTALLED_SINCE_MILLIS,
                        Config.DSC_RATE_RETRY_POLICY)
                .setShare(Config.DSC_SHARE_INITIAL_COUNT, Config.DSC_SHARE_INSTALLED_SINCE_MILLIS,
                        Config.DSC_SHARE_RETRY_POLICY)
                .show();
    }
}
