/*
 * Gives the game one shared entry object. Apart from the fixed version string, every method passes
 * its arguments straight to the SZSDK singleton. Results come back through the callbacks given to
 * init, exit and pay rather than as return values; getUserInfo is the one getter. The lifecycle
 * methods mirror the host Activity's callbacks, and SZSDK relays each one to the listed plugins
 * that implement IActivity.
 */
package com.sysaria.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.internal.share.SZShareContent;

import java.util.Map;

/**
 * The SDK's entry point for the game; every call goes to SZSDK.
 */
public class SysaRiaSDK {
    private static final SysaRiaSDK instance = new SysaRiaSDK();

    public static SysaRiaSDK getInstance() {
        return instance;
    }

    /**
     * A constant held in this class; it does not ask SZSDK or any plugin.
     */
    public String getSDKVersion() {
        return "1.4.6";
    }

    /**
     * SZSDK.onAppCreate must have run first, as SZApplication does, because SZSDK.init reads the
     * config and plugin list that it loads.
     */
    public void init(Activity activity, SZSDKCallback callback) {
        SZSDK.getInstance().init(activity, callback);
    }

    /**
     * The outcome arrives later through the SZSDKCallback given to init, not from this call.
     */
    public void login(Activity activity) {
        SZSDK.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        SZSDK.getInstance().logout(activity);
    }

    public void exit(Activity activity, SZExitCallback callback) {
        SZSDK.getInstance().exit(activity, callback);
    }

    /**
     * The role's type decides which flag the login plugin and the analytic plugins receive;
     * SZSDK.updateRoleInfo holds the rule.
     */
    public void updateRoleInfo(SZRoleInfo roleInfo) {
        SZSDK.getInstance().updateRoleInfo(roleInfo);
    }

    public void pay(Activity activity, SZOrderInfo orderInfo, SZPaymentCallback callback) {
        SZSDK.getInstance().pay(activity, orderInfo, callback);
    }

    public void share(SZShareContent content) {
        SZSDK.getInstance().share(content);
    }

    public void trackEvent(String eventName, Map<String, Object> params) {
        SZSDK.getInstance().trackEvent(eventName, params);
    }

    public void showNotice(String notice) {
        SZSDK.getInstance().showNotice(notice);
    }

    /**
     * Null until SZSDK stores a user, and null again after a successful logout.
     */
    public SZUserInfo getUserInfo() {
        return SZSDK.getInstance().getUserInfo();
    }

    /**
     * Also makes this Activity the one SZSDK uses for its dialogs and for sharing.
     */
    public void onCreate(Activity activity) {
        SZSDK.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        SZSDK.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        SZSDK.getInstance().onResume(activity);
    }

    public void onRestart(Activity activity) {
        SZSDK.getInstance().onRestart(activity);
    }

    public void onPause(Activity activity) {
        SZSDK.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        SZSDK.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        SZSDK.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        SZSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SZSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration configuration) {
        SZSDK.getInstance().onConfigurationChanged(configuration);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SZSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
