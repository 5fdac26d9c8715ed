/*
 * Tests the game activity's shell features under Robolectric: the exit dialog, picture and link
 * sharing, forwarding of events to AppsFlyer, device status getters, and ending the billing
 * connection on destroy. Most tests start from launch() or initialized() in the base class and
 * then read the shadows, or the game and plugin logs, to check the outcome.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.game.core.GameActivity;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.platform.SZPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SignalStrengthBuilder;

public class ShellTest extends GameTestBase {
    @Test
    public void exitAsksOncePerBackPressAndNoKeepsTheGameRunning() {
        GameSdkActivity activity = initialized();
        // A key down followed by a key up counts as one back press, so only one dialog is shown.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Each press asks again, so a second press makes a second dialog rather than reusing the
        // first.
        activity.onBackPressed();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(dialog).getMessage().toString());
        // The negative button answers "no"; the game is told that the exit was canceled and the
        // activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(gameLog().contains("exit failed: exit canceled"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sharesPictureThroughFileProviderAndLinkAsText() throws Exception {
        GameSdkActivity activity = launch();
        File picture = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        activity.sdkSharePic(picture.getPath());
        // Sharing goes through a chooser, so the real send intent is the one wrapped in
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file is exposed through the app's FileProvider as a content URI under its files
        // path, not as a file path.
        assertEquals("content://com.game.szgame.sysaria.fileprovider/files/shot.png", uri.toString());
        // Reading the URI back gives the 3 bytes written above, which shows the provider maps to
        // the same file.
        assertEquals(3, activity.getContentResolver().openInputStream(uri).available());

        // A link is shared as plain text, with no stream attached.
        activity.sdkShareUrl("https://game.example/invite?from=42");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("https://game.example/invite?from=42", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void onlyVfunEventsGoToAppsFlyerWithoutTheirChannel() {
        GameSdkActivity activity = initialized();
        activity.sdkRecordEvent("level_up");
        // The activity's events are tagged for AppsFlyer, so they appear in the plugin's
        // trackEvent log.
        assertTrue(logs("VFUNPlugin").contains("vfungame trackEvent eventName level_up"));

        // The maps are mutable copies because the SDK edits the map it is given; singletonMap
        // would not allow that.
        Map<String, Object> other = new HashMap<>(Collections.singletonMap("channel", "szself"));
        SysaRiaSDK.getInstance().trackEvent("other", other);
        // An event with the szself channel is not forwarded to AppsFlyer.
        assertFalse(logs("VFUNPlugin").contains("vfungame trackEvent eventName other"));
        Map<String, Object> vfun = new HashMap<>(Collections.singletonMap("channel", "vfun"));
        vfun.put("level", 3);
        SysaRiaSDK.getInstance().trackEvent("reward", vfun);
        // After a vfun event the channel entry has been removed from the caller's own map, leaving
        // only level.
        assertEquals(Collections.singletonMap("level", 3), vfun);
    }

    @Test
    public void appStartHandsTheEmptyDevKeyToAppsFlyer() {
        launch();
        assertTrue(logs("VFUNPlugin").contains("vfungame application onCreate"));
        // With an empty dev key the plugin logs loaded:false and goes on without an exception.
        assertTrue(logs("VFUNPlugin").contains("vfungame appsflyer_dev_key loaded:false"));
        assertFalse(logs("VFUNPlugin").stream().anyMatch(m -> m.contains("exception")));
    }

    @Test
    public void deviceStatusFollowsBatterySignalAndManifest() {
        GameSdkActivity activity = launch();
        // A sticky battery broadcast with level 57 and scale 100 must read back as 57.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
        settle();
        assertEquals(57, GameActivity.getBatteryLevel());

        SignalStrength signal = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build();
        // The GSM strength is built from an RSSI of -73, and the getter must match the value the
        // platform derives from it.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(signal);
        assertEquals(signal.getGsmSignalStrength(), GameActivity.getSignalStrength());
        assertTrue(GameActivity.getSignalStrength() > 0);

        assertEquals("SZ Game", activity.getApplicationName());
        assertEquals("cocos2dlua", activity.getBundle().getString("android.app.lib_name"));
        assertNotNull(activity.getWifiManager());
        assertEquals("szself", activity.getChannel());
        // copyStr answers "1" after putting the text on the clipboard.
        assertEquals("1", activity.copyStr("GIFT-2026"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void destroyEndsTheReadyBillingConnection() throws Exception {
        // setup() runs create, start and resume before the SDK is initialized.
        ActivityController<GameSdkActivity> controller = Robolectric.buildActivity(GameSdkActivity.class).setup();
        controller.get().sdkInit();
        // The sdkBackInit callback to Lua marks the end of init, by which time the billing
        // connection is ready.
        awaitLua("sdkBackInit", 1);
        BillingClient billing = billingClient();
        assertTrue(billing.isReady());
        // Destroying the activity must end the connection that init opened.
        controller.pause().stop().destroy();
        assertFalse(billing.isReady());
    }

    private static BillingClient billingClient() throws Exception {
        // Reflection reaches SZPlatform's private googlePay field and then that object's
        // billingClient field, so renaming either breaks this test.
        Field googlePay = SZPlatform.class.getDeclaredField("googlePay");
        googlePay.setAccessible(true);
        Object pay = googlePay.get(SZPlatform.getInstance());
        Field client = pay.getClass().getDeclaredField("billingClient");
        client.setAccessible(true);
        return (BillingClient) client.get(pay);
    }
}
