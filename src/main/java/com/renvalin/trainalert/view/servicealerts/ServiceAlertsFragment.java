/*
 * Lists service alerts from a cursor loader and shows, when the list is empty, either an
 * empty-state view or a tap-to-retry view. A refresh, started by swipe or by the retry view, asks
 * ServiceAlertsService to fetch alerts. That call only reports success or failure, and the rows
 * themselves arrive through the loader. mConnectionSuccess records whether the last fetch failed,
 * and toggleViewVisibility combines it with the adapter's row count. That method runs whenever the
 * adapter's data changes and around each fetch.
 */
package com.renvalin.trainalert.view.servicealerts;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.manager.AppShareRateManager;
import com.renvalin.trainalert.provider.alerts.ServiceAlert;
import com.renvalin.trainalert.service.ServiceAlertsService;
import com.renvalin.trainalert.util.LogUtils;
import com.renvalin.trainalert.util.ToastMaster;
import com.renvalin.trainalert.view.TrainAppFragment;
import com.renvalin.trainalert.view.adapters.ServAlertItemCursorAdapter;

import java.util.List;

public class ServiceAlertsFragment extends TrainAppFragment implements LoaderManager.LoaderCallbacks<Cursor> {

  private static final String TAG = LogUtils.makeLogTag(ServiceAlertsFragment.class);
  private static final int LOADER_SERVICE_ALERTS = 0;
  /**
   * This is true until a fetch fails and is reset at the start of every refresh.
   */
  private Boolean mConnectionSuccess = true;
  private ServAlertItemCursorAdapter mAdapter;
  private Animator mFadeIn, mFadeOut;
  private static final int ANIMATION_DURATION = 300;
  private ListView mServiceAlertList;
  private Loader<Cursor> mCursorLoader = null;
  private View mEmptyView;
  private View mNoConnectionTapToRetry;

  public ServiceAlertsFragment() {
    super();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //initialize the loaderManager
    mCursorLoader = getLoaderManager().initLoader(LOADER_SERVICE_ALERTS, null, this);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.service_alert_frg, container, false);

    mEmptyView = v.findViewById(R.id.service_alerts_empty_view);

    mNoConnectionTapToRetry = v.findViewById(R.id.no_connection);
    mNoConnectionTapToRetry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The refresh indicator is turned on first, and each listener outcome in
        // requestDataRefresh turns it off again.
        ServiceAlertsFragment.this.onRefreshingStateChanged(true);
        ServiceAlertsFragment.this.requestDataRefresh();
      }
    });
    mServiceAlertList = (ListView) v.findViewById(R.id.service_alerts_list);

    mFadeIn = AnimatorInflater.loadAnimator(getActivity(), R.anim.fade_in);
    mFadeIn.setDuration(ANIMATION_DURATION);
    mFadeIn.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        mEmptyView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    mFadeIn.setTarget(mEmptyView);

    mFadeOut = AnimatorInflater.loadAnimator(getActivity(), R.anim.fade_out);
    mFadeOut.setDuration(ANIMATION_DURATION);
    mFadeOut.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // The view is made visible at the start so the fade-out can be seen, then hidden when it
        // ends.
        mEmptyView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        mEmptyView.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    mFadeOut.setTarget(mEmptyView);
    // Set the adapter
    mAdapter = new ServAlertItemCursorAdapter(getActivity(), mServiceAlertList);
    // Each cursor swap fires this observer, so the empty and retry views follow every load.
    mAdapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        toggleViewVisibility();
        super.onChanged();
      }
    });

    mServiceAlertList.setAdapter(mAdapter);
    mServiceAlertList.setVerticalScrollBarEnabled(true);
    // Makes the fragment the context menu listener for list rows.
    mServiceAlertList.setOnCreateContextMenuListener(this);
    setupSwipeRefresh(v);
    AppShareRateManager.showAppShareOrRate();
    return v;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    ToastMaster.cancelToast();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    // The id is ignored because this fragment runs only one loader.
    return ServiceAlert.getServiceAlertsCursorLoader(getActivity());
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    mAdapter.swapCursor(data);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    mAdapter.swapCursor(null);
  }


  @Override
  protected void requestDataRefresh() {
    // Clearing the flag first hides the retry view during the new attempt; with no rows, the empty
    // view shows instead.
    mConnectionSuccess = true;
    toggleViewVisibility();
    ServiceAlertsService.getServiceAlertsForLines(getActivity(), new ServiceAlertsService.ServiceAlertsServiceListener() {
      @Override
      public void onServiceAlertsResult(List<ServiceAlert> serviceAlertList) {
        // The returned list is not used, and the rows reach the screen through the loader.
        onRefreshingStateChanged(false);
      }

      @Override
      public void onServiceAlertsResult() {
        onRefreshingStateChanged(false);
      }

      @Override
      public void onServiceAlertsFault() {
        onRefreshingStateChanged(false);
        // The flag is set before toggling so the retry view appears in place of the empty view.
        mConnectionSuccess = false;
        toggleViewVisibility();
      }
    });
  }

  private void toggleViewVisibility() {

    // With zero rows after a success, the empty view shows. With zero rows after a fault, the
    // retry view shows. Any rows hide both, even after a fault.
    int count = mAdapter.getCount();
    if (count == 0) {
      mEmptyView.setVisibility(mConnectionSuccess ? View.VISIBLE : View.GONE);
      mNoConnectionTapToRetry.setVisibility(mConnectionSuccess ? View.GONE : View.VISIBLE);
    } else {
      mEmptyView.setVisibility(View.GONE);
      mNoConnectionTapToRetry.setVisibility(View.GONE);
    }
  }
}
