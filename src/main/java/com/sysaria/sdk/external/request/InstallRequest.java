/*
 * Declares the event, record, pay-info and raw-request posts that PayRequest implements. Several
 * pairs share a shape, such as sendGameEvent and sendGameEventAsync, and in PayRequest both post
 * the same body to the same path, so the Async name does not change how the call runs there.
 * sendDetailedEvent takes eventType after data, unlike the other event methods.
 */
package com.sysaria.sdk.external.request;

import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.model.EventInfo;
import com.sysaria.sdk.external.model.PayInfo;

public interface InstallRequest {
    void sendEventInfo(EventInfo event, INetworkListener listener);

    void sendEventInfoAsync(EventInfo event, INetworkListener listener);

    void sendEventData(String eventId, String data, INetworkListener listener);

    void sendGameEvent(String eventId, String eventType, String data, INetworkListener listener);

    void sendGameEventAsync(String eventId, String eventType, String data, INetworkListener listener);

    void sendGameRecord(String eventId, String eventType, String data, INetworkListener listener);

    void sendPayInfo(PayInfo payInfo, INetworkListener listener);

    void sendEvent(EventInfo event, INetworkListener listener);

    void sendDetailedEvent(String eventId, String data, String eventType, String key, INetworkListener listener);

    void sendRequest(String url, INetworkListener listener);

    void sendGameLog(String eventId, String eventType, String data, INetworkListener listener);
}
