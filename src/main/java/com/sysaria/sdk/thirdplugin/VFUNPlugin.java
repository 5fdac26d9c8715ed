/*
 * Adapts one platform to the SDK's application, activity, login, pay and analytics plugin
 * interfaces. When the application is created, it starts AppsFlyer attribution with a developer
 * key read from a string resource. It forwards init, login, logout, exit and pay to the SZPlatform
 * singleton, along with the activity lifecycle, result, configuration and permission callbacks.
 * trackEvent sends only events tagged for this channel to AppsFlyer. init must run before
 * trackEvent, which reads the activity stored by init, and before getPayChannelInfo, which is null
 * until then.
 */
package com.sysaria.sdk.thirdplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.IApplication;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.external.platform.SZPlatform;
import com.sysaria.sdk.utils.ResourceUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VFUNPlugin implements IApplication, IActivity, ILoginPlugin, IPayPlugin, IAnalyticPlugin {
    private final String TAG = "VFUNPlugin";
    /**
     * Set by init; trackEvent reads its application context.
     */
    private Activity mActivity;
    private IPluginCallback initCallback;
    private IPluginCallback loginCallback;
    private IPluginCallback logoutCallback;
    private IPluginCallback payCallback;
    private IPluginCallback exitCallback;
    /**
     * Replaced with a new instance on every init call.
     */
    private SZPayChannelInfo payChannelInfo;

    @Override
    public void onAppCreate(Application application) {
        SGameLog.e(TAG, "vfungame application onCreate");
        try {
            // Resolves the key's resource id by name. A missing resource or any AppsFlyer failure
            // lands in the Throwable catch below, so application startup continues without
            // attribution.
            int resid = ResourceUtils.getStringByName(application, "appsflyer_dev_key");
            String devKey = application.getString(resid);
            // Logs only whether a key was found, never the key itself.
            SGameLog.e(TAG, "vfungame appsflyer_dev_key loaded:" + !TextUtils.isEmpty(devKey));

            // Of the four conversion callbacks, only success logs anything; the others are empty.
            AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    SGameLog.e(TAG, "vfungame appsflyer onConversionDataSuccess");
                }

                @Override
                public void onConversionDataFail(String s) {

                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                }

                @Override
                public void onAttributionFailure(String s) {

                }
            }, application);
            // AppsFlyer is started only after init has been given the key and listener.
            AppsFlyerLib.getInstance().start(application);
        } catch (Throwable e) {
            SGameLog.e(TAG, "vfungame appsflyer_dev_key exception " + e.getMessage());
        }
    }

    @Override
    public void onAppAttachBaseContext(Context context, Application application) {
        SGameLog.e(TAG, "vfungame application attachBaseContext");
    }

    @Override
    public void onAppLowMemory(Application application) {

    }

    @Override
    public void onAppTerminate(Application application) {

    }

    @Override
    public void onAppTrimMemory(Application application, int i) {

    }

    @Override
    public void init(Activity activity, IPluginCallback iPluginCallback) {
        this.mActivity = activity;
        this.initCallback = iPluginCallback;
        this.payChannelInfo = new SZPayChannelInfo();

        SGameLog.e(TAG, "vfungame init()");
        // The caller's callback goes straight to the platform, so the platform delivers init
        // results directly.
        SZPlatform.getInstance().init(activity, iPluginCallback);
    }

    @Override
    public void exit(Activity activity, IPluginCallback iPluginCallback) {
        this.exitCallback = iPluginCallback;
        SZPlatform.getInstance().exit(activity, iPluginCallback);
    }

    @Override
    public void login(Activity activity, IPluginCallback iPluginCallback, SZRoleInfo roleInfo) {
        this.loginCallback = iPluginCallback;
        // As with init, login results reach the caller through the platform using the same
        // callback.
        SZPlatform.getInstance().login(activity, iPluginCallback, roleInfo);
    }

    @Override
    public void thirdLogin(int code, Activity activity, IPluginCallback iPluginCallback, SZRoleInfo roleInfo) {
        // Only logs the requested type; the platform is not called and the callback is not
        // invoked.
        SGameLog.e(TAG, "vfungame thirdLogin type:" + code);
    }

    @Override
    public void logout(Activity activity, IPluginCallback iPluginCallback) {
        this.logoutCallback = iPluginCallback;
        SZPlatform.getInstance().logout(activity, iPluginCallback);
    }

    @Override
    public void pay(Activity activity, final IPluginCallback iPluginCallback, SZOrderInfo orderInfo) {
        payCallback = iPluginCallback;
        SGameLog.e(TAG, "vfungame call pay " + orderInfo.getCoin());

        // The item JSON needs order_id, amount, game_coin and a sign_resource object holding
        // product_id and notify_url. A missing key throws JSONException, which is only printed, so
        // every field not yet read stays an empty string and the payment still goes ahead. For
        // example, with no game_coin, orderId and amount are filled but productId and notifyUrl
        // stay empty.
        String orderJsonString = orderInfo.getItemJson();
        String orderId = "";
        String amount = "";
        String productId = "";
        String notifyUrl = "";

        try {
            JSONObject jsonObject = new JSONObject(orderJsonString);
            orderId = jsonObject.getString("order_id");
            amount = jsonObject.getString("amount");
            double gameMoney = jsonObject.getDouble("game_coin");
            JSONObject signResource = jsonObject.getJSONObject("sign_resource");
            productId = signResource.getString("product_id");
            notifyUrl = signResource.getString("notify_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An amount that is not a number is only logged; it does not stop the payment.
        if (!TextUtils.isEmpty(amount)) {
            try {
                double payMoney = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                SGameLog.e(TAG, "vfungame pay money format exception");
            }
        }

        // The wrapper passes the platform's code and data unchanged to the caller's callback and
        // does nothing when that callback is null.
        SZPlatform.getInstance().pay(activity, productId, orderId, notifyUrl,
                new IPluginCallback() {
                    @Override
                    public void onFinished(int code, String data) {
                        if (iPluginCallback != null) {
                            iPluginCallback.onFinished(code, data);
                        }
                    }
                });
    }

    /**
     * Returns at once for null role info. Only role types 2 and 3 get past the type check. Empty
     * text fields fall back to empty strings, and a zero server id stays 0. The callback is not
     * invoked on any path.
     */
    public void updateRoleInfo(Boolean isLevelChanged, SZRoleInfo roleInfo, IPluginCallback iPluginCallback) {
        if (roleInfo == null) {
            return;
        }

        SGameLog.e(TAG, "vfungame updateRoleInfo type:" + roleInfo.getType());
        if (roleInfo.getType() == 2 || roleInfo.getType() == 3) {
            SGameLog.e(TAG, "vfungame updateRoleInfo call " + roleInfo.getType());
            int serverId = 0;
            if (roleInfo.getRoleServerId() != 0) {
                serverId = roleInfo.getRoleServerId();
            }
            String roleName = "";
            if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
                roleName = roleInfo.getRoleName();
            }
            String roleId = "";
            if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
                roleId = roleInfo.getRoleId();
            }
            String roleLevel = "";
            if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
                roleLevel = roleInfo.getRoleLevel();
            }
            String serverName = "";
            if (!TextUtils.isEmpty(roleInfo.getServerName())) {
                serverName = roleInfo.getServerName();
            }
            String vipLevel = "";
            if (!TextUtils.isEmpty(roleInfo.getVipLevel())) {
                vipLevel = roleInfo.getVipLevel();
            }
            String gameMoneyNum = "";
            if (!TextUtils.isEmpty(roleInfo.getCoin())) {
                gameMoneyNum = roleInfo.getCoin();
            }
            String unionName = "";
            if (!TextUtils.isEmpty(roleInfo.getPartyName())) {
                unionName = roleInfo.getPartyName();
            }
            String unionId = "";
            if (!TextUtils.isEmpty(roleInfo.getPartyId())) {
                unionId = roleInfo.getPartyId();
            }
        }
    }

    @Override
    public SZPayChannelInfo getPayChannelInfo() {
        return payChannelInfo;
    }

    @Override
    public boolean isSupportPay(Activity activity) {
        return true;
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> parameterMap) {
        // Returns quietly for a null map or a map without a channel entry.
        if (parameterMap == null) {
            return;
        }

        Object channel = parameterMap.get("channel");
        if (channel == null) {
            return;
        }

        // Only the exact string vfun qualifies. The channel key is removed from the caller's own
        // map before sending, so the map must allow removal. For example, {channel: vfun, level:
        // 5} is sent as {level: 5}, while {channel: other} sends nothing and keeps its key. init
        // must have run, since mActivity is dereferenced here.
        if ("vfun".equals(channel)) {
            parameterMap.remove("channel");
            SGameLog.e(TAG, "vfungame trackEvent eventName " + eventName);
            AppsFlyerLib.getInstance().logEvent(
                    mActivity.getApplicationContext(),
                    eventName,
                    parameterMap,
                    new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                            SGameLog.e(TAG, "vfungame trackEvent success " + eventName);
                        }

                        @Override
                        public void onError(int errorcode, String s) {
                            SGameLog.e(TAG, "vfungame trackEvent error " + s);
                        }
                    });
        }
    }

    /**
     * This hook and the lifecycle hooks below pass straight to the platform singleton; onCreate,
     * onStart and onResume also log.
     */
    @Override
    public void onCreate(Activity activity) {
        SGameLog.e(TAG, "vfungame onCreate()");
        SZPlatform.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        SGameLog.e(TAG, "vfungame onStart()");
        SZPlatform.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SGameLog.e(TAG, "vfungame onResume() call onResume()");
        SZPlatform.getInstance().onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        SZPlatform.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SZPlatform.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SZPlatform.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SZPlatform.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SZPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SZPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        SZPlatform.getInstance().onConfigurationChanged(config);
    }

    /**
     * The application-level configuration change is not forwarded, unlike the activity-level
     * onConfigurationChanged above.
     */
    @Override
    public void onAppConfigurationChanged(Application application, Configuration config) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SZPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
