/*
 * Forwards each send call with its listener, unchanged, to one of three request objects. It also
 * turns server JSON into config objects. parseServerConfig fills one ServerConfigInfo that is
 * created on first use and reused after that. It pushes the game link into the SZSDK singleton
 * and, through updateSdkBaseInfo, may rewrite the channel, plugin name, package id and game id on
 * the base info set by setSdkBaseInfo. Call setSdkBaseInfo before parseServerConfig, or that
 * rewrite is skipped.
 */
package com.sysaria.sdk.external;

import android.text.TextUtils;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.config.SZSDKConfig;
import com.sysaria.sdk.external.request.AccountRequest;
import com.sysaria.sdk.external.request.GameRequest;
import com.sysaria.sdk.external.request.InstallRequest;
import com.sysaria.sdk.external.request.PayRequest;
import com.sysaria.sdk.external.request.ReportRequest;
import com.sysaria.sdk.external.request.ReportRequestImpl;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.model.BaseCommConfigInfo;
import com.sysaria.sdk.external.model.EventInfo;
import com.sysaria.sdk.external.model.ExitInfo;
import com.sysaria.sdk.external.model.InitInfo;
import com.sysaria.sdk.external.model.InstallInfo;
import com.sysaria.sdk.external.model.LoginInfo;
import com.sysaria.sdk.external.model.OrderInfo;
import com.sysaria.sdk.external.model.PayInfo;
import com.sysaria.sdk.external.model.ReportInfo;
import com.sysaria.sdk.external.model.RoleInfo;
import com.sysaria.sdk.external.model.ServerConfigInfo;
import com.sysaria.sdk.internal.SZSDKBaseInfo;
import com.sysaria.sdk.security.Base64Utils;
import com.sysaria.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the server config and the SDK base info, and routes each send call to one of three request
 * objects.
 */
public class SZSDKDataManager {
    private final String logTag = SZSDKDataManager.class.getSimpleName();
    private ReportRequest reportRequest = new ReportRequestImpl();

    /**
     * Stays null until parseServerConfig runs, so getConfigInfo returns null before then.
     */
    private ServerConfigInfo serverConfig;

    private InstallRequest installRequest = new PayRequest();
    private GameRequest gameRequest = new AccountRequest();

    public void sendInitInfo(InitInfo initInfo, INetworkListener listener) {
        reportRequest.sendInitInfo(initInfo, listener);
    }

    public void sendEventInfo(EventInfo event, INetworkListener listener){
        installRequest.sendEventInfo(event,listener);
    }

    public void sendEventInfoAsync(EventInfo event, INetworkListener listener){
        installRequest.sendEventInfoAsync(event,listener);
    }
    public void sendEventData(String eventId, String data,INetworkListener listener){
        installRequest.sendEventData(eventId,data,listener);
    }

    public ServerConfigInfo getConfigInfo() {
        return serverConfig;
    }

    public void sendLogin(LoginInfo loginInfo, INetworkListener listener) {
        reportRequest.sendLoginInfo(loginInfo, listener);
    }

    public void sendGameEvent(String eventId,String eventType,String data,INetworkListener listener) {
        installRequest.sendGameEvent(eventId, eventType, data,listener);
    }

    public void sendGameEventAsync(String eventId,String eventType,String data,INetworkListener listener){
        installRequest.sendGameEventAsync(eventId, eventType, data,listener);
    }

    public void sendGameRecord(String eventId,String eventType,String data,INetworkListener listener){
        installRequest.sendGameRecord(eventId, eventType, data,listener);

    }
    private SZSDKConfig sdkConfig;
    private SZSDKBaseInfo baseInfo;

    /**
     * Overwrites base info fields from the server response, all or none. The four current values
     * are saved first so the catch can put them back. It returns with nothing changed when there
     * is no base info, when channel_label is empty, or when mapPluginName doesn't know the label.
     */
    private void updateSdkBaseInfo(JSONObject jsonobj) {
        if (baseInfo == null) {
            return;
        }
        String channel = baseInfo.getPackageChannel();
        String pluginName = baseInfo.getPackagePluginName();
        int packageId = baseInfo.getPackageId();
        String gameId = baseInfo.getGameId();

        try{
            String newChannel = JSONUtils.getString(jsonobj, "channel_label");
            if (TextUtils.isEmpty(newChannel)) {
                SGameLog.i("not perform updateSDKBaseInfo," + jsonobj.toString());
                return;
            }

            // The label is non-empty here, which the switch in mapPluginName relies on.
            String newPluginName = mapPluginName(newChannel);
            if (newPluginName == null) {
                return;
            }

            baseInfo.setPackagePluginName(newPluginName);
            SGameLog.i("Update PluginName:" + newPluginName);
            baseInfo.setPackageChannel(newChannel);
            SGameLog.i("Update PackageChannel:" + newChannel);

            String newPackageId = JSONUtils.getString(jsonobj, "package_id");
            // A package_id that isn't a number throws here, after the plugin name and channel were
            // already written, so the catch puts back all four values.
            baseInfo.setPackageId(Integer.valueOf(newPackageId));
            SGameLog.i("Update packageId:" + newPackageId);

            String newGameId = JSONUtils.getString(jsonobj, "game_id");
            baseInfo.setGameId(newGameId);
            SGameLog.i("Update gameId:" + newGameId);
        } catch (Exception e) {
            e.printStackTrace();
            SGameLog.i("rollback updateSDKBaseInfo");
            baseInfo.setPackagePluginName(pluginName);
            baseInfo.setPackageChannel(channel);
            baseInfo.setPackageId(packageId);
            baseInfo.setGameId(gameId);
        }
    }

    public void sendOrder(OrderInfo orderInfo, INetworkListener listener) {
        reportRequest.sendOrderInfo(orderInfo, listener);
    }

    public void sendReport(String url,String content,INetworkListener listener){
        reportRequest.sendReport(url,content,listener);
    }

    public void sendReportAsync(String url,String content,INetworkListener listener){
        reportRequest.sendReportAsync(url,content,listener);
    }

    public void sendReportInfo(ReportInfo reportInfo, INetworkListener listener){
        reportRequest.sendReportInfo(reportInfo,listener);
    }

    /**
     * Returns a new object on each call and null for null input. Each of the four URLs arrives
     * Base64-encoded in the JSON and is decoded with Base64Utils before it is stored.
     */
    public BaseCommConfigInfo parseBaseCommConfigInfo(JSONObject jsonobj) {
        if (jsonobj == null) {
            SGameLog.e(logTag, "setBaseCommConfigInfo response empty");
            return null;
        }
        BaseCommConfigInfo configInfo = new BaseCommConfigInfo();

        String baseUrl = JSONUtils.getString(jsonobj, "base_url");
        String payUrl = JSONUtils.getString(jsonobj, "pay_url");
        String bossUrl = JSONUtils.getString(jsonobj, "boss_url");
        String h5Url = JSONUtils.getString(jsonobj, "h5_url");


        configInfo.setBaseUrl(Base64Utils.decodeStr(baseUrl));
        configInfo.setPayUrl(Base64Utils.decodeStr(payUrl));
        configInfo.setBossUrl(Base64Utils.decodeStr(bossUrl));
        configInfo.setH5Url(Base64Utils.decodeStr(h5Url));

        return configInfo;
    }

    /**
     * Each setter overwrites the value from any earlier call on the same reused object. If a
     * JSONException is thrown, the method stops at that field: fields set before it keep their new
     * values and later ones keep their old ones.
     */
    public void parseServerConfig(JSONObject jsonobj) {
        if(serverConfig == null) {
            serverConfig = new ServerConfigInfo();
        }
        try {
            serverConfig.setAppKey(JSONUtils.getString(jsonobj, "app_key"));
            serverConfig.setGameId(JSONUtils.getString(jsonobj, "game_id"));
            serverConfig.setPackageId(JSONUtils.getString(jsonobj, "package_id"));
            serverConfig.setKefuUrl(JSONUtils.getString(jsonobj, "kefu_url"));
            serverConfig.setGameUrl(JSONUtils.getString(jsonobj, "game_link"));

            SZSDK sdk = SZSDK.getInstance();
            // The game link is pushed into the SDK singleton as soon as it is parsed, before the
            // rest of the config.
            sdk.setGameUrl(serverConfig.getGameUrl());

            serverConfig.setPrivacyUrl(JSONUtils.getString(jsonobj, "privacy_url"));
            serverConfig.setServiceUrl(JSONUtils.getString(jsonobj, "service_url"));

            String is_online = JSONUtils.getString(jsonobj, "is_online");
            serverConfig.setOnline("0".equals(is_online));

            String report_online_interval = JSONUtils.getString(jsonobj, "report_online_interval");
            // An empty or non-numeric interval leaves the previous value in place. For example,
            // "5" becomes 5 * 60 * 1000 = 300000.
            if (!TextUtils.isEmpty(report_online_interval)) {
                try {
                    // minutes to milliseconds
                    serverConfig.setReportOnlineInterval(Integer.parseInt(report_online_interval) * 60 * 1000);
                    SGameLog.e(logTag, "report_online_interval " + serverConfig.getReportOnlineInterval());
                } catch (NumberFormatException e) {
                    SGameLog.e(logTag, "report_online_interval exception " + e.getMessage());
                }
            }

            serverConfig.setQqAppId(JSONUtils.getString(jsonobj, "qq_appid"));
            serverConfig.setWxAppId(JSONUtils.getString(jsonobj, "wx_appid"));

            // This inner try only logs a malformed ios_resource, so parsing goes on with the
            // fields after it.
            try {
                if(jsonobj != null && jsonobj.has("ios_resource")) {
                    JSONObject jsonobj2 = jsonobj.getJSONObject("ios_resource");
                    if(jsonobj2 != null) {
                        serverConfig.setIosResourceStatus(JSONUtils.getInt(jsonobj2, "status"));
                    }
                }
            } catch (Exception e) {
                SGameLog.e(logTag, "ios_resource exception " + e.getMessage());
            }

            // Runs after the URL and app-id fields are stored. It changes the shared base info,
            // not the server config.
            updateSdkBaseInfo(jsonobj);

            String isPopupAuth = JSONUtils.getString(jsonobj, "is_popup_auth");
            // "2" turns the popup on and "0" marks it disabled. Any other value, including empty,
            // leaves both flags false.
            serverConfig.setPopupAuth("2".equals(isPopupAuth));
            serverConfig.setPopupAuthDisabled("0".equals(isPopupAuth));

            String conPayTypes = JSONUtils.getString(jsonobj, "con_pay_types");
            // True only for the exact string "2".
            serverConfig.setConPayTypes("2".equals(conPayTypes));

            String isAuthChannel = JSONUtils.getString(jsonobj, "is_auth_channel");
            // True only for the exact string "1".
            serverConfig.setAuthChannel("1".equals(isAuthChannel));

            {
                // The list comes back in reverse order of the JSON array; see parseAlertContent.
                List<String> contents = parseAlertContent(jsonobj);
                serverConfig.setAlertContents(contents);
            }

            {
                List<Integer> paysortList = new ArrayList<Integer>();
                JSONArray paysortArray = JSONUtils.getJSONArray(jsonobj, "paysort");
                // If the config doesn't allow an empty sort and the array is empty, the default
                // pair 13, 12 is used. Otherwise each entry is parsed as written, so ["3","1"]
                // gives [3, 1] and an allowed empty array gives an empty list.
                if (!serverConfig.isEmptyPaySortAllowed() && paysortArray.length() == 0) {
                    // default pay types when none are configured
                    paysortList.add(13);
                    paysortList.add(12);
                } else {
                    for (int i = 0; i < paysortArray.length(); i++) {
                        // A non-numeric entry throws NumberFormatException, which the
                        // JSONException catch below does not handle.
                        paysortList.add(Integer.valueOf(paysortArray.getString(i)));
                    }
                }
                serverConfig.setPaySort(paysortList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendInstallInfo(InstallInfo installInfo, INetworkListener listener){
        reportRequest.sendInstallInfo(installInfo,listener);
    }

    public void sendPayInfo(PayInfo payInfo,  INetworkListener listener){
        installRequest.sendPayInfo(payInfo,listener);
    }

    public void sendEvent(EventInfo event, INetworkListener listener){
        installRequest.sendEvent(event,listener);
    }

    public void sendDetailedEvent(String eventId, String data, String eventType, String key, INetworkListener listener){
        installRequest.sendDetailedEvent(eventId,data,eventType,key,listener);
    }

    public void sendRequest(String url,INetworkListener listener){
        installRequest.sendRequest(url,listener);
    }

    public void sendGameLog(String eventId,String eventType,String data,INetworkListener listener){
        installRequest.sendGameLog(eventId,eventType,data,listener);

    }

    public void sendRoleInfo(RoleInfo roleInfo, INetworkListener listener){
        gameRequest.sendRoleInfo(roleInfo,listener);
    }

    public void sendExitInfo(ExitInfo exitInfo, INetworkListener listener){
        gameRequest.sendExitInfo(exitInfo,listener);
    }
    public void sendGameReport(String eventId,String data,INetworkListener listener){
        gameRequest.sendGameReport(eventId,data,listener);

    }

    // maps a channel label to its plugin name, null if unknown
    private String mapPluginName(String channel) {
        // Both "a_sz" and "sz" give "SZ", and "ysdk" gives "YYB".
        switch (channel) {
            case "ysdk":
                return "YYB";
            case "a_sz":
            case "sz":
                return "SZ";
        }
        return null;
    }

    /**
     * Walks the array from its last index down to 0, so ["a","b","c"] becomes ["c","b","a"]. An
     * empty array gives an empty list.
     */
    public List<String> parseAlertContent(JSONObject jsonobj) throws JSONException {
        JSONArray contentArray = JSONUtils.getJSONArray(jsonobj, "alert_content");
        List<String> contents = new ArrayList<String>();
        for (int i = contentArray.length() - 1; i >= 0 ; --i) {
            contents.add(contentArray.getString(i));
        }
        return contents;
    }

    public SZSDKConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * updateSdkBaseInfo changes this object in place, so anyone holding the same reference sees
     * those changes.
     */
    public void setSdkBaseInfo(SZSDKBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setSdkConfig(SZSDKConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public SZSDKBaseInfo getSdkBaseInfo() {
        return this.baseInfo;
    }
}
