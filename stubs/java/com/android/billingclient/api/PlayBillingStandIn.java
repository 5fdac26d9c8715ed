// Stand-in for the Google Play Billing client library and the Play Store's billing service, which are not on these machines.
// This class is the service side: one process-wide store of owned purchases, and the switch that
// decides whether a purchase flow is answered paid. Nothing is ever paid unless a test calls setAnswerPaid(true).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PlayBillingStandIn {
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean answerPaid;
    private static int purchaseCount;

    private PlayBillingStandIn() {
    }

    public static synchronized void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Unpaid again, with no owned purchases. */
    public static synchronized void reset() {
        answerPaid = false;
        owned.clear();
    }

    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    /** Answers the purchase flow for sku; a paid purchase is added to bought and owned until consumed. */
    static synchronized int purchase(String sku, List<Purchase> bought) {
        for (Purchase purchase : owned) {
            if (purchase.getSkus().contains(sku)) {
                return BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        if (!answerPaid) {
            return BillingClient.BillingResponseCode.USER_CANCELED;
        }
        purchaseCount++;
        Purchase purchase = new Purchase("GPA.0000-" + purchaseCount,
                "token-" + purchaseCount + "-" + UUID.randomUUID(), sku);
        owned.add(purchase);
        bought.add(purchase);
        return BillingClient.BillingResponseCode.OK;
    }

    static synchronized boolean consume(String purchaseToken) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(purchaseToken)) {
                owned.remove(i);
                return true;
            }
        }
        return false;
    }
}
