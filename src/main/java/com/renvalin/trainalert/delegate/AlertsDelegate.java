/*
 * Builds request addresses for the train-tracker site and hands them to HTTPRequestService. Train
 * times and schedules both go through getTrainData, which registers deserializers for the response
 * and for each train and fetches JSON from one data path, with the request object supplying the
 * query. Service alerts are fetched as an HTML document instead, by appending the line code to the
 * alert path.
 */
package com.renvalin.trainalert.delegate;

import com.renvalin.trainalert.Config;
import com.renvalin.trainalert.delegate.adapters.GetTrainTimesResponseDeserializer;
import com.renvalin.trainalert.delegate.adapters.TrainInfoResponseDeserializer;
import com.renvalin.trainalert.model.commute.alerts.GetScheduleRequest;
import com.renvalin.trainalert.model.commute.alerts.GetTrainTimesRequest;
import com.renvalin.trainalert.model.commute.alerts.GetTrainTimesResponse;
import com.renvalin.trainalert.model.commute.alerts.TrainInfoResponse;
import com.renvalin.trainalert.model.util.TypeAdapter;
import com.renvalin.trainalert.service.HTTPGetRequest;
import com.renvalin.trainalert.service.HTTPRequestService;
import com.renvalin.trainalert.service.JsonHTTPResponseObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;

public class AlertsDelegate {

	/**
	 * The trailing '?' leaves this path ready for a query string to follow. Both paths follow
	 * Config.TRAIN_TRACKER_BASE_URL as it stands at the call.
	 */
	private static final String GET_TRAIN_DATA_PATH = "/content/metra/en/home/jcr:content/trainTracker" +
			".get_train_data.json?";
	
	/**
	 * Ends with trainLineId= so the line code passed to getTrainServiceAlerts becomes that
	 * parameter's value; the code is appended as given, without any encoding.
	 */
	private static final String GET_LINE_ALERT_PATH = "/content/metra/en/home/jcr:content/trainTracker" +
			".serviceannouncements.html?trackerIndex=0&trainLineId=";
	

    public static JsonHTTPResponseObject getTrainTimes(GetTrainTimesRequest req) {
        return getTrainData(req);
    }
    
    
    public static Document getTrainServiceAlerts(String lineCode) throws IOException {
    	return HTTPRequestService.fetchHtmlDocument(Config.TRAIN_TRACKER_BASE_URL + GET_LINE_ALERT_PATH +  lineCode);
    }

    public static JsonHTTPResponseObject getTrainsSchedule(GetScheduleRequest req) {
        // Schedule requests share the train-times path and adapters, so the schedule reply is also
        // read as a GetTrainTimesResponse.
        return getTrainData(req);
    }

    private static JsonHTTPResponseObject getTrainData(HTTPGetRequest req) {
        // A fresh adapter list is built on each call, and both deserializers are needed: the
        // response deserializer hands each train entry back to the Gson context, which then uses
        // the TrainInfoResponse deserializer.
        List<TypeAdapter> typeAdapters = new ArrayList<TypeAdapter>();
        TypeAdapter trainResponseAdapt = new TypeAdapter(GetTrainTimesResponse.class, new GetTrainTimesResponseDeserializer
                ());
        TypeAdapter trainInfoAdapt = new TypeAdapter(TrainInfoResponse.class, new TrainInfoResponseDeserializer
                ());
        typeAdapters.add(trainResponseAdapt);
        typeAdapters.add(trainInfoAdapt);

        return HTTPRequestService.fetchHTTPGetServiceResponse(Config.TRAIN_TRACKER_BASE_URL + GET_TRAIN_DATA_PATH, req, GetTrainTimesResponse.class, typeAdapters);
    }

}
