/*
 * Decodes Base64 text into a UTF-8 string.
 */
package com.sysaria.sdk.security;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
    public static String decodeStr(String encoded) {
        // Null or empty input gives ""; malformed Base64 is not caught, so Base64.decode's
        // IllegalArgumentException reaches the caller.
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
