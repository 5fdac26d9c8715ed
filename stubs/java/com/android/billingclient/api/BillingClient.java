// Stand-in for the Google Play Billing client library and the Play Store's billing service, which are not on these machines.
// The client answers every listener later on the main looper, like the real one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Ready once the setup has finished, just before onBillingSetupFinished is called. */
    public void startConnection(final BillingClientStateListener listener) {
        // Setup always succeeds with OK here, and onBillingServiceDisconnected is never called,
        // whereas the library reports setup failures and later disconnects.
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        // Once ready, every feature is answered as supported; the library asks the Play Store,
        // which can answer FEATURE_NOT_SUPPORTED.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(disconnected(), null);
                }
            });
            return;
        }
        final List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            skuDetailsList.add(new SkuDetails(sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), skuDetailsList);
            }
        });
    }

    /** Returns whether the flow was launched; its outcome goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        final List<Purchase> bought = new ArrayList<>();
        final int code = PlayBillingStandIn.purchase(params.getSkuDetails().getSku(), bought);
        post(new Runnable() {
            @Override
            public void run() {
                if (code == BillingResponseCode.OK) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code, ""), bought);
                } else if (code == BillingResponseCode.USER_CANCELED) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code, "Purchase flow answered unpaid"), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code, "Item is already owned"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String purchaseToken = params.getPurchaseToken();
        final BillingResult billingResult;
        if (!ready) {
            billingResult = disconnected();
        } else if (PlayBillingStandIn.consume(purchaseToken)) {
            billingResult = new BillingResult(BillingResponseCode.OK, "");
        } else {
            billingResult = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(billingResult, purchaseToken);
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final BillingResult billingResult;
        final List<Purchase> purchases;
        if (!ready) {
            billingResult = disconnected();
            purchases = new ArrayList<>();
        } else {
            billingResult = new BillingResult(BillingResponseCode.OK, "");
            purchases = PlayBillingStandIn.ownedPurchases();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(billingResult, purchases);
            }
        });
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Neither the context nor enablePendingPurchases is recorded, and nothing is checked; the
         * library's build throws IllegalArgumentException without a listener or without pending
         * purchases enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface FeatureType {
        String IN_APP_ITEMS_ON_VR = "inAppItemsOnVr";
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
