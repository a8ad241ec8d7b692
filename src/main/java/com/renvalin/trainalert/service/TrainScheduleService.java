/*
 * Fetches a train schedule on a background thread and hands the result back on the thread that
 * called it. The departure Calendar is formatted into request date and time strings and wrapped in
 * a GetScheduleRequest. That request goes through a blocking AlertsDelegate call, and an analytics
 * event is logged. The train list is then posted to the listener through a Handler created on the
 * caller's thread.
 */
package com.renvalin.trainalert.service;

import android.os.Handler;

import com.renvalin.trainalert.delegate.AlertsDelegate;
import com.renvalin.trainalert.manager.AnalyticsManager;
import com.renvalin.trainalert.model.commute.alerts.GetScheduleRequest;
import com.renvalin.trainalert.model.commute.alerts.GetTrainTimesResponse;
import com.renvalin.trainalert.model.commute.alerts.TrainInfoResponse;
import com.renvalin.trainalert.util.AppUtils;

import java.util.Calendar;
import java.util.List;

public class TrainScheduleService extends BaseService {

	public static interface TrainScheduleServiceListener {
		public void onTrainScheduleResult(List<TrainInfoResponse> trains);
		public void onTrainScheduleFault();
	}

	public static void getTrainSchedule(final String lineCode,
			final String depStopCode, final String arrStopCode, final Calendar departureTime,
			final TrainScheduleServiceListener listener) {
		// new Handler() binds to the calling thread's Looper, so getTrainSchedule must be called
		// from a thread that has one, such as the main thread; otherwise the constructor throws.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String date = AppUtils.getFormattedDateForRequest(departureTime);
				String time = AppUtils.getFormattedTimeForRequest(departureTime);

				GetScheduleRequest request = new GetScheduleRequest(lineCode, depStopCode,
						arrStopCode, date, time);
				final GetTrainTimesResponse response = (GetTrainTimesResponse) AlertsDelegate
						.getTrainsSchedule(request);

				AnalyticsManager.sendEvent("Get Data", "Schedule Lookup",
						"line:" + lineCode + " dep stop: " + depStopCode + " arr stop:" + arrStopCode);

				// return the response on the caller's thread
				if (listener != null) {
					// Posting to the handler makes the listener run on the caller's thread, not on
					// the worker thread that did the network call.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (response != null) {
								listener.onTrainScheduleResult(response
										.getTrainList());
							} else {
								// A null response is reported as a null list through
								// onTrainScheduleResult; this method does not call
								// onTrainScheduleFault.
								listener.onTrainScheduleResult(null);
							}
						}
					});
				}
			}
		}).start();
	}
}
