/*
 * Reads this app's version name and code from the package manager, falling back to "" and 0 when
 * the lookup throws.
 */
package com.sysaria.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AndroidUtils {
    public static String getVersionCName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A manifest without a versionName still gives "", not null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the int versionCode field, hence the suppressed deprecation warning.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
