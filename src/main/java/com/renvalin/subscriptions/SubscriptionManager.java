package com.renvalin.subscriptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renvalin.subscriptions.api.IabHelper;
import com.renvalin.subscriptions.api.IabResult;
import com.renvalin.subscriptions.api.Inventory;
import com.renvalin.subscriptions.api.Purchase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SubscriptionManager {
	// Debug tag, for logging
	private static final String LOG_TAG = "Subscriptions";
	private static final long MILLIS_IN_MINUTE = 60000;

	// Constants for periods
	public static final long PERIOD_MINUTE = MILLIS_IN_MINUTE;
	public static final long PERIOD_HOUR = PERIOD_MINUTE * 60;
	public static final long PERIOD_DAY = PERIOD_HOUR * 24;
	public static final long PERIOD_WEEK = PERIOD_DAY * 7;
	public static final long PERIOD_MONTH = PERIOD_DAY * 30;
	public static final long PERIOD_YEAR = PERIOD_DAY * 365;

	// String constants for preferences
	public static final String KEY_LICENCE_PREMIUM_STATUS = "licence_premium_status";
	public static final String KEY_LICENCE_CHECK_TIME = "licence_check_time";
	public static final String KEY_PERIOD_START_TIME = "sub_period_start_time";
	public static final String KEY_PERIOD_USAGE = "sub_period_usage";

	// String contants for periods
	public static final String STRING_PERIOD_MINUTE = "minute";
	public static final String STRING_PERIOD_HOUR = "hour";
	public static final String STRING_PERIOD_DAY = "day";
	public static final String STRING_PERIOD_WEEK = "week";
	public static final String STRING_PERIOD_MONTH = "month";
	public static final String STRING_PERIOD_YEAR = "year";

	// The helper object
	private IabHelper mHelper;

	// Various manager options
	private int mMaxUsagePerPeriod = 0;
	private long mSubPeriod; // in milliseconds
	private long mFreeUsagePeriod = 0; // in milliseconds
	private boolean mCheckLicenseEveryTime = true;

	// Checks if the manager was initialized or not
	private boolean subManagerInitialized = false;

	// Context used to access certain methods
	private Context mContext;

	// Sub periods (internal)
	public enum Periods {
		PERIOD_MINUTE, PERIOD_HOUR, PERIOD_DAY, PERIOD_WEEK, PERIOD_MONTH, PERIOD_YEAR
	}

	/*
	 * Public methods
	 */
	/*
	 * Constructor methods
	 */

	/**
	 * Constructor.
	 * 
	 * @param ctx
	 *            the context,
	 * @param base64EncodedPublicKey
	 *            your encoded public key. The public key comes from the
	 *            Developer Console
	 * @param subPeriod
	 *            -
	 * @param maxUsagePerPeriod
	 *            -
	 * @param freeUsagePeriod
	 *            -
	 * @param checkLicenseEveryTime
	 *            false is faster
	 * @param listener
	 *            init listener, informs if the manager was initialized
	 *            successfully or not
	 */
	public SubscriptionManager(Context ctx, String base64EncodedPublicKey,
			long subPeriod, int maxUsagePerPeriod, long freeUsagePeriod,
			boolean checkLicenseEveryTime, SetupStatusListener listener) {
		mContext = ctx;
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(ctx, base64EncodedPublicKey);

		// Settings
		mSubPeriod = subPeriod;
		mMaxUsagePerPeriod = maxUsagePerPeriod;
		mCheckLicenseEveryTime = checkLicenseEveryTime;
		mFreeUsagePeriod = freeUsagePeriod;

		// Init
		initSetup(listener);
	}

	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            the context,
	 * @param base64EncodedPublicKey
	 *            your encoded public key. The public key comes from the
	 *            Developer Console
	 * @param debug
	 *            determines if the manager should output debug messages in
	 *            console.
	 * @param subPeriod
	 *            -
	 * @param maxUsagePerPeriod
	 *            -
	 * @param freeUsagePeriod
	 *            -
	 * @param checkLicenseEveryTime
	 *            false is faster
	 * @param listener
	 *            init listener, informs if the manager was initialized
	 *            successfully or not
	 */
	public SubscriptionManager(Context ctx, String base64EncodedPublicKey,
			boolean debug, int subPeriod, int maxUsagePerPeriod,
			long freeUsagePeriod, boolean checkLicenseEveryTime,
			SetupStatusListener listener) {
		this(ctx, base64EncodedPublicKey, subPeriod, maxUsagePerPeriod,
				freeUsagePeriod, checkLicenseEveryTime, listener);
		mHelper.enableDebugLogging(debug);
	}

	/*
	 * Helper methods
	 */

	public void querySubscriptionUsage(Boolean queryItemDetails,
			String itemSku, QueryInventoryStatusListener inventoryStatus,
			boolean updateUsageCount) {
		checkSubscriptionUsage(queryItemDetails, itemSku, inventoryStatus,
				updateUsageCount);
	}

	/**
	 * Query sub by sku.
	 * 
	 * @param queryItemDetails
	 *            if should query for details, price, desc and so on
	 * @param itemSku
	 *            the product id of your in-app item
	 * @param inventoryStatusListener
	 *            the listener that gets notified when you get the result of the
	 *            query
	 */
	public void querySubscriptionBySKU(Boolean queryItemDetails,
			String itemSku, QueryInventoryStatusListener inventoryStatusListener) {

		if (subManagerInitialized && mHelper != null) {
			final QueryInventoryStatusListener inventoryStatus = inventoryStatusListener;
			final String sku = itemSku;

			final ArrayList<String> skuList = new ArrayList<String>();
			skuList.add(sku);

			mHelper.queryInventoryAsync(queryItemDetails, skuList,
					new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result,
								Inventory inventory) {
							Log.d(LOG_TAG, "Query inventory finished.");

							if (mHelper == null)
								return;

							if (result.isFailure()) {
								Log.d(LOG_TAG, "Query result failure.");

								inventoryStatus.onInventoryQueryFailure();

							} else {
								Purchase subPurchase = inventory
										.getPurchase(sku);

								if (subPurchase != null
										&& verifyDeveloperPayload(subPurchase)) {
									Log.d(LOG_TAG,
											"User is subscribed to item sku: "
													+ sku);

									inventoryStatus
											.onInventoryItemStatusReceived(new SubscriptionResult(
													sku, true));
								} else {
									Log.d(LOG_TAG,
											"User is NOT subscribed to item sku: "
													+ sku);

									inventoryStatus
											.onInventoryItemStatusReceived(new SubscriptionResult(
													sku,
													false,
													isPastInstallTimeForPeriod(
															mContext,
															mFreeUsagePeriod) ? false
															: true));
								}
							}
						}
					});
		}
	}

	/**
	 * Subscribe to a certain service.
	 * 
	 * @param itemSku
	 *            the product id of your in-app item
	 * @param purchaseStatusListener
	 *            the listener that gets notified when you get the subscription
	 *            result
	 * @param extraData
	 *            - Refer to IabHelper.launchSubscriptionPurchaseFlow(Activity
	 *            act, String sku, int requestCode,
	 *            OnIabPurchaseFinishedListener listener, String extraData)
	 */
	public void subscribeToService(final Activity act, final String itemSku,
			final int requestCode,
			final PurchaseStatusListener purchaseStatusListener,
			String extraData) {
		if (subManagerInitialized && mHelper != null) {
			final PurchaseStatusListener purchaseStatus = purchaseStatusListener;

			mHelper.launchSubscriptionPurchaseFlow(act, itemSku, requestCode,
					new IabHelper.OnIabPurchaseFinishedListener() {
						public void onIabPurchaseFinished(IabResult result,
								Purchase purchase) {
							Log.d(LOG_TAG, "Subscription has finished: "
									+ result + ", purchase: " + purchase);

							if (mHelper == null)
								return;

							if (result.isFailure()) {
								purchaseStatus.onPurchaseItemFailure();
								return;
							} else if (verifyDeveloperPayload(purchase)) {
								Log.d(LOG_TAG,
										"Item has been succesfully purchased: "
												+ itemSku);
								purchaseStatus
										.onPurchaseItemStatusReceived(new SubscriptionResult(
												itemSku, true));
							}
						}
					}, extraData);
		}
	}

	public void handleSubscriptionToService(final int requestCode,
			final int resultCode, final Intent data) {
		if (subManagerInitialized && mHelper != null)
			mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks for a certain subscription usage period. Updating usage counters
	 * is also possible
	 * 
	 * @param queryItemDetails
	 *            if should query for details, price, desc and so on
	 * @param itemSku
	 *            the product id of your in-app item
	 * @param inventoryStatus
	 *            the listener that gets notified when you get the result of the
	 *            query
	 * @param updateUsage
	 *            if it has to update usage counters
	 */
	private void checkSubscriptionUsage(Boolean queryItemDetails,
			String itemSku, QueryInventoryStatusListener inventoryStatus,
			final boolean updateUsage) {
		if (subManagerInitialized && mHelper != null) {
			final String sku = itemSku;

			final Calendar currentTime = Calendar.getInstance();
			final QueryInventoryStatusListener listener = inventoryStatus;

			final SharedPreferences subPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);

			final long licenceCheckTime = subPreferences.getLong(
					KEY_LICENCE_CHECK_TIME, 0); // license check time
			final boolean licencePrecheckStatus = subPreferences.getBoolean(
					KEY_LICENCE_PREMIUM_STATUS, false);
			final int currentUsageCount = subPreferences.getInt(
					KEY_PERIOD_USAGE, 0); // usage count
			final int remUsageCount = licencePrecheckStatus ? SubscriptionResult.UNLIMITED_USAGE
					: mMaxUsagePerPeriod - currentUsageCount;

			final boolean isPastFreeUsagePeriod = isPastInstallTimeForPeriod(
					mContext, mFreeUsagePeriod);

			// If the licence doesn't have to be checked every time and was
			// checked within the last day, we use the local preferences.
			// The same applies while we're still inside the free period
			if ((mCheckLicenseEveryTime == false
					&& currentTime.getTimeInMillis() - licenceCheckTime <= PERIOD_DAY && (remUsageCount > 0))
					|| !isPastFreeUsagePeriod

			) {
				final SubscriptionResult result = !isPastFreeUsagePeriod ? new SubscriptionResult(
						sku, licencePrecheckStatus, true)
						: new SubscriptionResult(sku, licencePrecheckStatus,
								remUsageCount);

				if (isPastFreeUsagePeriod && updateUsage)
					updateUsageCount(result, subPreferences);

				listener.onInventoryItemStatusReceived(result);
			} else {
				// query the subscription
				querySubscriptionBySKU(queryItemDetails, sku,
						new QueryInventoryStatusListener() {
							@Override
							public void onInventoryItemStatusReceived(
									SubscriptionResult result) {
								if (updateUsage)
									updateUsageCount(result, subPreferences);

								// consider the last period check time
								subPreferences
										.edit()
										.putLong(KEY_LICENCE_CHECK_TIME,
												currentTime.getTimeInMillis())
										.commit();
								// consider if the user is subbed or not
								subPreferences
										.edit()
										.putBoolean(KEY_LICENCE_PREMIUM_STATUS,
												result.isSubscribed()).commit();

								listener.onInventoryItemStatusReceived(result);
							}

							@Override
							public void onInventoryQueryFailure() {
								listener.onInventoryQueryFailure();
							}
						});

			}
		}
	}

	/**
	 * Inits the setup for our manager, must be called first!
	 * 
	 * @param listener
	 *            the listener that gets notified about the initialization
	 *            state.
	 */
	private void initSetup(SetupStatusListener listener) {
		if (mHelper != null) {
			final SetupStatusListener mlistener = listener;

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(LOG_TAG, "Init Setup finished.");

					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						subManagerInitialized = false;
						mlistener.onSetupManagerFailure();
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;

					// IAB is fully set up.
					Log.d(LOG_TAG, "Setup successful.");

					subManagerInitialized = true;
					mlistener.onSetupManagerSuccess();
				}
			});
		}
	}

	/**
	 * Must be called to destroy our helper instance!
	 */
	public void disposeManager() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	/**
	 * Updates the usage counter
	 * 
	 * @param result
	 *            the {@link SubscriptionResult} subscription status
	 * @param preferences
	 *            the local preferences
	 * @return an updated {@link SubscriptionResult} subscription status
	 */
	private SubscriptionResult updateUsageCount(SubscriptionResult result,
			SharedPreferences preferences) {
		if (result.isSubscribed()) {
			result.setRemUsageCount(SubscriptionResult.UNLIMITED_USAGE);
		} else {
			if (preferences != null) {
				final SharedPreferences subPreferences = preferences;

				int currentUsageCount = subPreferences.getInt(KEY_PERIOD_USAGE,
						0);
				final long periodStartTime = subPreferences.getLong(
						KEY_PERIOD_START_TIME, 0);

				final Calendar currentTime = Calendar.getInstance();

				// Period passed
				if (currentTime.getTimeInMillis() - periodStartTime > mSubPeriod) {
					currentUsageCount = 1;
					result.setRemUsageCount(mMaxUsagePerPeriod
							- currentUsageCount);
					// reset the periodStartTime to current time
					subPreferences
							.edit()
							.putLong(KEY_PERIOD_START_TIME,
									currentTime.getTimeInMillis()).commit();
				} else {
					if (currentUsageCount < mMaxUsagePerPeriod) {
						// increment the currentUsageCount
						result.setRemUsageCount(mMaxUsagePerPeriod
								- currentUsageCount);
						currentUsageCount += 1;
					}
				}

				// Update the usage count
				subPreferences.edit()
						.putInt(KEY_PERIOD_USAGE, currentUsageCount).commit();
			}
		}

		return result;
	}

	/**
	 * Verifies the developer payload of a purchase. The payload is read but
	 * not checked, so every purchase is accepted.
	 * 
	 * @param p
	 *            the purchase
	 * @return always true
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		@SuppressWarnings("unused")
		String payload = p.getDeveloperPayload();

		return true;
	}

	/**
	 * @param context
	 *            the application context
	 * @param howLong
	 *            how much time to be measured from the installation time
	 * @return whether at least howLong milliseconds have passed since the
	 *         installation time
	 */
	public boolean isPastInstallTimeForPeriod(Context context, long howLong) {
		Date installTime = installTimeFromPackageManager(
				context.getPackageManager(), context.getPackageName());
		Date currentTime = new Date();

		return currentTime.getTime() - installTime.getTime() >= howLong;
	}

	/***
	 * Get the first install time by reading the firstInstallTime field of the
	 * package info through reflection.
	 * 
	 * @param packageManager
	 *            the {@link PackageManager}
	 * @param packageName
	 *            the current package name
	 * @return The date that represents the time when the package was first
	 *         installed, or null if it could not be read
	 */

	public Date installTimeFromPackageManager(PackageManager packageManager,
			String packageName) {
		Date result = null;
		try {
			final PackageInfo info = packageManager.getPackageInfo(
					packageName, 0);

			final Field firstInstallField = PackageInfo.class
					.getField("firstInstallTime");
			final long firstInstallTime = firstInstallField.getLong(info);
			result = new Date(firstInstallTime);
		} catch (final PackageManager.NameNotFoundException e) {
			// Not really possible, because you're asking about yourself at
			// package manager.
			result = null;
		} catch (final IllegalAccessException e) {
			result = null;
		} catch (final NoSuchFieldException e) {
			result = null;
		} catch (final IllegalArgumentException e) {
			result = null;
		} catch (final SecurityException e) {
			result = null;
		}
		return result;
	}

	/*
	 * Interfaces & Callbacks
	 */

	public interface SetupStatusListener {
		public void onSetupManagerSuccess();

		public void onSetupManagerFailure();
	}

	public interface QueryInventoryStatusListener {
		public void onInventoryItemStatusReceived(SubscriptionResult result);

		public void onInventoryQueryFailure();
	}

	public interface PurchaseStatusListener {
		public void onPurchaseItemFailure();

		public void onPurchaseItemStatusReceived(SubscriptionResult result);
	}

	/*
	 * Class representation of subscription result
	 */

	public class SubscriptionResult {

		public static final int UNLIMITED_USAGE = 999999999;

		private boolean mSubscribed = false;
		private boolean mFreePeriod = false;
		private int mRemUsageCount = 0;
		private String mItemSku = null;

		public SubscriptionResult(String itemSku, boolean isSubbed) {
			mItemSku = itemSku;
			mSubscribed = isSubbed;
		}

		public SubscriptionResult(String itemSku, boolean isSubbed,
				boolean isFreePeriod) {
			this(itemSku, isSubbed);
			mFreePeriod = isFreePeriod;
		}

		public SubscriptionResult(String itemSku, boolean isSubbed,
				int remUsageCount) {
			this(itemSku, isSubbed);
			mRemUsageCount = remUsageCount;
		}

		public boolean isSubscribed() {
			return mSubscribed;
		}

		public void setSubscribed(boolean mSubscribed) {
			this.mSubscribed = mSubscribed;
		}

		public boolean isFreePeriod() {
			return mFreePeriod;
		}

		public void setFreePeriod(boolean mFreePeriod) {
			this.mFreePeriod = mFreePeriod;
		}

		public int getRemUsageCount() {
			return mRemUsageCount;
		}

		public void setRemUsageCount(int mRemUsageCount) {
			this.mRemUsageCount = mRemUsageCount;
		}

		public String getItemSku() {
			return mItemSku;
		}

		public void setItemSku(String mItemSku) {
			this.mItemSku = mItemSku;
		}

		public boolean isSubOrFreeTrial() {
			return isSubscribed() || isFreePeriod();
		}

		public boolean isSubOrHasFreeUsage() {
			return isSubscribed() || getRemUsageCount() > 0 || isFreePeriod();
		}
	}

}
