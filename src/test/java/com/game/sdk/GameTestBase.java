package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServerStub;

/** Starts the SDK server stand-in for each test and drives the game's activity as Lua would. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected SdkServerStub server;

    @Before
    public void startServer() throws Exception {
        server = new SdkServerStub(SdkServerStub.portFromSettings());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static GameSdkActivity launch() {
        return Robolectric.buildActivity(GameSdkActivity.class).setup().get();
    }

    /** Runs the main looper until done (or 10 s), letting the HTTP threads answer. */
    protected static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        settle(() -> System.currentTimeMillis() > end);
    }

    /** The values handed to the Lua function so far, in order. */
    protected static List<JSONObject> lua(String function) {
        List<JSONObject> calls = new ArrayList<>();
        String prefix = "lua <- " + function + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith(prefix)) {
                try {
                    calls.add(new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1)));
                } catch (Exception e) {
                    throw new IllegalStateException(item.msg, e);
                }
            }
        }
        return calls;
    }

    protected static JSONObject awaitLua(String function, int count) {
        settle(() -> lua(function).size() >= count);
        List<JSONObject> calls = lua(function);
        return calls.size() < count ? null : calls.get(count - 1);
    }

    protected static GameSdkActivity initialized() {
        GameSdkActivity activity = launch();
        activity.sdkInit();
        awaitLua("sdkBackInit", 1);
        return activity;
    }

    protected static GameSdkActivity loggedIn() {
        GameSdkActivity activity = initialized();
        activity.login();
        awaitLua("sdkBackLogin", 1);
        settle();
        return activity;
    }
}
