/*
 * Wraps org.json's opt lookups so parsing code never branches on null objects or missing keys.
 * string2JSON turns null or unparsable text into an empty object, so lookups chained after it read
 * defaults instead of failing.
 */
package com.sysaria.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lookups that answer a default ("", 0, false, null, empty array) for a null object, an absent
 * key or a JSON null.
 */
public class JSONUtils {
    public static String getString(JSONObject json, String key) {
        // The isNull check matters: optString would turn a JSON null into the text "null", which
        // this method returns as "" instead.
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        // optInt coerces numbers and numeric strings, so 3.9 gives 3 and "12" gives 12; anything
        // else gives 0.
        return json.optInt(key, 0);
    }

    public static double getDouble(JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        return json.optDouble(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        if (json == null) {
            return false;
        }
        // optBoolean also accepts the strings "true" and "false" in any letter case.
        return json.optBoolean(key, false);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        return json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        // A fresh empty array comes back when nothing is found, so callers can loop without a null
        // check, but writes to it do not reach the JSON.
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject string2JSON(String text) {
        if (text == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
