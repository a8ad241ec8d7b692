package com.renvalin.trainalert;

import android.text.format.DateUtils;

import com.renvalin.discreterateshare.RetryPolicy;

/**
 * App-wide settings. Fields that are not final can be reassigned at runtime, and every reader then
 * sees the new value.
 */
public final class Config {

	public static final String SKU_PREMIUM_SERVICE = "premium_service";
	
	/**
	 * Seven days in milliseconds: 7 × 86,400,000 = 604,800,000. DEFAULT_PERIOD_STRING has to be
	 * kept in step with this value by hand.
	 */
	public static final long DEFAULT_PERIOD = DateUtils.DAY_IN_MILLIS * 7; // week
	/**
	 * Follows DEFAULT_PERIOD, so changing the period also changes the free usage window.
	 */
	public static final long DEFAULT_FREE_USAGE_PERIOD = DEFAULT_PERIOD;
	public static final String DEFAULT_PERIOD_STRING = "week";
	public static final int DEFAULT_USAGE_PER_PERIOD = 3;
	
	/**
	 * Starts from BuildConfig.DEBUG but is not final, so code can switch it on at runtime in a
	 * release build.
	 */
	public static boolean DEBUG = BuildConfig.DEBUG;
	
	
	/**
	 * Base address of the rail operator's train-tracker site, which AlertsDelegate calls.
	 */
	public static String TRAIN_TRACKER_BASE_URL = "http://metrarail.com";

	public static String BASE_64_ENC_PK = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApB3cvFcmXxeV7Q+Fu4e8uiKsiCzWx7rOyAW9uJ3LJjKkWxkDI4esPBf4VsL/ofc4H3STrmYwfLpPcr13pJ/9wu3hov9yRmiTtjx0WGLGcIQBILvq3BwWjtBkf4VyLo9vjvipVGc4ykoCvfm6SHgYGFFXsC0/OITtBIm7bQnYoHcOvF0pIpwyuf2USj1D1TxrtNtBzs1Et/gDfLml4VSNUaO6qUSBYdJ5LRF4a9U1lB0eg8O9+8C36zh7EP/mCHeCwy4DffVjkZ5o0AxHk+BKfMzVACO4uSNK05N4N6GMXJV0IDpQ8VpW/uZ1hILr6Gm4hMb+OJdaB+GhIsY5LGpY4wIDAQAB";
	
	/**
	 * The minimum interval used by the rate/share service. Default: 1 second
	 */
	public static long DSC_RS_MIN_INTERVAL = DateUtils.SECOND_IN_MILLIS;
	/**
	 * The delay interval used by the rate/share service. Default: 1 second
	 */
	public static long DSC_RS_DELAY_INTERVAL = DateUtils.SECOND_IN_MILLIS;
	/**
	 *  The number of milliseconds to wait before starting the service after
	 * the application encountered a crash. Default: 1 day 
	 */
	public static long DSC_RS_PAUSE_AFTER_CRASH_MILLIS = DateUtils.DAY_IN_MILLIS;

	/**
	 * Retry strategy used to decide whether to prompt user again after a 
	 * 'Not Now' click. Incremental back off is used.  
	 */
	public static RetryPolicy DSC_SHARE_RETRY_POLICY = RetryPolicy.INCREMENTAL;
	/**
	 * The minimum number of times an application should be launched before 
	 * user should be prompted to share application with friends. Default: 8
	 */
	public static int DSC_SHARE_INITIAL_COUNT = 8;
	/**
	 * The number of milliseconds from when 
	 * application should be installed before user 
	 * should be prompted to share application with friends. Default: 4 days
	 */
	public static long DSC_SHARE_INSTALLED_SINCE_MILLIS = 
			(DateUtils.DAY_IN_MILLIS * 4);
	
	/**
	 * Default retry strategy used to decide whether to prompt user again after a 
	 * 'Not Now' click. Exponential back off is used by default.  
	 */
	public static RetryPolicy DSC_RATE_RETRY_POLICY = RetryPolicy.EXPONENTIAL;
	/**
	 * The minimum number of times user should use an application before user should be prompted to
	 * rate the app. Default: 20
	 */
	public static int DSC_RATE_INITIAL_COUNT = 20; 
	/**
	 * The minimum number of milliseconds from
	 * when application should be installed before user should be prompted to
	 * rate the app. Default: 30 days
	 */
	public static long DSC_RATE_INSTALLED_SINCE_MILLIS = 
			(DateUtils.DAY_IN_MILLIS * 30);
	
}
