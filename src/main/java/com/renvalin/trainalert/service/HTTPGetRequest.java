/*
 * Supplies the query pairs that HTTPRequestService URL-encodes onto a service URL.
 */
package com.renvalin.trainalert.service;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class HTTPGetRequest {
    public abstract List<NameValuePair> getParams();
}
