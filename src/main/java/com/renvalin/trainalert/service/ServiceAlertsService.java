/*
 * Fetches train service alerts for lines on a background thread and hands results back to a
 * listener through a Handler made on the calling thread, so callbacks run there.
 * getServiceAlertsForLine returns one line's parsed alerts directly, while
 * getServiceAlertsForLines refreshes the stored alerts of every saved alert that has a line code
 * and signals completion without data. Both send an analytics event naming the lines, and on an
 * exception post the fault callback and report through BaseService.handleException. Nothing runs
 * at all when the listener is null.
 */
package com.renvalin.trainalert.service;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.delegate.AlertsDelegate;
import com.renvalin.trainalert.delegate.adapters.ServiceAlertParser;
import com.renvalin.trainalert.manager.AnalyticsManager;
import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.provider.alerts.ServiceAlert;
import com.renvalin.trainalert.util.AppUtils;

import java.util.List;

import org.jsoup.nodes.Document;

public class ServiceAlertsService extends BaseService {
    public static void getServiceAlertsForLine(final Context context,
            final ServiceAlertsServiceListener listener, final String lineCode) {

        if (listener != null) {
            // new Handler() binds to the calling thread's Looper, so these methods have to be
            // called from a thread that has one, such as the main thread.
            final Handler handler = new Handler();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The line code is appended before the fetch, so the analytics and exception
                    // messages name it even when the fetch fails.
                    String lineStationInfo = "Service Alert on line:";

                    try {
                        // With a null or empty line code nothing is fetched and no listener
                        // callback runs, but the analytics event is still sent with the bare
                        // prefix.
                        if (lineCode != null && !lineCode.equals("")) {
                            lineStationInfo += (" " + lineCode);

                            Document responseDoc
                            = AlertsDelegate.getTrainServiceAlerts(lineCode);
                            final List<ServiceAlert> serviceAlertList = ServiceAlertParser
                                    .parseServiceAlerts(context, lineCode, responseDoc);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onServiceAlertsResult(serviceAlertList);
                                }
                            });
                        }
                        AnalyticsManager.sendEvent("Get Data",
                                "Schedule Service Alerts",
                                lineStationInfo);
                    } catch (final Exception ex) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onServiceAlertsFault();
                            }
                        });
                        handleException(ex, lineStationInfo);
                    }
                }
            }).start();
        }
    }

    public static void getServiceAlertsForLines(final Context context,
            final ServiceAlertsServiceListener listener) {

        if (listener != null) {
            final Handler handler = new Handler();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ContentResolver cr = context.getContentResolver();
                    List<Alert> alerts = Alert.getAlerts(cr, null);

                    Boolean someAlertsAreValid = false;
                    // Only alerts with a non-empty line code are refreshed; if there are none the
                    // user gets a toast and a single data-less result, and nothing is fetched.
                    for (Alert alert : alerts) {
                        if (alert.lineCode != null && !alert.lineCode.equals("")) {
                            someAlertsAreValid = true;
                            break;
                        }
                    }

                    if (!someAlertsAreValid) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AnalyticsManager
                                        .sendEvent("Get Data",
                                                "Refresh Service Alerts", "No commutes");
                                AppUtils.popToast(
                                        context,
                                        context.getResources().getString(
                                                R.string.service_alert_no_commutes_setup));

                                listener.onServiceAlertsResult();
                            }
                        });
                        return;
                    }

                    String lineStationInfo = "Service Alert on line:";
                    try {
                        // Lines are refreshed one by one and each success posts its own
                        // no-argument result, so the listener can be called several times; with
                        // codes L1 and L2 the event text becomes Service Alert on line: L1 L2. An
                        // exception stops the loop, leaving earlier lines already updated and
                        // their results posted before the fault.
                        for (Alert alert : alerts) {
                            if (alert.lineCode != null && !alert.lineCode.equals("")) {
                                lineStationInfo += (" " + alert.lineCode);
                                Document responseDoc

                                = AlertsDelegate.getTrainServiceAlerts(alert.lineCode);
                                List<ServiceAlert> serviceAlertList = ServiceAlertParser
                                        .parseServiceAlerts(context, alert, responseDoc);
                                // Old rows are removed only once the new ones are fetched and
                                // parsed, so a failed fetch keeps this alert's stored alerts.
                                ServiceAlert.deleteAllServiceAlertsForAlert(cr, alert.id);
                                ServiceAlert.addServiceAlerts(cr, serviceAlertList);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onServiceAlertsResult();
                                    }
                                });
                            }
                        }
                        AnalyticsManager.sendEvent("Get Data",
                                "Refresh Service Alerts", lineStationInfo);
                    } catch (final Exception ex) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onServiceAlertsFault();
                            }
                        });

                        handleException(ex, lineStationInfo);
                    }
                }
            }).start();
        }
    }

    /**
     * The list variant carries one line's alerts from getServiceAlertsForLine; the no-argument
     * variant tells that getServiceAlertsForLines finished a line or found nothing to refresh,
     * with the data left in the provider.
     */
    public interface ServiceAlertsServiceListener {

        public void onServiceAlertsResult(List<ServiceAlert> serviceAlertList);

        public void onServiceAlertsFault();

        public void onServiceAlertsResult();
    }
}
