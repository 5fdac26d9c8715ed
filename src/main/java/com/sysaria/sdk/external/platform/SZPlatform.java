/*
 * Routes a game's platform calls to the SDK's pieces and reports each outcome through
 * IPluginCallback.onFinished, with 10000 meaning success and 10001 a cancelled exit. init must run
 * before pay, because pay calls the GooglePay object directly, while every lifecycle hook forwards
 * to it only once it exists. The singleton remembers the activity last given to init and builds a
 * new GooglePay whenever a different activity arrives. Third-party sign-in hands back a small JSON
 * string of uid, token and ext.
 */
package com.sysaria.sdk.external.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.util.ResourceUtils2;
import com.sysaria.sdk.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import signin.SignInService;

/**
 * The SDK's own platform: login through LoginPlugin, pay through GooglePay, exit on the player's
 * confirmation, and WeChat/QQ sign-in.
 */
public class SZPlatform {
    /**
     * Created eagerly, so getInstance never returns null and all callers share one activity and
     * one GooglePay.
     */
    private static SZPlatform instance = new SZPlatform();
    private Activity activity;
    private GooglePay googlePay;

    public static SZPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, IPluginCallback callback) {
        // Rebuilds only on the first call or when the activity differs; a repeated init with the
        // same activity keeps the existing GooglePay and its state.
        if (googlePay == null || this.activity != activity) {
            this.activity = activity;
            googlePay = new GooglePay(activity);
            googlePay.init(activity, callback);
        }
        // Success is reported however the branch above went; the same callback was handed to
        // GooglePay.init, so it may also receive that call's results.
        callback.onFinished(10000, "init success");
    }

    /**
     * roleInfo is not used; the login plugin's autoLogin decides how the player signs in.
     */
    public void login(Activity activity, IPluginCallback callback, SZRoleInfo roleInfo) {
        SZSDK.getInstance().getLoginPlugin().autoLogin(activity, callback);
    }

    public void logout(Activity activity, IPluginCallback callback) {
        SZSDK.getInstance().getLoginPlugin().localLogout(activity, callback);
    }

    /**
     * Needs init first: googlePay is dereferenced directly here, unlike in the lifecycle forwards.
     */
    public void pay(Activity activity, String productId, String orderId, String notifyUrl, IPluginCallback callback) {
        googlePay.pay(activity, productId, orderId, notifyUrl, callback);
    }

    public void exit(Activity activity, final IPluginCallback callback) {
        // Not cancelable by back press or an outside touch, so the player must pick a button, and
        // that choice is what sends the callback.
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtils2.getString("msg_exit_game"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtils2.getString("text_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 10000 tells the caller to go ahead and quit; nothing here finishes the
                        // activity.
                        callback.onFinished(10000, "exit");
                    }
                })
                .setNegativeButton(ResourceUtils2.getString("text_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 10001 tells the caller the player chose to stay.
                        callback.onFinished(10001, "exit canceled");
                    }
                })
                .show();
    }

    public void thirdLogin(int loginType, Activity activity, final IPluginCallback callback, SZRoleInfo roleInfo) {
        // loginType passes to SignInService unchanged, together with the device GUID kept by
        // DeviceUtils; roleInfo is unused.
        SignInService.signIn(loginType, DeviceUtils.getGuid(activity), new SignInService.Callback() {
            @Override
            public void onSignedIn(String openId, String accessToken) {
                JSONObject result = new JSONObject();
                try {
                    result.put("uid", openId);
                    result.put("token", accessToken);
                    // ext is always sent as an empty string.
                    result.put("ext", "");
                } catch (JSONException e) {
                    // A put failure is only logged, and the callback still gets whatever fields
                    // were added before it.
                    SGameLog.e(e.getMessage());
                }
                // This callback reports only success; no failure code is sent from here.
                callback.onFinished(10000, result.toString());
            }
        });
    }

    public void onCreate(Activity activity) {
        // Each lifecycle hook is a no-op until init has created GooglePay.
        if (googlePay != null) googlePay.onCreate(activity);
    }

    public void onStart(Activity activity) {
        if (googlePay != null) googlePay.onStart(activity);
    }

    public void onResume(Activity activity) {
        if (googlePay != null) googlePay.onResume(activity);
    }

    public void onRestart(Activity activity) {
        if (googlePay != null) googlePay.onRestart(activity);
    }

    public void onPause(Activity activity) {
        if (googlePay != null) googlePay.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (googlePay != null) googlePay.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (googlePay != null) googlePay.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        // This hook and the ones after it take no activity, so they reach whichever GooglePay the
        // last init built.
        if (googlePay != null) googlePay.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (googlePay != null) googlePay.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (googlePay != null) googlePay.onConfigurationChanged(configuration);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (googlePay != null) googlePay.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
