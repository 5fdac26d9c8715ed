/*
 * Thin wrapper over android.util.Log. The one-argument forms use the SZSDK tag, while e(tag, msg)
 * lets the caller choose the tag.
 */
package com.sysaria.sdk.base;

import android.util.Log;

public class SGameLog {
    private static final String TAG = "SZSDK";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
