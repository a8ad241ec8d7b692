/*
 * Builds, posts and cancels the Android notifications for a commute alert: train status at the
 * alert time, a no-trains notice, line service alerts, a subscription quota notice and a
 * confirmation when an alert is set up. Each show method assembles text from string resources and
 * wraps it in a BigTextStyle. It passes that through createNotification at high or default
 * priority, then attaches dismiss, share, subscribe or open actions as PendingIntents. Commute
 * notification ids come from alertInstance.hashCode(), service alert ids from that plus 1000, the
 * quota notice uses one fixed id, and setup uses a fixed base plus alert.hashCode(). The clear
 * methods cancel the same ids, so both sides must change together.
 */
package com.renvalin.trainalert.util;

import static com.renvalin.trainalert.util.LogUtils.LOGD;
import static com.renvalin.trainalert.util.LogUtils.makeLogTag;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Notification.BigTextStyle;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.manager.AlertStateManager;
import com.renvalin.trainalert.model.commute.alerts.TrainInfoResponse;
import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.provider.alerts.AlertInstance;
import com.renvalin.trainalert.provider.alerts.ServiceAlert;
import com.renvalin.trainalert.view.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AlertNotifications {

	private static final String TAG = makeLogTag(AlertNotifications.class);

    /**
     * Base added to alert.hashCode() for the setup notification id, keeping it apart from the
     * commute ids; the int sum simply wraps on overflow.
     */
    private static final int ALERT_SETUP_NOTIFICATION_ID = 777_777_777;
    /**
     * One fixed id for every quota notice, so a newer one replaces an older one whatever the
     * alert; it also serves as the subscribe PendingIntent request code.
     */
    private static final int SUB_NOTIFICATION_ID = 999_999_999;
    /**
     * Offset added to alertInstance.hashCode() for the service alert notification id, and to
     * alert.hashCode() for its content request code. This lets it sit beside the commute
     * notification for the same instance.
     */
    private static final int SERV_ALERT_NOTIFICATION_INCR = 1000;

	public static void showCommuteNotification(Context context, Alert alert,
			AlertInstance alertInstance,
			List<TrainInfoResponse> trainList,
			TrainInfoResponse commuterTrainInfo, boolean commuterTrainTimeMatched) {
		// A null or empty list means no trains were found, so the no-trains notice is shown
		// instead of status text.
		if (trainList == null || trainList.size() < 1) {
			//show no trains notification
			showCommuteNotificationNoTrains(context, alert, alertInstance);
		} else {
			showCommuteNotificationDefault(context, alert, alertInstance,
					trainList, commuterTrainInfo, commuterTrainTimeMatched);
		}
	}

	//show default notification
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void showCommuteNotificationDefault(Context context,
			Alert alert, AlertInstance alertInstance,
			List<TrainInfoResponse> trainList,
			TrainInfoResponse commuterTrainInfo, boolean commuterTrainTimeMatched) {
		// show notification.
		LOGD(TAG, "Displaying default notification for commute alert: " + alert.id
				+ " Line:"
				+ alert.lineCode
				+ " dept st.:"
				+ alert.depStopCode
				+ " arr st.:" + alert.arrStopCode + " at:" + alert.hour + ":" + alert.minutes);

		// Without a matched or closest train nothing is posted at all.
		if (commuterTrainInfo != null) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Resources res = context.getResources();

            // Lateness threshold in minutes, compared against getMinutesLate() below.
            int ntfTreshold = PrefUtils.notificationLatePeriod(context);
            boolean showAltTrainInfo = PrefUtils.showAlternateTrains(context);
            boolean notifyLateOnly = PrefUtils.notifyLateOnly(context);
	        // Stays empty in the branches that should stay silent; an empty body at the check
	        // further down means no notification is posted.
	        String bodyText = "";
	        boolean onTimeOnly = false;
	        String trainInfoText = "";
	        // Templates are picked by index: commute_notifications_arr uses 0 for the
	        // closest-train message and 1 for the late message. train_info_arr is indexed by the
	        // number of alternative trains minus one.
	        String[] trainInfoArr = context.getResources().getStringArray(R.array.train_info_arr);
	        String[] notificationArr = context.getResources().getStringArray(R.array.commute_notifications_arr);
	        // 12-hour time with an AM/PM marker; Locale.US keeps the marker as AM/PM whatever the
	        // device locale.
	        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
	        String alertTime = dateFormat.format(alertInstance.getAlertTime().getTime());
	        String lineStationsText = alert.lineCode + "-" + alert.depStopName + " to " + alert.arrStopName;

	        BigTextStyle bigStyle = new BigTextStyle();

	        // first lets check if we're ok or dealing with a delay
            if (!commuterTrainTimeMatched) {
                //finding closest match only
                if (!commuterTrainInfo.isLate()) {
                    // onTimeOnly only switches the icon to the on-time variant; the closest-train
                    // message is still shown.
                    onTimeOnly = true;
                }
	        	//train not at the selected time, inform about the closest one train
	        	int messageTemplateIdx = 0;
	        	String depTime = dateFormat.format(commuterTrainInfo.getScheduledDepTime().getTime());

                String trainDesc = "train " + commuterTrainInfo.getTrainNum() + " at " + depTime + " which is operating "
        			+ commuterTrainInfo.getTrainStatus().toLowerCase();

                // Template 0 takes the alert time and then a description such as "train 123 at
                // 07:15 AM which is operating on time".
                bodyText = String.format(notificationArr[messageTemplateIdx], alertTime, trainDesc);
	        } else {
		        //train on time?
		        if (commuterTrainInfo.isLate()) {
                    // A late train below the threshold leaves bodyText empty, so nothing is shown.
                    // For example, with a threshold of 5, a 3-minute delay is silent, while 7
                    // minutes fills template 1 with "7 minutes".
                    if (commuterTrainInfo.getMinutesLate() >= ntfTreshold) {
                        int messageTemplateIdx = 1;
                        String trainNum = commuterTrainInfo.getTrainNum();
                        String newDepTime = dateFormat.format(commuterTrainInfo.getEstimatedDepTime().getTime());

                        // Adds the plural "s" only above one minute: 1 gives "1 minute", 2 gives
                        // "2 minutes".
                        String minLateText = String.valueOf(commuterTrainInfo.getMinutesLate()) + " minute";
                        if (commuterTrainInfo.getMinutesLate() > 1)
                            minLateText += "s";

                        bodyText = String.format(notificationArr[messageTemplateIdx], trainNum, alertTime, minLateText, newDepTime);
                    }
		        } else {
                    //include on time info as well
			        onTimeOnly = true;
                    // An on-time train is reported only when the user has not chosen late-only
                    // notifications; otherwise bodyText stays empty and nothing is posted.
                    if (!notifyLateOnly) {
                        String depTime = dateFormat.format(commuterTrainInfo.getScheduledDepTime().getTime());
                        bodyText = String.format(context.getResources().getString(R.string.commute_notifications_on_time), commuterTrainInfo.getTrainNum(), depTime);
                    }
		       }
            }

	        // Alternative trains need the preference and at least two trains, so that one remains
	        // after removing the commuter's train.
	        if (trainList != null && trainList.size() > 1 && showAltTrainInfo) {
	        	// display other train info
		        trainList.remove(commuterTrainInfo);
		        // remove() changes the caller's list, and the remaining count picks the template.
		        // For example, 3 trains minus the matched one leaves 2, giving index 1, a template
		        // with two arguments. If the matched train is not in the list, nothing is removed
		        // and the index is one higher.
		        int messageTemplateIdx = trainList.size() - 1;
                int i = 0;
                // Each entry becomes one format argument, passed as the varargs array to
                // String.format.
                Object[] argArr = new Object[trainList.size()];
                for (TrainInfoResponse trInfoResp : trainList) {
                    String tTimeText = dateFormat.format(trInfoResp.getScheduledDepTime().getTime());

                    // Produces, for example, "#123 @ 07:15 AM now 07:22 AM" for a late train or
                    // "#123 @ 07:15 AM On-Time".
                    String trainInfoFullDesc = "#" + trInfoResp.getTrainNum() + " @ " + tTimeText + (
                            (trInfoResp.isLate()) ?
                                    (" now " + dateFormat.format(trInfoResp.getEstimatedDepTime().getTime())) : " On-Time");
                    argArr[i] = trainInfoFullDesc;
                    i++;
                }

		        trainInfoText = String.format(trainInfoArr[messageTemplateIdx], argArr);
	    	}

	        // Only non-empty status text leads to a notification; the alternative-train text alone
	        // never triggers one.
	        if (!bodyText.equals("")) {
		        String bodyFullText = bodyText;
		        if (showAltTrainInfo)
			        bodyFullText = bodyText + trainInfoText;

                // The expanded view shows the status plus alternative trains, while the collapsed
                // content text passed below carries only bodyText.
                bigStyle.bigText(bodyFullText);
                bigStyle.setSummaryText(lineStationsText);

                // The status uses high priority and the other notifications default priority; the
                // icon marks on-time versus delayed or closest-match results.
                Notification.Builder builder = createNotificationHighPriority(context,
						res.getString(R.string.commute_notification_title),
						onTimeOnly ? R.drawable.notify_commute_ontime : R.drawable.notify_commute,
						bodyText, bigStyle);

                // create dismiss action
                Intent dismissIntent = AlertStateManager.createStateChangeIntent(context,
                        "DISMISS_TAG",
                        alertInstance,
                        AlertInstance.DISMISSED_STATE);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
                // so the dismiss action always carries the current instance.
                builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, res.getString(R.string.notification_alert_dismiss_now_text),
                        PendingIntent.getBroadcast(context, alertInstance.hashCode(),
                                dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		        // create share action
		        Intent shareIntent = new Intent();
		        shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text carries the full status plus a backlink string on its own line.
                shareIntent.putExtra(Intent.EXTRA_TEXT, bodyFullText + "\n" + res.getString(R.string.notification_alert_share_backlink));
		        shareIntent.setType("text/plain");

		        // This activity PendingIntent reuses the dismiss broadcast's request code;
		        // PendingIntents of different kinds (activity vs broadcast) are kept apart.
		        builder.addAction(android.R.drawable.ic_menu_share, res.getString(R.string.notification_alert_share_text),
				        PendingIntent.getActivity(context, alertInstance.hashCode(), Intent.createChooser(shareIntent, res.getString(R.string.notification_alert_share_text)), PendingIntent.FLAG_UPDATE_CURRENT));

		        // Tapping opens MainActivity on tab 0, scrolled to this alert.
		        Intent viewAlertIntent = Alert.createIntent(context,
				        MainActivity.class, alert.id);
		        viewAlertIntent.putExtra("trainalert.select.tab", 0);
		        viewAlertIntent.putExtra("trainalert.scroll.to.alert", alert.id);
		        viewAlertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The request code alert.hashCode() is also used by the no-trains and setup
                // content intents, so with FLAG_UPDATE_CURRENT they share one PendingIntent
                // carrying the latest extras.
                builder.setContentIntent(PendingIntent.getActivity(context, alert.hashCode(),
                        viewAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		        // Posting under the instance's id replaces any earlier status or no-trains notice
		        // for the same instance.
		        notificationManager.notify(alertInstance.hashCode(), builder.build());
	        }
        }
    }

	/**
	 * Posts a fixed "no trains" text at default priority with dismiss and open actions but no
	 * share action, under the same id as the status notification so each replaces the other.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void showCommuteNotificationNoTrains(Context context,
			Alert alert, AlertInstance alertInstance) {
		// show notification.
		LOGD(TAG, "Displaying no trains commute notification for line: "
				+ alert.lineCode
				+ " dept st.:"
				+ alert.depStopCode
				+ " arr st.:" + alert.arrStopCode + " at:" + alert.hour + ":" + alert.minutes);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Resources res = context.getResources();

		String bodyText = res.getString(R.string.commute_notification__no_train);
        String lineStationsText = alert.lineCode + "-" + alert.depStopName + " to " + alert.arrStopName;

        BigTextStyle bigStyle = new BigTextStyle();
        bigStyle.bigText(bodyText);
        bigStyle.setSummaryText(lineStationsText);

        Notification.Builder builder = createNotificationDefPriority(context,
		        res.getString(R.string.commute_notification_title),
				R.drawable.commute_alert, bodyText, bigStyle);

		// create dismiss action
		Intent dismissIntent = AlertStateManager.createStateChangeIntent(context,
                "DISMISS_TAG", alertInstance,
				AlertInstance.DISMISSED_STATE);
		builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, res.getString(R.string.notification_alert_dismiss_now_text),
				PendingIntent.getBroadcast(context, alertInstance.hashCode(),
						dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent viewAlertIntent = Alert.createIntent(context,
				MainActivity.class, alert.id);
		viewAlertIntent.putExtra("trainalert.select.tab", 0);
        viewAlertIntent.putExtra("trainalert.scroll.to.alert", alert.id);
        viewAlertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        builder.setContentIntent(PendingIntent.getActivity(context, alert.hashCode(),
                        viewAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		// Same id as the status notification, and cancelled by clearNotification.
		notificationManager.notify(alertInstance.hashCode(), builder.build());

	}

	/**
	 * Joins each service alert's text into one notification per alert instance, summarised with
	 * the line name; it does nothing for a null or empty list, though the log line is still
	 * written.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void showServiceAlertNotification(Context context,
		Alert alert, AlertInstance alertInstance,
		List<ServiceAlert> servAlertsList) {
		// show notification.
		LOGD(TAG, "Displaying service alerts for line: " + alert.lineCode
				+ " dept st.:" + alert.depStopCode + " arr st.:"
				+ alert.arrStopCode + " at:" + alert.hour + ":" + alert.minutes);
		if (servAlertsList == null || servAlertsList.size() == 0)
			return; // nothing to display

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Resources res = context.getResources();

		String bodyText = "";
		Iterator<ServiceAlert> iter = servAlertsList.iterator();
		while (iter.hasNext()) {
			ServiceAlert servAlert = iter.next();
			// A newline goes only between entries: alerts "A" and "B" give "A\nB" with no trailing
			// break.
			bodyText += servAlert.alertInfo + ((iter.hasNext()) ? "\n" : "");
		}

		String lineStationsText = alert.lineName;

        BigTextStyle bigStyle = new BigTextStyle();
        bigStyle.bigText(bodyText);
        bigStyle.setSummaryText(lineStationsText);

        Notification.Builder builder = createNotificationDefPriority(context,
						res.getString(R.string.commute_line_service_notification_title),
						R.drawable.notify_commute,
						bodyText, bigStyle);

		// create "do not show action"
		Intent doNotShowIntent = AlertStateManager
				.createServAlertNotifStateChangeIntent(context, alertInstance);
		// Instead of dismissing the alert instance, this action sends the intent from
		// createServAlertNotifStateChangeIntent.
		builder.addAction(
				android.R.drawable.ic_menu_close_clear_cancel,
				res.getString(R.string.notification_alert_dismiss_service_alert_text),
				PendingIntent.getBroadcast(context, alertInstance.hashCode(),
						doNotShowIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent viewAlertIntent = Alert.createIntent(context,
				MainActivity.class, alert.id);
		// Service alerts open the second tab. Their own request code keeps this PendingIntent
		// apart from the commute notification's, whose extras would otherwise replace these.
		viewAlertIntent.putExtra("trainalert.select.tab", 1);
		viewAlertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        builder.setContentIntent(PendingIntent.getActivity(context, alert.hashCode() + SERV_ALERT_NOTIFICATION_INCR,
					        viewAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT));


		// Must match the id cancelled in clearServAlertNotification.
		notificationManager.notify(alertInstance.hashCode() + SERV_ALERT_NOTIFICATION_INCR, builder.build());

	}

	/**
	 * Tells the user the free usage for a period is used up, offering dismiss and subscribe
	 * actions. It is posted under one fixed id, so only one quota notice exists at a time.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void showSubQuotaExcNotification(Context context, Alert alert, AlertInstance alertInstance,
												   String period, int freeUsage) {
		// show notification.
		LOGD(TAG, "Displaying subscription quota ecxeeded for a period");

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Resources res = context.getResources();

		// Both texts take the same arguments in this order: the free usage count, then the period.
		String bodyText = String.format(context.getResources().getString(R.string.alert_subscription_usage_exceeded),
				freeUsage, period);

		String contentText = String.format(context.getResources().getString(R.string.alert_subscription_usage_exceeded_content_text),
				freeUsage, period);

        BigTextStyle bigStyle = new BigTextStyle();
        bigStyle.bigText(bodyText);
        bigStyle.setSummaryText(contentText);

        Notification.Builder builder = createNotificationDefPriority(context,
						res.getString(R.string.commute_line_service_notification_title),
						R.drawable.commute_alert,
						bodyText, bigStyle);


		// create dismiss action
		Intent dismissIntent = AlertStateManager.createStateChangeIntent(context,
                "DISMISS_TAG", alertInstance,
				AlertInstance.DISMISSED_STATE);
		// The dismiss action changes the alert instance state, as on the status notification.
		builder.addAction(
				android.R.drawable.ic_menu_close_clear_cancel,
				res.getString(R.string.notification_alert_dismiss_now_text),
				PendingIntent.getBroadcast(context, alertInstance.hashCode(),
						dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		// Opens tab 0 with the subscribe flag set.
		Intent subscribeIntent =
				Alert.createIntent(context, MainActivity.class, alert.id);
		subscribeIntent.putExtra("trainalert.select.tab", 0);
		subscribeIntent.putExtra("trainalert.subscribe", true);
		subscribeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Its own request code, so that the alert's other notifications neither carry nor drop
		// the subscribe extra.
		builder.addAction(
				R.drawable.ic_action_secure,
				res.getString(R.string.lbl_subscribe),
				PendingIntent.getActivity(context, SUB_NOTIFICATION_ID, subscribeIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));

		// Cancelled by clearSubQuoteNotification, which every clearNotification call also runs.
		notificationManager.notify(SUB_NOTIFICATION_ID, builder.build());

	}

	/**
	 * Confirms a newly set alert, saying when it fires and for which stations. It returns early
	 * for a null or incomplete alert.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void showAlertSetupNotification(Context context, Calendar alertTime, Alert alert) {
		if (alert == null || !alert.isComplete())
			return;

		//the alert object is complete with some of the data provided
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Resources res = context.getResources();

        String col = " to ";
		String bodyText = alert.depStopName + col + alert.arrStopName; //line station names
		String lineStationsText = alert.lineCode + "-" + alert.lineName; //line number - line descr

        BigTextStyle bigStyle = new BigTextStyle();
		// Any PM time, evening included, is called "afternoon".
		String pmOrAm = alertTime.get(Calendar.AM_PM) == Calendar.AM ? "morning" : "afternoon";
        // No AM/PM marker here because pmOrAm supplies the word instead.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm", Locale.US);
		String time = dateFormat.format(alertTime.getTime());

		//prepare day date text
		String dayDateTxt;
		Calendar currTime = Calendar.getInstance();
		// Holds the current time plus one day, which is used for the "tomorrow" check.
		Calendar afterTomorrow = Calendar.getInstance();
		afterTomorrow.add(Calendar.DATE,1);
		// Year and day-of-year are compared together so the same date in another year does not
		// match. An alert later today reads "today", one on the next calendar day reads
		// "tomorrow", and anything else gets a weekday date.
		if (currTime.get(Calendar.YEAR) == alertTime.get(Calendar.YEAR) &&
				currTime.get(Calendar.DAY_OF_YEAR) == alertTime.get(Calendar.DAY_OF_YEAR)) {
			dayDateTxt = "today";
		} else if (afterTomorrow.get(Calendar.YEAR) == alertTime.get(Calendar.YEAR) &&
				afterTomorrow.get(Calendar.DAY_OF_YEAR) == alertTime.get(Calendar.DAY_OF_YEAR)) {
			dayDateTxt = "tomorrow";
		} else {
			dayDateTxt = AppUtils.getFormattedDateWDay(alertTime);
		}

		String[] notificationArr = context.getResources().getStringArray(R.array.commute_set_message);

		// Template 0 takes the day text, the clock time, the morning/afternoon word and the
		// station names, in that order.
		String notificationText = String.format(notificationArr[0], dayDateTxt, time, pmOrAm, bodyText);
		bigStyle.bigText(notificationText);
        bigStyle.setSummaryText(lineStationsText);

        Notification.Builder builder = createNotificationDefPriority(context,
		                  res.getString(R.string.commute_new_alert_title),
							      R.drawable.commute_alert,
						notificationText, bigStyle);

		Intent viewAlertIntent = Alert.createIntent(context,
				MainActivity.class, alert.id);
		viewAlertIntent.putExtra("trainalert.select.tab", 0);
		viewAlertIntent.putExtra("trainalert.scroll.to.alert", alert.id);
		viewAlertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		builder.setContentIntent(PendingIntent.getActivity(context, alert.hashCode(),
		        viewAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		// One setup notification per alert, kept apart from the commute ids by the base offset.
		notificationManager.notify(ALERT_SETUP_NOTIFICATION_ID + alert.hashCode(), builder.build());

	}

	/**
	 * Cancels the status or no-trains notice and the service alert notice for this instance, plus
	 * the shared quota notice.
	 */
	public static void clearNotification(Context context,
			AlertInstance alertInstance) {
		LOGD(TAG, "Clearing notifications for alert instance: " + alertInstance.mId);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(alertInstance.hashCode());
		clearServAlertNotification(context, alertInstance);
		// The quota notice has one fixed id, so it is cleared no matter which instance is passed.
		clearSubQuoteNotification(context);
	}

	public static void clearServAlertNotification(Context context,
			AlertInstance alertInstance) {
		LOGD(TAG, "Clearing serv alert notifications for alert instance: " + alertInstance.mId);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same offset sum as showServiceAlertNotification.
		notificationManager.cancel(alertInstance.hashCode() + SERV_ALERT_NOTIFICATION_INCR);
	}

	public static void clearSubQuoteNotification(Context context) {
		LOGD(TAG, "Clearing subscr alert notifications for alert instance");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(SUB_NOTIFICATION_ID);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static Notification.Builder createNotificationHighPriority(
			Context context, String title, int iconResource, String text, Notification.Style style) {
		return createNotification(context, title, iconResource, text, style,
                Notification.PRIORITY_HIGH);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static Notification.Builder createNotificationDefPriority(
			Context context, String title, int iconResource, String text, Notification.Style style) {
		return createNotification(context, title, iconResource, text, style,
                Notification.PRIORITY_DEFAULT);
	}

	/**
	 * Every notification here cancels itself when tapped and is not ongoing, so the user can swipe
	 * it away.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static Notification.Builder createNotification(Context context, CharSequence title, int iconResource,
                                                           CharSequence text, Notification.Style style, int priority) {
        return new Notification.Builder(context).
                setContentTitle(title).
                setSmallIcon(iconResource).
                setContentText(text).
                setOngoing(false).
                setAutoCancel(true).
                setPriority(priority).
                setStyle(style);
    }
}
