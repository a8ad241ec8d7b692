/*
 * Sets up the analytics tracker once, when the application process is created, before any activity
 * starts.
 */
package com.renvalin.trainalert;

import android.app.Application;

import com.renvalin.trainalert.manager.AnalyticsManager;

public class TrainAlertApp extends Application {

	@Override
	public void onCreate() {
	  super.onCreate();
 	
 	  // Initialize Google Analytics Tracker.
      AnalyticsManager.initializeAnalyticsTracker(this);
    }
	
	
}
