/*
 * Holds one stored purchase record: our order id, the Google order id, the server callback URL and
 * the creation time, which save stores as a millisecond string.
 */
package com.sysaria.sdk.external.platform;

public class GooglePayInfo {
    private String orderId;
    private String googleOrderId;
    private String url;
    private String createTime;

    public GooglePayInfo() {
    }

    /**
     * The argument order is our order id first, then the Google order id, matching how
     * GooglePayDao reads its columns.
     */
    public GooglePayInfo(String orderId, String googleOrderId, String url, String createTime) {
        this.orderId = orderId;
        this.googleOrderId = googleOrderId;
        this.url = url;
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUrl() {
        return url;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "GooglePayInfo{" +
                "orderId='" + orderId + '\'' +
                ", googleOrderId='" + googleOrderId + '\'' +
                ", url='" + url + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
