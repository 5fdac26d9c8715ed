// Stand-in for the Cocos2d-x Lua bridge; the Lua engine is not on these machines, so calls are printed.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        String line = "lua <- " + luaFunctionName + "(" + value + ")";
        System.out.println(line);
        Log.i(TAG, line);
        return 0;
    }
}
