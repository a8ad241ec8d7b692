package com.renvalin.trainalert.provider.alerts;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;

/**
 * The seeded train lines.
 */
public final class Line {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AlertProvider.BASE_URI,
            AlertDatabaseHelper.TABLE_LINES);

    private static final String[] QUERY_COLUMNS = {"_id", "line_name", "line_code"};

    public static Loader<Cursor> getLinesCursorLoader(Context context) {
        return new CursorLoader(context, CONTENT_URI, QUERY_COLUMNS, null, null, "_id");
    }
}
