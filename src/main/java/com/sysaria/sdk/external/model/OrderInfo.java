/*
 * The order request body: the DeviceInfo fields plus the item, role and server fields that
 * PayPlugin.buildOrderInfo copies from the game's order, all as strings.
 */
package com.sysaria.sdk.external.model;

public class OrderInfo extends DeviceInfo {
    /**
     * Sent as the empty string, not left out, when no user is logged in, since PayPlugin sets ""
     * in that case.
     */
    private String uid;
    private String itemId;
    private String itemName;
    private String itemDetail;
    private String itemPrice;
    /**
     * PayPlugin fills this with the game's item order id, the same id it reports on every
     * callback.
     */
    private String cpOrderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    /**
     * Like every String field here, left out of toJson while null.
     */
    private String extraParams;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemDetail(String itemDetail) {
        this.itemDetail = itemDetail;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
