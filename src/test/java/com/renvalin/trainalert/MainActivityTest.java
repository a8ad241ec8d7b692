package com.renvalin.trainalert;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;

import com.renvalin.trainalert.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    }
}
