/*
 * Builds the SDK config from the JSON asset. Package settings go into an SZSDKBaseInfo, the init
 * URL is kept, and each entry of the plugins array is instantiated by its class name. A plugin
 * that fails to load is logged and skipped, so later entries still load and names stay aligned
 * with instances.
 */
package com.sysaria.sdk.config;

import android.content.Context;

import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.internal.SZSDKBaseInfo;
import com.sysaria.sdk.utils.JSONUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The package settings from assets/szsdk_config.json and one instance of each listed plugin, in
 * list order.
 */
public class SZSDKConfig {
    public static final String CONFIG_FILE = "szsdk_config.json";

    private final SZSDKBaseInfo baseInfo = new SZSDKBaseInfo();
    /**
     * Kept parallel to pluginList: the name at index i belongs to the plugin at index i.
     */
    private final List<String> pluginNames = new ArrayList<>();
    private final List<IPlugin> pluginList = new ArrayList<>();
    private String initUrl;

    public static SZSDKConfig load(Context context) {
        SZSDKConfig config = new SZSDKConfig();
        JSONObject settings = JSONUtils.string2JSON(readAsset(context, CONFIG_FILE));
        config.baseInfo.setGameId(JSONUtils.getString(settings, "game_id"));
        config.baseInfo.setPackageId(JSONUtils.getInt(settings, "package_id"));
        config.baseInfo.setPackageChannel(JSONUtils.getString(settings, "package_channel"));
        config.baseInfo.setPackagePluginName(JSONUtils.getString(settings, "plugin_name"));
        config.baseInfo.setSdkDefault(JSONUtils.getString(settings, "sdk_default"));
        config.baseInfo.setHotfixVersion(JSONUtils.getString(settings, "hotfix_version"));
        config.initUrl = JSONUtils.getString(settings, "init_url");

        JSONArray plugins = JSONUtils.getJSONArray(settings, "plugins");
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject plugin = plugins.optJSONObject(i);
            String className = JSONUtils.getString(plugin, "class");
            try {
                // Needs a public no-argument constructor; otherwise the exception is logged and
                // the entry is skipped. The name is added only after the instance, so a failure
                // changes neither list. With entries [a, broken, c], pluginList holds a and c, and
                // getPluginIndexByName("c") returns 1.
                config.pluginList.add((IPlugin) Class.forName(className).newInstance());
                config.pluginNames.add(JSONUtils.getString(plugin, "name"));
            } catch (Exception e) {
                SGameLog.e("SZSDKConfig", "plugin " + className + " not loaded: " + e);
            }
        }
        return config;
    }

    /**
     * Reads the whole asset in 4096-byte chunks and decodes it as UTF-8. On any error it logs and
     * returns an empty string instead of throwing.
     */
    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            SGameLog.e("SZSDKConfig", "settings " + name + " not read: " + e);
            return "";
        }
    }

    public SZSDKBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public List<IPlugin> getPluginList() {
        return pluginList;
    }

    /**
     * Returns -1 for a name that is not listed, including one whose class failed to load.
     */
    public int getPluginIndexByName(String name) {
        return pluginNames.indexOf(name);
    }
}
