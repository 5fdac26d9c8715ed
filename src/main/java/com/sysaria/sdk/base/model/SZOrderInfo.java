/*
 * Holds one purchase's item, order, server and role details for SZSDK.pay, which passes it as it
 * stands to the pay plugin. Every field is a String that starts as null. Nothing is checked or
 * parsed here, so price, levels and coin keep whatever text format the caller and the pay plugin
 * agree on.
 */
package com.sysaria.sdk.base.model;

public class SZOrderInfo {
    private String itemId;
    private String itemName;
    private String itemDetail;
    /**
     * Text, not a number: a value such as 6.00 is passed on exactly as given, so any rounding or
     * currency rules belong to the caller.
     */
    private String itemPrice;
    private String itemOrderId;
    /**
     * A String here, while SZRoleInfo keeps its server id as an int, so callers must convert when
     * copying from a role.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Like the price, plain text; SZRoleInfo already holds its role and VIP levels as Strings, so
     * they copy across unchanged.
     */
    private String roleLevel;
    private String vipLevel;
    private String extraParams;
    private String coin;
    private String itemJson;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(String itemDetail) {
        this.itemDetail = itemDetail;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemOrderId() {
        return itemOrderId;
    }

    public void setItemOrderId(String itemOrderId) {
        this.itemOrderId = itemOrderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getItemJson() {
        return itemJson;
    }

    public void setItemJson(String itemJson) {
        this.itemJson = itemJson;
    }
}
