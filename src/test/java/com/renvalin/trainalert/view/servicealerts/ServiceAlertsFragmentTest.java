/*
 * Robolectric tests of the service alerts tab, each run against its own TrainTrackerServer.
 * storeAlert writes enabled commute alerts through the content resolver before openTab builds
 * MainActivity and selects the tab. refresh() swipes and waits until the indicator is off and the
 * list holds the expected count. The alerts listed depend on the lines of the stored commute
 * alerts. Stopping the server before the tab opens makes the refresh fail.
 */
package com.renvalin.trainalert.view.servicealerts;

import static com.renvalin.trainalert.TestSupport.app;
import static com.renvalin.trainalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.TestSupport;
import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.view.MainActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import traintracker.TrainTrackerServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceAlertsFragmentTest {
    private TrainTrackerServer mServer;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startTrainTracker();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Time and enabled flag are fixed; only the line and stops vary, and they may all be null to
     * store an alert with no line.
     */
    private static void storeAlert(String line, String dep, String arr) {
        Alert alert = new Alert();
        alert.hour = 7;
        alert.minutes = 46;
        alert.lineCode = line;
        alert.depStopCode = dep;
        alert.arrStopCode = arr;
        alert.enabled = true;
        Alert.addAlert(app().getContentResolver(), alert);
    }

    private View openTab() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Navigation item 1 is the service alerts tab; queued work is then run so its list is in
        // place.
        mActivity.getActionBar().setSelectedNavigationItem(1);
        TestSupport.runFor(100);
        // The root view is returned because the swipe-to-refresh helpers act on it.
        return mActivity.findViewById(R.id.service_alerts_list).getRootView();
    }

    private ListView list() {
        return (ListView) mActivity.findViewById(R.id.service_alerts_list);
    }

    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    /**
     * Collects the row ids, so two refreshes can be compared by identity rather than by count
     * alone.
     */
    private Set<Long> rowIds() {
        Set<Long> ids = new HashSet<Long>();
        for (int i = 0; i < list().getCount(); i++) {
            ids.add(list().getItemIdAtPosition(i));
        }
        return ids;
    }

    /**
     * Refreshes, and waits until the indicator is off and the list shows count rows.
     */
    private void refresh(final View root, final int count) throws Exception {
        TestSupport.swipeToRefresh(root);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !TestSupport.isRefreshing(root) && list().getCount() == count;
            }
        });
    }

    @Test
    public void refreshStoresAndListsTheAlertsOfEveryAlertLineAndReplacesThem() throws Exception {
        storeAlert("UP-NW", "PALATINE", "OTC");
        storeAlert("BNSF", "NAPERVILLE", "CUS");
        View root = openTab();
        // Opening the tab lists nothing until a refresh has run.
        assertEquals(0, list().getCount());

        // The two stored lines give three rows; the line labels come out in the order BNSF, then
        // UP-NW twice.
        refresh(root, 3);
        assertEquals(View.GONE, visibility(R.id.service_alerts_empty_view));
        String lines = "";
        for (int i = 0; i < 3; i++) {
            View row = list().getAdapter().getView(i, null, list());
            lines += ((TextView) row.findViewById(R.id.line_info)).getText() + " ";
        }
        assertEquals("BNSF UP-NW UP-NW ", lines);

        // the next refresh replaces every row: three rows again, none of them an old one
        final Set<Long> oldRows = rowIds();
        // refresh() cannot be used here, since the count is already 3 and its condition would hold
        // at once.
        TestSupport.swipeToRefresh(root);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Set<Long> rows = rowIds();
                // retainAll keeps only the ids that were also in the old rows, so an empty set
                // means every row was replaced.
                rows.retainAll(oldRows);
                return list().getCount() == 3 && rows.isEmpty();
            }
        });

        // the rows come back with the tab
        mActivity.getActionBar().setSelectedNavigationItem(0);
        // Switching to the other tab and back shows the three rows again without another refresh.
        mActivity.getActionBar().setSelectedNavigationItem(1);
        TestSupport.runFor(100);
        assertEquals(3, list().getCount());
    }

    @Test
    public void withNoAlertOnALineItToastsAndKeepsTheEmptyView() throws Exception {
        // An alert with no line gives the refresh no line to ask about.
        storeAlert(null, null, null);
        View root = openTab();
        refresh(root, 0);
        // The toast says no commutes are set up, the empty view stays visible, and the
        // no-connection view stays hidden.
        assertEquals(app().getString(R.string.service_alert_no_commutes_setup),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.service_alerts_empty_view));
        assertEquals(View.GONE, visibility(R.id.no_connection));
    }

    @Test
    public void aFailedRefreshShowsTapToRetry() throws Exception {
        storeAlert("UP-NW", "PALATINE", "OTC");
        // The server is stopped before the tab opens, so the refresh started by refresh(root, 0)
        // fails.
        mServer.stop();
        View root = openTab();
        refresh(root, 0);
        // The retry view is awaited separately, because refresh() only waits for the indicator to
        // go off and the count to be 0.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return visibility(R.id.no_connection) == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, visibility(R.id.service_alerts_empty_view));
        assertFalse(TestSupport.isRefreshing(root));
    }
}
