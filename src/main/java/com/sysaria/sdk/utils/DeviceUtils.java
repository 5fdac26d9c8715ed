/*
 * Supplies device and screen identifiers: a GUID kept through SPUtils, an OAID set from outside,
 * the Android ID, the build serial and the display size in pixels. Each string getter returns ""
 * rather than null, and getDeviceId is the Android ID.
 */
package com.sysaria.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    private static final String KEY_GUID = "sz_guid";
    /**
     * Static, so it lasts only for the process and reads "" until setOaid runs.
     */
    private static String oaid;

    /**
     * A random id made on first use and kept in the preferences, so it lasts until the app data
     * is cleared.
     */
    public static String getGuid(Context context) {
        String guid = (String) SPUtils.get(context, KEY_GUID, "");
        // An empty stored value, including a key never written, triggers a new UUID, which is then
        // saved so later calls return the same id.
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            SPUtils.put(context, KEY_GUID, guid);
        }
        return guid;
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    public static String getOaid() {
        return oaid == null ? "" : oaid;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Returns the Android ID; no other source is consulted.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        String serial = Build.SERIAL;
        // Build.UNKNOWN, the value used when the serial is unavailable, is mapped to "" just like
        // null.
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    public static int getScreenWidth(Context context) {
        // Comes from the current display metrics, so width and height swap when the device
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
