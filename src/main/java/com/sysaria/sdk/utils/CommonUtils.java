/*
 * Small helpers: a null-or-empty list test and a Map-to-JSON-string conversion.
 */
package com.sysaria.sdk.utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtils {
    public static boolean isEmptyArray(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String convertMap2Json(Map<String, Object> map) {
        // Each map entry becomes a member of one JSON object; for example, {a=1} gives {"a":1}.
        return new JSONObject(map).toString();
    }
}
