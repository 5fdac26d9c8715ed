/*
 * Maps each InstallRequest call to a path: object bodies go to /register, /login and /third_login
 * on the base URL or to /event on the boss URL, while the string-based events are wrapped by
 * sendEvent and posted under the boss URL. EventInfo and PayInfo must be DeviceInfo types, since
 * the object overload of send takes only that.
 */
package com.sysaria.sdk.external.request;

import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.model.EventInfo;
import com.sysaria.sdk.external.model.PayInfo;

public class PayRequest extends BaseRequest implements InstallRequest {
    @Override
    public void sendEventInfo(EventInfo event, INetworkListener listener) {
        send(url(BASE, "/register"), event, listener);
    }

    @Override
    public void sendEventInfoAsync(EventInfo event, INetworkListener listener) {
        // Posts the event to /login, a different path from the /register that sendEventInfo uses,
        // through the same send call.
        send(url(BASE, "/login"), event, listener);
    }

    @Override
    public void sendEventData(String eventId, String data, INetworkListener listener) {
        // eventType is null here, so the posted object has no eventType key.
        sendEvent("/event_data", eventId, null, data, listener);
    }

    @Override
    public void sendGameEvent(String eventId, String eventType, String data, INetworkListener listener) {
        sendEvent("/game_event", eventId, eventType, data, listener);
    }

    @Override
    public void sendGameEventAsync(String eventId, String eventType, String data, INetworkListener listener) {
        // Identical to sendGameEvent: same path, same body, same send.
        sendEvent("/game_event", eventId, eventType, data, listener);
    }

    @Override
    public void sendGameRecord(String eventId, String eventType, String data, INetworkListener listener) {
        sendEvent("/game_record", eventId, eventType, data, listener);
    }

    @Override
    public void sendPayInfo(PayInfo payInfo, INetworkListener listener) {
        // PayInfo goes to /third_login on the base URL, not under the pay URL.
        send(url(BASE, "/third_login"), payInfo, listener);
    }

    @Override
    public void sendEvent(EventInfo event, INetworkListener listener) {
        send(url(BOSS, "/event"), event, listener);
    }

    @Override
    public void sendDetailedEvent(String eventId, String data, String eventType, String key, INetworkListener listener) {
        // key is appended unescaped, so key "abc" gives /detailed_event/abc, and a key containing
        // a slash adds path segments.
        sendEvent("/detailed_event/" + key, eventId, eventType, data, listener);
    }

    @Override
    public void sendRequest(String url, INetworkListener listener) {
        // url is used exactly as given, with no base joined to it, and the body is an empty JSON
        // object.
        send(url, "{}", listener);
    }

    @Override
    public void sendGameLog(String eventId, String eventType, String data, INetworkListener listener) {
        sendEvent("/game_log", eventId, eventType, data, listener);
    }
}
