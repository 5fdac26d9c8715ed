/*
 * Bundles package and game identifiers for the SDK: channel, plugin name, numeric package id, game
 * id, hotfix version and a default marker. Each has a getter and a setter, and no value is
 * checked.
 */
package com.sysaria.sdk.internal;

public class SZSDKBaseInfo {
    private String packageChannel;
    private String packagePluginName;
    /**
     * An int here while gameId is a String, so an unset package id reads 0 and an unset game id
     * reads null.
     */
    private int packageId;
    private String gameId;
    private String hotfixVersion;
    private String sdkDefault;

    public String getPackageChannel() {
        return packageChannel;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public String getPackagePluginName() {
        return packagePluginName;
    }

    public void setPackagePluginName(String packagePluginName) {
        this.packagePluginName = packagePluginName;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getHotfixVersion() {
        return hotfixVersion;
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
    }

    public String getSdkDefault() {
        return sdkDefault;
    }

    public void setSdkDefault(String sdkDefault) {
        this.sdkDefault = sdkDefault;
    }
}
