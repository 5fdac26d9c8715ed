/*
 * Base for each config plugin. Each is created by class name, and SZSDK calls init in list order.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;

public interface IPlugin {
    void init(Activity activity, IPluginCallback callback);

    void exit(Activity activity, IPluginCallback callback);
}
