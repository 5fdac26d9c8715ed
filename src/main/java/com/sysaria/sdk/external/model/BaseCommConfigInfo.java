/*
 * Holds four server address strings with plain getters and setters; AccountPageTemplate builds
 * account page links from h5Url.
 */
package com.sysaria.sdk.external.model;

public class BaseCommConfigInfo {
    /**
     * No defaults: each getter returns null until its setter is called.
     */
    private String baseUrl;
    private String payUrl;
    private String bossUrl;
    private String h5Url;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getBossUrl() {
        return bossUrl;
    }

    public void setBossUrl(String bossUrl) {
        this.bossUrl = bossUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
