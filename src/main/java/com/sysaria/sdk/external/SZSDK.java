/*
 * Runs the SDK behind SysaRiaSDK as one shared instance. Startup follows a fixed order:
 * onAppCreate loads the config and plugin list; init then fetches the server config from the init
 * URL and, on success, starts the login plugin and every listed plugin, with only the package
 * plugin's result reaching the game. Login, logout and exit turn plugin codes, where 10000 means
 * success, into game callbacks. internalUserDispense stores a user and starts the online report
 * timer. The last Activity handed in is used for dialogs and sharing.
 */
package com.sysaria.sdk.external;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.IApplication;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.config.SZSDKConfig;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.GameNoticeDialog;
import com.sysaria.sdk.external.dialog.LoadingDialog;
import com.sysaria.sdk.external.login.LoginPlugin;
import com.sysaria.sdk.external.login.PayPlugin;
import com.sysaria.sdk.external.model.BaseCommConfigInfo;
import com.sysaria.sdk.external.model.ServerConfigInfo;
import com.sysaria.sdk.external.model.UserProfile;
import com.sysaria.sdk.external.platform.SZPlatform;
import com.sysaria.sdk.external.util.ResourceUtils2;
import com.sysaria.sdk.internal.InternalUserInfo;
import com.sysaria.sdk.internal.SZSDKBaseInfo;
import com.sysaria.sdk.internal.share.SZShareContent;
import com.sysaria.sdk.internal.share.SZShareLinkContent;
import com.sysaria.sdk.internal.share.SZShareVideoContent;
import com.sysaria.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK core behind SysaRiaSDK: settings, server config, the login and pay plugins, the current
 * user and role, and the dialogs and timer that a login starts.
 */
public class SZSDK {
    /**
     * Created eagerly, so getInstance never returns null and every caller shares the same state.
     */
    private static SZSDK instance = new SZSDK();
    /**
     * Used wherever a plugin's result need not reach the game; it only logs the code and data.
     */
    private static final IPluginCallback LOG_CALLBACK = new IPluginCallback() {
        @Override
        public void onFinished(int code, String data) {
            SGameLog.i("plugin result " + code + " " + data);
        }
    };

    private final SZSDKDataManager sdkDataManager = new SZSDKDataManager();
    private final SZSDKInitHelper sdkInitHelper = new SZSDKInitHelper();
    private final LoginPlugin loginPlugin = new LoginPlugin();
    private final PayPlugin payPlugin = new PayPlugin();
    /**
     * Bound to the main looper, so the online report and the next-notice step run on the UI thread
     * whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Notices waiting to be shown, oldest first; showNextNotice always takes the one at index 0.
     */
    private final List<String> noticeQueue = new ArrayList<>();

    private Context context;
    /**
     * The last Activity passed to init, login or onCreate. share and the dialogs use it, so one of
     * those must have run first.
     */
    private Activity activity;
    private SZSDKCallback sdkCallback;
    private SZSDKConfig sdkConfig;
    private SZSDKBaseInfo sdkBaseInfo;
    private BaseCommConfigInfo baseCommConfigInfo;
    private SZRoleInfo roleInfo;
    private String gameUrl;
    private SZUserInfo userInfo;
    /**
     * Set by a successful logout and cleared by the next successful login, which reports it as
     * isSwitchAccount.
     */
    private boolean isSwitchAccount;
    private LoadingDialog loadingDialog;
    private GameNoticeDialog noticeDialog;
    /**
     * The pending repeating report task, or null when no timer runs; stopTimer uses it to cancel
     * the task.
     */
    private Runnable onlineReport;

    public static SZSDK getInstance() {
        return instance;
    }

    /**
     * Must run before init, because it sets sdkConfig, whose init URL and plugin list init needs.
     * The config is loaded before the IApplication loop because that loop walks the loaded plugin
     * list.
     */
    public void onAppCreate(Application application) {
        context = application;
        ResourceUtils2.init(application);
        sdkConfig = SZSDKConfig.load(application);
        sdkBaseInfo = sdkConfig.getBaseInfo();
        sdkDataManager.setSdkConfig(sdkConfig);
        sdkDataManager.setSdkBaseInfo(sdkBaseInfo);
        for (IPlugin plugin : sdkConfig.getPluginList()) {
            if (plugin instanceof IApplication) {
                ((IApplication) plugin).onAppCreate(application);
            }
        }
    }

    /**
     * The game's callback is stored first so that either outcome of the request can reach it. If
     * the request fails, onInitFail gets 10001 and no plugin is started. If it succeeds, the
     * server config is parsed before any plugin starts, and the final init result comes from
     * initPlugins.
     */
    public void init(final Activity activity, SZSDKCallback callback) {
        this.activity = activity;
        this.sdkCallback = callback;
        sdkInitHelper.init(activity);
        sdkDataManager.sendRequest(sdkConfig.getInitUrl(), new INetworkListener() {
            @Override
            public void onFinished(JSONObject config) {
                baseCommConfigInfo = sdkDataManager.parseBaseCommConfigInfo(config);
                sdkDataManager.parseServerConfig(config);
                sdkInitHelper.uploadInitInfo(0);
                sdkInitHelper.checkFirstStart();
                // The login plugin's own init result is only logged; the game hears only from
                // initPlugins.
                loginPlugin.init(activity, LOG_CALLBACK);
                initPlugins(activity);
            }

            @Override
            public void onError(String errorMsg) {
                sdkCallback.onInitFail(10001, errorMsg);
            }
        });
    }

    /**
     * Starts every listed plugin in list order, but wires the game-facing result only to the
     * plugin named by plugin_name. With plugins [a, b] and plugin_name b, packageIdx is 1, so a
     * gets LOG_CALLBACK and b gets result. With plugin_name c, packageIdx is -1, every plugin gets
     * LOG_CALLBACK, and the branch below decides the result.
     */
    private void initPlugins(Activity activity) {
        IPluginCallback result = new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                if (code == 10000) {
                    sdkCallback.onInitSuccess();
                } else {
                    sdkCallback.onInitFail(code, data);
                }
            }
        };
        List<IPlugin> plugins = sdkConfig.getPluginList();
        int packageIdx = sdkConfig.getPluginIndexByName(sdkBaseInfo.getPackagePluginName());
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).init(activity, i == packageIdx ? result : LOG_CALLBACK);
        }
        // When no listed plugin matched, a default-SDK setup hands the result to SZPlatform's
        // init. Otherwise the game gets 10001 with a message such as "c plugin not found.".
        if (packageIdx == -1) {
            if (loginPlugin.isDefaultSdk()) {
                SZPlatform.getInstance().init(activity, result);
            } else {
                result.onFinished(10001, sdkBaseInfo.getPackagePluginName() + " plugin not found.");
            }
        }
    }

    /**
     * Shared by the plain and the account login paths. It dismisses the loading dialog on either
     * outcome, then builds the game's SZUserInfo from the JSON fields uid, token, CHANNEL_ID and
     * ext. The userInfo field is not set here; internalUserDispense sets it.
     */
    private class LoginCallback implements IPluginCallback {
        @Override
        public void onFinished(int code, String data) {
            dismissLoadingDialog();
            if (code == 10000) {
                JSONObject result = JSONUtils.string2JSON(data);
                SZUserInfo user = new SZUserInfo();
                user.setUid(JSONUtils.getString(result, "uid"));
                user.setToken(JSONUtils.getString(result, "token"));
                user.setChannelId(JSONUtils.getString(result, "CHANNEL_ID"));
                user.setExt(JSONUtils.getString(result, "ext"));
                // Read and then cleared, so only the first successful login after a logout reports
                // a switch; later logins report false.
                boolean switched = isSwitchAccount;
                isSwitchAccount = false;
                sdkCallback.onLoginSuccess(user, switched);
            } else {
                sdkCallback.onLoginFail(code, data);
            }
        }
    }

    /**
     * Remembers the Activity and shows the loading dialog before the plugin call, and
     * LoginCallback closes that dialog. The current roleInfo, which may be null, goes to the
     * plugin.
     */
    public void login(Activity activity) {
        this.activity = activity;
        showLoadingDialog(activity);
        loginPlugin.login(activity, new LoginCallback(), roleInfo);
    }

    /**
     * Uses the same callback as login but opens no loading dialog, so the callback's dismiss only
     * closes one that is already open. The constant 1 is passed on as it stands.
     */
    public void accountLogin(String username, String password) {
        loginPlugin.startUserLogin(username, password, 1, new LoginCallback());
    }

    /**
     * On success the stored user is dropped and the switch flag is set, so the next successful
     * login passes isSwitchAccount as true.
     */
    public void logout(Activity activity) {
        loginPlugin.logout(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                if (code == 10000) {
                    userInfo = null;
                    isSwitchAccount = true;
                    sdkCallback.onLogoutSuccess();
                } else {
                    sdkCallback.onLogoutFail(code, data);
                }
            }
        });
    }

    /**
     * Maps the login plugin's exit result: code 10000 calls onExitSuccess, and any other code goes
     * to onExitFail with the plugin's message.
     */
    public void exit(Activity activity, final SZExitCallback callback) {
        loginPlugin.exit(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                if (code == 10000) {
                    callback.onExitSuccess();
                } else {
                    callback.onExitFail(code, data);
                }
            }
        });
    }

    /**
     * Sends one role update to the login plugin and to each analytic plugin; the two differ only
     * in the flag. For type 1, uploadCreateRole gets true and the analytic plugins get false. Type
     * 3 is the reverse, and any other type passes false to both. A null roleInfo throws on
     * getType.
     */
    public void updateRoleInfo(SZRoleInfo roleInfo) {
        loginPlugin.uploadCreateRole(roleInfo.getType() == 1, roleInfo, LOG_CALLBACK);
        for (IPlugin plugin : sdkConfig.getPluginList()) {
            if (plugin instanceof IAnalyticPlugin) {
                ((IAnalyticPlugin) plugin).updateRoleInfo(roleInfo.getType() == 3, roleInfo, LOG_CALLBACK);
            }
        }
    }

    public void pay(Activity activity, SZOrderInfo orderInfo, SZPaymentCallback callback) {
        payPlugin.pay(activity, orderInfo, callback);
    }

    public void share(SZShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (content instanceof SZShareLinkContent) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content.getUri().toString());
        } else {
            intent.setType(content instanceof SZShareVideoContent ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, content.getUri());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The description becomes the subject only when it is non-empty; a null or empty
        // description adds nothing.
        if (!TextUtils.isEmpty(content.getDesc())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, content.getDesc());
        }
        activity.startActivity(Intent.createChooser(intent, content.getTitle()));
    }

    /**
     * Forwards the event as it stands to each IAnalyticPlugin in config order; if none is listed,
     * the event goes nowhere.
     */
    public void trackEvent(String eventName, Map<String, Object> params) {
        for (IPlugin plugin : sdkConfig.getPluginList()) {
            if (plugin instanceof IAnalyticPlugin) {
                ((IAnalyticPlugin) plugin).trackEvent(eventName, params);
            }
        }
    }

    /**
     * A null notice shows the server config's notices.
     */
    public void showNotice(String notice) {
        if (notice != null) {
            startPopupNotice(Collections.singletonList(notice));
        } else if (sdkDataManager.getConfigInfo() != null) {
            startPopupNotice(sdkDataManager.getConfigInfo().getAlertContents());
        }
    }

    /**
     * Shows each notice in a GameNoticeDialog, the next one once the one before is closed.
     */
    public void startPopupNotice(List<String> notices) {
        // A null list adds nothing but still checks the queue, so a notice already waiting can
        // show.
        if (notices != null) {
            noticeQueue.addAll(notices);
        }
        showNextNotice();
    }

    /**
     * Keeps at most one notice dialog open: it returns while a dialog is still open or the queue
     * is empty. Queuing three notices shows the first at once. Each close posts this method again,
     * which shows the second, then the third, then returns on the empty queue.
     */
    private void showNextNotice() {
        if ((noticeDialog != null && !noticeDialog.isDismiss()) || noticeQueue.isEmpty()) {
            return;
        }
        noticeDialog = GameNoticeDialog.newInstance(noticeQueue.remove(0));
        noticeDialog.setOnDetachListener(new GameNoticeDialog.OnDetachListener() {
            @Override
            public void onDetach() {
                // Posted rather than called directly, so the next dialog opens only after the
                // detaching dialog's callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNextNotice();
                    }
                });
            }
        });
        noticeDialog.show(activity.getFragmentManager());
    }

    /**
     * Stores a user built from InternalUserInfo, shows the float view and the welcome for that
     * uid, records whether the profile has a phone, and restarts the online report timer. A null
     * profile or an empty phone counts as not bound.
     */
    public void internalUserDispense(InternalUserInfo info) {
        userInfo = new SZUserInfo();
        userInfo.setUid(info.getUid());
        userInfo.setToken(info.getToken());
        userInfo.setChannelId(info.getChannelId());
        userInfo.setExt(info.getExt());
        sdkInitHelper.showFloatView(activity);
        sdkInitHelper.showWelcome(activity, info.getUid());
        UserProfile profile = loginPlugin.getUserProfile();
        sdkInitHelper.setBindPhone(profile != null && !TextUtils.isEmpty(profile.getPhone()));
        startTimer();
    }

    /**
     * Cancels any earlier timer first, so repeated calls never leave two report chains running.
     * Nothing starts if there is no server config, if it is not online, or if the interval is zero
     * or less. The interval is in milliseconds, as postDelayed takes it: with 60000, the first
     * report goes one minute after this call and then every minute.
     */
    private void startTimer() {
        stopTimer();
        final ServerConfigInfo config = sdkDataManager.getConfigInfo();
        if (config == null || !config.isOnline() || config.getReportOnlineInterval() <= 0) {
            return;
        }
        onlineReport = new Runnable() {
            @Override
            public void run() {
                JSONObject report = new JSONObject();
                try {
                    // Sends an empty uid if the user has been cleared, for example by logout,
                    // while the timer still runs.
                    report.put("uid", userInfo == null ? "" : userInfo.getUid());
                    report.put("time", System.currentTimeMillis());
                } catch (JSONException e) {
                    SGameLog.e(e.getMessage());
                }
                // Relies on baseCommConfigInfo from a successful init; the report's result is only
                // logged.
                sdkDataManager.sendReport(baseCommConfigInfo.getBossUrl() + "/online", report.toString(), new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        SGameLog.i("online report " + jsonObject);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        SGameLog.e("online report " + errorMsg);
                    }
                });
                // Reschedules itself with the interval captured when the timer started, so later
                // config changes do not alter a running timer.
                handler.postDelayed(this, config.getReportOnlineInterval());
            }
        };
        handler.postDelayed(onlineReport, config.getReportOnlineInterval());
    }

    /**
     * Does nothing when no timer runs; otherwise it drops the pending report and clears the field,
     * so startTimer can begin a fresh chain.
     */
    public void stopTimer() {
        if (onlineReport != null) {
            handler.removeCallbacks(onlineReport);
            onlineReport = null;
        }
    }

    /**
     * Closes any open loading dialog first, so at most one is ever tracked.
     */
    public void showLoadingDialog(Activity activity) {
        dismissLoadingDialog();
        loadingDialog = LoadingDialog.newInstance();
        loadingDialog.show(activity.getFragmentManager());
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }

    /**
     * Rebuilt on each call in config order, so every lifecycle forward reaches the IActivity
     * plugins in the order they were listed.
     */
    private List<IActivity> activityPlugins() {
        List<IActivity> plugins = new ArrayList<>();
        for (IPlugin plugin : sdkConfig.getPluginList()) {
            if (plugin instanceof IActivity) {
                plugins.add((IActivity) plugin);
            }
        }
        return plugins;
    }

    /**
     * Also stores the Activity for later dialogs and sharing; the other lifecycle methods only
     * forward.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
        for (IActivity plugin : activityPlugins()) plugin.onCreate(activity);
    }

    public void onStart(Activity activity) {
        for (IActivity plugin : activityPlugins()) plugin.onStart(activity);
    }

    public void onResume(Activity activity) {
        for (IActivity plugin : activityPlugins()) plugin.onResume(activity);
    }

    public void onRestart(Activity activity) {
        for (IActivity plugin : activityPlugins()) plugin.onRestart(activity);
    }

    public void onPause(Activity activity) {
        for (IActivity plugin : activityPlugins()) plugin.onPause(activity);
    }

    public void onStop(Activity activity) {
        for (IActivity plugin : activityPlugins()) plugin.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        for (IActivity plugin : activityPlugins()) plugin.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        for (IActivity plugin : activityPlugins()) plugin.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivity plugin : activityPlugins()) plugin.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (IActivity plugin : activityPlugins()) plugin.onConfigurationChanged(configuration);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivity plugin : activityPlugins()) plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public SZSDKDataManager getSdkDataManager() {
        return sdkDataManager;
    }

    public SZSDKInitHelper getSdkInitHelper() {
        return sdkInitHelper;
    }

    public SZSDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public SZSDKBaseInfo getSdkBaseInfo() {
        return sdkBaseInfo;
    }

    public BaseCommConfigInfo getBaseCommConfigInfo() {
        return baseCommConfigInfo;
    }

    public LoginPlugin getLoginPlugin() {
        return loginPlugin;
    }

    public PayPlugin getPayPlugin() {
        return payPlugin;
    }

    public SZRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(SZRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    /**
     * Null until internalUserDispense runs, and null again after a successful logout.
     */
    public SZUserInfo getUserInfo() {
        return userInfo;
    }

    public Context getContext() {
        return context;
    }
}
