/*
 * Carries the server's config settings as a mutable bean: page URLs, app ids, on/off flags, an
 * interval and two lists. Many fields have a setter but no getter in this class, so only gameUrl,
 * serviceUrl, online, reportOnlineInterval, alertContents and emptyPaySortAllowed can be read back
 * from it. The lists are kept by reference, not copied.
 */
package com.sysaria.sdk.external.model;

import java.util.List;

public class ServerConfigInfo {
    private String appKey;
    private String gameId;
    private String packageId;
    private String kefuUrl;
    private String gameUrl;
    private String privacyUrl;
    private String serviceUrl;
    private boolean online;
    /**
     * An int that reads 0 until set; this class does not fix its unit.
     */
    private int reportOnlineInterval;
    private String qqAppId;
    private String wxAppId;
    private int iosResourceStatus;
    private boolean popupAuth;
    private boolean popupAuthDisabled;
    private boolean conPayTypes;
    private boolean authChannel;
    /**
     * The list passed in is the list returned, so the caller and this bean share one list and
     * changes through either are seen by both; null stays null.
     */
    private List<String> alertContents;
    /**
     * Stored by reference, with no getter in this class.
     */
    private List<Integer> paySort;
    /**
     * Nothing in this class assigns this field, so it keeps Java's default of false unless
     * something outside the shown setters writes it.
     */
    private boolean emptyPaySortAllowed;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setKefuUrl(String kefuUrl) {
        this.kefuUrl = kefuUrl;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getReportOnlineInterval() {
        return reportOnlineInterval;
    }

    public void setReportOnlineInterval(int reportOnlineInterval) {
        this.reportOnlineInterval = reportOnlineInterval;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setIosResourceStatus(int iosResourceStatus) {
        this.iosResourceStatus = iosResourceStatus;
    }

    public void setPopupAuth(boolean popupAuth) {
        this.popupAuth = popupAuth;
    }

    public void setPopupAuthDisabled(boolean popupAuthDisabled) {
        this.popupAuthDisabled = popupAuthDisabled;
    }

    public void setConPayTypes(boolean conPayTypes) {
        this.conPayTypes = conPayTypes;
    }

    public void setAuthChannel(boolean authChannel) {
        this.authChannel = authChannel;
    }

    public List<String> getAlertContents() {
        return alertContents;
    }

    public void setAlertContents(List<String> alertContents) {
        this.alertContents = alertContents;
    }

    public void setPaySort(List<Integer> paySort) {
        this.paySort = paySort;
    }

    public boolean isEmptyPaySortAllowed() {
        return emptyPaySortAllowed;
    }
}
