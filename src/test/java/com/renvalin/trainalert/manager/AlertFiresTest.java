/*
 * Runs an alert end to end against the local train-tracker server, with the default time zone
 * shifted so that local time is near noon. The first test picks a schedule row and lets its add
 * button create an alert and a confirmation notification. It takes the scheduled alarm from the
 * shadow AlarmManager, sends it, and starts the requested service by hand. It then checks the
 * late-train and service-alert notifications and their actions. The second test checks that the
 * service stops each start id, both with no active network and when the instance id names no
 * stored instance.
 */
package com.renvalin.trainalert.manager;

import static com.renvalin.trainalert.TestSupport.app;
import static com.renvalin.trainalert.TestSupport.bigText;
import static com.renvalin.trainalert.TestSupport.notification;
import static com.renvalin.trainalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.TestSupport;
import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.provider.alerts.AlertInstance;
import com.renvalin.trainalert.service.TrainAlertService;
import com.renvalin.trainalert.view.MainActivity;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowService;

import traintracker.TrainTrackerServer;

/**
 * An alert added from a schedule row fires through the app's own path: alarm, AlertStateManager,
 * TrainAlertService, TrainAlertManager, AlertNotifications.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertFiresTest {
    /**
     * Captured when the test object is built, before setUp shifts the default zone, so tearDown
     * can put it back.
     */
    private final TimeZone mTimeZone = TimeZone.getDefault();
    private TrainTrackerServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startTrainTracker();
        // Local noon puts the 11:30 schedule choice just before the current time of day.
        TestSupport.setLocalTimeNear(12, 0);
    }

    @After
    public void tearDown() {
        mServer.stop();
        TimeZone.setDefault(mTimeZone);
    }

    @Test
    public void alertFromAScheduleRowFiresLateAndIsDismissed() throws Exception {
        TestSupport.saveScheduleChoice("UP-NW", "Union Pacific / Northwest Line", "PALATINE",
                "Palatine", "OTC", "Ogilvie Transportation Center", 11, 30);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView schedule = (ListView) activity.findViewById(R.id.schedule_list);
        // The schedule list fills from a background fetch, so the test waits for rows before using
        // the first one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return schedule.getCount() > 0;
            }
        });
        // Builds the first row's view from the adapter and clicks its add-alert button, the same
        // handler a user tap reaches.
        schedule.getAdapter().getView(0, null, schedule).findViewById(R.id.btn_add_alert)
                .performClick();

        final Alert[] alert = new Alert[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<Alert> alerts = Alert.getAlerts(app().getContentResolver(), null);
                alert[0] = alerts.isEmpty() ? null : alerts.get(0);
                // Polls until the alert is stored and its confirmation notification, under the
                // alert's hashCode plus the fixed offset, has been posted.
                return alert[0] != null && notification(777_777_777 + alert[0].hashCode()) != null;
            }
        });
        // The choice was saved as 11:30, but the alert takes 11:46, the departure of the first
        // row.
        assertEquals(11, alert[0].hour);
        assertEquals(46, alert[0].minutes);
        assertEquals("Palatine", alert[0].depStopName);
        assertTrue(bigText(notification(777_777_777 + alert[0].hashCode()))
                .endsWith("at 11:46 in the morning: Palatine to Ogilvie Transportation Center"));

        // the alarm goes off at the train's time less the 15 minutes to the station
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        AlertInstance instance = AlertInstance.getInstance(app().getContentResolver(),
                AlertInstance.getId(fire.getData()));
        // For example, an alert time of 11:46 expects a trigger at 11:31.
        assertEquals(instance.getAlertTime().getTimeInMillis() - 15 * 60000L, alarm.getTriggerAtMs());
        assertEquals(11, instance.mHour);

        // Train 612 is delayed 10 minutes on the server before the alarm is sent, so the service's
        // fetch sees the delay.
        mServer.setDelay("UP-NW", "612", 10);
        alarm.operation.send();
        // Lets the alarm's receiver ask for the service; Robolectric only records that start, so
        // the test builds and starts the service itself from the recorded intent.
        TestSupport.runFor(10);
        Intent started = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals(TrainAlertService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(TrainAlertService.class, started).create().startCommand(0, 1);

        // The commute notification uses the instance's hashCode as its id, and the service-alert
        // notification that id plus 1000; the wait needs both.
        final int commuteId = instance.hashCode();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notification(commuteId) != null && notification(commuteId + 1000) != null;
            }
        });
        Notification late = notification(commuteId);
        // 10 minutes late on an 11:46 departure gives a new departure of 11:56 AM.
        assertEquals("Train 612 at 11:46 AM is 10 minutes late, now leaving at 11:56 AM",
                late.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Inbound trains may run 10 to 15 minutes late\n"
                + "Palatine station elevator out of service", bigText(notification(commuteId + 1000)));

        // Share, and a tap opening the tab that the notification names
        Intent share = shadowOf(late.actions[1].actionIntent).getSavedIntent();
        // The share action's intent carries another intent in EXTRA_INTENT, and that inner intent
        // holds the late message as its text.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT).startsWith("Train 612 at 11:46 AM is 10 minutes late"));
        // A default of -1 makes a missing extra fail; commute taps open tab 0 and service-alert
        // taps tab 1.
        assertEquals(0, shadowOf(late.contentIntent).getSavedIntent()
                .getIntExtra(MainActivity.EXTRA_SELECT_TAB, -1));
        Notification serviceAlerts = notification(commuteId + 1000);
        assertEquals(1, shadowOf(serviceAlerts.contentIntent).getSavedIntent()
                .getIntExtra(MainActivity.EXTRA_SELECT_TAB, -1));

        // "Do not show" clears the service-alert notification, Dismiss the commute one
        serviceAlerts.actions[0].actionIntent.send();
        TestSupport.runFor(10);
        assertNull(notification(commuteId + 1000));
        // Clearing the service-alert notification must leave the commute notification untouched.
        assertEquals(late, notification(commuteId));
        late.actions[0].actionIntent.send();
        TestSupport.runFor(10);
        assertNull(notification(commuteId));
        // Dismiss also moves the stored instance to DISMISSED_STATE, not just the notification.
        assertEquals(AlertInstance.DISMISSED_STATE, AlertInstance.getInstance(
                app().getContentResolver(), instance.mId).mAlertState);
    }

    @Test
    public void serviceStopsARequestWhenOfflineOrWhenTheInstanceIsGone() throws Exception {
        // The instance id 12345 is never stored, and this one intent serves both requests.
        Intent start = AlertInstance.createIntent(app(), TrainAlertService.class, 12345L);
        ServiceController<TrainAlertService> controller =
                Robolectric.buildService(TrainAlertService.class, start).create();
        final ShadowService service = shadowOf(controller.get());
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        // With no active network, the first request must end in stopSelf with its own start id, 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return service.getStopSelfId() == 1;
            }
        });

        // With the network back, the second request passes the connectivity check and still stops,
        // this time because instance 12345 does not exist.
        shadowOf(cm).setActiveNetworkInfo(network);
        controller.startCommand(0, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return service.getStopSelfId() == 2;
            }
        });
    }
}
