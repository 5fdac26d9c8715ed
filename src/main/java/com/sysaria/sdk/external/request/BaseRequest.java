/*
 * Shared by the request classes: url joins a path to the base, pay or boss URL from the SDK's
 * common config, and the send overloads post a JSON string, with headers from the init helper,
 * through RestApiService. Object bodies are serialized through DeviceInfo.toJson first, and
 * sendEvent wraps an eventId, eventType and data into one object posted under the boss URL.
 */
package com.sysaria.sdk.external.request;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.api.RestApiService;
import com.sysaria.sdk.external.model.BaseCommConfigInfo;
import com.sysaria.sdk.external.model.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a body as JSON, with the SDK headers, to a path under one of the URLs the init config gave.
 */
abstract class BaseRequest {
    /**
     * Selector values for url; any value other than BASE or PAY picks the boss URL.
     */
    static final int BASE = 0;
    static final int PAY = 1;
    static final int BOSS = 2;

    String url(int kind, String path) {
        BaseCommConfigInfo config = SZSDK.getInstance().getBaseCommConfigInfo();
        // Before the config exists, the bare path comes back, so a request made that early posts
        // to a relative path such as /exit.
        if (config == null) {
            return path;
        }
        String base = kind == BASE ? config.getBaseUrl() : kind == PAY ? config.getPayUrl() : config.getBossUrl();
        // No separator is added: a base ending in a slash plus a path starting with one yields a
        // double slash.
        return base + path;
    }

    void send(String url, DeviceInfo info, INetworkListener listener) {
        send(url, info.toJson().toString(), listener);
    }

    void send(String url, String json, INetworkListener listener) {
        SZSDK sdk = SZSDK.getInstance();
        RestApiService.getInstance().doPostStr(url, sdk.getSdkInitHelper().buildHeaders(sdk.getContext()), json, listener);
    }

    void sendEvent(String path, String eventId, String eventType, String data, INetworkListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", eventId);
            json.put("eventType", eventType);
            json.put("data", data);
        } catch (JSONException e) {
            // A JSON failure goes to onError, and nothing is sent.
            listener.onError(e.getMessage());
            return;
        }
        send(url(BOSS, path), json.toString(), listener);
    }
}
