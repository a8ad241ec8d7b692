/*
 * Stand-in for the billing client's record of a purchase.
 */
package com.renvalin.subscriptions.api;

public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    /**
     * Takes the SKU and payload as given, unlike the billing library, which parses a signed
     * purchase JSON.
     */
    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
