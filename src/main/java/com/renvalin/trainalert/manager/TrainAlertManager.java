package com.renvalin.trainalert.manager;

import android.content.ContentResolver;
import android.content.Context;

import com.renvalin.trainalert.delegate.adapters.ServiceAlertParser;
import com.renvalin.trainalert.model.commute.alerts.TrainInfoResponse;
import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.provider.alerts.AlertInstance;
import com.renvalin.trainalert.provider.alerts.ServiceAlert;
import com.renvalin.trainalert.util.AlertNotifications;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import org.jsoup.nodes.Document;

/**
 * Turns the fetched train times and line announcements of a fired alert into its notifications.
 */
public class TrainAlertManager {

    /**
     * The commuter train is the one leaving at the alert's hour and minutes; without one, the
     * train leaving closest to that time of day.
     */
    public static void processTrainTimeInfos(Context context, Alert alert, AlertInstance instance,
            List<TrainInfoResponse> trainList) {
        TrainInfoResponse commuterTrain = null;
        boolean matched = false;
        if (trainList != null) {
            int alertMinuteOfDay = alert.hour * 60 + alert.minutes;
            int closest = Integer.MAX_VALUE;
            for (TrainInfoResponse train : trainList) {
                Calendar depTime = train.getScheduledDepTime();
                int distance = Math.abs(depTime.get(Calendar.HOUR_OF_DAY) * 60
                        + depTime.get(Calendar.MINUTE) - alertMinuteOfDay);
                if (distance < closest) {
                    closest = distance;
                    commuterTrain = train;
                }
            }
            matched = closest == 0;
        }
        AlertNotifications.showCommuteNotification(context, alert, instance, trainList,
                commuterTrain, matched);
    }

    /**
     * The alert's stored announcements are replaced by those of the document.
     */
    public static void processServiceAlerts(Context context, Alert alert, AlertInstance instance,
            Document responseDoc) throws ParseException {
        List<ServiceAlert> serviceAlerts = ServiceAlertParser.parseServiceAlerts(context, alert,
                responseDoc);
        ContentResolver cr = context.getContentResolver();
        ServiceAlert.deleteAllServiceAlertsForAlert(cr, alert.id);
        ServiceAlert.addServiceAlerts(cr, serviceAlerts);
        AlertNotifications.showServiceAlertNotification(context, alert, instance, serviceAlerts);
    }
}
