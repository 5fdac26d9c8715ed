// Stand-in for the Google Play Billing client library and the Play Store's billing service, which are not on these machines.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
