/*
 * Stand-in for the datetimepicker library's time dialog, which no registry here serves: a
 * DialogFragment around the framework's TimePickerDialog that hands the picked time to the
 * listener.
 */
package com.android.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        /**
         * The stand-in has no radial picker, so view is null.
         */
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener mCallback;
    private int mHour;
    private int mMinute;
    private boolean mIs24HourMode;
    private boolean mThemeDark;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay,
            int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        dialog.mHour = hourOfDay;
        dialog.mMinute = minute;
        dialog.mIs24HourMode = is24HourMode;
        return dialog;
    }

    public void setThemeDark(boolean dark) {
        mThemeDark = dark;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(getActivity(),
                mThemeDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK
                        : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new android.app.TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCallback.onTimeSet(null, hourOfDay, minute);
                    }
                }, mHour, mMinute, mIs24HourMode);
    }
}
