/*
 * Feeds hand-built JSON through a Gson instance with the two train deserializers registered, and
 * hand-built HTML through ServiceAlertParser, then checks the objects that come out. train()
 * builds one train as a JSON string, and leaves out both estimated fields when no estimate is
 * given. parse() returns the train list of the top-level response, so each test controls both the
 * key names and the field values.
 */
package com.renvalin.trainalert.delegate.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvalin.trainalert.model.commute.alerts.GetTrainTimesResponse;
import com.renvalin.trainalert.model.commute.alerts.TrainInfoResponse;
import com.renvalin.trainalert.provider.alerts.ServiceAlert;

import java.util.Calendar;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the two train-data deserializers and of ServiceAlertParser.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainDataParsingTest {

    private static List<TrainInfoResponse> parse(String json) {
        // Registers one deserializer for the whole response and one for each train.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(GetTrainTimesResponse.class, new GetTrainTimesResponseDeserializer())
                .registerTypeAdapter(TrainInfoResponse.class, new TrainInfoResponseDeserializer())
                .create();
        return gson.fromJson(json, GetTrainTimesResponse.class).getTrainList();
    }

    private static String train(String number, String dep, String depAmPm, String arr,
            String arrAmPm, String note, String bikes, String estimate) {
        // Values are spliced in unescaped, so callers pass plain text only; the estimate's AM/PM
        // flag reuses the departure's, and notDeparted is always true.
        return "{\"train_num\":\"" + number + "\",\"bikesText\":\"" + bikes
                + "\",\"notDeparted\":true,\"scheduled_dpt_time\":\"" + dep
                + "\",\"schDepartInTheAM\":\"" + depAmPm + "\",\"scheduled_dpt_time_note\":\"" + note
                + "\",\"scheduled_arv_time\":\"" + arr + "\",\"schArriveInTheAM\":\"" + arrAmPm
                + "\"" + (estimate == null ? "" : ",\"estimated_dpt_time\":\"" + estimate
                + "\",\"estDepartInTheAM\":\"" + depAmPm + "\"") + "}";
    }

    @Test
    public void twelveOClockAndArrivalAfterMidnight() {
        // Three trains: 12:05 PM to 12:50 PM, 11:40 PM arriving 12:20 AM, and one leaving at 12:10
        // AM.
        List<TrainInfoResponse> trains = parse("{\"train0\":"
                + train("1", "12:05", "PM", "12:50", "PM", "", "Yes", null) + ",\"train1\":"
                + train("2", "11:40", "PM", "12:20", "AM", "", "Yes", null) + ",\"train2\":"
                + train("3", "12:10", "AM", "1:00", "AM", "", "Yes", null) + "}");
        // 12:05 PM must map to hour 12, not 0, and 12:05 to 12:50 gives a running time of 45 min.
        assertEquals(12, trains.get(0).getScheduledDepTime().get(Calendar.HOUR_OF_DAY));
        assertEquals("45 min", trains.get(0).getRunningTimeDesc());
        Calendar dep = trains.get(1).getScheduledDepTime();
        Calendar arr = trains.get(1).getScheduledArvTime();
        // 11:40 PM is hour 23 and 12:20 AM hour 0, and the arrival must fall on the next day,
        // since the difference is +40 minutes, not about -23 hours.
        assertEquals(23, dep.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, arr.get(Calendar.HOUR_OF_DAY));
        assertEquals(40 * 60000L, arr.getTimeInMillis() - dep.getTimeInMillis());
        // 12:10 AM maps to hour 0.
        assertEquals(0, trains.get(2).getScheduledDepTime().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void estimatesAreOptionalAndGiveTheDelay() {
        List<TrainInfoResponse> trains = parse("{\"train0\":"
                + train("1", "7:46", "AM", "8:33", "AM", "", "Yes", null) + ",\"train1\":"
                + train("2", "8:52", "AM", "9:25", "AM", "", "Yes", "9:17") + "}");
        // With no estimate fields the estimated time is null and the train reads as on time.
        assertNull(trains.get(0).getEstimatedDepTime());
        assertFalse(trains.get(0).isLate());
        assertEquals("On time", trains.get(0).getTrainStatusShort());
        assertTrue(trains.get(1).isLate());
        // Scheduled 8:52 and estimated 9:17 gives 25 minutes, shown as +25 min in the short status
        // and 25 Minutes Late in the long one.
        assertEquals(25, trains.get(1).getMinutesLate());
        assertEquals("+25 min", trains.get(1).getTrainStatusShort());
        assertEquals("25 Minutes Late", trains.get(1).getTrainStatus());
    }

    @Test
    public void expressOnlyWithALowercaseXAndBikesOnlyWithYes() {
        List<TrainInfoResponse> trains = parse("{\"train0\":"
                + train("1", "7:46", "AM", "8:33", "AM", "x", "yes", null) + ",\"train1\":"
                + train("2", "8:46", "AM", "9:33", "AM", "X", "No", null) + "}");
        // A lowercase "x" note marks an express and "X" does not; bikes "yes" counts as allowed
        // and "No" does not.
        assertTrue(trains.get(0).isExpressTrain());
        assertTrue(trains.get(0).isBikeAllowed());
        assertFalse(trains.get(1).isExpressTrain());
        assertFalse(trains.get(1).isBikeAllowed());
    }

    @Test
    public void onlyKeysTrain0ToTrain24AreReadInIndexOrder() {
        String t = train("9", "7:46", "AM", "8:33", "AM", "", "Yes", null);
        // Each copy's train number is rewritten to its key index, so the order of the result can
        // be read from the numbers; train25 is dropped, and train2 comes before train24 although
        // it was written last.
        List<TrainInfoResponse> trains = parse("{\"train25\":" + t.replace("\"9\"", "\"25\"")
                + ",\"train24\":" + t.replace("\"9\"", "\"24\"") + ",\"train2\":"
                + t.replace("\"9\"", "\"2\"") + "}");
        assertEquals(2, trains.size());
        assertEquals("2", trains.get(0).getTrainNum());
        assertEquals("24", trains.get(1).getTrainNum());
        assertEquals(0, parse("{}").size());
    }

    @Test
    public void serviceAlertDetailsApplyOnlyWhenTheCountsMatch() throws Exception {
        // Two delay divs and two delayDetails divs pair up in order, so the second alert gets
        // detail b, and the two alerts get distinct ids.
        List<ServiceAlert> matched = ServiceAlertParser.parseServiceAlerts(
                RuntimeEnvironment.getApplication(), "BNSF", Jsoup.parse(
                        "<div class=delay>A</div><div class=delayDetails>a</div>"
                                + "<div class=delay>B</div><div class=delayDetails>b</div>"));
        assertEquals(2, matched.size());
        assertEquals("b", matched.get(1).alertDetails);
        assertTrue(matched.get(0).mId != matched.get(1).mId);

        // Two delays but one delayDetails: no details are attached, yet both alerts still come
        // back with their text.
        List<ServiceAlert> unmatched = ServiceAlertParser.parseServiceAlerts(
                RuntimeEnvironment.getApplication(), "BNSF", Jsoup.parse(
                        "<div class=delay>A</div><div class=delay>B</div><div class=delayDetails>a</div>"));
        assertEquals(2, unmatched.size());
        assertNull(unmatched.get(0).alertDetails);
        assertEquals("B", unmatched.get(1).alertInfo);
    }
}
