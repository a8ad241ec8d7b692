/*
 * Converts a line's service-announcement HTML page into ServiceAlert objects, one per element with
 * class delay, with details taken from elements with class delayDetails. The two public overloads
 * differ only in the alert id: one takes line code and id from a stored Alert, the other uses -1.
 * Any failure during parsing is reported as a ParseException at offset 0.
 */
package com.renvalin.trainalert.delegate.adapters;

import android.content.Context;

import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.provider.alerts.ServiceAlert;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ServiceAlertParser {

    public static List<ServiceAlert> parseServiceAlerts(Context ctx, Alert alert, Document responseDoc) throws ParseException {
        return parseServiceAlerts(ctx, alert.lineCode, alert.id, responseDoc);
    }

    public static List<ServiceAlert> parseServiceAlerts(Context ctx, String lineCode, Document responseDoc) throws ParseException {
        return parseServiceAlerts(ctx, lineCode, -1L, responseDoc);
    }

    private static List<ServiceAlert> parseServiceAlerts(Context ctx, String lineCode, long alertId, Document responseDoc) throws ParseException {
        List<ServiceAlert> servAlertList = new ArrayList<ServiceAlert>();

        // A null document or null line code returns an empty list rather than throwing.
        try {
            // quick validation check
            if (responseDoc != null && lineCode != null) {

                Elements delayElems = responseDoc.select(".delay");
                Elements delayDetailsElems = responseDoc.select(".delayDetails");

                if (delayElems != null && delayElems.size() > 0) {
                    for (Element el : delayElems) {
                        ServiceAlert sa = new ServiceAlert(lineCode, el.text(), alertId);
                        servAlertList.add(sa);
                    }
                }
                // Details are matched to alerts by position, and only when the number of detail
                // elements equals the number of alerts; for example, 3 delays with 2 details
                // leaves all three alerts' details unset by this method.
                if (delayDetailsElems != null && delayDetailsElems.size() > 0
                        && servAlertList.size() > 0 && delayDetailsElems.size() == servAlertList.size()) {
                    int idx = 0;

                    // now fill in the details for each ServiceAlert
                    for (Element el : delayDetailsElems) {
                        ServiceAlert sa = servAlertList.get(idx);
                        if (sa != null) {
                            sa.alertDetails = el.text();
                        }
                        idx += 1;
                    }
                }

            }

		} catch (Exception e) {
            // The caught exception is dropped, so callers see only this message and offset.
            throw new ParseException("Failed to parse Service Alerts", 0);
        }

        return servAlertList;
    }


}
