/*
 * Reads and writes the app's settings and saved screen state in the default SharedPreferences for
 * the given Context. Each getter supplies its own default when the key is absent. Each setter
 * writes one key through edit().commit(), which writes synchronously before returning. The help
 * and welcome flags are one-way switches: getters report the stored flag, and the mark methods
 * store the opposite value so later reads change answer. The schedule keys keep the last chosen
 * line, stops and departure time for that screen.
 */
package com.renvalin.trainalert.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvalin.trainalert.R;

/**
 * Turns off lint's CommitPrefEdits check for the whole class.
 */
@SuppressLint("CommitPrefEdits")
public class PrefUtils {
	/**
	 * Getters and setters share these key strings, so changing a value leaves data already stored
	 * under the old key unreachable.
	 */
	public static final String          PREF_WELCOME_SCREEN_SHOWED             = "pref_welcome_screen_showed";
	public static final String          PREF_ANALYTICS_ENABLED                 = "pref_analytics_enabled";
	/**
	 * This key is read with getInt, so it must hold an int; a value stored as another type makes
	 * getInt throw ClassCastException.
	 */
	public static final String          PREF_KEY_DURATION_OF_COMMUTE_TO_STATION   = "pref_duration_commute_to_station";
	public static final String          KEY_NOTIFICATION_LATE_PERIOD    = "pref_notification_late_period";
	public static final String          KEY_SHOW_ALTERNATE_TRAINS            = "show_alternate_trains";
	public static final String          KEY_NOTIFY_LATE_ONLY                 = "notify_late_only";

	public static final String          KEY_APP_VERSION                        = "app_version";
	public static final String          KEY_HELP_ADD_COMMUTE                   = "help_add_commute";
	public static final String          KEY_HELP_SETUP_COMMUTE                 = "help_setup_commute";

	// schedule screen saved prefs keys
	public static final String KEY_SCH_LINE_CODE = "key_schedule_line_code";
	public static final String KEY_SCH_LINE_NAME = "key_schedule_line_name";
	public static final String KEY_SCH_DEP_STOP_CODE = "key_schedule_dep_stop_code";
	public static final String KEY_SCH_DEP_STOP_NAME = "key_schedule_dep_stop_name";
	public static final String KEY_SCH_ARR_STOP_CODE = "key_schedule_arr_stop_code";
	public static final String KEY_SCH_ARR_STOP_NAME = "key_schedule_arr_stop_name";
	public static final String KEY_SCH_SEL_DEP_HOUR = "key_schedule_selected_dep_hour";
	public static final String KEY_SCH_SEL_DEP_MINUTES = "key_schedule_selected_dep_minutes";



	public static boolean isWelcomeScreenShowed(Context context) {
			// This stays false until markWelcomeScreenShowed has run once.
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_WELCOME_SCREEN_SHOWED, false);
	}

  //mark that the welcome screen has been shown
	public static void markWelcomeScreenShowed(Context context) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Stores true, and no method here sets it back.
		sharedPref.edit().putBoolean(PREF_WELCOME_SCREEN_SHOWED, true).commit();
	}

	//is analytics enabled in app
	public static boolean isAnalyticsEnabled(Context context) {
		// Analytics counts as enabled unless the key was explicitly stored as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ANALYTICS_ENABLED, true);
	}

	//duration of commute set by user
	public static int durationOfCommuteToStation(Context context) {
		// Returns 15 when the user never set a value.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_KEY_DURATION_OF_COMMUTE_TO_STATION, 15);
	}

	//user set period when the train should be considered late
	public static int notificationLatePeriod(Context context) {
		// Returns 2 when the user never set a value.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_NOTIFICATION_LATE_PERIOD, 2);
	}

	//whether to show alternate trains
	public static boolean showAlternateTrains(Context context) {
		// Alternate trains are shown unless the key was stored as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_ALTERNATE_TRAINS, true);
	}

	//notify user only when train is late, do not notify when it arrived on time
	public static boolean notifyLateOnly(Context context) {
		// The false default means users are notified whether the train is late or on time.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_NOTIFY_LATE_ONLY, false);
	}

	//get stored application version
	public static int getAppVersion(Context context) {
		// Returns -1 when no version has been stored, so even a stored 0 differs from the missing
		// case.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_APP_VERSION, -1);
	}

	//store application version
	public static void setAppVersion(Context context, int version) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Because commit is synchronous, the calling thread waits until the value is written, and
		// its success result is not used.
		sharedPref.edit().putInt(KEY_APP_VERSION, version).commit();
	}

	//show help - adding commute alert
	public static boolean shouldShowHelpAddCommute(Context context) {
			// The key stores whether help is still to be shown: it defaults to true and
			// markHelpAddCommuteShown stores false.
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_HELP_ADD_COMMUTE, true);
	}
	//mark help shown
	public static void markHelpAddCommuteShown(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Once false is stored, this help stays hidden, since nothing here stores true again.
		sharedPref.edit().putBoolean(KEY_HELP_ADD_COMMUTE, false).commit();
	}
	//show help - setup existing commute
	public static boolean shouldShowHelpSetupCommute(Context context) {
		// Follows the same rule as the add-commute flag: it defaults to true and the mark method
		// stores false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_HELP_SETUP_COMMUTE, true);
	}
	//mark shown
	public static void markHelpSetupCommuteShown(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putBoolean(KEY_HELP_SETUP_COMMUTE, false).commit();
	}


	////////////////////////////schedule screen saved prefs//////////////////////
	public static String getScheduleLineCode(Context context) {
		// Returns null when no line has been saved, so callers can tell the case apart from a real
		// code.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SCH_LINE_CODE, null);
	}

	public static void setScheduleLineCode(Context context, String value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putString(KEY_SCH_LINE_CODE, value).commit();
	}

	public static String getScheduleLineName(Context context) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is the localized "choose line" prompt, so a returned name may be a
		// placeholder. The code getter's null is the reliable sign that nothing was chosen.
		return sharedPref.getString(KEY_SCH_LINE_NAME, context.getResources().getString(R.string.choose_line));
	}

	public static void setScheduleLineName(Context context, String value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putString(KEY_SCH_LINE_NAME, value).commit();
	}

	public static String getScheduleDepStopCode(Context context) {
		// Returns null when no departure stop has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SCH_DEP_STOP_CODE, null);
	}

	public static void setScheduleDepStopCode(Context context, String value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putString(KEY_SCH_DEP_STOP_CODE, value).commit();
	}

	public static String getScheduleDepStopName(Context context) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to the localized prompt for choosing a departure station.
		return sharedPref.getString(KEY_SCH_DEP_STOP_NAME, context.getResources().getString(R.string.choose_departure_station));
	}

	public static void setScheduleDepStopName(Context context, String value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putString(KEY_SCH_DEP_STOP_NAME, value).commit();
	}

	public static String getScheduleArrStopCode(Context context) {
		// Returns null when no arrival stop has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SCH_ARR_STOP_CODE, null);
	}

	public static void setScheduleArrStopCode(Context context, String value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putString(KEY_SCH_ARR_STOP_CODE, value).commit();
	}

	public static String getScheduleArrStopName(Context context) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to the localized prompt for choosing an arrival station.
		return sharedPref.getString(KEY_SCH_ARR_STOP_NAME, context.getResources().getString(R.string.choose_arrival_station));
	}

	public static void setScheduleArrStopName(Context context, String value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putString(KEY_SCH_ARR_STOP_NAME, value).commit();
	}

	public static int getSchDepHour(Context context) {
		// Returns -1 when no departure hour has been saved. Hour and minute are stored separately,
		// so each can be -1 on its own.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SCH_SEL_DEP_HOUR, -1);
	}

	public static void setSchDepHour(Context context, int value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Hour and minute are written by separate setters in separate commits, so a read between
		// the two sees the new hour with the old minute.
		sharedPref.edit().putInt(KEY_SCH_SEL_DEP_HOUR, value).commit();
	}

	public static int getSchDepMinute(Context context) {
		// Returns -1 when no departure minute has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SCH_SEL_DEP_MINUTES, -1);
	}

	public static void setSchDepMinute(Context context, int value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPref.edit().putInt(KEY_SCH_SEL_DEP_MINUTES, value).commit();
	}



}
