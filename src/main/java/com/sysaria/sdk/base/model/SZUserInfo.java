/*
 * Identity of a signed-in user as the game sees it. SZSDK fills it either from the login result
 * JSON keys uid, token, CHANNEL_ID and ext, or from an InternalUserInfo. The class itself only
 * stores these four strings.
 */
package com.sysaria.sdk.base.model;

public class SZUserInfo {
    private String uid;
    private String token;
    private String channelId;
    private String ext;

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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
