package com.renvalin.trainalert.view;

import android.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.renvalin.trainalert.R;

/**
 * A tab of the app whose content refreshes with a swipe down.
 */
public abstract class TrainAppFragment extends Fragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Hooks the view's swipe_refresh_layout to requestDataRefresh.
     */
    protected void setupSwipeRefresh(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3, R.color.refresh_progress_4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDataRefresh();
            }
        });
    }

    /**
     * Shows or hides the refreshing indicator.
     */
    protected void onRefreshingStateChanged(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Fetches the tab's data again; the indicator is already on.
     */
    protected abstract void requestDataRefresh();
}
