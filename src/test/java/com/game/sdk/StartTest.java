/*
 * Tests start-up: a round trip from Java to Lua, and the storage permission request. An
 * interrupted request, seen as an empty result, is ignored; a denial finishes the activity and a
 * grant lets the game go on.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.game.core.GameActivity;
import com.game.core.GameHelper;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends GameTestBase {
    @Test
    public void startsAsksForStorageAndFinishesWhenDenied() throws Exception {
        GameSdkActivity activity = launch();

        // The status and message given to Lua come back as the status and msg fields of the JSON
        // that awaitLua returns.
        GameHelper.callLuaFunction("ping", 1, "ready");
        JSONObject ping = awaitLua("ping", 1);
        assertEquals(1, ping.getInt("status"));
        assertEquals("ready", ping.getString("msg"));

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // Android gives empty result arrays when a request is interrupted, and that must neither
        // finish the game nor count as a denial.
        activity.onRequestPermissionsResult(GameActivity.REQUEST_CODE, asked, new int[0]);
        assertFalse("an interrupted request changes nothing", activity.isFinishing());
        activity.onRequestPermissionsResult(GameActivity.REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantMovesOnWithoutFinishing() {
        GameSdkActivity activity = launch();
        // The permission is granted in the shadow too, so any later check agrees with the result
        // passed in.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(GameActivity.REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
    }
}
