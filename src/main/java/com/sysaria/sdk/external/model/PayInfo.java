/*
 * Adds channel, role server, user, ext and token fields to the device fields.
 */
package com.sysaria.sdk.external.model;

public class PayInfo extends DeviceInfo {
    private String packageChannel;
    /**
     * An int, so toJson always sends it, as 0 when unset; the String fields appear only once set.
     */
    private int roleServerId;
    private String uid;
    private String ext;
    private String token;

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public void setRoleServerId(int roleServerId) {
        this.roleServerId = roleServerId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
