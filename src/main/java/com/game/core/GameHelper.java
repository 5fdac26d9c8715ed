/*
 * Wraps an int status and a message into one JSON string, then queues a Runnable that passes it by
 * name to a Lua global function. The string is built on the caller's thread, so the Runnable
 * carries only finished text.
 */
package com.game.core;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands SDK results to Lua on the engine's GL thread as {"status":..,"msg":..}.
 */
public class GameHelper {
    /**
     * Must be set through init with a Cocos2dxActivity before callLuaFunction runs, because that
     * method casts it.
     */
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void callLuaFunction(final String function, int status, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String value = result.toString();
        ((Cocos2dxActivity) sActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, value);
            }
        });
    }
}
