package com.renvalin.trainalert.provider.alerts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Serves the alert tables to the rest of the app. A URI ending in an id limits the call to that
 * row. Every change notifies the URI's observers, so loaders on it reload.
 */
public class AlertProvider extends ContentProvider {
    static final String AUTHORITY = "com.renvalin.trainalert";
    static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    private static final String DATABASE_NAME = "alerts.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Alerts are read with their line name, and the names of their two stops. A stop is found by
     * its code together with the alert's line, since a code recurs on several lines.
     */
    private static final String ALERTS_JOIN = AlertDatabaseHelper.TABLE_ALERTS
            + " LEFT JOIN " + AlertDatabaseHelper.TABLE_LINES + " ON "
            + AlertDatabaseHelper.TABLE_ALERTS + ".line_code = "
            + AlertDatabaseHelper.TABLE_LINES + ".line_code"
            + stopJoin(AlertDatabaseHelper.TABLE_IDENTIFIER_A, "dep_stop_code")
            + stopJoin(AlertDatabaseHelper.TABLE_IDENTIFIER_B, "arr_stop_code");

    private static final int ALERTS = 1;
    private static final int ALERTS_ID = 2;
    private static final int INSTANCES = 3;
    private static final int INSTANCES_ID = 4;
    private static final int SERVICE_ALERTS = 5;
    private static final int LINES = 6;
    private static final int STOPS = 7;

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, AlertDatabaseHelper.TABLE_ALERTS, ALERTS);
        sURIMatcher.addURI(AUTHORITY, AlertDatabaseHelper.TABLE_ALERTS + "/#", ALERTS_ID);
        sURIMatcher.addURI(AUTHORITY, AlertDatabaseHelper.TABLE_ALERTS_INSTANCES, INSTANCES);
        sURIMatcher.addURI(AUTHORITY, AlertDatabaseHelper.TABLE_ALERTS_INSTANCES + "/#", INSTANCES_ID);
        sURIMatcher.addURI(AUTHORITY, AlertDatabaseHelper.TABLE_SERVICE_ALERTS, SERVICE_ALERTS);
        sURIMatcher.addURI(AUTHORITY, AlertDatabaseHelper.TABLE_LINES, LINES);
        sURIMatcher.addURI(AUTHORITY, AlertDatabaseHelper.TABLE_STOPS, STOPS);
    }

    private SQLiteOpenHelper mOpenHelper;

    private static String stopJoin(String alias, String stopColumn) {
        return " LEFT JOIN " + AlertDatabaseHelper.TABLE_STOPS + " " + alias + " ON "
                + alias + ".stop_code = " + AlertDatabaseHelper.TABLE_ALERTS + "." + stopColumn
                + " AND " + alias + ".line_code = " + AlertDatabaseHelper.TABLE_ALERTS + ".line_code";
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(match == ALERTS || match == ALERTS_ID ? ALERTS_JOIN : table(match));
        if (match == ALERTS_ID || match == INSTANCES_ID) {
            selection = DatabaseUtils.concatenateWhere(selection, table(match) + "._id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] {uri.getLastPathSegment()});
        }
        Cursor cursor = qb.query(mOpenHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mOpenHelper.getWritableDatabase().insertOrThrow(table(match(uri)), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match == ALERTS_ID || match == INSTANCES_ID) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] {uri.getLastPathSegment()});
        }
        int count = mOpenHelper.getWritableDatabase().update(table(match), values, selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(table(match(uri)), selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static int match(Uri uri) {
        int match = sURIMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String table(int match) {
        switch (match) {
            case ALERTS:
            case ALERTS_ID:
                return AlertDatabaseHelper.TABLE_ALERTS;
            case INSTANCES:
            case INSTANCES_ID:
                return AlertDatabaseHelper.TABLE_ALERTS_INSTANCES;
            case SERVICE_ALERTS:
                return AlertDatabaseHelper.TABLE_SERVICE_ALERTS;
            case LINES:
                return AlertDatabaseHelper.TABLE_LINES;
            default:
                return AlertDatabaseHelper.TABLE_STOPS;
        }
    }

    /**
     * Builds the schema and its seeded lines and stops when the database is first opened.
     */
    private static class DatabaseOpenHelper extends SQLiteOpenHelper {
        DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AlertDatabaseHelper.createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
