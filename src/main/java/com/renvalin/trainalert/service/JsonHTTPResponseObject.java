/*
 * Empty type that HTTPRequestService's JSON fetches declare as their result.
 */
package com.renvalin.trainalert.service;

public class JsonHTTPResponseObject {
}
