// Stand-in for the Google Play Billing client library and the Play Store's billing service, which are not on these machines.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String sku;

    Purchase(String orderId, String purchaseToken, String sku) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
