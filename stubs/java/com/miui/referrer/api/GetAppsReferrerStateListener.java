// Stand-in for the Xiaomi GetApps referrer listener interface that AppsFlyer loads; no registry serves it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
