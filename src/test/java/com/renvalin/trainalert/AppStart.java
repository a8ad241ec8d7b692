/*
 * Walks every action-bar tab of MainActivity against the local train-tracker server and prints the
 * visible text of each tab to standard output. Before the activity is built, a schedule choice may
 * be saved from system properties, so the schedule tab has a line to show. For each tab it
 * selects, lets fetches and the main looper run through settle(), and prints the content view. If
 * the service-alerts bar is visible, it is opened, its list printed, and closed again. The server
 * is stopped in finally, even when a step throws.
 */
package com.renvalin.trainalert;

import android.app.ActionBar;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalin.trainalert.provider.alerts.Line;
import com.renvalin.trainalert.provider.alerts.Stop;
import com.renvalin.trainalert.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        TrainTrackerServer server = TestSupport.startTrainTracker();
        try {
            // Saved before the activity is built, so the schedule tab can read the choice when it
            // starts.
            saveScheduleChoice();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ActionBar actionBar = activity.getActionBar();
            for (int tab = 0; tab < actionBar.getTabCount(); tab++) {
                actionBar.setSelectedNavigationItem(tab);
                settle();
                System.out.println("== Tab: " + actionBar.getTabAt(tab).getText());
                print(activity.findViewById(android.R.id.content));
                View alertsBar = activity.findViewById(R.id.serv_alert_view);
                // Only a visible bar is clicked; the second click below closes the list again, so
                // the next tab starts from the same state.
                if (alertsBar != null && alertsBar.getVisibility() == View.VISIBLE) {
                    alertsBar.performClick();
                    settle();
                    System.out.println("== The line's service alerts, opened from the bar");
                    print(activity.findViewById(R.id.service_alerts_list));
                    alertsBar.performClick();
                    settle();
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Gives the fetches a second, and the main looper's clock as long.
     */
    private static void settle() throws InterruptedException {
        // 100 rounds of 10 ms real sleep and 10 ms looper time, interleaved so results that
        // background threads post are run between sleeps.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            TestSupport.runFor(10);
        }
    }

    /**
     * The choice given by -Dline, -Dfrom, -Dto (stop codes) and -Dtime (HH:mm), saved as the
     * schedule screen saves it.
     */
    private static void saveScheduleChoice() {
        String line = System.getProperty("line");
        // Without -Dline nothing is saved, and -Dfrom, -Dto and -Dtime are not read.
        if (line == null) {
            return;
        }
        String from = System.getProperty("from");
        String to = System.getProperty("to");
        // With no -Dtime this is "07:00", split into hour 7 and minute 0; a value without a colon
        // leaves no time[1] to parse.
        String[] time = System.getProperty("time", "07:00").split(":");
        // Shared by both stop lookups; only the stop code argument differs.
        String stop = "line_code=? AND stop_code=?";
        TestSupport.saveScheduleChoice(line,
                name(Line.CONTENT_URI, "line_name", "line_code=?", line),
                from, name(Stop.CONTENT_URI, "stop_name", stop, line, from),
                to, name(Stop.CONTENT_URI, "stop_name", stop, line, to),
                Integer.parseInt(time[0]), Integer.parseInt(time[1]));
    }

    private static String name(Uri uri, String column, String selection, String... args) {
        Cursor cursor = TestSupport.app().getContentResolver().query(uri, new String[] {column}, selection,
                args, null);
        try {
            // Gives the first row's column, or null when nothing matches, such as an unknown code;
            // the cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // List rows are built from the adapter rather than read as children, so rows that were
        // never laid out still print, each after a dash line.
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
