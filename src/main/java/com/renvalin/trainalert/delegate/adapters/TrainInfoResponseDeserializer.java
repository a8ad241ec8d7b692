/*
 * Maps one train's JSON object to a TrainInfoResponse, turning the site's time strings plus their
 * AM/PM fields into Calendar values through AppUtils.getDateFromString. Departure times are parsed
 * before arrivals because arrival parsing takes the scheduled departure as a reference. Scheduled
 * fields are required, while each estimated field is read only if its key exists.
 */
package com.renvalin.trainalert.delegate.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvalin.trainalert.model.commute.alerts.TrainInfoResponse;
import com.renvalin.trainalert.util.AppUtils;

import java.lang.reflect.Type;
import java.util.Calendar;

public class TrainInfoResponseDeserializer implements JsonDeserializer<TrainInfoResponse> {

	@Override
	public TrainInfoResponse deserialize(final JsonElement jsonElement, final Type typeOfT,
			final JsonDeserializationContext context) throws JsonParseException {
	      
		TrainInfoResponse trainInfoResp = new TrainInfoResponse();
		
		JsonObject jsonObj = jsonElement.getAsJsonObject();
		
		
		// Every scheduled key read here must be present: get returns null for a missing key, and
		// the getAsString or getAsBoolean call on it then throws.
		trainInfoResp.setTrainNum(jsonObj.get("train_num").getAsString());
		
		String bikeInfo = jsonObj.get("bikesText").getAsString();
        // Bikes count as allowed only when the text is Yes in any letter case; any other text
        // gives false.
        trainInfoResp.setBikeAllowed(bikeInfo.equalsIgnoreCase("Yes"));
        
        boolean notDepartedInfo = jsonObj.get("notDeparted").getAsBoolean();
        trainInfoResp.setNotDeparted(notDepartedInfo);
        
        // scheduled train departure
        String scheduledTime = jsonObj.get("scheduled_dpt_time").getAsString();
        String amPmInfo = jsonObj.get("schDepartInTheAM").getAsString();
        Calendar theDate = Calendar.getInstance();
        theDate = AppUtils.getDateFromString(scheduledTime, theDate, amPmInfo);
        trainInfoResp.setScheduledDepTime(theDate);
        
        String expressTrain = jsonObj.get("scheduled_dpt_time_note").getAsString();
        // A train counts as express when the departure note contains a lowercase x anywhere, so a
        // note of x gives true, while an uppercase X does not match.
        trainInfoResp.setExpressTrain(expressTrain.indexOf("x") != -1);
        
        // scheduled train arrival
        scheduledTime = jsonObj.get("scheduled_arv_time").getAsString();
        amPmInfo = jsonObj.get("schArriveInTheAM").getAsString();
        theDate = Calendar.getInstance();
        // The four-argument overload also takes the scheduled departure, which is why arrival must
        // be parsed after setScheduledDepTime.
        theDate = AppUtils.getDateFromString(scheduledTime, theDate, amPmInfo, trainInfoResp.getScheduledDepTime());
        trainInfoResp.setScheduledArvTime(theDate);
        
        // estimated times are only set when present in the response
        if (jsonObj.get("estimated_dpt_time") != null) {
        	scheduledTime = jsonObj.get("estimated_dpt_time").getAsString();
            // When estimated_dpt_time exists, estDepartInTheAM must exist too, or getAsString is
            // called on null.
            amPmInfo = jsonObj.get("estDepartInTheAM").getAsString();
            theDate = Calendar.getInstance();
            theDate = AppUtils.getDateFromString(scheduledTime, theDate, amPmInfo);
            trainInfoResp.setEstimatedDepTime(theDate);
        }
        if (jsonObj.get("estimated_arv_time") != null) {
        	scheduledTime = jsonObj.get("estimated_arv_time").getAsString();
            amPmInfo = jsonObj.get("estArriveInTheAM").getAsString();
            theDate = Calendar.getInstance();
            // Estimated arrival is also measured against the scheduled departure, not the
            // estimated one.
            theDate = AppUtils.getDateFromString(scheduledTime, theDate, amPmInfo, trainInfoResp.getScheduledDepTime());
            trainInfoResp.setEstimatedArvTime(theDate);
        }
        	        
		return trainInfoResp;
	}

}
