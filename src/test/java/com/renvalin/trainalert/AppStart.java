package com.renvalin.trainalert;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalin.trainalert.provider.alerts.Line;
import com.renvalin.trainalert.provider.alerts.Stop;
import com.renvalin.trainalert.util.PrefUtils;
import com.renvalin.trainalert.view.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import traintracker.TrainTrackerServer;

/**
 * The README's start command: starts the train-tracker stand-in, then TrainAlertApp and
 * MainActivity in Robolectric, and prints what each tab shows. Not a test; surefire runs it only
 * when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TrainTrackerServer server = new TrainTrackerServer(0, new File("stubs/traintracker"));
        Config.TRAIN_TRACKER_BASE_URL = server.getBaseUrl();
        try {
            saveScheduleChoice(RuntimeEnvironment.getApplication());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ActionBar actionBar = activity.getActionBar();
            for (int tab = 0; tab < actionBar.getTabCount(); tab++) {
                actionBar.setSelectedNavigationItem(tab);
                for (int i = 0; i < 100; i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                System.out.println("== Tab: " + actionBar.getTabAt(tab).getText());
                print(activity.findViewById(android.R.id.content));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The choice given by -Dline, -Dfrom, -Dto (stop codes) and -Dtime (HH:mm), saved as the
     * schedule screen saves it.
     */
    private static void saveScheduleChoice(Context context) {
        String line = System.getProperty("line");
        if (line == null) {
            return;
        }
        String[] time = System.getProperty("time", "07:00").split(":");
        PrefUtils.setScheduleLineCode(context, line);
        PrefUtils.setScheduleLineName(context, name(context, Line.CONTENT_URI, "line_name",
                "line_code=?", line));
        PrefUtils.setScheduleDepStopCode(context, System.getProperty("from"));
        PrefUtils.setScheduleDepStopName(context, name(context, Stop.CONTENT_URI, "stop_name",
                "line_code=? AND stop_code=?", line, System.getProperty("from")));
        PrefUtils.setScheduleArrStopCode(context, System.getProperty("to"));
        PrefUtils.setScheduleArrStopName(context, name(context, Stop.CONTENT_URI, "stop_name",
                "line_code=? AND stop_code=?", line, System.getProperty("to")));
        PrefUtils.setSchDepHour(context, Integer.parseInt(time[0]));
        PrefUtils.setSchDepMinute(context, Integer.parseInt(time[1]));
    }

    private static String name(Context context, Uri uri, String column, String selection,
            String... args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[] {column}, selection,
                args, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  -");
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
