/*
 * Runs the background work for a triggered alert instance: each start request carries an instance
 * id, which onStartCommand queues as a message to a HandlerThread so requests are handled one at a
 * time. The handler checks for a connected network, loads the instance and its alert, and either
 * fetches at once when the instance was already counted against the subscription or first asks
 * SubscriptionManager whether usage is still allowed. A fetch runs train times and line service
 * alerts in parallel on a small thread pool and passes both to TrainAlertManager. Each request
 * ends with stopSelf for its own start id.
 */
package com.renvalin.trainalert.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.renvalin.subscriptions.SubscriptionManager;
import com.renvalin.trainalert.Config;
import com.renvalin.trainalert.delegate.AlertsDelegate;
import com.renvalin.trainalert.manager.AnalyticsManager;
import com.renvalin.trainalert.manager.TrainAlertManager;
import com.renvalin.trainalert.model.commute.alerts.GetTrainTimesRequest;
import com.renvalin.trainalert.model.commute.alerts.GetTrainTimesResponse;
import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.provider.alerts.AlertInstance;
import com.renvalin.trainalert.util.AlertNotifications;
import com.renvalin.trainalert.util.AppUtils;
import com.renvalin.trainalert.util.LogUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jsoup.nodes.Document;

public class TrainAlertService extends Service {
    private final static String TAG = LogUtils.makeLogTag(TrainAlertService.class);

    /**
     * Pool size for fetchRemoteAlertInfo, which submits two tasks per pool.
     */
    private final static int THREAD_NUMBER = 3;
    /**
     * Bundle key for the requested action; onStartCommand always stores START_ALERT_ACTION under
     * it.
     */
    public final static String KEY_SERVICE_ACTION = "KEY_SERVICE_ACTION";
    public final static String START_ALERT_ACTION = "START_ALERT_ACTION";

    private ContentResolver mContentResolver;
    private ServiceHandler mServiceHandler;

    private Looper mServiceLooper;

    /**
     * Set for each uncounted request and read by its subscription callbacks, which query usage and
     * then dispose it.
     */
    private SubscriptionManager mSubsciptionManager;

    /**
     * The instance id travels in the intent's data, from which onStartCommand reads it back with
     * AlertInstance.getId.
     */
    public static void startAlertService(Context context, AlertInstance instance) {
        Intent intent = AlertInstance.createIntent(context, TrainAlertService.class, instance.mId);
        intent.setAction(START_ALERT_ACTION);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        // A background-priority HandlerThread gives the service its own Looper, so messages are
        // processed serially off the main thread.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        mContentResolver = getContentResolver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets the system restart the service with a null intent; such a start has no
        // instance to handle, so it is stopped at once.
        if (intent == null) {
            LogUtils.LOGE(TAG, "onStartCommand intent is null " + " startId:" + startId);

            stopSelf(startId);
        } else {
            Message msg = mServiceHandler.obtainMessage();
            Bundle alertBundle = new Bundle();
            long instanceId = AlertInstance.getId(intent.getData());
            alertBundle.putLong("KEY_ALERT_INSTANCE_ID", instanceId);
            alertBundle.putString(KEY_SERVICE_ACTION, START_ALERT_ACTION);
            // The start id rides in arg1 so the handler stops exactly this request; stopSelf with
            // an id only stops the service when it is the most recent start, so overlapping
            // requests keep it alive.
            msg.arg1 = startId;
            msg.setData(alertBundle);

            mServiceHandler.sendMessage(msg);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the HandlerThread and drops messages not yet handled.
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is used only through startService.
        return null;
    }

    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            // When offline, or when the instance or alert is missing or incomplete, this request
            // is stopped at once.
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo is null when no network is active; a network that exists but is
            // not CONNECTED, for example one still connecting, also ends the request.
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            if (networkInfo == null) {
                stopSelf(msg.arg1);
                return;
            }

            final boolean isNetworkUp = networkInfo.getState() == NetworkInfo.State.CONNECTED;
            if (!isNetworkUp) {
                stopSelf(msg.arg1);
                return;
            }

            Bundle bundle = msg.getData();
            long instanceId = bundle.getLong("KEY_ALERT_INSTANCE_ID");
            final AlertInstance alertInstance = AlertInstance.getInstance(mContentResolver,
                    instanceId);
            if (alertInstance != null) {
                final Alert alert = Alert.getAlert(mContentResolver, alertInstance.mAlertId);
                // Only complete alerts are fetched; otherwise control falls through to the stop at
                // the end.
                if (alert != null && alert.isComplete()) {

                    // An instance already counted for the subscription fetches without another
                    // usage query, so a counted instance is not queried or charged again.
                    if (alertInstance.mCountedForSubsc) {
                        fetchRemoteAlertInfo(alert, alertInstance);
                    } else {
                        // Setup runs asynchronously, so handleMessage returns while the manager is
                        // still starting, and the next queued message can be handled meanwhile.
                        mSubsciptionManager = new SubscriptionManager(getApplicationContext(),
                                Config.BASE_64_ENC_PK,
                                604800000L, 3,
                                604800000L, false,

                                new SubscriptionManager.SetupStatusListener() {

                                    @Override
                                    public void onSetupManagerSuccess() {
                                        if (mSubsciptionManager != null) {
                                            // In this branch mCountedForSubsc is false, so the
                                            // final argument passed is true.
                                            mSubsciptionManager.querySubscriptionUsage(true,
                                                    "premium_service",
                                                    new SubscriptionManager.QueryInventoryStatusListener() {
                                                        @Override
                                                        public void onInventoryItemStatusReceived(
                                                                SubscriptionManager.SubscriptionResult result) {
                                                            // When usage is allowed the fetch runs, then the
                                                            // instance is marked counted and saved, so later
                                                            // messages for it take the direct path at the
                                                            // mCountedForSubsc check.
                                                            if (result.isSubOrHasFreeUsage()) {
                                                                fetchRemoteAlertInfo(alert,
                                                                        alertInstance);

                                                                AnalyticsManager.sendEvent(
                                                                        "Get Data",
                                                                        "Get Alert/Service Alert Data",
                                                                        alert.toStringTrainInfo());
                                                                alertInstance.mCountedForSubsc = true;

                                                                AlertInstance.updateInstance(
                                                                        mContentResolver,
                                                                        alertInstance);

                                                            } else {
                                                                // Over quota nothing is fetched; the user gets a
                                                                // quota notification for the alert instead.
                                                                AnalyticsManager
                                                                .sendEvent(
                                                                        "Usage",
                                                                        "Quota Exceeded",
                                                                        alert.toStringTrainInfo());

                                                                AlertNotifications.showSubQuotaExcNotification(
                                                                        getApplicationContext(),
                                                                        alert,
                                                                        alertInstance,
                                                                        "week",
                                                                        3);
                                                            }
                                                            // Both outcomes dispose the manager before stopping
                                                            // the request.
                                                            mSubsciptionManager.disposeManager();
                                                            stopSelf(msg.arg1);
                                                        }

                                                        @Override
                                                        public void onInventoryQueryFailure() {
                                                            // On a failed query nothing is fetched and the
                                                            // instance stays uncounted.
                                                            mSubsciptionManager.disposeManager();
                                                            stopSelf(msg.arg1);
                                                        }
                                                    },
                                                    alertInstance.mCountedForSubsc ? false : true);
                                        }
                                    }

                                    // On setup failure the fetch does not run, and this
                                    // request is stopped.
                                    @Override
                                    public void onSetupManagerFailure() {
                                        stopSelf(msg.arg1);
                                    }
                                });
                        // The subscription callbacks stop this request.
                        return;
                    }
                }
            }
            // Reached after the direct fetch and for every missing or incomplete case.
            // fetchRemoteAlertInfo only queues work on pool threads and returns, so the fetches
            // may still be running when this request is stopped.
            stopSelf(msg.arg1);
        }
    }

    /**
     * Runs two independent fetches concurrently on a fresh fixed pool of minimum-priority threads:
     * train times and the line's service alerts. Neither waits for the other, and each reports its
     * own exceptions, so one failing does not stop the other.
     */
    private void fetchRemoteAlertInfo(final Alert alert, final AlertInstance instance) {
        if (alert != null && alert.isComplete()) {
            LogUtils.LOGD(TAG, "Alert Service - fetchRemoteAlertInfo:" + alert.depStopName + " to "
                    + alert.arrStopName + " on " + alert.lineName
                    + AppUtils.getFormattedTimeAndSec(Calendar.getInstance()));

            ThreadFactory threadFactory = new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setPriority(Thread.MIN_PRIORITY);
                    return t;
                }
            };

            ExecutorService exec = Executors.newFixedThreadPool(THREAD_NUMBER, threadFactory);

            exec.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exceptions from getTrainTimes, including processing errors in
                        // TrainAlertManager, end here and are reported as a Get Train Times event
                        // naming the line and stops; no stack trace is printed.
                        getTrainTimes(alert, instance);
                    } catch (Exception e) {
                        AnalyticsManager.sendEvent(
                                "Exceptions",
                                "Get Train Times",
                                "Schedule on line: " + alert.lineCode + " depStop: "
                                        + alert.depStopCode + " arrStop: "
                                        + alert.arrStopCode);
                    }
                }
            });

            exec.execute(new Runnable() {
                @Override
                public void run() {
                    // getLineAlerts catches its own exceptions, so this task needs no handler.
                    getLineAlerts(alert, instance);
                }
            });

            // With 3 core threads, each of the two tasks gets its own thread. Both run to the end,
            // uninterrupted (an interrupted fetch reads an empty page), and no further tasks are
            // accepted.
            exec.shutdown();
        }
    }

    private void getTrainTimes(Alert alert, AlertInstance instance) {
        // Train times are requested as of the current moment, in epoch milliseconds.
        long timestamp = Calendar.getInstance().getTimeInMillis();
        GetTrainTimesRequest request
        = new GetTrainTimesRequest(alert.lineCode, alert.depStopCode,
                alert.arrStopCode, timestamp);
        // The delegate's result is cast to GetTrainTimesResponse, and its train list goes to
        // TrainAlertManager with the alert and instance; any exception propagates to the task in
        // fetchRemoteAlertInfo.
        GetTrainTimesResponse response = (GetTrainTimesResponse) AlertsDelegate
                .getTrainTimes(request);

        TrainAlertManager.processTrainTimeInfos(getApplicationContext(), alert, instance,
                response.getTrainList());
    }

    private void getLineAlerts(Alert alert, AlertInstance instance) {
        try {
            // The fetched service alert document for the line is handed to TrainAlertManager;
            // failures are reported with the line name rather than its code.
            Document responseDoc = AlertsDelegate.getTrainServiceAlerts(alert.lineCode);

            TrainAlertManager.processServiceAlerts(getApplicationContext(), alert, instance,
                    responseDoc);

        } catch (Exception ex) {
            handleException(ex, "Service alert on line:" + alert.lineName);
        }
    }

    /**
     * Local counterpart of BaseService.handleException: only ParseException sends an Exceptions
     * event, so timeouts and other failures are just printed.
     */
    private void handleException(Exception ex, String message) {
        if (ex instanceof ParseException) {
            AnalyticsManager.sendEvent("Exceptions",
                    "Parse Service Response", message);
        }

        ex.printStackTrace();
    }
}
