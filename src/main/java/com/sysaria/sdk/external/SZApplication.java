package com.sysaria.sdk.external;

import android.app.Application;

/**
 * The SDK's Application class: loads the settings and starts the IApplication plugins.
 */
public class SZApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SZSDK.getInstance().onAppCreate(this);
    }
}
