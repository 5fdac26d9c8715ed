/*
 * Holds a signed-in user's uid, token, username, ext, channel fields and the raw JSON they came
 * from. username, channelExt and originalJson can be set but not read back through this class.
 */
package com.sysaria.sdk.internal;

public class InternalUserInfo {
    private String uid;
    private String token;
    private String username;
    private String ext;
    private String channelExt;
    private String channelId;
    /**
     * Stored as given; nothing here keeps it in step with the other fields.
     */
    private String originalJson;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setChannelExt(String channelExt) {
        this.channelExt = channelExt;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
}
