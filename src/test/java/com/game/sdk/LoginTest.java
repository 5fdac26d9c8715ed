/*
 * Covers the login paths end to end: the first-start device account, saved accounts across
 * restarts, channel and third-party sign-in, failures, switch account, and the UI and reports that
 * follow login. Results come from sdkBackLogin's '#'-separated msg and from the SDK singletons.
 * Callbacks accumulate within a test, so each awaitLua call names the index of the callback it
 * waits for.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.szgame.R;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SZSDKInitHelper;
import com.sysaria.sdk.external.dialog.AccountLoginDialog;
import com.sysaria.sdk.external.dialog.FloatView;
import com.sysaria.sdk.external.dialog.GameNoticeDialog;
import com.sysaria.sdk.external.login.LoginPlugin;
import com.sysaria.sdk.external.model.SavedLoginUser;
import com.sysaria.sdk.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class LoginTest extends GameTestBase {
    @Test
    public void firstStartRegistersDeviceAndNextStartLogsInSavedAccount() throws Exception {
        GameSdkActivity activity = loggedIn();
        String guid = DeviceUtils.getGuid(activity);
        // The msg holds, in order, the uid, an empty field, a field longer than 10 characters, and
        // the channel.
        String[] result = lua("sdkBackLogin").get(0).getString("msg").split("#");
        assertEquals(1, lua("sdkBackLogin").get(0).getInt("status"));
        assertEquals("vfun_" + guid, result[0]);
        assertEquals("", result[1]);
        assertTrue(result[2].length() > 10);
        assertEquals("vfun", result[3]);
        assertEquals("vfun_" + guid, SysaRiaSDK.getInstance().getUserInfo().getUid());
        // The saved password is not the guid's last 8 characters.
        assertNotEquals(guid.substring(guid.length() - 8), SZSDK.getInstance().getLoginPlugin().getLoginUserList().get(0).getPassword());

        activity.finish();
        GameSdkActivity next = launch();
        next.sdkInit();
        awaitLua("sdkBackInit", 2);
        next.login();
        // The second start logs in the saved account, so the uid in the second callback matches
        // the first.
        assertEquals("vfun_" + guid, awaitLua("sdkBackLogin", 2).getString("msg").split("#")[0]);
        // This log line marks the path taken for the saved account.
        assertTrue(logs("SZSDK").contains("login start login"));
    }

    @Test
    public void szChannelLogsInThroughThePlatformDirectly() throws Exception {
        server.config().put("channel_label", "sz");
        GameSdkActivity activity = loggedIn();
        String guid = DeviceUtils.getGuid(activity);
        String msg = lua("sdkBackLogin").get(0).getString("msg");
        // On the sz channel the msg starts with the bare guid and an empty field and ends with the
        // channel.
        assertTrue(msg, msg.startsWith(guid + "##") && msg.endsWith("#sz"));
    }

    @Test
    public void serverDownFailsLogin() throws Exception {
        GameSdkActivity activity = initialized();
        server.stop();
        activity.login();
        // A failed login answers Lua with status 0; a successful one answers with status 1.
        assertEquals(0, awaitLua("sdkBackLogin", 1).getInt("status"));
    }

    @Test
    public void deviceAccountHeldElsewhereFailsOnceWithoutRetrying() throws Exception {
        GameSdkActivity activity = initialized();
        // Registering the guid with another password makes the device login fail.
        register(DeviceUtils.getGuid(activity), "elsewhere");
        activity.login();
        assertEquals(0, awaitLua("sdkBackLogin", 1).getInt("status"));
        settle();
        // Only one callback arrives, so the failure is not retried.
        assertEquals(1, lua("sdkBackLogin").size());
    }

    @Test
    public void wrongPasswordFailsThenFallsBackToDeviceLogin() throws Exception {
        GameSdkActivity activity = loggedIn();
        register("alice", "right");
        SZSDK.getInstance().accountLogin("alice", "wrong");
        // The wrong password gives the second callback, status 0. The fallback device login gives
        // the third, status 1, and puts the guid account first in the saved list.
        assertEquals(0, awaitLua("sdkBackLogin", 2).getInt("status"));
        assertEquals(1, awaitLua("sdkBackLogin", 3).getInt("status"));
        assertEquals(DeviceUtils.getGuid(activity), SZSDK.getInstance().getLoginPlugin().getLoginUserList().get(0).getUsername());
    }

    @Test
    public void loginShowsUserFloatViewBannerNoticesAndStartsOnlineTimer() throws Exception {
        server.config().put("alert_content", new JSONArray().put("first").put("second"));
        // is_online "0" together with report_online_interval "1" is the config under which the
        // online report arrives after the 61 s advance below.
        server.config().put("is_online", "0").put("report_online_interval", "1");
        GameSdkActivity activity = loggedIn();
        assertNotNull(find(activity.getWindow().getDecorView(), FloatView.class));
        // welcomeView is a private field, so reflection reads it.
        Field banner = SZSDKInitHelper.class.getDeclaredField("welcomeView");
        banner.setAccessible(true);
        TextView welcome = ((View) banner.get(SZSDK.getInstance().getSdkInitHelper())).findViewById(R.id.tv_welcome);
        assertEquals("Welcome, " + DeviceUtils.getGuid(activity), welcome.getText().toString());

        // alert_content is shown last entry first, one dialog after another
        for (String expected : new String[]{"second", "first"}) {
            GameNoticeDialog notice = (GameNoticeDialog) activity.getFragmentManager().findFragmentByTag("GameNoticeDialog");
            assertEquals(expected, notice.getArguments().getString("text"));
            notice.getDialog().findViewById(R.id.fl_close).performClick();
            settle();
        }
        assertNull(activity.getFragmentManager().findFragmentByTag("GameNoticeDialog"));

        // The looper clock is advanced 61 s so the online timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle(() -> !server.reports("/boss/online").isEmpty());
        assertEquals("vfun_" + DeviceUtils.getGuid(activity), server.reports("/boss/online").get(0).getString("uid"));
    }

    @Test
    public void switchAccountLogsOutStopsTimerAndNextLoginIsASwitch() throws Exception {
        server.config().put("is_online", "0").put("report_online_interval", "1");
        GameSdkActivity activity = loggedIn();
        activity.switchAccount();
        assertEquals(3, awaitLua("sdkBackSwitchAccount", 1).getInt("status"));
        assertNull(find(activity.getWindow().getDecorView(), FloatView.class));
        assertNull(SysaRiaSDK.getInstance().getUserInfo());
        // After logout the same 61 s advance sends no online report, so the timer has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        assertTrue(server.reports("/boss/online").isEmpty());

        List<Boolean> switched = new ArrayList<>();
        // A fresh init with a recording callback is needed to see isSwitchAccount on the next
        // login.
        SysaRiaSDK.getInstance().init(activity, new RecordingCallback(switched));
        settle();
        SysaRiaSDK.getInstance().login(activity);
        settle(() -> !switched.isEmpty());
        assertEquals("[true]", switched.toString());
        // The test expects this log line from the register step of the second login.
        assertTrue(logs("SZSDK").contains("register2 onFinished 账号存在"));
    }

    @Test
    public void roleDataIsReportedWithItsStatus() throws Exception {
        GameSdkActivity activity = loggedIn();
        // The first field sets roleStatus: 2 gives "1", 3 gives "2" and 4 gives "0"; the seventh
        // field is the level.
        activity.submitExtraData("2#101#S1#r1#Hero##12###3");
        activity.submitExtraData("3#101#S1#r1#Hero##12###3");
        activity.submitExtraData("4#101#S1#r1#Hero##13###3");
        settle(() -> server.reports("/boss/role").size() == 3);
        List<org.json.JSONObject> roles = server.reports("/boss/role");
        assertEquals("Hero", roles.get(0).getString("roleName"));
        assertEquals("101", roles.get(0).getString("roleServerId"));
        assertEquals("S1", roles.get(0).getString("serverName"));
        assertEquals("vfun_" + DeviceUtils.getGuid(activity), roles.get(0).getString("uid"));
        assertEquals("1", roles.get(0).getString("roleStatus"));
        assertEquals("2", roles.get(1).getString("roleStatus"));
        assertEquals("0", roles.get(2).getString("roleStatus"));
        assertEquals("13", roles.get(2).getString("roleLevel"));
    }

    @Test
    public void savedAccountsKeepNewestFirstAndReload() throws Exception {
        GameSdkActivity activity = loggedIn();
        String guid = DeviceUtils.getGuid(activity);
        register("alice", "pa");
        register("bob", "pb");
        // Logging in alice, bob, alice moves a repeated account back to the front, which leaves
        // [alice, bob, guid].
        for (String[] account : new String[][]{{"alice", "pa"}, {"bob", "pb"}, {"alice", "pa"}}) {
            int before = lua("sdkBackLogin").size();
            SZSDK.getInstance().accountLogin(account[0], account[1]);
            awaitLua("sdkBackLogin", before + 1);
        }
        assertEquals("[alice, bob, " + guid + "]", names(SZSDK.getInstance().getLoginPlugin()));
        // Removing bob is saved, so the reloaded list after restart lacks him.
        SZSDK.getInstance().getLoginPlugin().removeLoginUser("bob");

        activity.finish();
        launch().sdkInit();
        awaitLua("sdkBackInit", 2);
        assertEquals("[alice, " + guid + "]", names(SZSDK.getInstance().getLoginPlugin()));
    }

    @Test
    public void accountLoginDialogLogsTheShownAccountIn() throws Exception {
        GameSdkActivity activity = loggedIn();
        register("carol", "pc");
        // The dialog opens with the account and password already filled in.
        SZSDK.getInstance().getLoginPlugin().showLoginDialog("carol", "pc", true);
        settle();
        AccountLoginDialog dialog = (AccountLoginDialog) activity.getFragmentManager().findFragmentByTag("AccountLoginDialog");
        // The login button logs in the shown account, whose name leads the second callback's msg.
        dialog.getDialog().findViewById(R.id.btn_login).performClick();
        assertEquals("carol", awaitLua("sdkBackLogin", 2).getString("msg").split("#")[0]);
    }

    @Test
    public void wechatOrQqSignInLogsInTheChannelAccount() throws Exception {
        GameSdkActivity activity = loggedIn();
        List<String> results = new ArrayList<>();
        // Sign-in with platform 1 reports code 10000 and logs in a channel uid built from the
        // guid.
        SZSDK.getInstance().getLoginPlugin().callThirdPlatformLogin(1, (code, data) -> results.add(code + " " + data));
        settle(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("10000 "));
        assertEquals("vfun_t1_" + DeviceUtils.getGuid(activity), SysaRiaSDK.getInstance().getUserInfo().getUid());
    }

    private static String names(LoginPlugin plugin) {
        List<String> names = new ArrayList<>();
        for (SavedLoginUser user : plugin.getLoginUserList()) {
            names.add(user.getUsername());
        }
        return names.toString();
    }

    /**
     * Records only isSwitchAccount from each login success and ignores all other callbacks.
     */
    private static class RecordingCallback implements SZSDKCallback {
        private final List<Boolean> switched;

        RecordingCallback(List<Boolean> switched) {
            this.switched = switched;
        }

        @Override
        public void onInitSuccess() {
        }

        @Override
        public void onInitFail(int errorCode, String message) {
        }

        @Override
        public void onLoginSuccess(SZUserInfo userInfo, boolean isSwitchAccount) {
            switched.add(isSwitchAccount);
        }

        @Override
        public void onLoginFail(int errorCode, String message) {
        }

        @Override
        public void onLogoutSuccess() {
        }

        @Override
        public void onLogoutFail(int errorCode, String message) {
        }
    }
}
