package com.renvalin.trainalert.provider.alerts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

/**
 * One occurrence of an alert on a given date, a row of the alerts_instances table. Its id travels
 * as the data URI of the intents that act on it.
 */
public final class AlertInstance {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AlertProvider.BASE_URI,
            AlertDatabaseHelper.TABLE_ALERTS_INSTANCES);

    /**
     * Stored and waiting for its alarm.
     */
    public static final int SCHEDULED_STATE = 0;
    /**
     * Its alarm went off and the train check ran.
     */
    public static final int FIRED_STATE = 1;
    /**
     * Dismissed from its notification.
     */
    public static final int DISMISSED_STATE = 3;

    private static final String[] QUERY_COLUMNS = {
            "_id", "year", "month", "day", "hour", "minutes", "label", "alert_state",
            "counted_for_subsc", "minutes_delay", "alert_id"
    };

    /**
     * -1 until the instance is stored.
     */
    public long mId = -1;
    public int mYear;
    public int mMonth;
    public int mDay;
    public int mHour;
    public int mMinute;
    public String mLabel = "";
    public int mAlertState = SCHEDULED_STATE;
    public boolean mCountedForSubsc;
    public int mMinutesDelay;
    public long mAlertId = -1;

    public AlertInstance(Calendar time) {
        mYear = time.get(Calendar.YEAR);
        mMonth = time.get(Calendar.MONTH);
        mDay = time.get(Calendar.DAY_OF_MONTH);
        mHour = time.get(Calendar.HOUR_OF_DAY);
        mMinute = time.get(Calendar.MINUTE);
    }

    private AlertInstance(Cursor c) {
        mId = c.getLong(0);
        mYear = c.getInt(1);
        mMonth = c.getInt(2);
        mDay = c.getInt(3);
        mHour = c.getInt(4);
        mMinute = c.getInt(5);
        mLabel = c.getString(6);
        mAlertState = c.getInt(7);
        mCountedForSubsc = c.getInt(8) == 1;
        mMinutesDelay = c.getInt(9);
        mAlertId = c.getLong(10);
    }

    private static ContentValues createContentValues(AlertInstance instance) {
        ContentValues values = new ContentValues();
        values.put("year", instance.mYear);
        values.put("month", instance.mMonth);
        values.put("day", instance.mDay);
        values.put("hour", instance.mHour);
        values.put("minutes", instance.mMinute);
        values.put("label", instance.mLabel);
        values.put("alert_state", instance.mAlertState);
        values.put("counted_for_subsc", instance.mCountedForSubsc ? 1 : 0);
        values.put("minutes_delay", instance.mMinutesDelay);
        values.put("alert_id", instance.mAlertId);
        return values;
    }

    /**
     * Stores the instance and returns it with its new id.
     */
    public static AlertInstance addInstance(ContentResolver cr, AlertInstance instance) {
        instance.mId = ContentUris.parseId(cr.insert(CONTENT_URI, createContentValues(instance)));
        return instance;
    }

    public static void updateInstance(ContentResolver cr, AlertInstance instance) {
        cr.update(ContentUris.withAppendedId(CONTENT_URI, instance.mId),
                createContentValues(instance), null, null);
    }

    /**
     * Null when no instance has that id.
     */
    public static AlertInstance getInstance(ContentResolver cr, long instanceId) {
        Cursor cursor = cr.query(ContentUris.withAppendedId(CONTENT_URI, instanceId),
                QUERY_COLUMNS, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new AlertInstance(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * An intent for the given component whose data is the instance's content URI.
     */
    public static Intent createIntent(Context context, Class<?> cls, long instanceId) {
        return new Intent(context, cls).setData(ContentUris.withAppendedId(CONTENT_URI, instanceId));
    }

    public static long getId(Uri contentUri) {
        return ContentUris.parseId(contentUri);
    }

    /**
     * The date and time of the train.
     */
    public Calendar getAlertTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay, mHour, mMinute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlertInstance && ((AlertInstance) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(mId).hashCode();
    }
}
