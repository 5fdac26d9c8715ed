/*
 * Checks SDK initialization against the server: the status handed to Lua, the install and init
 * reports, retries when reporting fails, and how config fields switch the channel plugin. Tests
 * change server.config() before initialization so the values reach the SDK, and they read back the
 * report bodies the server recorded.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.internal.SZSDKBaseInfo;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;

public class InitTest extends GameTestBase {
    @Test
    public void initAnswersLuaAndReportsInstallOnFirstStartOnly() throws Exception {
        GameSdkActivity activity = launch();
        // ANDROID_ID is set before init; the test expects the same value in both the androidId and
        // oaid fields.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        activity.sdkInit();
        awaitLua("sdkBackInit", 1);
        assertEquals(0, lua("sdkBackInit").get(0).getInt("status"));
        // The reports are sent in the background, so the test waits until both have arrived.
        settle(() -> server.reports("/boss/install").size() == 1 && server.reports("/boss/init").size() == 1);
        JSONObject init = server.reports("/boss/init").get(0);
        assertEquals("vfun", init.getString("channel"));
        assertEquals(20001, init.getInt("packageId"));
        assertEquals("1.4.6", init.getString("sdkVersion"));
        assertFalse(init.getString("guid").isEmpty());
        assertEquals("a1b2c3d4", init.getString("androidId"));
        assertEquals("a1b2c3d4", init.getString("oaid"));

        // A second launch after finish is a second start; only init is reported again, while
        // install stays at one report.
        activity.finish();
        launch().sdkInit();
        awaitLua("sdkBackInit", 2);
        settle(() -> server.reports("/boss/init").size() == 2);
        // The extra pause gives a late install report time to arrive before it is counted.
        settle();
        assertEquals(1, server.reports("/boss/install").size());
    }

    @Test
    public void serverDownFailsInit() throws Exception {
        // With the server stopped before init, Lua receives status 1.
        server.stop();
        launch().sdkInit();
        assertEquals(1, awaitLua("sdkBackInit", 1).getInt("status"));
    }

    @Test
    public void failedReportsAreTriedThreeTimesAndInstallStaysDue() throws Exception {
        HttpServer[] failing = new HttpServer[1];
        Map<String, AtomicInteger> hits = failingServer(failing);
        try {
            String boss = "http://127.0.0.1:" + failing[0].getAddress().getPort() + "/boss";
            // The report base is Base64-encoded in the config, so it is encoded here before it
            // points at the server that always fails.
            server.config().put("boss_url", Base64.getEncoder().encodeToString(boss.getBytes("UTF-8")));
            initialized();
            settle(() -> hits.containsKey("/boss/init") && hits.get("/boss/init").get() >= 3
                    && hits.containsKey("/boss/install") && hits.get("/boss/install").get() >= 3);
            settle();
            // Exactly three attempts per report; the extra pause shows that no fourth one follows.
            assertEquals(3, hits.get("/boss/init").get());
            assertEquals(3, hits.get("/boss/install").get());
            // A failed install report leaves the first-start flag set, so the install stays due
            // for a later start.
            assertTrue(SZSDK.getInstance().getSdkInitHelper().isFirstStart());
        } finally {
            failing[0].stop(0);
        }
    }

    @Test
    public void knownChannelLabelSwitchesPluginAndBadPackageIdRollsBack() throws Exception {
        // Channel label "sz" selects the plugin named "SZ" and sets the package id and game id
        // from the config strings.
        server.config().put("channel_label", "sz").put("package_id", "30002").put("game_id", "2002");
        initialized();
        assertEquals(0, lua("sdkBackInit").get(0).getInt("status"));
        SZSDKBaseInfo info = SZSDK.getInstance().getSdkBaseInfo();
        assertEquals("SZ", info.getPackagePluginName());
        assertEquals("sz", info.getPackageChannel());
        assertEquals(30002, info.getPackageId());
        assertEquals("2002", info.getGameId());

        // Parsing a config with an unknown label and a non-numeric package id keeps the plugin and
        // channel set before.
        SZSDK.getInstance().getSdkDataManager().parseServerConfig(new JSONObject().put("channel_label", "a_sz").put("package_id", "x"));
        assertEquals("SZ", info.getPackagePluginName());
        assertEquals("sz", info.getPackageChannel());
    }
}
