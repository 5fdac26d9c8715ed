/*
 * Lifecycle hooks that a plugin can add to IPlugin. SZSDK forwards each host Activity event to
 * every listed plugin that implements this interface, in config order.
 */
package com.sysaria.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivity {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration config);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
