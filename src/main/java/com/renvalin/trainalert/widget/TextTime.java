/*
 * A TextView that shows a stored hour and minute. setTime and setFormat each store their value and
 * rebuild the text. Each rebuild reads the device's 24-hour setting to choose the pattern, and in
 * the 12-hour form it can resize the AM/PM marker with a span.
 */
package com.renvalin.trainalert.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvalin.trainalert.R;

import java.util.Calendar;

/**
 * Shows an hour and minutes in the 24-hour or the 12-hour format, as the device is set. The
 * formats come from the format24Hour and format12Hour attributes.
 */
public class TextTime extends TextView {
    private static final String DEFAULT_FORMAT_12_HOUR = "h:mm a";
    private static final String DEFAULT_FORMAT_24_HOUR = "H:mm";

    private CharSequence mFormat12;
    private CharSequence mFormat24;
    /**
     * Stays 0 until setFormat is called, and 0 leaves the marker at the view's own text size.
     */
    private int mAmPmFontSize;
    private int mHour;
    private int mMinute;

    public TextTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextTime, 0, 0);
        try {
            mFormat12 = a.getText(R.styleable.TextTime_format12Hour);
            mFormat24 = a.getText(R.styleable.TextTime_format24Hour);
        } finally {
            a.recycle();
        }
        // A format missing from the layout falls back to a default. For example, 14:05 then shows
        // as 2:05 PM in 12-hour mode or 14:05 in 24-hour mode.
        if (mFormat12 == null) {
            mFormat12 = DEFAULT_FORMAT_12_HOUR;
        }
        if (mFormat24 == null) {
            mFormat24 = DEFAULT_FORMAT_24_HOUR;
        }
    }

    /**
     * Sets the text size, in pixels, of the AM/PM marker of the 12-hour format.
     */
    public void setFormat(int amPmFontSize) {
        mAmPmFontSize = amPmFontSize;
        updateTime();
    }

    public void setTime(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
        updateTime();
    }

    private void updateTime() {
        // Only the hour and minute are set; the date and the other fields keep the current
        // moment's values.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, mHour);
        time.set(Calendar.MINUTE, mMinute);
        boolean is24Hour = DateFormat.is24HourFormat(getContext());
        String text = DateFormat.format(is24Hour ? mFormat24 : mFormat12, time).toString();
        SpannableString spannable = new SpannableString(text);
        String amPm = DateFormat.format("a", time).toString();
        // lastIndexOf finds the marker's last occurrence. A pattern without an AM/PM letter gives
        // -1.
        int amPmStart = text.lastIndexOf(amPm);
        // The marker is resized only in 12-hour mode, with a size above 0, when the marker occurs
        // in the text.
        if (!is24Hour && mAmPmFontSize > 0 && amPmStart >= 0) {
            spannable.setSpan(new AbsoluteSizeSpan(mAmPmFontSize), amPmStart,
                    amPmStart + amPm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
