// Stand-in for the Google Play Billing client library and the Play Store's billing service, which are not on these machines.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
