/*
 * Adapts a cursor of stored service alerts to a list. Each row view is inflated from
 * service_alert_item_renderer, and binding turns the cursor's current row into a ServiceAlert and
 * passes it to a ServAlertItemArrayAdapter whose own item list stays empty; here only its bindView
 * is called.
 */
package com.renvalin.trainalert.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.provider.alerts.ServiceAlert;

import java.util.ArrayList;

/**
 * Lists stored service alerts from a cursor. Rows are shown, expanded and collapsed by
 * ServAlertItemArrayAdapter's bindView.
 */
public class ServAlertItemCursorAdapter extends CursorAdapter {
    private final ServAlertItemArrayAdapter mRowBinder;

    public ServAlertItemCursorAdapter(Context context, ListView list) {
        // The cursor is null and the flags are 0, so no content observer is registered; rows
        // appear only once a cursor is supplied later, for example through changeCursor or
        // swapCursor.
        super(context, null, 0);
        mRowBinder = new ServAlertItemArrayAdapter(context, new ArrayList<ServiceAlert>(), list);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the ListView adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.service_alert_item_renderer, parent,
                false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to this row's position before calling
        // bindView.
        mRowBinder.bindView(view, new ServiceAlert(cursor));
    }
}
