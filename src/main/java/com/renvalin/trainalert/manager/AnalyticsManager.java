package com.renvalin.trainalert.manager;

import android.app.Application;
import android.content.Context;

import com.renvalin.trainalert.util.LogUtils;
import com.renvalin.trainalert.util.PrefUtils;

/**
 * Stand-in for the Google Analytics tracker, which is not served here: each event goes to the log
 * through LogUtils instead. Nothing at all is sent while the analytics setting is off.
 */
public class AnalyticsManager {
    private static final String TAG = LogUtils.makeLogTag(AnalyticsManager.class);

    private static Context sAppContext;

    public static void initializeAnalyticsTracker(Application application) {
        sAppContext = application;
    }

    public static void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, 0L);
    }

    public static void sendEvent(String category, String action, String label, long value) {
        if (sAppContext == null || !PrefUtils.isAnalyticsEnabled(sAppContext)) {
            return;
        }
        LogUtils.LOGI(TAG, "Event category:" + category + " action:" + action + " label:" + label
                + " value:" + value);
    }
}
