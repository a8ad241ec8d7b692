/*
 * Fetches remote data over HTTP GET in two forms. JSON endpoints go through invokeService, which
 * builds a Gson with optional type adapters, reads the body with Apache HttpClient and
 * deserializes it into the caller's Type. HTML pages are fetched and parsed by Jsoup. The JSON
 * path logs every failure and returns null, while the HTML path lets IOException reach the caller.
 * Both build the URL by appending the URL-encoded request parameters to the service URL.
 */
package com.renvalin.trainalert.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvalin.trainalert.model.util.TypeAdapter;
import com.renvalin.trainalert.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HTTPRequestService {
    private static final String TAG = LogUtils.makeLogTag(HTTPRequestService.class);

    /**
     * Registers every adapter in the list on a fresh Gson before the fetch; a null list behaves
     * like the overload without adapters.
     */
    public static JsonHTTPResponseObject fetchHTTPGetServiceResponse(String serviceUrl,
            HTTPGetRequest serviceRequest, Type respJsonObjType, List<TypeAdapter> typeAdapterList) {
        return invokeService(getGson(typeAdapterList), serviceUrl, serviceRequest,respJsonObjType);
    }

    public static JsonHTTPResponseObject fetchHTTPGetServiceResponse(String serviceUrl,
            HTTPGetRequest serviceRequest, Type respJsonObjType) {
        return invokeService(getGson(null), serviceUrl, serviceRequest,respJsonObjType);
    }

    public static Document fetchHtmlDocument(String serviceUrl,
            HTTPGetRequest serviceRequest) throws IOException {

        String url = serviceUrl;
        // Parameters are appended with no separator added here or in invokeHttpService, so
        // serviceUrl has to end with the query separator itself; with pairs a=1 and b=2 the suffix
        // is a=1&b=2.
        String encParams = URLEncodedUtils.format(serviceRequest.getParams(), "UTF-8");
        url += encParams;

        // Jsoup sends the GET and parses the HTML; connection and HTTP errors reach the caller as
        // IOException instead of being logged.
        return Jsoup.connect(url).get();
    }

    public static Document fetchHtmlDocument(String serviceUrl) throws IOException {
        return Jsoup.connect(serviceUrl).get();
    }

    /**
     * Returns null when anything fails: the fetch yields null on network errors or a non-200
     * status, Gson maps a null or empty body to null, and malformed JSON throws and is logged
     * here.
     */
    private static JsonHTTPResponseObject invokeService(Gson gson, String serviceUrl, HTTPGetRequest serviceRequest,Type respJsonObjType) {
        JsonHTTPResponseObject respObject = null;

        try {
            String jsonResponseStr = invokeHttpService(serviceUrl, serviceRequest);
            respObject = gson.fromJson(jsonResponseStr, respJsonObjType);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "HTTPRequestService Exception:" + e.getMessage());
        }

        return respObject;
    }

    private static Gson getGson(List<TypeAdapter> typeAdapterList) {
        GsonBuilder builder = new GsonBuilder();

        if (typeAdapterList != null) {
            for (TypeAdapter typeAdapter : typeAdapterList) {
                builder.registerTypeAdapter(typeAdapter.getType(), typeAdapter.getAdapter());
            }
        }
        return builder.create();
    }

    private static String invokeHttpService(String serviceUrl, HTTPGetRequest serviceRequest) {
        String jsonServiceResponse = null;

        try {
            // A new client is built for every request, and its failures are logged, so the method
            // returns null instead of throwing.
            HttpClient httpClient = new DefaultHttpClient();

            String url = serviceUrl;
            String encParams = URLEncodedUtils.format(serviceRequest.getParams(), "UTF-8");
            url += encParams;

            HttpGet httpGet = new HttpGet(url);

            httpGet.setHeader("Accept", "*/*");
            httpGet.setHeader("X-Requested-With", "XMLHttpRequest");
            httpGet.setHeader("Content-type", "application/json; charset=UTF-8");

            HttpResponse response = httpClient.execute(httpGet);
            jsonServiceResponse = parseServiceResponse(response);

        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "Failed to send HTTP GET request due to: " + ex);
        }

        return jsonServiceResponse;
    }

    /**
     * Reads the body only for status 200; any other status is logged and gives null. Errors while
     * reading lines are logged and leave null, but an IOException from getContent or from closing
     * the stream propagates to invokeHttpService.
     */
    private static String parseServiceResponse(HttpResponse response) throws IOException {
        InputStream in;
        String responseJsonStr = null;

        StatusLine statusLine = response.getStatusLine();

        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity httpEntity = response.getEntity();
            in = httpEntity.getContent();
            StringBuilder builder = new StringBuilder();

            try {
                // Parsing to String, which is easy to convert to a JSON obj.
                InputStreamReader inReader = new InputStreamReader(in);
                BufferedReader breader = new BufferedReader(inReader);
                String line;
                // readLine drops line terminators, so a body on several lines is joined with
                // nothing between them.
                while ((line = breader.readLine()) != null) {
                    builder.append(line);
                }
                responseJsonStr = builder.toString();
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "Failed to parse JSON due to: " + e);
            } finally {
                in.close();
            }

        } else {
            LogUtils.LOGE(TAG, "Server responded with status code: " + statusLine.getStatusCode());
        }

        return responseJsonStr;
    }
}
