package com.renvalin.trainalert.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvalin.trainalert.provider.alerts.AlertInstance;
import com.renvalin.trainalert.service.TrainAlertService;
import com.renvalin.trainalert.util.AlertNotifications;
import com.renvalin.trainalert.util.PrefUtils;
import com.renvalin.trainalert.util.Utils;

import java.util.Calendar;

/**
 * Moves alert instances between their states. The alarm of an instance goes off at the train's
 * time less the commute to the station, and starts the train check; the notifications' actions
 * dismiss an instance or its service-alert notification.
 */
public class AlertStateManager extends BroadcastReceiver {
    public static final String CHANGE_STATE_ACTION = "com.renvalin.trainalert.CHANGE_STATE";
    public static final String SERV_ALERT_NOTIF_ACTION = "com.renvalin.trainalert.SERV_ALERT_NOTIF";
    public static final String ALERT_STATE_EXTRA = "alert_state";
    /**
     * The tag becomes the intent's category, so the alarm's intent and a notification's intent
     * for the same instance stay apart as PendingIntents.
     */
    private static final String ALARM_MANAGER_TAG = "ALARM_MANAGER";

    /**
     * Sets the instance's alarm, to go off at its very time when exact, else when the system
     * batches alarms near it.
     */
    public static void registerInstance(Context context, AlertInstance instance, boolean exact) {
        Calendar alarmTime = instance.getAlertTime();
        alarmTime.add(Calendar.MINUTE, -PrefUtils.durationOfCommuteToStation(context));

        Intent intent = createStateChangeIntent(context, ALARM_MANAGER_TAG, instance,
                AlertInstance.FIRED_STATE);
        PendingIntent operation = PendingIntent.getBroadcast(context, instance.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (exact && Utils.isKitKatOrLater()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), operation);
        }
    }

    public static Intent createStateChangeIntent(Context context, String tag,
            AlertInstance instance, int state) {
        Intent intent = AlertInstance.createIntent(context, AlertStateManager.class, instance.mId);
        intent.setAction(CHANGE_STATE_ACTION);
        intent.addCategory(tag);
        intent.putExtra(ALERT_STATE_EXTRA, state);
        return intent;
    }

    public static Intent createServAlertNotifStateChangeIntent(Context context,
            AlertInstance instance) {
        Intent intent = AlertInstance.createIntent(context, AlertStateManager.class, instance.mId);
        intent.setAction(SERV_ALERT_NOTIF_ACTION);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlertInstance instance = AlertInstance.getInstance(context.getContentResolver(),
                AlertInstance.getId(intent.getData()));
        if (instance == null) {
            return;
        }
        if (SERV_ALERT_NOTIF_ACTION.equals(intent.getAction())) {
            AlertNotifications.clearServAlertNotification(context, instance);
        } else if (CHANGE_STATE_ACTION.equals(intent.getAction())) {
            int state = intent.getIntExtra(ALERT_STATE_EXTRA, -1);
            if (state == AlertInstance.FIRED_STATE || state == AlertInstance.DISMISSED_STATE) {
                instance.mAlertState = state;
                AlertInstance.updateInstance(context.getContentResolver(), instance);
            }
            if (state == AlertInstance.FIRED_STATE) {
                TrainAlertService.startAlertService(context, instance);
            } else if (state == AlertInstance.DISMISSED_STATE) {
                AlertNotifications.clearNotification(context, instance);
            }
        }
    }
}
