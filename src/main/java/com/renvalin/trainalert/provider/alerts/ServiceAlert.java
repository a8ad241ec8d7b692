package com.renvalin.trainalert.provider.alerts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An announcement on a line, a row of the service_alerts table once stored for an alert.
 */
public final class ServiceAlert {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AlertProvider.BASE_URI,
            AlertDatabaseHelper.TABLE_SERVICE_ALERTS);

    private static final String[] QUERY_COLUMNS = {
            "_id", "alert_info", "alert_details", "line_code", "alert_id"
    };

    /**
     * Ids of alerts not stored count down from -2, so every alert on screen has its own id and
     * none is -1, which ServAlertItemArrayAdapter reads as no pending scroll.
     */
    private static final AtomicLong sNextUnstoredId = new AtomicLong(-2);

    /**
     * The row id once stored.
     */
    public long mId;
    public String alertInfo;
    public String alertDetails;
    public String lineCode;
    /**
     * The stored Alert this announcement belongs to, -1 for none.
     */
    public long alertId;

    public ServiceAlert(String lineCode, String alertInfo, Long alertId) {
        this.mId = sNextUnstoredId.getAndDecrement();
        this.lineCode = lineCode;
        this.alertInfo = alertInfo;
        this.alertId = alertId;
    }

    public ServiceAlert(Cursor c) {
        mId = c.getLong(0);
        alertInfo = c.getString(1);
        alertDetails = c.getString(2);
        lineCode = c.getString(3);
        alertId = c.getLong(4);
    }

    public static void addServiceAlerts(ContentResolver cr, List<ServiceAlert> serviceAlerts) {
        for (ServiceAlert serviceAlert : serviceAlerts) {
            ContentValues values = new ContentValues();
            values.put("alert_info", serviceAlert.alertInfo);
            values.put("alert_details", serviceAlert.alertDetails);
            values.put("line_code", serviceAlert.lineCode);
            values.put("alert_id", serviceAlert.alertId);
            cr.insert(CONTENT_URI, values);
        }
    }

    public static void deleteAllServiceAlertsForAlert(ContentResolver cr, long alertId) {
        cr.delete(CONTENT_URI, "alert_id=?", new String[] {String.valueOf(alertId)});
    }

    public static Loader<Cursor> getServiceAlertsCursorLoader(Context context) {
        return new CursorLoader(context, CONTENT_URI, QUERY_COLUMNS, null, null, "line_code, _id");
    }
}
