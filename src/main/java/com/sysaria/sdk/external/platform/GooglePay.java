/*
 * Runs a Google Play in-app purchase and reports each completed purchase to a game server given by
 * a callback URL. init builds the BillingClient and connects. Every successful connection calls
 * payQueryPurchase to handle purchases the user already owns. pay keeps the order context in
 * fields, queries the product and launches the billing flow. Completed purchases are saved through
 * GooglePayDao and posted by payCallbackToServer. When the server accepts one, that method logs an
 * AppsFlyer revenue event and consumes the purchase; payConsume then reports 10000 to the caller's
 * callback, and failures report 10001. The async listeners read the fields that pay sets, so a
 * second pay call replaces the context that the listener of an earlier purchase will see.
 */
package com.sysaria.sdk.external.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.api.RestApiService;
import com.sysaria.sdk.utils.CommonUtils;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.sdk.utils.JSONUtils;
import com.sysaria.sdk.utils.NetUtils;
import com.sysaria.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePay implements IPlugin, IActivity {
    private final String TAG = "GooglePay";

    private Activity mActivity;

    private BillingClient billingClient;

    /**
     * Receives the result codes. It is replaced on each pay call and stays null until the first
     * one, so results from replays before any pay are dropped.
     */
    private IPluginCallback payCallback;

    /**
     * productId and orderId belong to the latest pay call and are read by the purchase listener.
     * Replayed purchases take their values from the purchase itself and from the database instead.
     */
    private String productId;

    private String orderId;

    private String payCallbackUrl = "";

    /**
     * Key under which pay stores the last callback URL through SPUtils. payQueryPurchase falls
     * back to it when a stored row has no URL.
     */
    private String spGoogleUrl = "SZSDK_GOOGPLE_PAY_CALLBACK_URL";

    public GooglePay(Activity activity) {
        mActivity = activity;
    }


    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        // Pending purchases must be enabled for the library's builder to accept the client.
        // Purchase results for this client arrive in googlePurchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(mActivity).setListener(googlePurchasesUpdatedListener).enablePendingPurchases().build();
        // Connecting is asynchronous. A successful setup replays owned purchases through
        // payQueryPurchase(3).
        billingClient.startConnection(billingClientStateListener);
    }

    @Override
    public void onDestroy(Activity activity) {
        // billingClient is still null if init never ran, and only a ready connection is ended.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void callbackResult(int code, String msg) {
       if (payCallback != null) {
            payCallback.onFinished(code, msg);
        }
    }

    public void pay(Activity activity, String productId, String orderId, String payCallbackUrl, IPluginCallback callback) {
        SGameLog.e(TAG, "google pay procutId:" + productId);
        // The async purchase listener can reach the order context only through these fields.
        this.payCallbackUrl = payCallbackUrl;

        payCallback = callback;
        this.productId = productId;
        this.orderId = orderId;
        // Persisted so that a purchase replayed after a restart can still be posted when its
        // database row has no URL.
        SPUtils.put(activity, spGoogleUrl, payCallbackUrl);
        if (billingClient != null) {
            // The feature check only logs; the payment continues either way.
            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                SGameLog.e(TAG, "google pay support iab");
            } else {
                SGameLog.e(TAG, "google pay not support iab");
            }
        }

        // Reconnects a dropped client. startConnection is asynchronous, so the query below can
        // still run before the client is ready.
        if (billingClient != null && !billingClient.isReady()) {
            billingClient.startConnection(billingClientStateListener);
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(productId);


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The query covers one-time in-app products only, and the list holds the single requested
        // id.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        int response = billingResult.getResponseCode();
                        if (response == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {

                                String sku = skuDetails.getSku();
                                SGameLog.e(TAG, "google channel pay querySku " + sku);
                                // Each returned product is compared with the requested id. A match
                                // launches the flow and any other product reports 10001.
                                if (productId.equals(sku)) {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    // The outcome of the purchase screen arrives in
                                    // googlePurchasesUpdatedListener, not here.
                                    billingClient.launchBillingFlow(activity, flowParams);
                                } else {
                                    SGameLog.e(TAG, "google channel pay querySku:" + sku + " !=  productId" + productId);
                                    callbackResult(10001, null);
                                }
                            }
                        } else {
                            // The failure message is the billing response code as a string, for
                            // example "3".
                            callbackResult(10001, "" + billingResult.getResponseCode());
                        }
                    }
                });
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {

    }

    /**
     * 消耗交易记录
     */
    private void payConsume(String purchaseToken) {
        SGameLog.e(TAG, "google channel pay consume");
        // Nothing is consumed and the callback is not called while the client is not ready.
        if (billingClient != null && billingClient.isReady()) {
            // Consume the purchase async
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    SGameLog.e(TAG, "google channel pay consume " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        SGameLog.e(TAG, "google channel pay consume success");
                    }
                }
            };

            // The consume result is only logged in the listener above.
            billingClient.consumeAsync(consumeParams, listener);

            // Success is reported as soon as the consume request is sent, without waiting for its
            // result.
            callbackResult(10000, null);
        }
    }

    /**
     * 购物成功回调
     */
    private PurchasesUpdatedListener googlePurchasesUpdatedListener = new PurchasesUpdatedListener() {

        // Handles the result of a launched purchase flow. Only PURCHASED entries reach the server;
        // cancel reports 10001, and "already owned" replays the owned purchases.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {


            if (billingResult != null) {
                int responseCode = billingResult.getResponseCode();
                SGameLog.e(TAG, "google channel pay update code:" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        int purchaseState = purchase.getPurchaseState();
                        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                            SGameLog.e(TAG, "google channel 已扣款");
                            String googlePayOrderId = purchase.getOrderId();
                            // Deleting any existing row first leaves a single row per Google order
                            // id. save then records the current order context.
                            if (GooglePayDao.get(mActivity).isExistsByGooglePayOrderId(googlePayOrderId)) {
                                SGameLog.e(TAG, "google db save 存在");
                                GooglePayDao.get(mActivity).deleteOrderByGooglePayOrderId(googlePayOrderId);
                            }

                            GooglePayInfo info = new GooglePayInfo();
                            // orderId and payCallbackUrl come from the latest pay call.
                            info.setOrderId(orderId);
                            info.setGoogleOrderId(googlePayOrderId);
                            info.setUrl(payCallbackUrl);

                            GooglePayDao.get(mActivity).save(info);

                            SZUserInfo szUserInfo = SysaRiaSDK.getInstance().getUserInfo();
                            // An empty account is sent when no user is logged in.
                            String loginAccount = (szUserInfo != null) ? szUserInfo.getUid() : "";
                            // The first argument (1 here, 2 and 3 in replays) is only passed along
                            // on retries and is not sent in the request. The retry count starts at
                            // 0.
                            payCallbackToServer(1, 0, purchase.getPurchaseToken(), productId, orderId, googlePayOrderId, loginAccount, payCallbackUrl);
                        } else if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                            SGameLog.e(TAG, "google channel unspecified_state 未指定");
                        } else {
                            // Pending purchases get no callback here. A later payQueryPurchase
                            // posts them once their state is PURCHASED.
                            SGameLog.e(TAG, "google channel pending 未扣款");
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    SGameLog.e(TAG, "google channel pay response cancel");
                    callbackResult(10001, responseCode + " cancel");
                } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // The owned purchase is not consumed yet. Replaying it posts it to the server
                    // and consumes it, which then invokes the callback.
                    payQueryPurchase(2);
                }
            }
        }
    };

    /**
     * 用于启动与 Google Play 结算库的连接的类
     */
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        /**
         * 在已与 Google Play 启动设置连接时调用。
         */
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            SGameLog.e(TAG, "google channel pay billing connect " + billingResult.getResponseCode());
            // This runs for every successful connection, including the ones pay and the disconnect
            // handler start. Each one replays the owned purchases.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The billing client is ready. You can query purchases here.
                SGameLog.e(TAG, "google channel pay billing connect ing call payQueryPurchase");

                payQueryPurchase(3);
            }

        }


        /**
         * 与 Google Play 的连接断开时调用。
         */
        @Override
        public void onBillingServiceDisconnected() {
            // Try to restart the connection by calling the startConnection() method.
            if (billingClient != null && !billingClient.isReady()) {
                // Reconnects at once after a drop, with no delay or retry limit.
                billingClient.startConnection(billingClientStateListener);
            }
        }
    };

    @Override
    public void onResume(Activity activity) {
    }

    /**
     * 用于查询用户拥有的 SKU 的方法。
     */
    private void payQueryPurchase(int sourceType) {
        // No query is made while the client is not ready.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(
                    BillingClient.SkuType.INAPP,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult,
                                                             List<Purchase> purchases) {
                            for (int i = 0; i < purchases.size(); i++) {
                                Purchase purchase = purchases.get(i);
                                if (purchase != null) {
                                    int purchaseState = purchase.getPurchaseState();
                                    if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                                        SGameLog.e(TAG, "google channel2 已扣款");
                                        // An acknowledged purchase is consumed without a server
                                        // call. An unacknowledged one is posted to the server
                                        // first, and consumed only if the server accepts it.
                                        if (purchases.get(i).isAcknowledged()) {
                                            payConsume(purchase.getPurchaseToken());
                                        } else {
                                            String googelOrderId = purchase.getOrderId();
                                            String printOrderId = "";
                                            String orderIdUrl = "";

                                            // The stored row supplies our order id and callback
                                            // URL. With no row, both stay empty.
                                            GooglePayInfo googlePayInfo = GooglePayDao.get(mActivity).getOrderByGooglePayOrderId(googelOrderId);
                                            if (googlePayInfo != null) {
                                                printOrderId = googlePayInfo.getOrderId();
                                                orderIdUrl = googlePayInfo.getUrl();
                                            }

                                            SZUserInfo szUserInfo = SysaRiaSDK.getInstance().getUserInfo();
                                            String loginAccount = (szUserInfo != null) ? szUserInfo.getUid() : "";

                                            ArrayList<String> skuDetailsList = purchase.getSkus();
                                            String skuName = "";
                                            // The purchase's first SKU is sent as its productId.
                                            // It stays empty if the purchase lists none.
                                            if (!skuDetailsList.isEmpty()) {
                                                skuName = skuDetailsList.get(0);
                                            }
                                            // Falls back to the last URL that pay stored. It stays
                                            // empty if pay has never run on this device.
                                            if (TextUtils.isEmpty(orderIdUrl)) {
                                                SGameLog.e(TAG, "google channel query histor url null go to sp");
                                                orderIdUrl = (String) SPUtils.get(mActivity, spGoogleUrl, "");
                                            }
                                            SGameLog.e(TAG, "google channel query history order sku:" + skuName + ", orderId:" + printOrderId + ", gpOrderId:" + googelOrderId + ", loginAccount:" + loginAccount + ", url:" + orderIdUrl);
                                            payCallbackToServer(sourceType, 0, purchase.getPurchaseToken(), skuName, printOrderId, googelOrderId, loginAccount, orderIdUrl);

                                        }

                                    } else if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                        SGameLog.e(TAG, "google channel unspecified_state2 未指定");
                                    } else {
                                        SGameLog.e(TAG, "google channel pending2 未扣款");
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * 支付平台回调服务器
     *
     * @param token     支付token
     * @param productId 支付商品id
     */
    private void payCallbackToServer(int sourceType, int curReqTryNum, String token, String productId, String orderId, String googleOrderId, String loginAccount, String url) {
        SGameLog.e(TAG, "google channel payCallbackToServer token:" + token + ", id:" + productId);
        // The request body carries the purchase token, app package, product, both order ids and
        // the login account.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        paramsMap.put("packageName", mActivity.getPackageName());
        paramsMap.put("productId", productId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("ggorderId", googleOrderId);
        paramsMap.put("login_account", loginAccount);

        String jsonParams = CommonUtils.convertMap2Json(paramsMap);

        // Headers are rebuilt for each attempt, so the IP and channel are current.
        RestApiService.getInstance().doPostStr(url, buildHttpHeaders(mActivity), jsonParams, new INetworkListener() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                SGameLog.e(TAG, "google channel payCallbackToServer jsonObject:" + jsonObject);
                int code = JSONUtils.getInt(jsonObject, "code");
                // Only code 0 counts as accepted. Any other code reports 10001 without a retry.
                if (code == 0) {
                    JSONObject jsonData = JSONUtils.getJSONObject(jsonObject, "data");
                    if (jsonData != null) {
                        String productId = JSONUtils.getString(jsonData, "goods_id");
                        double amount = JSONUtils.getDouble(jsonData, "amount");
                        // The revenue event needs a non-empty goods_id and a nonzero amount, and
                        // its currency is always USD. For example, data
                        // {"goods_id":"gem_100","amount":0.99} logs revenue 0.99 for gem_100.
                        if (!TextUtils.isEmpty(productId) && amount != 0) {
                            SGameLog.e(TAG, "vfungame n af_purchase " + productId + " " + amount);
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put(AFInAppEventParameterName.CONTENT_ID, productId);
                            eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
                            eventValue.put(AFInAppEventParameterName.REVENUE, amount);
                            AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "af_purchase", eventValue, new AppsFlyerRequestListener() {

                                @Override
                                public void onSuccess() {
                                    SGameLog.e(TAG, "vfungame n trackEvent success af_purchase");
                                }

                                @Override
                                public void onError(int i, String s) {
                                    SGameLog.e(TAG, "vfungame n trackEvent error " + i + " " + s);
                                }
                            });
                        }
                    }
                    // The purchase is consumed on code 0 even when data is missing or the event is
                    // skipped.
                    payConsume(token);
                } else {
                    callbackResult(10001, null);
                }
            }

            @Override
            public void onError(String msg) {
                SGameLog.e(TAG, "google channel payCallbackToServer error " + curReqTryNum + ", msg:" + msg);
                // Network errors are retried at once. Attempts 0, 1 and 2 run, and after the third
                // failure (2 + 1 = 3, not below 3) the caller gets 10001.
                if ((curReqTryNum + 1) < 3) {
                    payCallbackToServer(sourceType, (curReqTryNum + 1), token, productId, orderId, googleOrderId, loginAccount, url);
                } else {
                    callbackResult(10001, null);
                }
            }
        });
    }

    /**
     * Builds the headers sent with each server callback: device IP, OS, device id and the SDK's
     * package channel.
     */
    public Map<String, Object> buildHttpHeaders(Context ctx) {
        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("xf-ip", NetUtils.getIPAddress(ctx));
        headerMap.put("xf-os", "android");
        headerMap.put("xf-deviceId", DeviceUtils.getGuid(ctx));
        headerMap.put("xf-channelCode", SZSDK.getInstance().getSdkBaseInfo().getPackageChannel());
        return headerMap;
    }

}
