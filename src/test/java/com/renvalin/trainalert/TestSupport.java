package com.renvalin.trainalert;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import com.renvalin.trainalert.util.PrefUtils;

import org.robolectric.RuntimeEnvironment;

import traintracker.TrainTrackerServer;

/**
 * What the tests share: the train-tracker stand-in, waiting on the main looper, the posted
 * notifications.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stand-in on a free port of 127.0.0.1 and points the app at it.
     */
    public static TrainTrackerServer startTrainTracker() throws IOException {
        TrainTrackerServer server = new TrainTrackerServer(0, new File("stubs/traintracker"));
        Config.TRAIN_TRACKER_BASE_URL = server.getBaseUrl();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The schedule screen's choice, saved as the screen saves it.
     */
    public static void saveScheduleChoice(String line, String lineName, String dep,
            String depName, String arr, String arrName, int hour, int minute) {
        PrefUtils.setScheduleLineCode(app(), line);
        PrefUtils.setScheduleLineName(app(), lineName);
        PrefUtils.setScheduleDepStopCode(app(), dep);
        PrefUtils.setScheduleDepStopName(app(), depName);
        PrefUtils.setScheduleArrStopCode(app(), arr);
        PrefUtils.setScheduleArrStopName(app(), arrName);
        PrefUtils.setSchDepHour(app(), hour);
        PrefUtils.setSchDepMinute(app(), minute);
    }

    /**
     * Runs the main looper until the condition holds, while background threads post to it.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Runs the main looper for the given time of its clock, so animations and delays end.
     */
    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * A swipe down on the view's swipe_refresh_layout, as SwipeRefreshLayout reports it.
     */
    public static void swipeToRefresh(View root) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static boolean isRefreshing(View root) {
        return ((SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    /**
     * The notification posted under the id, or null.
     */
    public static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app().getSystemService(
                Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    public static String bigText(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    /**
     * Makes the local time of day about the given hour and minutes, whatever the machine's clock
     * says, so that trains around now are the timetable's trains at that time.
     */
    public static void setLocalTimeNear(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = (hour * 60 + minute)
                - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "Test"));
    }
}
