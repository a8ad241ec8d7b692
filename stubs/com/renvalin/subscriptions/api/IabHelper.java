/*
 * Stand-in for the app store's in-app billing client, which can't be had here. It answers unpaid:
 * setup succeeds, an inventory holds no purchase unless a test's own call to putTestPurchase has
 * put one there, and a purchase flow always fails, so nothing is bought.
 */
package com.renvalin.subscriptions.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final String TAG = "IabHelper";

    private static final Map<String, Purchase> sTestPurchases = new HashMap<String, Purchase>();

    private boolean mDebugLog;
    private boolean mDisposed;
    private int mPurchaseRequestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: the next inventories hold this purchase; null clears them all.
     */
    public static void putTestPurchase(Purchase purchase) {
        synchronized (sTestPurchases) {
            if (purchase == null) {
                sTestPurchases.clear();
            } else {
                sTestPurchases.put(purchase.getSku(), purchase);
            }
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Reports success on the main thread, as the billing service's connection does, after the
     * caller has returned.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logDebug("Setup finished.");
                listener.onIabSetupFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Reports the inventory on the calling thread's looper, after the caller has returned.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        final Inventory inventory = new Inventory();
        synchronized (sTestPurchases) {
            for (String sku : moreSkus) {
                if (sTestPurchases.containsKey(sku)) {
                    inventory.addPurchase(sTestPurchases.get(sku));
                }
            }
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                logDebug("Inventory query finished.");
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        mPurchaseRequestCode = requestCode;
        logDebug("Purchase of " + sku + " refused: billing is not available.");
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                "Billing is not available."), null);
    }

    /**
     * Whether the result answers this helper's purchase request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == mPurchaseRequestCode;
    }

    public void dispose() {
        mDisposed = true;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
