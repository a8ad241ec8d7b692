/*
 * Robolectric tests of how TrainAlertManager.processTrainTimeInfos turns a fired alert's train
 * list into a commute notification, plus one test of Alert.createInstanceAfter. setUp builds a
 * single alert for 11:46 and its instance. train() builds TrainInfoResponse objects, and
 * commuteText() feeds them through the manager and reads back the posted notification's big text.
 * Preferences written with set() or the editor change what the next commuteText() call produces.
 * Within a test, the order of preference writes and commuteText calls therefore decides each
 * expected string.
 */
package com.renvalin.trainalert.manager;

import static com.renvalin.trainalert.TestSupport.app;
import static com.renvalin.trainalert.TestSupport.bigText;
import static com.renvalin.trainalert.TestSupport.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.preference.PreferenceManager;

import com.renvalin.trainalert.model.commute.alerts.TrainInfoResponse;
import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.provider.alerts.AlertInstance;
import com.renvalin.trainalert.util.AlertNotifications;
import com.renvalin.trainalert.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules by which a fired alert's train times become its commute notification.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainAlertManagerTest {
    private Alert mAlert;
    private AlertInstance mInstance;

    @Before
    public void setUp() {
        mAlert = new Alert();
        mAlert.id = 1;
        mAlert.hour = 11;
        mAlert.minutes = 46;
        mAlert.lineCode = "UP-NW";
        mAlert.depStopCode = "PALATINE";
        mAlert.arrStopCode = "OTC";
        // Calendar months count from zero, so 11 is the twelfth month; the starting time 11:00 is
        // before the alert's 11:46, so the instance falls on that same day.
        mInstance = mAlert.createInstanceAfter(new GregorianCalendar(2026, 11, 16, 11, 0));
        mInstance.mId = 5;
    }

    /**
     * Builds one train leaving today at hour:minute and arriving 47 minutes later; an estimated
     * departure is set only when minutesLate is above zero, so ("612", 11, 46, 5) estimates 11:51
     * and ("612", 11, 46, 0) carries no estimate at all.
     */
    private static TrainInfoResponse train(String number, int hour, int minute, int minutesLate) {
        // Only hour and minute are overwritten, so the date, seconds and milliseconds come from
        // the current clock; the expected texts show just hours and minutes.
        Calendar dep = Calendar.getInstance();
        dep.set(Calendar.HOUR_OF_DAY, hour);
        dep.set(Calendar.MINUTE, minute);
        TrainInfoResponse train = new TrainInfoResponse();
        train.setTrainNum(number);
        train.setScheduledDepTime(dep);
        Calendar arr = (Calendar) dep.clone();
        arr.add(Calendar.MINUTE, 47);
        train.setScheduledArvTime(arr);
        if (minutesLate > 0) {
            Calendar est = (Calendar) dep.clone();
            est.add(Calendar.MINUTE, minutesLate);
            train.setEstimatedDepTime(est);
        }
        return train;
    }

    /**
     * The big text of the commute notification posted for these trains, or null for none.
     */
    private String commuteText(TrainInfoResponse... trains) {
        // Clears the instance's notification first, so a notification posted by an earlier call in
        // the same test cannot be read back as this call's result.
        AlertNotifications.clearNotification(app(), mInstance);
        // A null array stays a null list, so the manager's null case is reached; otherwise the
        // trains are copied into a resizable ArrayList rather than passed as the fixed-size
        // Arrays.asList view.
        List<TrainInfoResponse> list = trains == null ? null
                : new ArrayList<TrainInfoResponse>(Arrays.asList(trains));
        TrainAlertManager.processTrainTimeInfos(app(), mAlert, mInstance, list);
        // The notification is looked up under the instance's hashCode; null here means nothing was
        // posted.
        Notification posted = notification(mInstance.hashCode());
        return posted == null ? null : bigText(posted);
    }

    /**
     * commit() writes synchronously, so the next processTrainTimeInfos call already sees the
     * value.
     */
    private static void set(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, value).commit();
    }

    @Test
    public void onTimeTrainNotifiesUnlessOnlyLateTrainsAreWanted() {
        set(PrefUtils.KEY_SHOW_ALTERNATE_TRAINS, false);
        // Alternate trains are switched off so only the main train's line is expected.
        assertEquals("Train 612 at 11:46 AM is on time", commuteText(train("612", 11, 46, 0)));
        set(PrefUtils.KEY_NOTIFY_LATE_ONLY, true);
        // Adding the late-only setting on top makes the same on-time train post nothing.
        assertNull(commuteText(train("612", 11, 46, 0)));
    }

    @Test
    public void lateTrainNotifiesFromTheThresholdOn() {
        // With a 5 minute threshold the boundary is inclusive: 4 minutes late posts nothing, while
        // 5 minutes late posts the late text with 11:46 + 5 = 11:51.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putInt(PrefUtils.KEY_NOTIFICATION_LATE_PERIOD, 5).commit();
        set(PrefUtils.KEY_SHOW_ALTERNATE_TRAINS, false);
        assertNull(commuteText(train("612", 11, 46, 4)));
        assertEquals("Train 612 at 11:46 AM is 5 minutes late, now leaving at 11:51 AM",
                commuteText(train("612", 11, 46, 5)));
    }

    @Test
    public void withoutATrainAtTheAlertTimeTheClosestOneIsTold() {
        set(PrefUtils.KEY_SHOW_ALTERNATE_TRAINS, false);
        // Neither train leaves at 11:46; 610 at 10:30 is 76 minutes before it and 614 at 12:46 is
        // 60 minutes after, so 614 is named as the closest, together with its 3 minute delay.
        assertEquals("No train at 11:46 AM; the closest is train 614 at 12:46 PM which is "
                + "operating 3 minutes late",
                commuteText(train("610", 10, 30, 0), train("614", 12, 46, 3)));
    }

    @Test
    public void noTrainsGiveTheNoTrainsNotification() {
        // A null list and an empty list both give the same no-trains text.
        assertEquals("No trains found for your commute", commuteText((TrainInfoResponse[]) null));
        assertEquals("No trains found for your commute", commuteText());
    }

    @Test
    public void alternateTrainsFollowWhenTheSettingIsOn() {
        // The alternate-trains setting is not written before this call, so its stored value
        // applies and the other trains are appended: the on-time 614 as On-Time, and 616 at 13:46
        // running 5 minutes late as 01:46 PM now 01:51 PM.
        assertEquals("Train 612 at 11:46 AM is on time\n"
                + "Other trains: #614 @ 12:46 PM On-Time, #616 @ 01:46 PM now 01:51 PM",
                commuteText(train("612", 11, 46, 0), train("614", 12, 46, 0), train("616", 13, 46, 5)));
        set(PrefUtils.KEY_SHOW_ALTERNATE_TRAINS, false);
        assertEquals("Train 612 at 11:46 AM is on time",
                commuteText(train("612", 11, 46, 0), train("614", 12, 46, 0)));
    }

    @Test
    public void nextOccurrenceIsLaterTheSameDayOrAcrossMidnight() {
        // From a moment late on the year's last evening: 23:50 is later that day, 00:10 rolls into
        // the first day of the next year, and 23:40, equal to the starting moment, also moves to
        // the next day, so the next occurrence must be strictly after it.
        Calendar lateEvening = new GregorianCalendar(2026, 11, 31, 23, 40);
        mAlert.hour = 23;
        mAlert.minutes = 50;
        assertEquals(new GregorianCalendar(2026, 11, 31, 23, 50).getTimeInMillis(),
                mAlert.createInstanceAfter(lateEvening).getAlertTime().getTimeInMillis());
        mAlert.hour = 0;
        mAlert.minutes = 10;
        assertEquals(new GregorianCalendar(2027, 0, 1, 0, 10).getTimeInMillis(),
                mAlert.createInstanceAfter(lateEvening).getAlertTime().getTimeInMillis());
        mAlert.hour = 23;
        mAlert.minutes = 40;
        assertEquals(new GregorianCalendar(2027, 0, 1, 23, 40).getTimeInMillis(),
                mAlert.createInstanceAfter(lateEvening).getAlertTime().getTimeInMillis());
    }
}
