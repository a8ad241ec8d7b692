package com.renvalin.trainalert.model.commute.alerts;

import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * One train of a train-data answer. The estimated times are set only for a delayed train.
 */
public class TrainInfoResponse {
    private String mTrainNum;
    private boolean mBikeAllowed;
    private boolean mNotDeparted;
    private boolean mExpressTrain;
    private Calendar mScheduledDepTime;
    private Calendar mScheduledArvTime;
    private Calendar mEstimatedDepTime;
    private Calendar mEstimatedArvTime;

    public String getTrainNum() {
        return mTrainNum;
    }

    public void setTrainNum(String trainNum) {
        mTrainNum = trainNum;
    }

    public boolean isBikeAllowed() {
        return mBikeAllowed;
    }

    public void setBikeAllowed(boolean bikeAllowed) {
        mBikeAllowed = bikeAllowed;
    }

    public void setNotDeparted(boolean notDeparted) {
        mNotDeparted = notDeparted;
    }

    public boolean isExpressTrain() {
        return mExpressTrain;
    }

    public void setExpressTrain(boolean expressTrain) {
        mExpressTrain = expressTrain;
    }

    public Calendar getScheduledDepTime() {
        return mScheduledDepTime;
    }

    public void setScheduledDepTime(Calendar scheduledDepTime) {
        mScheduledDepTime = scheduledDepTime;
    }

    public Calendar getScheduledArvTime() {
        return mScheduledArvTime;
    }

    public void setScheduledArvTime(Calendar scheduledArvTime) {
        mScheduledArvTime = scheduledArvTime;
    }

    public Calendar getEstimatedDepTime() {
        return mEstimatedDepTime;
    }

    public void setEstimatedDepTime(Calendar estimatedDepTime) {
        mEstimatedDepTime = estimatedDepTime;
    }

    public void setEstimatedArvTime(Calendar estimatedArvTime) {
        mEstimatedArvTime = estimatedArvTime;
    }

    /**
     * Whole minutes from the scheduled to the estimated departure; 0 without an estimate.
     */
    public int getMinutesLate() {
        if (mEstimatedDepTime == null || mScheduledDepTime == null) {
            return 0;
        }
        return (int) ((mEstimatedDepTime.getTimeInMillis() - mScheduledDepTime.getTimeInMillis())
                / DateUtils.MINUTE_IN_MILLIS);
    }

    public boolean isLate() {
        return getMinutesLate() > 0;
    }

    /**
     * The words that follow "operating", e.g. "On Time" or "12 Minutes Late".
     */
    public String getTrainStatus() {
        if (!isLate()) {
            return "On Time";
        }
        int minutes = getMinutesLate();
        return minutes + (minutes == 1 ? " Minute Late" : " Minutes Late");
    }

    /**
     * The schedule row's delay text, e.g. "On time" or "+12 min".
     */
    public String getTrainStatusShort() {
        return isLate() ? "+" + getMinutesLate() + " min" : "On time";
    }

    /**
     * The ride time from the scheduled departure to the scheduled arrival, e.g. "1 h 05 min".
     */
    public String getRunningTimeDesc() {
        if (mScheduledDepTime == null || mScheduledArvTime == null) {
            return "";
        }
        long minutes = (mScheduledArvTime.getTimeInMillis() - mScheduledDepTime.getTimeInMillis())
                / DateUtils.MINUTE_IN_MILLIS;
        if (minutes < 60) {
            return minutes + " min";
        }
        return String.format("%d h %02d min", minutes / 60, minutes % 60);
    }
}
