/*
 * Looks up resource ids by name and type in the app's own package, and strings by name, through
 * one static application context. init must have run first; otherwise the static context is null
 * and every lookup fails.
 */
package com.sysaria.sdk.external.util;

import android.content.Context;

import com.sysaria.sdk.utils.ResourceUtils;

/**
 * Resource lookups by name in the app's package; init must run first (the Application does it).
 */
public class ResourceUtils2 {
    private static Context context;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold on to an activity.
        ResourceUtils2.context = context.getApplicationContext();
    }

    private static int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and callers
        // receive that 0 unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getAnimId(String name) {
        return getIdentifier(name, "anim");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static String getString(String name) {
        int id = ResourceUtils.getStringByName(context, name);
        // A missing string yields "" instead of a getString call on id 0.
        return id == 0 ? "" : context.getString(id);
    }
}
