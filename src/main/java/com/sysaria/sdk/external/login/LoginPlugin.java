/*
 * Signs players in and out and reports their roles. There are three login paths: a device quick
 * login that registers and then logs in, a stored username/password login, and a third-party
 * login. The third-party login goes either through an external plugin from the SDK config or
 * through SZPlatform. Each successful path stores session data in shared preferences, fires
 * tracking events and hands an InternalUserInfo to SZSDK. It then shows popup notices. init must
 * run first, because most methods read the activity, dataManager and saved-user fields it fills,
 * and preferences such as isLogout, loginPluginName and userLoginType carry state between runs for
 * tryAutoLogin.
 */
package com.sysaria.sdk.external.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.config.SZSDKConfig;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SZSDKDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.AccountLoginDialog;
import com.sysaria.sdk.external.dialog.LoginDialog;
import com.sysaria.sdk.external.model.EventInfo;
import com.sysaria.sdk.external.model.PayInfo;
import com.sysaria.sdk.external.model.ReportInfo;
import com.sysaria.sdk.external.model.SavedLoginUser;
import com.sysaria.sdk.external.model.UserProfile;
import com.sysaria.sdk.external.platform.SZPlatform;
import com.sysaria.sdk.external.util.ResourceUtils2;
import com.sysaria.sdk.external.widget.RGToast;
import com.sysaria.sdk.internal.InternalUserInfo;
import com.sysaria.sdk.internal.SZSDKBaseInfo;
import com.sysaria.sdk.utils.CommonUtils;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.sdk.utils.JSONUtils;
import com.sysaria.sdk.utils.SPUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result codes passed to IPluginCallback follow one rule throughout: 10000 means success with a
 * JSON string payload, and 10001 means failure with a message, an empty string or null.
 */
public class LoginPlugin implements ILoginPlugin {
    /**
     * Context for every SPUtils read and write and for dialogs. It is set only by init, so calls
     * made before init have no activity to use.
     */
    private Activity activity;

    /**
     * Most-recent-first list of accounts saved by password login, kept in sync with the
     * loginUserList preference.
     */
    private List<SavedLoginUser> loginUserList;
    private LoginDialog loginDialog;
    private AccountLoginDialog onlineDialog;
    /**
     * Only ever set to true by this class, after either successful login path finishes its
     * callbacks.
     */
    public boolean loggedIn;
    private SZSDKDataManager dataManager;
    /**
     * Filled only by handleLoginResponse, so a third-party login through
     * loginWithThirdPartyAccount leaves the previous profile in place.
     */
    private UserProfile userProfile;
    /**
     * Reads the preference as a JSON object {"userList":[{"username":..,"password":..}]}. An entry
     * missing either field throws inside the loop and is skipped, so one bad entry does not drop
     * the rest.
     */
    private List<SavedLoginUser> loadLoginUserList() {
        List<SavedLoginUser> list = new ArrayList<>();
        String datas = (String) SPUtils.get(activity, "loginUserList", "");
        SGameLog.e("load loginUserList");
        JSONArray array = JSONUtils.getJSONArray(JSONUtils.string2JSON(datas), "userList");
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject data = array.getJSONObject(i);
                SavedLoginUser user = new SavedLoginUser();
                user.setUsername(data.getString("username"));
                user.setPassword(data.getString("password"));
                list.add(user);
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * tryAutoLogin returns false only when no login plugin name was ever stored, which is the
     * fresh-install case, and then a device quick login runs instead.
     */
    public void autoLogin(Activity activity,IPluginCallback callback) {
        if (!tryAutoLogin(activity,callback)) {
            quickLogin(activity,callback);
        }
    }

    /**
     * 本地注销：标记已注销并停止计时器
     */
    public void localLogout(Activity activity, IPluginCallback callback) {
        // Writes through the stored activity field while onLogout receives the argument. Both need
        // to refer to the same activity for consistent state. The isLogout flag makes the next
        // tryAutoLogin go to quick login instead of reusing stored credentials.
        SPUtils.put(this.activity, "isLogout", Boolean.TRUE);
        SZSDK.getInstance().getSdkInitHelper().onLogout(activity);
        SZSDK.getInstance().stopTimer();
        if (callback != null) {
            callback.onFinished(10000, "logout success");
        }
    }

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        this.activity = activity;
        // The data manager is fetched once here, and every network call in this class goes through
        // this cached reference.
        dataManager = SZSDK.getInstance().getSdkDataManager();
        // Loaded once at init; later changes go through saveLoginUser and removeLoginUser, which
        // write the list back to preferences.
        loginUserList = loadLoginUserList();
    }

    @Override
    public void login(Activity activity, IPluginCallback callback,SZRoleInfo roleInfo) {
        // Read only for the log line below; routing depends on the packaged plugin name alone.
        String lastLoginPluginName = (String) SPUtils.get(activity, "loginPluginName", "");
        String loginPluginName = SZSDK.getInstance().getSdkBaseInfo().getPackagePluginName();
        String sdkDefault = SZSDK.getInstance().getSdkBaseInfo().getSdkDefault();

        SGameLog.e("SZLoginPlugin","login channel loginPluginName:" + loginPluginName + " sdkDefault:" + sdkDefault + " " + lastLoginPluginName);
        // Substring test. With sdkDefault "A,B" and packaged plugin "B" the SZPlatform branch
        // runs; otherwise the plugin is looked up by name in the config and driven by
        // startThirdLogin.
        if (sdkDefault.contains(loginPluginName)) {
            SZPlatform.getInstance().login(activity,callback,roleInfo);
        } else {

            startThirdLogin(activity,loginPluginName,callback);
        }
    }
    /**
     * 注销账户
     */
    @Override
    public void logout(Activity activity, IPluginCallback callback) {
        String loginPluginName = SZSDK.getInstance().getSdkBaseInfo().getPackagePluginName();
        // Uses the same substring rule as login, so logout goes to the same backend that login
        // used.
        boolean isDefaultSDK = isDefaultSdk();
        if (isDefaultSDK){
            SZPlatform.getInstance().logout(activity,callback);
        } else {
            SZSDKConfig config = SZSDK.getInstance().getSdkConfig();
            // An index of -1 means the config has no plugin with that name. The callback is then
            // invoked directly, so this path expects a non-null callback.
            int loginPluginIdx = config.getPluginIndexByName(loginPluginName);
            if (loginPluginIdx == -1) {
                callback.onFinished(10001, loginPluginName + " login plugin not found.");
                return;
            } else {
                // The config's plugin list is untyped here, and the cast assumes that the entry at
                // a login plugin's index implements ILoginPlugin.
                ILoginPlugin plugin = (ILoginPlugin) config.getPluginList().get(loginPluginIdx);
                plugin.logout(activity,callback);
            }
        }
    }

    @Override
    public void exit(Activity activity,IPluginCallback callback) {
        String loginPluginName = SZSDK.getInstance().getSdkBaseInfo().getPackagePluginName();
        boolean isDefaultSDK = isDefaultSdk();
        // Mirrors logout: the default SDK exits through SZPlatform, and any other packaged plugin
        // is found by name and asked to exit.
        if (isDefaultSDK){
            SZPlatform.getInstance().exit(activity,callback);
        } else {
            SZSDKConfig config = SZSDK.getInstance().getSdkConfig();
            int loginPluginIdx = config.getPluginIndexByName(loginPluginName);
            if (loginPluginIdx == -1) {
                callback.onFinished(10001, loginPluginName + " login plugin not found.");
                return;
            } else {
                SGameLog.e("third doExit:" + loginPluginName);
                ILoginPlugin plugin = (ILoginPlugin) config.getPluginList().get(loginPluginIdx);
                plugin.exit(activity,callback);
            }
        }
    }

    public boolean isDefaultSdk(){
        String loginPluginName = SZSDK.getInstance().getSdkBaseInfo().getPackagePluginName();
        String sdkDefault = SZSDK.getInstance().getSdkBaseInfo().getSdkDefault();
        // A null sdkDefault counts as not default instead of throwing. Because the test uses
        // contains, an empty plugin name would always match.
        return sdkDefault != null && sdkDefault.contains(loginPluginName);
    }

    /**
     * True once any login has stored a plugin name, whether it was this class's own SZSDK name or
     * an external plugin's name.
     */
    public boolean hasLoginPlugin(Context context) {
        String pluginName = getLoginPluginName(context);
        SGameLog.e("loginPluginName:" + pluginName);
        return !"".equals(pluginName);
    }

    public boolean isLogout() {
        // Defaults to false when the flag was never written, so a first run is treated as not
        // logged out.
        return (Boolean) SPUtils.get(activity, "isLogout", false);
    }

    public int getUserLoginType() {
        // Stored values are the type passed to handleLoginResponse (2 after registration or wxqq
        // login) or 3 after a third-party login. The default of 1 applies when nothing was stored.
        return (int) SPUtils.get(activity, "userLoginType", 1);
    }

    /**
     * Returns false only when there is no stored plugin name. Both other branches start a login
     * and return true, so the caller's fallback is skipped.
     */
    public boolean tryAutoLogin(Activity activity, IPluginCallback callback) {
        String lastLoginPluginName = (String) SPUtils.get(activity, "loginPluginName", "");
        if ("".equals(lastLoginPluginName)) {
            SGameLog.e("login lastLoginPluginName null");
            return false;
        } else if (this.isLogout()) {
            SGameLog.e("login is logout");
            this.quickLogin(activity,callback);
            return true;
        } else {
            SGameLog.e("login start login");
            // Replays the last stored credentials with the stored type. After a wxqq login the
            // credentials were not overwritten, so they are those of the last password login, or
            // empty if there was none.
            startUserLogin((String) SPUtils.get(activity, "loginUserName", ""), (String) SPUtils.get(activity, "loginPassword", ""), getUserLoginType(),callback);
            return true;
        }
    }

    /**
     * 游戏角色信息上报
     */
    public void uploadCreateRole(Boolean isNewRole, SZRoleInfo roleInfo, IPluginCallback callback) {
        // A null flag drops the report entirely; otherwise the flag's value is not read, and new
        // and existing roles are reported the same way.
        if (isNewRole == null) {
            return;
        } else {
            SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
            String uid = "";
            if (userInfo != null)
                uid = userInfo.getUid();
            // Storing the role here lets later third-party login requests pick up its server id in
            // buildThirdLoginParams and startThirdLogin.
            SZSDK.getInstance().setRoleInfo(roleInfo);
            // Fire-and-forget report whose outcome is only logged; the callback parameter is never
            // invoked.
            dataManager.sendReportInfo(buildRoleParams(uid,roleInfo), new INetworkListener() {
                @Override
                public void onError(String message) {
                    SGameLog.e(message);
                }

                @Override
                public void onFinished(JSONObject data) {
                    SGameLog.e("uploadCreateRoleEvent:" + data.toString());
                }
            });
        }
    }

    /**
     * The uid and common fields are filled even when roleInfo is null, so the report goes out
     * without role data.
     */
    private ReportInfo buildRoleParams(String uid,SZRoleInfo roleInfo) {
        ReportInfo reportInfo = new ReportInfo();
        SZSDK.getInstance().getSdkInitHelper().fillCommonInfo(reportInfo);
        reportInfo.setUid(uid);
        if (roleInfo!=null){
            reportInfo.setRoleId(roleInfo.getRoleId());
            reportInfo.setRoleName(roleInfo.getRoleName());
            reportInfo.setRoleServerId(""+roleInfo.getRoleServerId());
            reportInfo.setServerName(roleInfo.getServerName());
            reportInfo.setRoleLevel(roleInfo.getRoleLevel());
            reportInfo.setVipLevel(roleInfo.getVipLevel());
            reportInfo.setCe(roleInfo.getCe());
            reportInfo.setCoin(roleInfo.getCoin());
            reportInfo.setPartyId(roleInfo.getPartyId());
            reportInfo.setPartyName(roleInfo.getPartyName());
            reportInfo.setRoleType(""+roleInfo.getType());

            // Maps role type to status: type 1 gives "1", type 2 gives "2", type 3 gives "0", and
            // type 4 sets the flag "1" instead of a status. Any other type leaves both unset. For
            // example, type 3 ends with roleType "3" and roleStatus "0".
            int reportType = roleInfo.getType();
            if (reportType == 1)
                reportInfo.setRoleStatus("1");
            else if (reportType == 2)
                reportInfo.setRoleStatus("2");
            else if (reportType == 3)
                reportInfo.setRoleStatus("0");
            else if (reportType == 4)
                reportInfo.setRoleFlag("1");
        }
        return reportInfo;
    }

    /**
     * Registration and password login send identical parameters, so the same username and password
     * pair both creates the account and signs in.
     */
    private EventInfo buildPasswordLoginParams(String username,String password) {
        SZSDKBaseInfo baseInfo = SZSDK.getInstance().getSdkBaseInfo();
        EventInfo params = new EventInfo();
        SZSDK.getInstance().getSdkInitHelper().fillCommonInfo(params);
        params.setUsername(username);
        params.setPassword(password);
        params.setDeviceId(DeviceUtils.getGuid(activity));
        params.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());

        // Failures reading package or game id are only printed, and the request still goes out
        // with the other fields.
        try {
            params.setPackageId(baseInfo.getPackageId());
            params.setGameId(baseInfo.getGameId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Third-party login reuses the PayInfo model as its request body; the ext value passes through
     * unchanged.
     */
    private PayInfo buildThirdLoginParams(String userId,String token,String ext) {
        SZSDKBaseInfo baseInfo = SZSDK.getInstance().getSdkBaseInfo();
        PayInfo params = new PayInfo();
        SZSDK.getInstance().getSdkInitHelper().fillCommonInfo(params);
        params.setPackageChannel(baseInfo.getPackageChannel());
        params.setDeviceId(DeviceUtils.getGuid(activity));
        params.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());

        // 填充角色信息
        try {
            params.setPackageId(baseInfo.getPackageId());

            SZRoleInfo roleInfo = SZSDK.getInstance().getRoleInfo();
            // 填充角色
            int roleServerId = 1;
            if (roleInfo != null)
                roleServerId = roleInfo.getRoleServerId();

            params.setRoleServerId(roleServerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setUid("");
        params.setExt(ext);
        params.setToken(token);
        params.setUid(userId);
        return params;
    }

    private String getLoginPluginName(Context context) {
        return (String) SPUtils.get(context, "loginPluginName", "");
    }

    /**
     * 进入第三方登录
     * <p>
     * callback sdk登录结果 成功/失败 以及信息
     */
    public void startThirdLogin(final Activity activity,String pluginName, final IPluginCallback callback) {
        // A previously stored plugin only produces a warning and does not block a new third-party
        // login.
        if (hasLoginPlugin(activity)) {
            SGameLog.e("thirdPluginLogin warning : has logged by " + getLoginPluginName(activity));
        }
        SZSDKConfig sdkConfig = SZSDK.getInstance().getSdkConfig();
        int loginPluginIdx = sdkConfig.getPluginIndexByName(pluginName);
        if (loginPluginIdx == -1) {
            RGToast.showToast(activity,ResourceUtils2.getString("msg_unsupported_login_channel"));
            if (callback != null)
                callback.onFinished(10001, ResourceUtils2.getString("msg_unsupported_login_channel"));
            return;
        } else {
            SZRoleInfo roleInfo = SZSDK.getInstance().getRoleInfo();
            // The external plugin gets a placeholder role with server id 1 when no role has been
            // reported yet.
            if (roleInfo==null){
                roleInfo = new SZRoleInfo();
                roleInfo.setRoleServerId(1);
            }

            ILoginPlugin plugin = (ILoginPlugin) sdkConfig.getPluginList().get(loginPluginIdx);


            plugin.login(activity, new IPluginCallback() {
                @Override
                public void onFinished(int resultCode, String data) {
                    SGameLog.e("SZLoginPlugin","startThirdLogin onFinished:" + data);
                    // On success the plugin's JSON carries uid, token, ext and isRefreshLogin.
                    // When isRefreshLogin is true a null callback is passed on, so the caller is
                    // not told the outcome of the server login.
                    if (resultCode == 10000) {
                        JSONObject registerResult = JSONUtils.string2JSON(data);

                        String uid = JSONUtils.getString(registerResult, "uid");
                        String token = JSONUtils.getString(registerResult, "token");
                        String ext = JSONUtils.getString(registerResult, "ext");
                        boolean isRefreshLogin = JSONUtils.getBoolean(registerResult,"isRefreshLogin");
                        SGameLog.i("startThirdLogin isRefreshLogin:" + isRefreshLogin);
                        loginWithThirdPartyAccount(false, uid, token,ext, pluginName,isRefreshLogin?null:callback);
                    } else {
                        // A plugin failure closes the loading dialog before reporting 10001 with
                        // the plugin's data.
                        dismissLoading();
                        if (callback != null)
                            callback.onFinished(10001, data);
                    }
                }
            },roleInfo);
        }
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * The type is stored as userLoginType on success and also controls the failure fallback. Type
     * 2, used after registration, never falls back to quick login.
     */
    public void startUserLogin(final String username, final String password, final int type,final IPluginCallback callback) {
        dataManager.sendEventInfoAsync(buildPasswordLoginParams(username, password), new INetworkListener() {
            @Override
            public void onFinished(JSONObject loginInfo) {
                handleLoginResponse(loginInfo, username, password, type,false,callback);
            }

            @Override
            public void onError(String message) {
                SGameLog.e("login startUserLogin onError:" + message);
                // Marks the session logged out, so the next tryAutoLogin goes to quick login
                // instead of retrying these credentials.
                SPUtils.put(activity, "isLogout", true);
                if (callback != null)
                    callback.onFinished(10001, message);
                // Falls back to a quick login only when no usable login dialog exists and this was
                // not the post-registration login, which keeps a failed login after quick
                // registration from starting another registration. The same callback already
                // received 10001 and will also receive the quick-login outcome.
                if ((loginDialog==null || loginDialog.isDetached()) && type != 2) {
                    SGameLog.e("new Login Dialog");
                    quickLogin(activity,callback);
                }
            }
        });
    }
    /**
     * 注册游戏账号
     */
    private void registerAccount(final String username, final String password, final IPluginCallback callback) {
        // Registration uses the synchronous-named sendEventInfo, while plain login uses
        // sendEventInfoAsync. The callback is invoked without a null check.
        dataManager.sendEventInfo(buildPasswordLoginParams(username, password), new INetworkListener() {
            @Override
            public void onError(String message) {
                SGameLog.e("register onError:" + message);
                SysaRiaSDK.getInstance().trackEvent("registerFail",null);
                callback.onFinished(10001, message);
            }

            @Override
            public void onFinished(JSONObject registerInfo) {
                if (registerInfo != null) {
                    SGameLog.e("register2 onFinished:" + registerInfo.toString());
                    String account = JSONUtils.getString(registerInfo, "LOGIN_ACCOUNT");
                    try {
                        int code = registerInfo.getInt("code");
                        // Code 0 (created) and code 20107 (account already exists) are handled the
                        // same way, with tracking followed by a type 2 login. So repeated quick
                        // logins with the same device credentials keep working.
                        if (code == 0) {
                            Map<String,Object> params = new HashMap<>();
                            params.put("accountId",account);
                            SysaRiaSDK.getInstance().trackEvent("registerSuccess",params);

                            startUserLogin(username, password, 2,callback);
                            return;
                        } else if (code == 20107) {
                            SGameLog.e("register2 onFinished 账号存在");
                            Map<String,Object> params = new HashMap<>();
                            params.put("accountId",account);
                            SysaRiaSDK.getInstance().trackEvent("registerSuccess",params);
                            startUserLogin(username,password,2,callback);
                            return;
                        }
                    } catch (JSONException e) {
                        SGameLog.e("register2 onFinished exception:" + e.getMessage());
                    }
                }
                // Reached for a null response, any other code, or a missing or non-integer code,
                // all reported as 10001 with an empty message.
                callback.onFinished(10001, "");
            }
        });
    }

    /**
     * Each of the n characters is drawn independently and uniformly from the 26 uppercase letters;
     * n of 0 gives "".
     */
    private String randomLetters(int n) {
        String dic = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom random = new SecureRandom();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < n; i++) {
            int num = random.nextInt(dic.length());
            sb.append(dic.charAt(num));
        }
        return sb.toString();
    }

    /**
     * Same scheme over the ten digits; for example, n of 6 might give "048213", and leading zeros
     * are kept.
     */
    private String randomDigits(int n) {
        String dic = "0123456789";
        SecureRandom random = new SecureRandom();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < n; i++) {
            int num = random.nextInt(dic.length());
            sb.append(dic.charAt(num));
        }
        return sb.toString();
    }

    private void deviceQuickLogin(IPluginCallback callback) {
        String guid = DeviceUtils.getGuid(activity);

        String username;
        String password;
        // Without a device id, the account is throwaway: "AH" plus 10 digits gives a 12-character
        // name, and the 8-character password (two letters then six digits, such as "QZ482913") is
        // not stored.
        if (TextUtils.isEmpty(guid)) {
            username = String.format("%s%s", "AH", this.randomDigits(10));
            password = String.format("%s%s", this.randomLetters(2), this.randomDigits(6));
        } else {
            // With a device id, the id is the username and the password is generated once and
            // reused from preferences. Registering again therefore hits the "already exists" code
            // and logs into the same account.
            username = guid;
            password = (String) SPUtils.get(activity, "devicePassword", "");
            if (TextUtils.isEmpty(password)) {
                password = String.format("%s%s", this.randomLetters(2), this.randomDigits(6));
                SPUtils.put(activity, "devicePassword", password);
            }
        }
        SGameLog.e("register quickLogin user " + username);
        registerAccount(username, password,callback);
    }

    /**
     * 第三方登录
     */
    public void loginWithThirdPartyAccount(boolean isRefreshLogin, String userId,String token,String ext,final String loginPluginName, final IPluginCallback callback) {
        SZSDKConfig sdkConfig = SZSDK.getInstance().getSdkConfig();
        int loginPluginIdx = sdkConfig.getPluginIndexByName(loginPluginName);
        // A missing plugin is reported through callback without a null check, although
        // startThirdLogin may pass null.
        if (loginPluginIdx == -1) {
            callback.onFinished(10001, loginPluginName + " login plugin not found.");
            return;
        } else {
            if (isRefreshLogin){
                SysaRiaSDK.getInstance().trackEvent("bind",null);
            }
            INetworkListener listener = new INetworkListener() {
                @Override
                public void onFinished(JSONObject loginInfo) {
                    SGameLog.e("SZLoginPlugin","third login response:" + loginInfo);
                    JSONUtils.getString(loginInfo, "message");
                    SZSDK.getInstance().dismissLoadingDialog();
                    String userId = JSONUtils.getString(loginInfo, "LOGIN_ACCOUNT");
                    String token = JSONUtils.getString(loginInfo, "SESSION_ID");
                    int isRegister = JSONUtils.getInt(loginInfo, "IS_REGISTER");
                    String channelExt = JSONUtils.getString(loginInfo,"CHANNEL_EXT");
                    String ext = JSONUtils.getString(loginInfo,"ext");
                    String channelId = JSONUtils.getString(loginInfo, "CHANNEL_ID");

                    // Storing the external plugin's name makes hasLoginPlugin and tryAutoLogin see
                    // a prior login. Type 3 marks this path in userLoginType.
                    SPUtils.put(activity, "token", token);
                    SPUtils.put(activity, "loginPluginName", loginPluginName);
                    SPUtils.put(activity,"userLoginType",3);
                    try {
                        // The server response is enriched with uid, token, plugin name and type
                        // before it is passed to the callback and InternalUserInfo as the original
                        // JSON.
                        loginInfo.put("uid",userId);
                        loginInfo.put("token",token);
                        loginInfo.put("loginPluginName",loginPluginName);
                        loginInfo.put("userLoginType",3);
                    } catch (JSONException e) {
                        SGameLog.e("SZLoginPlugin","third login response put exception " + e.getMessage());
                    }
                    Map<String,Object> params = new HashMap<>();
                    params.put("accountId",userId);
                    // IS_REGISTER equal to 1 counts as a new registration; any other value,
                    // including a missing field, counts as a plain login.
                    if (isRegister == 1) {
                        SysaRiaSDK.getInstance().trackEvent("registerSuccess",params);
                    } else {
                        SysaRiaSDK.getInstance().trackEvent("loginSuccess",params);
                    }
                    onLoginStateChanged(userId,1);
                    String resp = loginInfo.toString();
                    if (callback!=null)
                        callback.onFinished(10000,resp);

                    loggedIn = true;

                    try {
                        InternalUserInfo internalUserInfo = new InternalUserInfo();
                        internalUserInfo.setUid(userId);
                        internalUserInfo.setToken(token);
                        internalUserInfo.setUsername("");
                        internalUserInfo.setExt(ext);
                        internalUserInfo.setChannelExt(channelExt);
                        internalUserInfo.setChannelId(channelId);
                        internalUserInfo.setOriginalJson(resp);
                        // Failures while handing the user to SZSDK are logged and do not stop the
                        // pay plugin notification or popups below.
                        SZSDK.getInstance().internalUserDispense(internalUserInfo);
                    } catch (Exception e) {
                        SGameLog.e("SZLoginPlugin","third login exception " + e.getMessage());
                    }

                    PayPlugin payPlugin = SZSDK.getInstance().getPayPlugin();
                    if (payPlugin != null)
                        payPlugin.onLoginSuccess(activity);
                    showPopupNotices(loginInfo);
                }

                @Override
                public void onError(String message) {
                    // Errors only reach the callback; the loading dialog is not dismissed on this
                    // path.
                    SGameLog.e("SZLoginPlugin","third login error " + message);
                    if (callback!=null)
                        callback.onFinished(10001,message);
                }
            };
            if (isRefreshLogin) {
                String username = (String) SPUtils.get(activity, "username", "");
                String password = (String) SPUtils.get(activity, "password", "");
            }else {
                dataManager.sendPayInfo(buildThirdLoginParams(userId,token,ext),listener);
            }
        }
    }

    private void onLoginStateChanged(String uid,int loginStatus) {
    }

    /**
     * The alert texts are extracted from the login response itself. A JSONException while parsing
     * skips the popups and leaves the login in place.
     */
    private void showPopupNotices(JSONObject loginResult) {
        SZSDKDataManager manager = SZSDK.getInstance().getSdkDataManager();
        try {
            List<String> tips = manager.parseAlertContent(loginResult);
            SZSDK.getInstance().startPopupNotice(tips);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public void quickLogin(Activity activity, IPluginCallback callback) {
        deviceQuickLogin(callback);
    }

    public void retryQuickLogin(Activity activity, IPluginCallback callback) {
        quickLogin(activity,callback);
    }

    public List<SavedLoginUser> getLoginUserList() {
        return loginUserList;
    }

    /**
     * Any dialog still showing is dismissed first, so at most one account dialog is open. The new
     * one cannot be cancelled by back or outside taps, and exceptions from creating or showing it
     * are logged and swallowed.
     */
    public void showLoginDialog(String username, String password, boolean isOnline) {
        try {
            if (onlineDialog != null && onlineDialog.getDialog() != null && onlineDialog.getDialog().isShowing()) {
                onlineDialog.dismissDialog();
                onlineDialog = null;
            }
            onlineDialog = AccountLoginDialog.newInstance(username, password, isOnline);
            onlineDialog.setOutCancel(false);
            onlineDialog.setCancelable(false);
            onlineDialog.setDimAmount(0.9f);
            onlineDialog.show(activity.getFragmentManager());
        } catch (Exception e) {
            SGameLog.e("SZLoginPlugin","online show dialog exception " + e.getMessage());
        }
    }

    public void dismissLoading() {
        SZSDK.getInstance().dismissLoadingDialog();
    }

    /**
     * @param response 登录响应
     * @param username 账号
     * @param password 密码
     * @param type     登录类型
     */
    private void handleLoginResponse(JSONObject response, String username, String password, int type,boolean wxqq,final IPluginCallback callback) {
        SGameLog.e("SZLoginPlugin","login startUserLogin onFinished:" + response.toString());
        String userId = JSONUtils.getString(response, "LOGIN_ACCOUNT");
        String token = JSONUtils.getString(response, "SESSION_ID");
        String phone = JSONUtils.getString(response, "PHONE");
        String nickname = JSONUtils.getString(response, "NICK_NAME");
        String identifyId = JSONUtils.getString(response, "IDENTITY_ID");

        userProfile = new UserProfile();
        userProfile.setNickName(nickname);
        userProfile.setIdentityId(identifyId);
        userProfile.setPhone(phone);

        userProfile.setIsAdult(JSONUtils.getInt(response, "IS_ADULT"));
        userProfile.setAge(JSONUtils.getInt(response, "AGE"));
        try {
            response.put("username", username);
            response.put("uid",userId);
            // This class records its own name as the plugin, which later makes tryAutoLogin take
            // the stored-credential branch.
            response.put("loginPluginName", SZSDK.class.getSimpleName());
            response.put("userLoginType", type);
            response.put("token", token);
        } catch (JSONException e) {

        }
        // Clearing isLogout re-enables automatic login with these stored values on the next start.
        SPUtils.put(activity, "isLogout", false);
        SPUtils.put(activity, "userLoginType", type);

        if (!wxqq){
            SPUtils.put(activity, "loginUserName", username);
            SPUtils.put(activity, "loginPassword", password);
        }
        SPUtils.put(activity, "loginAccount", userId);
        SPUtils.put(activity, "loginSessionId", token);
        SPUtils.put(activity, "loginPluginName", SZSDK.class.getSimpleName());
        SPUtils.put(activity, "loginWXQQ", wxqq);

        SZSDK.getInstance().getSdkInitHelper();
        SysaRiaSDK.getInstance().getUserInfo();

        if (!wxqq) {
            saveLoginUser(username, password);
        }
        Map<String,Object> params = new HashMap<>();
        params.put("accountId",userId);
        SysaRiaSDK.getInstance().trackEvent("loginSuccess",params);
        onLoginStateChanged(userId,1);

        String channelExt = JSONUtils.getString(response,"CHANNEL_EXT");
        String ext = JSONUtils.getString(response,"ext");
        String channelId = JSONUtils.getString(response, "CHANNEL_ID");
        String resp = response.toString();
        // Success is reported only when config info exists. Otherwise the same callback receives
        // 10001 "init fail" further down, after all state has already been saved and dispensed.
        if (callback!=null && dataManager.getConfigInfo()!=null)
            callback.onFinished(10000,response.toString());

        try {
            InternalUserInfo internalUserInfo = new InternalUserInfo();
            internalUserInfo.setUid(userId);
            internalUserInfo.setToken(token);
            internalUserInfo.setUsername("");
            internalUserInfo.setExt(ext);
            internalUserInfo.setChannelExt(channelExt);
            internalUserInfo.setChannelId(channelId);
            internalUserInfo.setOriginalJson(resp);
            SZSDK.getInstance().internalUserDispense(internalUserInfo);
        } catch (Exception e) {
            SGameLog.e("SZLoginPlugin","sz platform login exception " + e.getMessage());
        }


        // Lets an open login dialog react after a wxqq login completes; password logins do not
        // notify it.
        if (wxqq){
            if (loginDialog!=null){
                loginDialog.onThirdLoginFinished();
            }
        }
        loggedIn = true;
        if (dataManager.getConfigInfo()==null) {
            if (callback != null)
                callback.onFinished(10001, "init fail");
        }
        showPopupNotices(response);
    }

    /**
     * Moves or inserts the account at the front, so the list stays unique by username and
     * most-recent-first. For example, saving "b" into [a,b,c] gives [b,a,c].
     */
    private void saveLoginUser(String username, String password) {
        if (loginUserList == null)
            return;
        int idx = -1;
        for (int i = 0; i < loginUserList.size(); i++) {
            SavedLoginUser user = loginUserList.get(i);
            if (user.getUsername().equals(username)) {
                idx = i;
                break;
            }
        }
        if (idx != -1) {
            loginUserList.remove(idx);
        }

        loginUserList.add(0, new SavedLoginUser(username, password));
        saveLoginUserList();
    }

    public void saveLoginUserList() {
        // An empty list is stored as an empty string rather than as an empty userList array.
        if (CommonUtils.isEmptyArray(loginUserList)) {
            SPUtils.put(activity, "loginUserList", "");
        } else {
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < loginUserList.size(); i++) {
                    SavedLoginUser user = loginUserList.get(i);
                    JSONObject data = new JSONObject();
                    data.put("username", user.getUsername());
                    data.put("password", user.getPassword());
                    array.put(data);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userList", array);
                String datas = jsonObject.toString();
                SGameLog.i("save loginUserList, size:" + array.length());
                SPUtils.put(activity, "loginUserList", datas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the first entry whose username matches and persists only when something changed; an
     * unknown account is a no-op.
     */
    public void removeLoginUser(String account) {
        if (loginUserList == null)
            return;
        int idx = -1;
        for (int i = 0; i < loginUserList.size(); i++) {
            SavedLoginUser user = loginUserList.get(i);
            if (user.getUsername().equals(account)) {
                idx = i;
                break;
            }
        }
        if (idx != -1) {
            loginUserList.remove(idx);
            saveLoginUserList();
        }
    }

    /**
     * 调用第三方认证登录(微信/QQ)
     *
     * @param loginType
     */
    public void callThirdPlatformLogin(final int loginType, final IPluginCallback callback) {
        SZSDKConfig sdkConfig = SZSDK.getInstance().getSdkConfig();
        String loginPluginName = SZSDK.getInstance().getSdkBaseInfo().getPackagePluginName();
        // The index check only confirms that the packaged plugin exists in the config; the login
        // itself is delegated to SZPlatform with the given loginType.
        int loginPluginIdx = sdkConfig.getPluginIndexByName(loginPluginName);
        if (loginPluginIdx == -1) {
            RGToast.showToast(activity,ResourceUtils2.getString("msg_unsupported_login_channel"));
            if (callback != null)
                callback.onFinished(10001, ResourceUtils2.getString("msg_unsupported_login_channel"));
            return;
        } else {
            SZRoleInfo roleInfo = SZSDK.getInstance().getRoleInfo();
            if (roleInfo==null) {
                roleInfo = new SZRoleInfo();
                roleInfo.setRoleServerId(1);
            }

            SZPlatform.getInstance().thirdLogin(loginType, activity,new IPluginCallback() {
                @Override
                public void onFinished(int resultCode, String data) {
                    SGameLog.e("SZLoginPlugin","szsdk callThirdPlatformLogin callback " + resultCode + " " + data);
                    if (resultCode == 10000) {
                        JSONObject registerResult = JSONUtils.string2JSON(data);
                        String uid = JSONUtils.getString(registerResult, "uid");
                        String token = JSONUtils.getString(registerResult, "token");
                        String ext = JSONUtils.getString(registerResult,"ext");
                        // The platform's uid, token and ext go to the server through
                        // loginWithWxQq, whose response finishes the login.
                        loginWithWxQq(uid,token,ext,loginType, callback);
                    } else {
                        if (callback != null)
                            callback.onFinished(10001, null);
                    }
                }
            },roleInfo);
        }
    }

    /**
     * 第三方登录(微信/qq)
     */
    public void loginWithWxQq(String userId,String token,String ext,final int loginType, final IPluginCallback callback) {
        // Uses the same request as a third-party login but finishes through handleLoginResponse,
        // with type 2 and wxqq set, instead of the third-party handler.
        dataManager.sendPayInfo(buildThirdLoginParams(userId,token,ext), new INetworkListener() {
            @Override
            public void onError(String message) {
                SGameLog.e("login wxqq onError:" + message);
                SPUtils.put(activity, "isLogout", true);
                if (callback != null)
                    callback.onFinished(10001, message);
                // Unlike startUserLogin, any failure here falls back to quick login when no login
                // dialog exists, after the callback has already received 10001.
                if (loginDialog==null || loginDialog.isDetached()) {
                    SGameLog.e("new Login Dialog");
                    quickLogin(activity,callback);
                }
            }

            @Override
            public void onFinished(JSONObject response) {
                SGameLog.e("SZLoginPlugin","login wxqq finished " + response.toString());
                SPUtils.put(activity, "sp_third_platform_login", true);
                SPUtils.put(activity, "sp_third_platform_login_way", loginType);
                // The server's core account becomes the username in the response, and wxqq
                // prevents it from being saved as a credential.
                String coreLoginAccount = JSONUtils.getString(response, "CORE_LOGIN_ACCOUNT");

                handleLoginResponse(response, coreLoginAccount, "", 2, true,callback);
            }
        });
    }

    /**
     * Intentionally empty: third-party login is driven through callThirdPlatformLogin and
     * startThirdLogin instead of this interface method.
     */
    @Override
    public void thirdLogin(int loginType, Activity activity, IPluginCallback callback, SZRoleInfo roleInfo) {
    }
}
