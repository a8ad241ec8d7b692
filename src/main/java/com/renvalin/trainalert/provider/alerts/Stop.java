package com.renvalin.trainalert.provider.alerts;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;

/**
 * The seeded stops of each line.
 */
public final class Stop {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AlertProvider.BASE_URI,
            AlertDatabaseHelper.TABLE_STOPS);

    private static final String[] QUERY_COLUMNS = {
            "_id", "stop_name", "stop_code", "sequence_number", "line_code"
    };

    /**
     * The stops of a line in their order along it.
     */
    public static Loader<Cursor> getStopsCursorLoader(Context context, String lineCode) {
        return new CursorLoader(context, CONTENT_URI, QUERY_COLUMNS, "line_code=?",
                new String[] {lineCode}, "sequence_number");
    }
}
