/*
 * Shared exception reporting: parse failures and socket timeouts send an Exceptions analytics
 * event carrying the caller's message; other exceptions send no event, and every stack trace is
 * printed.
 */
package com.renvalin.trainalert.service;

import com.renvalin.trainalert.manager.AnalyticsManager;

import java.net.SocketTimeoutException;
import java.text.ParseException;

public class BaseService {

    public static void handleException(Exception ex, String message) {
        if (ex instanceof ParseException) {
            AnalyticsManager.sendEvent("Exceptions",
                    "Parse Service Response", message);
        } else if (ex instanceof SocketTimeoutException) {
            AnalyticsManager.sendEvent("Exceptions",
                    "SocketTimeoutException", message);
        }

        ex.printStackTrace();
    }
}
