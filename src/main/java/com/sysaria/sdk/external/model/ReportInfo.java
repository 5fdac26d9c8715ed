/*
 * Adds user and role fields (ids, names, levels, party and status strings) to the device fields,
 * all as strings.
 */
package com.sysaria.sdk.external.model;

public class ReportInfo extends DeviceInfo {
    private String uid;
    private String roleId;
    private String roleName;
    /**
     * Unlike PayInfo's int roleServerId, this is a String, so it stays out of toJson until set.
     */
    private String roleServerId;
    private String serverName;
    private String roleLevel;
    private String vipLevel;
    /**
     * ce and coin are sent under exactly these names, since toJson takes its keys from the field
     * names.
     */
    private String ce;
    private String coin;
    private String partyId;
    private String partyName;
    private String roleType;
    private String roleStatus;
    /**
     * Every field here is a String, so an instance with none of them set serializes to the
     * DeviceInfo fields alone, packageId included.
     */
    private String roleFlag;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleServerId(String roleServerId) {
        this.roleServerId = roleServerId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setCe(String ce) {
        this.ce = ce;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleStatus(String roleStatus) {
        this.roleStatus = roleStatus;
    }

    public void setRoleFlag(String roleFlag) {
        this.roleFlag = roleFlag;
    }
}
