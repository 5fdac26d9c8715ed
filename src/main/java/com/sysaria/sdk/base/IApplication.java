/*
 * Application-level hooks for listed plugins. SZSDK.onAppCreate loads the config and then calls
 * onAppCreate on each plugin that implements this interface.
 */
package com.sysaria.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplication {
    void onAppCreate(Application application);

    void onAppAttachBaseContext(Context context, Application application);

    void onAppLowMemory(Application application);

    void onAppTerminate(Application application);

    void onAppTrimMemory(Application application, int level);

    void onAppConfigurationChanged(Application application, Configuration config);
}
