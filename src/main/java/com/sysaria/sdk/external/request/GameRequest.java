/*
 * Lists the three game reports AccountRequest sends: role info, exit info, and a free-form event
 * with an id and a data string.
 */
package com.sysaria.sdk.external.request;

import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.model.ExitInfo;
import com.sysaria.sdk.external.model.RoleInfo;

public interface GameRequest {
    void sendRoleInfo(RoleInfo roleInfo, INetworkListener listener);

    void sendExitInfo(ExitInfo exitInfo, INetworkListener listener);

    void sendGameReport(String eventId, String data, INetworkListener listener);
}
