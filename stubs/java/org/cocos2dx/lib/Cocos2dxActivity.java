// Stand-in for the Cocos2d-x engine's activity; the native engine and its GL view are not on these machines.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void onLoadNativeLibraries() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            String libName = appInfo.metaData != null ? appInfo.metaData.getString("android.app.lib_name") : null;
            // Only logs the library name here, whereas Cocos2d-x's activity passes it to
            // System.loadLibrary.
            Log.i(TAG, "native library " + libName + " not loaded: no native engine here");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info: " + e.getMessage());
        }
    }

    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x instead queues this runnable on its GL render thread.
        runOnUiThread(runnable);
    }
}
