package com.renvalin.trainalert.model.commute.alerts;

import com.renvalin.trainalert.service.JsonHTTPResponseObject;

import java.util.List;

/**
 * The trains of a train-data answer, in the order of their keys.
 */
public class GetTrainTimesResponse extends JsonHTTPResponseObject {
    private List<TrainInfoResponse> mTrainList;

    public List<TrainInfoResponse> getTrainList() {
        return mTrainList;
    }

    public void setTrainList(List<TrainInfoResponse> trainList) {
        mTrainList = trainList;
    }
}
