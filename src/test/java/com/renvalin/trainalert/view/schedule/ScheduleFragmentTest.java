/*
 * Robolectric tests of the schedule screen of MainActivity, run against a TrainTrackerServer that
 * each test starts in setUp and stops in tearDown. Tests that need a commute choice store it with
 * saveScheduleChoice before start() builds the activity. They then hand waitFor conditions such as
 * rowsShown or alertsBarShown before reading rows. Rows are read by building adapter views for a
 * position, and the line, station, time and date pickers are driven through the dialog fragments
 * held by ScheduleFragment's child fragment manager. The controller is kept so one test can
 * recreate the activity and check what survives.
 */
package com.renvalin.trainalert.view.schedule;

import static com.renvalin.trainalert.TestSupport.app;
import static com.renvalin.trainalert.TestSupport.runFor;
import static com.renvalin.trainalert.TestSupport.saveScheduleChoice;
import static com.renvalin.trainalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.TestSupport;
import com.renvalin.trainalert.util.AppUtils;
import com.renvalin.trainalert.util.PrefUtils;
import com.renvalin.trainalert.view.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import traintracker.TrainTrackerServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {
    private TrainTrackerServer mServer;
    private MainActivity mActivity;
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and the stop in tearDown runs even when the test fails.
        mServer = TestSupport.startTrainTracker();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void start() {
        // setup() carries the activity through its creation and resume steps; the controller is
        // kept for recreate() in the rotation test.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
    }

    private void startFromPalatineToOgilvieAt7() {
        // Arguments are line code and name, departure code and name, arrival code and name, then
        // departure hour 7 and minute 0.
        saveScheduleChoice("UP-NW", "Union Pacific / Northwest Line", "PALATINE", "Palatine", "OTC",
                "Ogilvie Transportation Center", 7, 0);
        start();
    }

    private void openAlertsCard() throws Exception {
        // The bar can only be tapped once it is visible; after the tap, a second of queued work is
        // run before the card is inspected.
        waitFor(alertsBarShown());
        view(R.id.serv_alert_view).performClick();
        runFor(1000);
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private ListView scheduleList() {
        return (ListView) view(R.id.schedule_list);
    }

    private Callable<Boolean> rowsShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return scheduleList().getCount() > 0;
            }
        };
    }

    private Callable<Boolean> alertsBarShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.serv_alert_view).getVisibility() == View.VISIBLE;
            }
        };
    }

    private View row(int position) {
        // Passing null as the recycled view makes the adapter build a fresh row each time, so any
        // position can be read, including one not currently on screen.
        return scheduleList().getAdapter().getView(position, null, scheduleList());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int rowOfTrain(String number) {
        // Scans the rows in order and returns the first position whose train number matches, or -1
        // when no row holds it.
        for (int i = 0; i < scheduleList().getCount(); i++) {
            if (text(row(i), R.id.train_number).equals(number)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void savedChoiceListsTheTrainsAfterItsTimeWithDelaysAndTheLineAlerts() throws Exception {
        startFromPalatineToOgilvieAt7();
        waitFor(rowsShown());

        assertEquals("Union Pacific / Northwest Line", ((TextView) view(R.id.choose_line)).getText());
        View first = row(0);
        assertEquals("604", text(first, R.id.train_number));
        assertEquals("7:46 AM", text(first, R.id.sch_departure_time));
        assertEquals("8:33 AM", text(first, R.id.sch_arr_time));
        assertEquals("On time", text(first, R.id.sch_departure_time_delay));
        assertEquals("47 min", text(first, R.id.run_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.bike).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.express_train).getVisibility());

        // The express train is found by its number, so the checks do not depend on where it sits
        // in the list.
        View express = row(rowOfTrain("702"));
        assertEquals("+25 min", text(express, R.id.sch_departure_time_delay));
        assertEquals(View.VISIBLE, express.findViewById(R.id.express_train).getVisibility());
        assertEquals(View.GONE, express.findViewById(R.id.bike).getVisibility());
        // 23 runs stop at Palatine after 7:00 and reach Ogilvie
        assertEquals(23, scheduleList().getCount());

        waitFor(alertsBarShown());
    }

    @Test
    public void timesFollowThe24HourSetting() throws Exception {
        // The system 12/24 setting is written before the activity starts, so the clock, departure
        // and arrival times all come out in 24-hour form.
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "24");
        // The reverse direction, leaving the arrival stop of the other tests at 17:00; its first
        // train leaves at 17:15.
        saveScheduleChoice("UP-NW", "Union Pacific / Northwest Line", "OTC",
                "Ogilvie Transportation Center", "PALATINE", "Palatine", 17, 0);
        start();
        waitFor(rowsShown());
        assertEquals("17:00", ((TextView) view(R.id.departure_time_clock)).getText().toString());
        assertEquals("17:15", text(row(0), R.id.sch_departure_time));
        assertEquals("17:48", text(row(0), R.id.sch_arr_time));
    }

    @Test
    public void quietLineKeepsTheAlertsBarHidden() throws Exception {
        saveScheduleChoice("UP-W", "Union Pacific / West Line", "ELBURN", "Elburn", "OTC",
                "Ogilvie Transportation Center", 7, 0);
        start();
        waitFor(rowsShown());
        // Absence of the bar cannot be awaited with waitFor, so real time is given for the
        // server's answer to arrive and be handled before the bar is checked to still be GONE.
        Thread.sleep(300);
        runFor(100);
        assertEquals(View.GONE, view(R.id.serv_alert_view).getVisibility());
    }

    private DialogFragment dialog(String tag) {
        // Queued work is run first so that a dialog just opened by a click has its fragment in
        // place before the lookup.
        runFor(100);
        // The pickers are children of ScheduleFragment, which sits in android.R.id.content, so
        // they are found through its child fragment manager rather than the activity's.
        ScheduleFragment fragment = (ScheduleFragment) mActivity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Opens a picker with a tap on the view and waits for its rows.
     */
    private AlertDialog openPicker(int viewId) throws Exception {
        view(viewId).performClick();
        // The line, departure and arrival pickers all use this one tag, so the same lookup serves
        // every picker view.
        final AlertDialog picker = (AlertDialog) dialog("LinePickerDialogFragment").getDialog();
        // The list can be empty right after the picker opens, so its rows are awaited before
        // anyone reads them.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picker.getListView().getCount() > 0;
            }
        });
        return picker;
    }

    /**
     * Opens a picker, picks the row whose column holds the value, and taps OK.
     */
    private void pick(int viewId, String column, String value) throws Exception {
        AlertDialog picker = openPicker(viewId);
        ListView list = picker.getListView();
        // The loop does not stop at a match, so if several rows match, the last one clicked is the
        // one chosen; with no match, OK is still pressed with nothing picked.
        for (int i = 0; i < list.getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            if (row.getString(row.getColumnIndex(column)).equals(value)) {
                list.performItemClick(null, i, i);
            }
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
    }

    @Test
    public void pickersChooseLineStationsTimeAndDateAndTheChoiceIsSaved() throws Exception {
        start();
        // Station choice stays disabled until a line has been picked.
        assertFalse(view(R.id.choose_departure_station).isEnabled());

        pick(R.id.choose_line, "line_code", "UP-NW");
        assertTrue(view(R.id.choose_departure_station).isEnabled());
        pick(R.id.choose_departure_station, "stop_code", "PALATINE");
        // Picking the departure stop again as the arrival stop is refused with a toast, and the
        // next pick then chooses a different stop.
        pick(R.id.choose_arrival_station, "stop_code", "PALATINE");
        assertEquals(app().getString(R.string.same_station_error), ShadowToast.getTextOfLatestToast());
        pick(R.id.choose_arrival_station, "stop_code", "OTC");

        view(R.id.departure_time_clock).performClick();
        TimePickerDialog time = (TimePickerDialog) dialog(AppUtils.FRAG_TAG_TIME_PICKER).getDialog();
        // Setting 9:00 reloads the list, whose first train after that time is 608.
        time.updateTime(9, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(rowsShown());
        assertEquals("608", text(row(0), R.id.train_number));

        view(R.id.departure_date).performClick();
        // The date picker is found under the time-picker tag too; its month also counts from zero,
        // so 0 is January.
        DatePickerDialog date = (DatePickerDialog) dialog(AppUtils.FRAG_TAG_TIME_PICKER).getDialog();
        date.updateDate(2027, 0, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        assertEquals("Mon, Jan 04", ((TextView) view(R.id.departure_date)).getText());

        // The picks are stored as preferences: codes, names and the departure hour.
        assertEquals("OTC", PrefUtils.getScheduleArrStopCode(app()));
        assertEquals("Palatine", PrefUtils.getScheduleDepStopName(app()));
        assertEquals(9, PrefUtils.getSchDepHour(app()));

        // Swapping the stations reloads the list for the opposite direction, keeping 9:00 as the
        // departure time.
        view(R.id.btn_switch_stations).performClick();
        waitFor(rowsShown());
        // outbound from Ogilvie after 9:00: the express 703 at 9:15
        assertEquals("Ogilvie Transportation Center", ((TextView) view(R.id.choose_departure_station)).getText());
        assertEquals("703", text(row(0), R.id.train_number));
    }

    @Test
    public void stationPickerListsTheStopsInTheirOrderAlongTheLine() throws Exception {
        start();
        pick(R.id.choose_line, "line_code", "HC");
        ListView list = openPicker(R.id.choose_departure_station).getListView();
        // The stop codes in line order, each expected with sequence_number i + 1, so the picker
        // lists them by their sequence along the line.
        String[] codes = {"JOLIET", "LOCKPORT", "LEMONT", "WILLOWSPRN", "SUMMIT", "CUS"};
        assertEquals(codes.length, list.getCount());
        for (int i = 0; i < codes.length; i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            assertEquals(codes[i], row.getString(row.getColumnIndex("stop_code")));
            assertEquals(i + 1, row.getInt(row.getColumnIndex("sequence_number")));
        }
    }

    @Test
    public void onlyTheLatestOfTwoQuickRefreshesIsListed() throws Exception {
        startFromPalatineToOgilvieAt7();
        waitFor(rowsShown());
        View root = view(R.id.schedule_frame);
        // Two refreshes started back to back; if both results were listed, the count would differ
        // from the 23 of a single load.
        TestSupport.swipeToRefresh(root);
        TestSupport.swipeToRefresh(root);
        waitFor(rowsShown());
        // Real time lets any late answer from the first refresh arrive before the count is
        // checked.
        Thread.sleep(500);
        runFor(100);
        assertEquals(23, scheduleList().getCount());
    }

    @Test
    public void rotationWithTheAlertsCardAndAPickerOpenKeepsTheScreen() throws Exception {
        startFromPalatineToOgilvieAt7();
        openAlertsCard();
        view(R.id.choose_line).performClick();
        runFor(100);

        // recreate() rebuilds the activity as a configuration change would, so the view lookups
        // must then use the new instance.
        mController.recreate();
        mActivity = mController.get();
        // the recreated picker has no callback to report to, so it is closed
        assertEquals(null, dialog("LinePickerDialogFragment"));
        // The alerts card is opened again on the rebuilt screen and still shows both alerts.
        openAlertsCard();
        assertEquals(2, ((ListView) view(R.id.service_alerts_list)).getCount());
    }

    @Test
    public void refreshWithAStationMissingToastsAndStops() throws Exception {
        // Arrival code null with the placeholder name stands for a commute that has no arrival
        // stop chosen.
        saveScheduleChoice("UP-NW", "Union Pacific / Northwest Line", "PALATINE", "Palatine", null,
                "Choose arrival station", 7, 0);
        start();
        View root = view(R.id.schedule_frame);
        TestSupport.swipeToRefresh(root);
        // A refresh with a stop missing shows the missing-info toast, turns the indicator off and
        // lists nothing.
        assertEquals(app().getString(R.string.schedule_missing_info), ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.isRefreshing(root));
        assertEquals(0, scheduleList().getCount());
    }

    @Test
    public void alertsCardOpensWithRowsThatExpandCollapseAndShare() throws Exception {
        startFromPalatineToOgilvieAt7();
        openAlertsCard();
        final ListView alerts = (ListView) view(R.id.service_alerts_list);
        assertEquals(2, alerts.getCount());

        // Unlike row(), this is the list's own on-screen child, so clicks on it act on the live
        // list.
        View row = alerts.getChildAt(0);
        assertEquals("Inbound trains may run 10 to 15 minutes late", text(row, R.id.alert_info));
        row.findViewById(R.id.alert_info).performClick();
        runFor(1000);
        assertEquals(View.VISIBLE, row.findViewById(R.id.expand_area).getVisibility());
        assertEquals("Freight traffic near Crystal Lake is slowing inbound trains.",
                text(row, R.id.alert_details));
        // the row's view, recycled for the other alert, shows that alert collapsed
        alerts.getAdapter().getView(1, row, alerts);
        assertEquals(View.GONE, row.findViewById(R.id.expand_area).getVisibility());
        // Binding position 0 back into the same view shows it expanded again, so the expanded
        // state follows the alert's position, not the view.
        alerts.getAdapter().getView(0, row, alerts);
        assertEquals(View.VISIBLE, row.findViewById(R.id.expand_area).getVisibility());
        // The arrow collapses the row that the text tap expanded.
        row.findViewById(R.id.arrow).performClick();
        runFor(1000);
        assertEquals(View.GONE, row.findViewById(R.id.expand_area).getVisibility());

        row.findViewById(R.id.share).performClick();
        // The share button starts a chooser whose EXTRA_INTENT carries the text: the alert's
        // title, its details and the backlink string, joined by newlines.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Inbound trains may run 10 to 15 minutes late\n"
                + "Freight traffic near Crystal Lake is slowing inbound trains.\n"
                + app().getString(R.string.service_alert_share_backlink),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
