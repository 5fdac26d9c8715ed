/*
 * Describes the player's current role for SZSDK. setRoleInfo stores it for the next login call,
 * and updateRoleInfo sends it to the login plugin and to the analytic plugins. Fields default to
 * null or 0, and nothing is validated.
 */
package com.sysaria.sdk.base.model;

public class SZRoleInfo {
    /**
     * An int, unlike SZOrderInfo's String serverId; it reads 0 when never set.
     */
    private int roleServerId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    /**
     * Read by SZSDK.updateRoleInfo: 1 sets the flag passed to uploadCreateRole, and 3 sets
     * isLevelChanged for analytic plugins. The default 0, like any other value, sets neither.
     */
    private int type;
    private String ce;
    private String coin;
    private String partyId;
    private String partyName;

    public int getRoleServerId() {
        return roleServerId;
    }

    public void setRoleServerId(int roleServerId) {
        this.roleServerId = roleServerId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCe() {
        return ce;
    }

    public void setCe(String ce) {
        this.ce = ce;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
