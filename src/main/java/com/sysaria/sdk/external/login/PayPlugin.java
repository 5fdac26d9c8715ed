/*
 * Runs a purchase in two steps: buildOrderInfo turns the game's SZOrderInfo into an OrderInfo
 * request that sendOrder posts, and a successful answer is copied back into the SZOrderInfo before
 * it goes to the IPayPlugin named by the package's plugin name. Every outcome reaches the callback
 * with the caller's item order id, which is also sent as cpOrderId.
 */
package com.sysaria.sdk.external.login;

import android.app.Activity;
import android.content.Context;

import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.config.SZSDKConfig;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.model.OrderInfo;
import com.sysaria.sdk.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Creates the order on the server, then hands it to the package's pay plugin.
 */
public class PayPlugin {

    public void pay(final Activity activity, final SZOrderInfo orderInfo, final SZPaymentCallback callback) {
        // Captured once, so each callback reports the same id.
        final String itemOrderId = orderInfo.getItemOrderId();
        SZSDK.getInstance().getSdkDataManager().sendOrder(buildOrderInfo(orderInfo), new INetworkListener() {
            @Override
            public void onFinished(JSONObject order) {
                // A non-zero code ends the purchase with the server's msg text.
                if (JSONUtils.getInt(order, "code") != 0) {
                    callback.onPayFailed(itemOrderId, JSONUtils.getString(order, "msg"));
                    return;
                }
                // The whole answer and its game_coin value are stored on the order before the
                // plugin receives it.
                orderInfo.setItemJson(order.toString());
                orderInfo.setCoin(JSONUtils.getString(order, "game_coin"));
                // Reported before the plugin lookup, so a caller can get onCreateOrderSuccess
                // followed by onPayFailed with "pay plugin not found.".
                callback.onCreateOrderSuccess(itemOrderId);

                SZSDKConfig config = SZSDK.getInstance().getSdkConfig();
                int payPluginIdx = config.getPluginIndexByName(SZSDK.getInstance().getSdkBaseInfo().getPackagePluginName());
                // Fails when no plugin has that name or the plugin at that index is not an
                // IPayPlugin.
                if (payPluginIdx == -1 || !(config.getPluginList().get(payPluginIdx) instanceof IPayPlugin)) {
                    callback.onPayFailed(itemOrderId, "pay plugin not found.");
                    return;
                }
                ((IPayPlugin) config.getPluginList().get(payPluginIdx)).pay(activity, new IPluginCallback() {
                    @Override
                    public void onFinished(int code, String data) {
                        // Only code 10000 counts as paid; any other code passes data on as the
                        // failure message.
                        if (code == 10000) {
                            callback.onPaySuccess(itemOrderId);
                        } else {
                            callback.onPayFailed(itemOrderId, data);
                        }
                    }
                }, orderInfo);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onPayFailed(itemOrderId, errorMsg);
            }
        });
    }

    private OrderInfo buildOrderInfo(SZOrderInfo orderInfo) {
        OrderInfo order = new OrderInfo();
        SZSDK.getInstance().getSdkInitHelper().fillCommonInfo(order);
        SZUserInfo userInfo = SZSDK.getInstance().getUserInfo();
        // With no logged-in user, the uid is sent as an empty string.
        order.setUid(userInfo == null ? "" : userInfo.getUid());
        order.setItemId(orderInfo.getItemId());
        order.setItemName(orderInfo.getItemName());
        order.setItemDetail(orderInfo.getItemDetail());
        order.setItemPrice(orderInfo.getItemPrice());
        order.setCpOrderId(orderInfo.getItemOrderId());
        order.setServerId(orderInfo.getServerId());
        order.setServerName(orderInfo.getServerName());
        order.setRoleId(orderInfo.getRoleId());
        order.setRoleName(orderInfo.getRoleName());
        order.setRoleLevel(orderInfo.getRoleLevel());
        order.setVipLevel(orderInfo.getVipLevel());
        order.setExtraParams(orderInfo.getExtraParams());
        return order;
    }

    public void onLoginSuccess(Context context) {
        SGameLog.i("pay ready for " + SZSDK.getInstance().getUserInfo());
    }
}
