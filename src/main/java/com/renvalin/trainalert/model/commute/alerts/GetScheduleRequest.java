/*
 * Holds a line code, origin and destination stop codes, and date and time strings for a schedule
 * query, and gives them to HTTPGetRequest as name-value pairs.
 */
package com.renvalin.trainalert.model.commute.alerts;

import com.renvalin.trainalert.service.HTTPGetRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The trains of a line between two stops from a date (MM/dd/yyyy) and time (HH:mm:ss) on.
 */
public class GetScheduleRequest extends HTTPGetRequest {
    private final String mLineCode;
    private final String mDepStopCode;
    private final String mArrStopCode;
    private final String mDate;
    private final String mTime;

    public GetScheduleRequest(String lineCode, String depStopCode, String arrStopCode, String date,
            String time) {
        mLineCode = lineCode;
        mDepStopCode = depStopCode;
        mArrStopCode = arrStopCode;
        mDate = date;
        mTime = time;
    }

    @Override
    public List<NameValuePair> getParams() {
        // Values pass through unchanged, so the date and time must already be in the formats the
        // class comment names; the pairs keep the order line, origin, destination, date, time.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("line", mLineCode));
        params.add(new BasicNameValuePair("origin", mDepStopCode));
        params.add(new BasicNameValuePair("destination", mArrStopCode));
        params.add(new BasicNameValuePair("date", mDate));
        params.add(new BasicNameValuePair("time", mTime));
        return params;
    }
}
