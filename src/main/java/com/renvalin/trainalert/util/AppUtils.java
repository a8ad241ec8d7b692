/*
 * Formats Calendar values into display and request strings, builds a Calendar from an "h:mm"
 * string plus an am/pm marker, and opens the date and time picker dialogs. All methods are static
 * and keep no state. The one shared piece is FRAG_TAG_TIME_PICKER, the fragment tag both picker
 * dialogs are shown under, so opening either picker first removes whichever one is already
 * showing. The four-argument getDateFromString builds on the three-argument one, and the Alert
 * overload of showTimeEditDialog hands its values to the int overload.
 */
package com.renvalin.trainalert.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.TimePickerDialog;
import com.renvalin.trainalert.provider.alerts.Alert;

import java.util.Calendar;

/**
 * all utilities for the project
 * 
 */
public class AppUtils {
	/**
	 * Both pickers are shown and looked up under this tag, which is how an already open picker is
	 * found and removed before a new one is shown.
	 */
	public static final String FRAG_TAG_TIME_PICKER = "time_dialog";

	/**
	 * Formats day and time, honouring the 24-hour setting
	 */
	public static String getFormattedTime(Context context, Calendar cal) {
		// The 12-hour pattern is the default, so 15:05 on a Monday gives "Mon 3:05PM"; day and
		// marker text follow the device locale.
		String dateFormat = "E h:mma";
		if (android.text.format.DateFormat.is24HourFormat(context)) {
			// With the 24-hour setting the same moment gives "Mon 15:05".
			dateFormat = "E H:mm";
		}
		CharSequence day = android.text.format.DateFormat.format(dateFormat,
				cal);
		return day.toString();

	}
	public static String getFormattedTimeNow(Context context, Boolean includeMilis) {
		Calendar cal = Calendar.getInstance();
		
		// Both branches format the same Calendar, so the appended millisecond value in parentheses
		// describes the same instant as the text before it.
		return (includeMilis)? new StringBuilder(getFormattedTime(context, cal)).append(" (").append(cal.getTimeInMillis()).append(")").toString(): getFormattedTime(context, cal);
		
	}
	public static String getFormattedTime(Calendar cal) {
		// Unlike the Context overload, this is always 12-hour and ignores the device's 24-hour
		// setting.
		String dateFormat = "E h:mma";

		return android.text.format.DateFormat.format(dateFormat, cal).toString();

	}
	public static String getFormattedTimeAndSec(Calendar cal) {
		// Adds seconds and a space before the marker, e.g. "Mon 3:05:09 PM".
		String dateFormat = "E h:mm:ss a";

		return android.text.format.DateFormat.format(dateFormat, cal).toString();

	}
	// add sec to time string
	public static String getFormattedTimeAndSec(long timeInMillis) {
		// The millisecond value is read in the default time zone before formatting.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		return getFormattedTimeAndSec(cal);
	}
	
	public static String getFormattedDateWDay(Calendar cal) {
		String dateFormat = "E, MMM dd";

		return android.text.format.DateFormat.format(dateFormat, cal).toString();

	}

	public static String getFormattedDateForRequest(Calendar cal) {
		// Month, day and four-digit year in a fixed order, whatever the device locale.
		String dateFormat = "MM/dd/yyyy";

		return android.text.format.DateFormat.format(dateFormat, cal).toString();

	}

	public static String getFormattedTimeForRequest(Calendar cal) {
		// Always 24-hour with seconds, so 3:05:09 pm becomes "15:05:09", whatever the device
		// setting.
		String dateFormat = "HH:mm:ss";

		return android.text.format.DateFormat.format(dateFormat, cal).toString();

	}

	// true when the hour and minute of cal come after those of now
	public static boolean doesTimeComesAfterHourMinute(Calendar now, Calendar cal) {
		// Only hour and minute are compared and dates are ignored, so the result starts true and
		// is cleared when now is later or in the same minute. Now 14:30 with cal 14:30 gives
		// false, with cal 14:31 gives true, and with cal 09:00 the next day gives false.
		boolean result = true;

		int nowHour = now.get(Calendar.HOUR_OF_DAY);
		int nowMinute = now.get(Calendar.MINUTE);

		if (nowHour > cal.get(Calendar.HOUR_OF_DAY)) {
			result = false;
		} else {
			if (nowHour == cal.get(Calendar.HOUR_OF_DAY)) {
				if (nowMinute >= cal.get(Calendar.MINUTE)) {
					result = false;
				}
			}
		}

		return result;
	}

	// add day
	public static Calendar getDateFromString(String timeString, Calendar date, String timeMeridiem, Calendar endDate) {
		Calendar cal = getDateFromString(timeString, date, timeMeridiem);

		// Moves the result one day forward when it falls before endDate. With endDate today at
		// 23:00 and "1:10" am today, the result becomes tomorrow at 1:10. Only one day is ever
		// added.
		if (cal.getTimeInMillis() < endDate.getTimeInMillis()) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}

		return cal;
	}

	public static Calendar getDateFromString(String timeString, Calendar date, String timeMeridiem) {
		// A null or empty time, or a marker other than am or pm in any letter case, returns null.
		if (timeString == null || timeString.equals("") || timeMeridiem == null || !(timeMeridiem.equalsIgnoreCase("am") || timeMeridiem.equalsIgnoreCase("pm"))) {
			return null;
		}
		Calendar cal = null;
		// Exactly one colon is expected: "7:45" gives two parts, while "7" or "7:45:00" leaves cal
		// null, which is returned. Non-numeric parts make Integer.parseInt throw
		// NumberFormatException.
		String[] timeArray = timeString.split(":");
		if (timeArray != null && timeArray.length == 2) {
			// The clone keeps the caller's date unchanged and supplies the year, month, day and
			// time zone. A null date cannot be cloned, so date must be non-null.
			cal = (Calendar) date.clone();

			int hours = Integer.parseInt(timeArray[0]);
			int minutes = Integer.parseInt(timeArray[1]);

			if (timeMeridiem.equalsIgnoreCase("am")) {
				cal.set(Calendar.AM_PM, Calendar.AM);
			} else {
				cal.set(Calendar.AM_PM, Calendar.PM);
			}

			// Calendar.HOUR runs 0 to 11 within the half day, so "12:15" pm becomes 12:15 and
			// "12:15" am becomes 00:15.
			if (hours == 12) {
				hours = 0;
			}

			cal.set(Calendar.HOUR, hours);
			cal.set(Calendar.MINUTE, minutes);
			// Zeroing seconds and milliseconds lets results compare at whole-minute precision.
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

		}
		return cal;
	}

	// null alert is ok for creating new Alert
	public static void showTimeEditDialog(FragmentManager fragmentManager, Alert alert, TimePickerDialog.OnTimeSetListener listener, boolean militaryTime) {
		// A null alert opens the picker at 00:00.
		int hour = 0;
		int minutes = 0;

		if (alert != null) {
			hour = alert.hour;
			minutes = alert.minutes;
		}

		showTimeEditDialog(fragmentManager, hour, minutes, listener, militaryTime);

	}

	public static void showTimeEditDialog(FragmentManager fragmentManager, int hour, int minutes, TimePickerDialog.OnTimeSetListener listener, boolean militaryTime) {

		TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(listener, hour, minutes, militaryTime);
		timePickerDialog.setThemeDark(true);
		// Running pending transactions first makes a picker added by a just-committed transaction
		// visible to findFragmentByTag.
		fragmentManager.executePendingTransactions();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Any earlier picker is removed in its own transaction before the new dialog is shown
		// under the same tag, so two fragments never share it.
		Fragment prev = fragmentManager.findFragmentByTag(FRAG_TAG_TIME_PICKER);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.commit();

		if (timePickerDialog != null && !timePickerDialog.isAdded()) {
			timePickerDialog.show(fragmentManager, FRAG_TAG_TIME_PICKER);
		}
	}

	public static void showDateEditDialog(FragmentManager fragmentManager, int year, int month, int day, DatePickerDialog.OnDateSetListener listener) {

		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(listener, year, month, day);
		fragmentManager.executePendingTransactions();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// This is the same tag the time picker uses, so an open time picker is removed here too.
		Fragment prev = fragmentManager.findFragmentByTag(FRAG_TAG_TIME_PICKER);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.commit();

		if (datePickerDialog != null && !datePickerDialog.isAdded()) {
			datePickerDialog.show(fragmentManager, FRAG_TAG_TIME_PICKER);
		}
	}
	public static void popToast(Context context, String toastData) {
		Toast toast = Toast.makeText(context, toastData, Toast.LENGTH_LONG);
		// The toast is handed to ToastMaster before it is shown.
		ToastMaster.setToast(toast);
		toast.show();

	}

}
