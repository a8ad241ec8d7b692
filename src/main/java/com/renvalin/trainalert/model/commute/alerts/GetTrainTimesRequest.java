/*
 * Holds a line code, origin and destination stop codes and an epoch-millisecond moment for a
 * train-times query, and gives them to HTTPGetRequest as name-value pairs.
 */
package com.renvalin.trainalert.model.commute.alerts;

import com.renvalin.trainalert.service.HTTPGetRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The trains of a line between two stops around a moment, in epoch milliseconds.
 */
public class GetTrainTimesRequest extends HTTPGetRequest {
    private final String mLineCode;
    private final String mDepStopCode;
    private final String mArrStopCode;
    private final long mTimestamp;

    public GetTrainTimesRequest(String lineCode, String depStopCode, String arrStopCode,
            long timestamp) {
        mLineCode = lineCode;
        mDepStopCode = depStopCode;
        mArrStopCode = arrStopCode;
        mTimestamp = timestamp;
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("line", mLineCode));
        params.add(new BasicNameValuePair("origin", mDepStopCode));
        params.add(new BasicNameValuePair("destination", mArrStopCode));
        // The moment goes out as its decimal digits, with no date formatting, so the caller picks
        // the epoch milliseconds directly.
        params.add(new BasicNameValuePair("timestamp", String.valueOf(mTimestamp)));
        return params;
    }
}
