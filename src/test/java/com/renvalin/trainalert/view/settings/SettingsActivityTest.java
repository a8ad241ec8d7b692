/*
 * Robolectric tests of SettingsActivity, reached the way a user would reach it: before each test,
 * MainActivity's settings menu item is clicked and the intent it starts builds the settings
 * activity. tap() clicks a preference's row in the screen's list, and row() builds a preference's
 * view on its own for its buttons. sharedIntent() unwraps the intent inside the started chooser,
 * and tapAboutUs() counts analytics log lines written under one tag. The analytics test relies on
 * the order tap, switch off, tap.
 */
package com.renvalin.trainalert.view.settings;

import static com.renvalin.trainalert.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.TestSupport;
import com.renvalin.trainalert.util.PrefUtils;
import com.renvalin.trainalert.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity mSettings;

    @Before
    public void openFromTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_item_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the menu item opens this activity before building it from that same intent.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        mSettings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * A tap on the preference's row of the screen's list.
     */
    private void tap(Preference preference) {
        ListView list = mSettings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by identity with the preference object; a preference not in the
            // list leads to no click at all.
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        TestSupport.runFor(100);
    }

    private View row(String key) {
        // A fresh view is built on each call, so it reflects the state at call time; the share
        // test builds a second row after turning on the telephony feature for that reason.
        return mSettings.findPreference(key).getView(null, mSettings.getListView());
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(mSettings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void everyPreferenceOfTheXmlIsOnTheScreen() {
        for (String key : new String[] {PrefUtils.PREF_KEY_DURATION_OF_COMMUTE_TO_STATION,
                PrefUtils.KEY_NOTIFICATION_LATE_PERIOD, PrefUtils.KEY_SHOW_ALTERNATE_TRAINS,
                PrefUtils.KEY_NOTIFY_LATE_ONLY, PrefUtils.PREF_ANALYTICS_ENABLED, "share_app",
                "about_us"}) {
            assertNotNull(key, mSettings.findPreference(key));
        }
        // The commute duration's summary starts at its default of 15 minutes.
        assertEquals("15 minutes", mSettings.findPreference(
                PrefUtils.PREF_KEY_DURATION_OF_COMMUTE_TO_STATION).getSummary());
    }

    /**
     * Opens the threshold dialog, turns its picker to the minutes and closes it with the button.
     */
    private void pickThreshold(int minutes, int button) {
        DialogPreference threshold = (DialogPreference) mSettings.findPreference(
                PrefUtils.KEY_NOTIFICATION_LATE_PERIOD);
        tap(threshold);
        AlertDialog dialog = (AlertDialog) threshold.getDialog();
        ((NumberPicker) dialog.findViewById(R.id.minutes_picker)).setValue(minutes);
        dialog.getButton(button).performClick();
        TestSupport.runFor(100);
    }

    @Test
    public void thresholdDialogStoresThePickedMinutesOnlyWhenConfirmed() {
        // The threshold starts at 2 minutes.
        assertEquals(2, PrefUtils.notificationLatePeriod(app()));
        pickThreshold(7, DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, PrefUtils.notificationLatePeriod(app()));
        assertEquals("7 minutes", mSettings.findPreference(
                PrefUtils.KEY_NOTIFICATION_LATE_PERIOD).getSummary());
        // Cancelling with 9 on the picker keeps the stored 7 and its summary.
        pickThreshold(9, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(7, PrefUtils.notificationLatePeriod(app()));
        assertEquals("7 minutes", mSettings.findPreference(
                PrefUtils.KEY_NOTIFICATION_LATE_PERIOD).getSummary());
    }

    @Test
    public void shareButtonsSendTheAppBySmsEmailOrAnyApp() {
        // Without the telephony feature the SMS button is hidden.
        assertEquals(View.GONE, row("share_app").findViewById(R.id.btn_sms).getVisibility());
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        View share = row("share_app");

        share.findViewById(R.id.btn_sms).performClick();
        Intent sms = sharedIntent();
        // Each share button starts a chooser; the SMS one sends plain text with its message
        // string.
        assertEquals("text/plain", sms.getType());
        assertEquals(app().getString(R.string.share_w_sms_msg), sms.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.btn_email).performClick();
        Intent email = sharedIntent();
        // The email one uses the message/rfc822 type, the app label as subject, and a body that is
        // read as a CharSequence and compared after trimming.
        assertEquals("message/rfc822", email.getType());
        assertEquals(app().getString(R.string.app_label), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I get alerts before my train with Train Alert.",
                email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

        share.findViewById(R.id.btn_share).performClick();
        assertEquals(app().getString(R.string.share_generic_msg),
                sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Taps the about-us button, which opens the link and sends an analytics event; returns how
     * many about-us events were sent.
     */
    private int tapAboutUs() {
        // The log is cleared first, so only events from this tap are counted: lines under the
        // TA-AnalyticsManager tag whose message contains About Us.
        ShadowLog.clear();
        row("about_us").findViewById(R.id.img_btn).performClick();
        Intent browse = shadowOf(mSettings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(app().getString(R.string.about_us_link), browse.getDataString());
        int events = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TA-AnalyticsManager")) {
            if (item.msg.contains("About Us")) {
                events++;
            }
        }
        return events;
    }

    @Test
    public void aboutUsOpensItsLinkAndAnalyticsHonoursItsSwitch() {
        assertEquals(1, tapAboutUs());
        // Tapping the analytics switch turns analytics off; the next About Us tap still opens the
        // link but sends no event.
        tap(mSettings.findPreference(PrefUtils.PREF_ANALYTICS_ENABLED));
        assertEquals(false, PrefUtils.isAnalyticsEnabled(app()));
        assertEquals(0, tapAboutUs());
    }
}
