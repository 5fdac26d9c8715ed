/*
 * Game-facing results of init, login and logout. Failure codes come from the plugin, or are 10001
 * when the init request itself fails.
 */
package com.sysaria.sdk.base.callback;

import com.sysaria.sdk.base.model.SZUserInfo;

public interface SZSDKCallback {
    void onInitSuccess();

    void onInitFail(int errorCode, String message);

    void onLoginSuccess(SZUserInfo userInfo, boolean isSwitchAccount);

    void onLoginFail(int errorCode, String message);

    void onLogoutSuccess();

    void onLogoutFail(int errorCode, String message);
}
