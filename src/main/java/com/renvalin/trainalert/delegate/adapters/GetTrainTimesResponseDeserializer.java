/*
 * Turns the train-times JSON object, which holds trains under separate numbered keys rather than
 * in an array, into a GetTrainTimesResponse carrying a list of trains.
 */
package com.renvalin.trainalert.delegate.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvalin.trainalert.model.commute.alerts.GetTrainTimesResponse;
import com.renvalin.trainalert.model.commute.alerts.TrainInfoResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class used by Gson to deserialize a {@link GetTrainTimesResponse} object from JSON. The
 * "train0" to "train24" entries are collected and deserialized into a list of
 * {@link TrainInfoResponse} objects.
 *
 */
public class GetTrainTimesResponseDeserializer implements JsonDeserializer<GetTrainTimesResponse> {

	@Override
	public GetTrainTimesResponse deserialize(final JsonElement jsonElement, final Type typeOfT,
			final JsonDeserializationContext context) throws JsonParseException {
	        
		GetTrainTimesResponse trainTimesResponse = new GetTrainTimesResponse();
		JsonObject jsonObj = jsonElement.getAsJsonObject();
		
		JsonArray trainsArray = new JsonArray();
		// Only keys train0 through train24 are read; a missing key is skipped rather than ending
		// the loop, so gaps are allowed, and train25 or higher is ignored. Each value found must
		// be a JSON object or getAsJsonObject throws.
		for (int i=0; i<25; i++) {
			if (jsonObj.get("train" + i) != null) {
				JsonObject train = jsonObj.get("train" + i).getAsJsonObject();
				trainsArray.add(train);
			}
		}

		Type type = new TypeToken<ArrayList<TrainInfoResponse>>() {}.getType();
		
		// The gathered array goes back through the context, so each entry is converted by the
		// deserializer registered for TrainInfoResponse; with no trains the list comes out empty.
		List<TrainInfoResponse> trainList = context.deserialize(trainsArray, type);
		
		trainTimesResponse.setTrainList(trainList);
		
		return trainTimesResponse;
	}

}
