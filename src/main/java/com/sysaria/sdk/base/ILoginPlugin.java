/*
 * Login contract on top of IPlugin's init and exit. Login receives SZSDK's current role, which
 * stays null until setRoleInfo is called.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;

public interface ILoginPlugin extends IPlugin {
    void login(Activity activity, IPluginCallback callback, SZRoleInfo roleInfo);

    void logout(Activity activity, IPluginCallback callback);

    void thirdLogin(int loginType, Activity activity, IPluginCallback callback, SZRoleInfo roleInfo);
}
