/*
 * Checks MainActivity's two action-bar tabs and how the select-tab extra chooses between them. One
 * test builds the activity plainly and expects the schedule tab selected with its list present.
 * The other starts on tab 1 through the extra, then delivers a new intent asking for tab 0. It
 * expects the content to switch, with only the selected tab's list found in the view tree.
 */
package com.renvalin.trainalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;

import com.renvalin.trainalert.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithScheduleAndServiceAlertsTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar actionBar = activity.getActionBar();
        assertEquals(2, actionBar.getTabCount());
        assertEquals("Schedule", actionBar.getTabAt(0).getText());
        assertEquals("Service Alerts", actionBar.getTabAt(1).getText());
        assertEquals(0, actionBar.getSelectedNavigationIndex());
        assertNotNull(activity.findViewById(R.id.schedule_list));
    }

    @Test
    public void selectTabExtraPicksTheTabAtStartAndLater() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_SELECT_TAB, 1);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        assertNotNull(activity.findViewById(R.id.service_alerts_list));
        // The schedule list being absent shows the tab's content is replaced, not merely hidden.
        assertNull(activity.findViewById(R.id.schedule_list));

        // Copies the first intent and changes only the tab index; idling the looper runs whatever
        // the activity posted while handling it before the checks.
        controller.newIntent(new Intent(intent).putExtra(MainActivity.EXTRA_SELECT_TAB, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
        assertNotNull(activity.findViewById(R.id.schedule_list));
        assertNull(activity.findViewById(R.id.service_alerts_list));
    }
}
