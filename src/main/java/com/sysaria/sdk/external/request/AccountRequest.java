/*
 * Posts role info and exit info to the boss URL under /role_info and /exit, and wraps a game
 * report as an event posted to /game_report on that same base.
 */
package com.sysaria.sdk.external.request;

import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.model.ExitInfo;
import com.sysaria.sdk.external.model.RoleInfo;

public class AccountRequest extends BaseRequest implements GameRequest {
    @Override
    public void sendRoleInfo(RoleInfo roleInfo, INetworkListener listener) {
        send(url(BOSS, "/role_info"), roleInfo, listener);
    }

    @Override
    public void sendExitInfo(ExitInfo exitInfo, INetworkListener listener) {
        send(url(BOSS, "/exit"), exitInfo, listener);
    }

    @Override
    public void sendGameReport(String eventId, String data, INetworkListener listener) {
        // eventType is passed as null, and JSONObject.put with a null value drops the key, so the
        // body holds only eventId and data.
        sendEvent("/game_report", eventId, null, data, listener);
    }
}
