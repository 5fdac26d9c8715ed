/*
 * Runs the whole SDK flow once as a script that prints each step instead of asserting. It starts
 * SdkServerStub on the port from settings, builds GameSdkActivity and calls each entry point in
 * the order a game would. settle() between calls gives the HTTP threads time to answer and the
 * main looper time to run their callbacks.
 */
package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServerStub;

/**
 * The program's start (README): the SDK server stand-in on the settings' port, GameSdkActivity
 * under Robolectric as its host, and the Lua scripts' calls; the Lua bridge stand-in prints each
 * callback. Exit's yes path ends the process. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void run() throws Exception {
        SdkServerStub server = new SdkServerStub(SdkServerStub.portFromSettings());
        server.start();
        System.out.println("SDK server stand-in at " + server.base());
        GameSdkActivity activity = Robolectric.buildActivity(GameSdkActivity.class).setup().get();

        // Init must come before login, and login before the calls that need a user.
        step("sdkInit");
        activity.sdkInit();
        settle();
        step("login");
        activity.login();
        settle();
        step("submitExtraData");
        // Role data is one '#'-separated string whose fields are read by position.
        activity.submitExtraData("2#101#S1#r1001#Hero##12###3");
        settle();
        step("pay");
        // The pay order is one '#'-separated string with empty fields kept in place.
        activity.pay("gem60#60 Gems#A pack of 60 gems#6.99##CNY#101#S1#r1001#Hero#12#3#ext-1####cp-1001");
        settle();
        step("sdkShareUrl");
        activity.sdkShareUrl("https://game.example/invite");
        // Sharing starts an activity, and the shadow hands it back for printing.
        System.out.println("share sheet: " + shadowOf(activity).getNextStartedActivity());
        step("sdkRecordEvent");
        activity.sdkRecordEvent("level_up");
        settle();
        step("switchAccount");
        activity.switchAccount();
        settle();
        step("login");
        activity.login();
        settle();
        step("exit (yes)");
        // exit shows an AlertDialog, and its positive button is clicked below.
        activity.exit();
        settle();
        AlertDialog exitDialog = ShadowAlertDialog.getLatestAlertDialog();
        exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // This line runs only if the positive button returned.
        throw new IllegalStateException("exit did not end the process");
    }

    private static void step(String call) {
        System.out.println("game -> " + call);
    }

    private static void settle() throws InterruptedException {
        // 60 passes with a 25 ms sleep give about 1.5 s of wall time and check no condition,
        // unlike GameTestBase.settle.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
