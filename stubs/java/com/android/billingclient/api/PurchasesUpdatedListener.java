// Stand-in for the Google Play Billing client library and the Play Store's billing service, which are not on these machines.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
