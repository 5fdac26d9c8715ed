/*
 * Finds a string resource id by name in the app's package, or 0 if none exists.
 */
package com.sysaria.sdk.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getStringByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
