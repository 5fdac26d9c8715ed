/*
 * Receives a request's outcome: the parsed JSON answer, or an error message.
 */
package com.sysaria.sdk.external.api;

import org.json.JSONObject;

public interface INetworkListener {
    void onFinished(JSONObject data);

    void onError(String message);
}
