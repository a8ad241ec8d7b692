/*
 * Reads and writes alerts through the content resolver at CONTENT_URI, building each Alert from a
 * cursor whose column order QUERY_COLUMNS fixes, and passes alerts between components as
 * Parcelables. Storing writes only the alert's own columns, while the line and stop names come
 * back only from queries. An alert also yields its next AlertInstance and intents addressed by its
 * row URI.
 */
package com.renvalin.trainalert.provider.alerts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A commute alert: a train time on a line between two stops, a row of the alerts table. The line
 * and stop names are read from the lines and stops tables.
 */
public final class Alert implements Parcelable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AlertProvider.BASE_URI,
            AlertDatabaseHelper.TABLE_ALERTS);

    /**
     * The cursor constructor reads by index, so this order must match its indexes 0 to 11; table
     * prefixes tell apart columns of the same name, with identifier A's stop name read as
     * departure and B's as arrival.
     */
    private static final String[] QUERY_COLUMNS = {
            AlertDatabaseHelper.TABLE_ALERTS + "._id",
            "hour",
            "minutes",
            "days_of_week",
            "enabled",
            "label",
            AlertDatabaseHelper.TABLE_ALERTS + ".line_code",
            "dep_stop_code",
            "arr_stop_code",
            "line_name",
            AlertDatabaseHelper.TABLE_IDENTIFIER_A + ".stop_name",
            AlertDatabaseHelper.TABLE_IDENTIFIER_B + ".stop_name"
    };

    /**
     * Rebuilds an alert through the parcel constructor, in writeToParcel's order.
     */
    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
        public Alert createFromParcel(Parcel p) {
            return new Alert(p);
        }

        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    /**
     * -1 until the alert is stored.
     */
    public long id = -1;
    public int hour;
    public int minutes;
    /**
     * A bit per repeat day; 0 repeats on no day.
     */
    public int daysOfWeek;
    public boolean enabled;
    public String label = "";
    public String lineCode;
    public String lineName;
    public String depStopCode;
    public String depStopName;
    public String arrStopCode;
    public String arrStopName;

    /**
     * A new alert starts with id -1 and an empty label until its fields are set.
     */
    public Alert() {
    }

    private Alert(Cursor c) {
        id = c.getLong(0);
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = c.getInt(3);
        // Stored as 1 or 0; any other value reads as disabled.
        enabled = c.getInt(4) == 1;
        label = c.getString(5);
        lineCode = c.getString(6);
        depStopCode = c.getString(7);
        arrStopCode = c.getString(8);
        lineName = c.getString(9);
        depStopName = c.getString(10);
        arrStopName = c.getString(11);
    }

    /**
     * The read order must match writeToParcel exactly, and it differs from the cursor order, with
     * lineName right after lineCode.
     */
    private Alert(Parcel p) {
        id = p.readLong();
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = p.readInt();
        enabled = p.readInt() == 1;
        label = p.readString();
        lineCode = p.readString();
        lineName = p.readString();
        depStopCode = p.readString();
        depStopName = p.readString();
        arrStopCode = p.readString();
        arrStopName = p.readString();
    }

    /**
     * Stores the alert and returns it with its new id.
     */
    public static Alert addAlert(ContentResolver cr, Alert alert) {
        ContentValues values = new ContentValues();
        // Names and the id are not written; the id comes from the insert below.
        values.put("hour", alert.hour);
        values.put("minutes", alert.minutes);
        values.put("days_of_week", alert.daysOfWeek);
        values.put("enabled", alert.enabled ? 1 : 0);
        values.put("label", alert.label);
        values.put("line_code", alert.lineCode);
        values.put("dep_stop_code", alert.depStopCode);
        values.put("arr_stop_code", alert.arrStopCode);
        // The new id is the last segment of the URI the insert returns.
        alert.id = ContentUris.parseId(cr.insert(CONTENT_URI, values));
        return alert;
    }

    /**
     * Null when no alert has that id.
     */
    public static Alert getAlert(ContentResolver cr, long alertId) {
        List<Alert> alerts = query(cr, ContentUris.withAppendedId(CONTENT_URI, alertId), null);
        // A query by row URI is expected to give at most one alert, so the first is returned.
        return alerts.isEmpty() ? null : alerts.get(0);
    }

    /**
     * The stored alerts that match the selection, or all of them for a null selection.
     */
    public static List<Alert> getAlerts(ContentResolver cr, String selection) {
        return query(cr, CONTENT_URI, selection);
    }

    private static List<Alert> query(ContentResolver cr, Uri uri, String selection) {
        List<Alert> result = new ArrayList<Alert>();
        // A null cursor leaves the list empty.
        Cursor cursor = cr.query(uri, QUERY_COLUMNS, selection, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(new Alert(cursor));
                }
            } finally {
                // Closing in finally releases the cursor even when building an alert throws.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * An intent for the given component whose data is the alert's content URI.
     */
    public static Intent createIntent(Context context, Class<?> cls, long alertId) {
        return new Intent(context, cls).setData(ContentUris.withAppendedId(CONTENT_URI, alertId));
    }

    public boolean isComplete() {
        // Only the codes are checked, since the names are filled only by queries.
        return lineCode != null && depStopCode != null && arrStopCode != null;
    }

    public String toStringTrainInfo() {
        return "line:" + lineCode + " dep stop: " + depStopCode + " arr stop:" + arrStopCode;
    }

    /**
     * The next occurrence of the alert's hour and minutes after the given time.
     */
    public AlertInstance createInstanceAfter(Calendar time) {
        // Cloned so the caller's calendar is left untouched.
        Calendar next = (Calendar) time.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minutes);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Example: from 08:30, an 08:00 alert gives 08:00 tomorrow; an alert at exactly
        // 08:30:00.000 also moves to tomorrow because the time must be strictly later. daysOfWeek
        // is not consulted.
        if (!next.after(time)) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlertInstance instance = new AlertInstance(next);
        instance.mAlertId = id;
        instance.mLabel = label;
        return instance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeLong(id);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek);
        p.writeInt(enabled ? 1 : 0);
        p.writeString(label);
        p.writeString(lineCode);
        p.writeString(lineName);
        p.writeString(depStopCode);
        p.writeString(depStopName);
        p.writeString(arrStopCode);
        p.writeString(arrStopName);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id alone, so two unsaved alerts with id -1 are equal; hashCode also uses
        // only the id, keeping the two consistent.
        return o instanceof Alert && ((Alert) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }
}
