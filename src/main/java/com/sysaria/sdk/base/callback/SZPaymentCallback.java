/*
 * SZSDK.pay passes this to its PayPlugin; each event names the order by its id string.
 */
package com.sysaria.sdk.base.callback;

public interface SZPaymentCallback {
    void onCreateOrderSuccess(String itemOrderId);

    void onPaySuccess(String itemOrderId);

    void onPayFailed(String itemOrderId, String errorMsg);
}
