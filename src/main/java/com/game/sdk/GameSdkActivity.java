/*
 * Binds the game activity to the SysaRiaSDK. It forwards each lifecycle, intent, activity-result,
 * permission and configuration event to the SDK after the base handling, and fills in the base
 * class's empty hooks. Game calls such as login, pay and submitExtraData arrive as '#'-joined
 * strings, which are split by position into SDK model objects. Init, login and logout results come
 * back through one shared callback and go on to Lua through GameHelper.callLuaFunction, while
 * payment results are only logged. The back key, by each path that handles it here, leads to the
 * SDK exit flow.
 */
package com.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.game.core.GameActivity;
import com.game.core.GameHelper;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.open.SZFileProvider;
import com.sysaria.sdk.internal.share.SZShareImgContent;
import com.sysaria.sdk.internal.share.SZShareLinkContent;

import java.io.File;
import java.util.HashMap;

public class GameSdkActivity extends GameActivity {


    /**
     * One callback instance for init, login and logout, handed to the SDK only in sdkInit. Each
     * Lua report is a function name, an integer code and a message.
     */
    private SZSDKCallback callback = new SZSDKCallback() {
        @Override
        public void onInitSuccess() {
            Log.i("++++++++szgame+++++++++", "onInitSuccess");
            // Init reports 0 for success and 1 for failure, the reverse of the login codes below.
            GameHelper.callLuaFunction("sdkBackInit", 0, "SDK初始化成功");
        }

        @Override
        public void onInitFail(int errorCode, String message) {
            Log.i("++++++++szgame+++++++++", "onInitFail:" + message);
            GameHelper.callLuaFunction("sdkBackInit", 1, "SDK初始化失败");
        }

        @Override
        public void onLoginSuccess(SZUserInfo szUserInfo, boolean isSwitchAccount) {
            String uid = szUserInfo.getUid();
            String token = szUserInfo.getToken();
            String channelId = szUserInfo.getChannelId();//渠道id
            String ext = szUserInfo.getExt();
            Log.i("++++++++szgame+++++++++", "登录成功" + "uid:" + uid + "|channelId"+channelId+"|ext"+ext);
            
            // Packs the login result as uid, "##", token, "#", channel id; for uid u1, token t and
            // channel c, the Lua side receives "u1##t#c" with code 1. The SDK notice is shown
            // afterwards.
            GameHelper.callLuaFunction("sdkBackLogin", 1,  uid + "##" + token +"#"+ channelId);
            SysaRiaSDK.getInstance().showNotice(null);
        }

        @Override
        public void onLoginFail(int errorCode, String message) {
            Log.i("++++++++szgame+++++++++", "onLoginFail:" + message);
            GameHelper.callLuaFunction("sdkBackLogin", 0, "sdk登录失败，请重新登录");
        }

        @Override
        public void onLogoutSuccess() {
            // A successful logout is reported to Lua as a switch-account event with code 3; a
            // failed logout is only logged, and Lua is not told.
            Log.i("++++++++szgame+++++++++", "onLogoutSuccess");
            //切换帐号
            GameHelper.callLuaFunction("sdkBackSwitchAccount", 3, "切换帐号成功");
        }

        @Override
        public void onLogoutFail(int errorCode, String message) {
            Log.i("++++++++szgame+++++++++", "onLogoutFail:" + message);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The base onCreate runs first, so screen, battery, signal and permission setup happen
        // before the SDK's onCreate.
        super.onCreate(savedInstanceState);
        Log.i("++++++++szgame+++++++++", "onCreate");
        //调用sdk的onCreate
        SysaRiaSDK.getInstance().onCreate(this);
    }

    //sdk初始化
    @Override
    public void sdkInit() {
        // Overrides the empty base hook; the init outcome arrives in callback and is reported to
        // Lua as sdkBackInit.
        SysaRiaSDK.getInstance().init(this, callback);
    }

    //sdk退出游戏
    public void exit() {
        Log.i("++++++++szgame+++++++++", "call exitGame!!!!!!");
        // The SDK runs its own exit flow. Only on success does the activity finish and
        // System.exit(0) end the whole process; a failure is logged and the game keeps running.
        SysaRiaSDK.getInstance().exit(this, new SZExitCallback() {
            @Override
            public void onExitSuccess() {
                Log.i("++++++++szgame+++++++++", "exit success!!!!!!");
                GameSdkActivity.this.finish();
                System.exit(0);
            }

            @Override
            public void onExitFail(int errorCode, String message) {
                Log.i("++++++++szgame+++++++++", "exit failed: " + message);
            }
        });
    }

    /**
     * This and the lifecycle overrides below call the base first, then pass the same event to the
     * SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SysaRiaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        SysaRiaSDK.getInstance().onStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SysaRiaSDK.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SysaRiaSDK.getInstance().onResume(this);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        SysaRiaSDK.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        SysaRiaSDK.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        // The base unregisters the battery receiver and signal listener before the SDK is told.
        super.onDestroy();
        SysaRiaSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SysaRiaSDK.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SysaRiaSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Each permission result reaches both GameActivity and the SDK. GameActivity may finish the
     * activity on a storage denial under its request code.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SysaRiaSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Routes the back action to the SDK exit flow instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        Log.i("SZ", "OnBackPressed.");
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("SZ", "OnKeyDown:" + keyCode + ":" + KeyEvent.KEYCODE_BACK);
        // The back key goes to exit and is consumed; other keys get the base handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first down event of a back press triggers exit and is consumed here;
                // the up event and auto-repeated downs fall through to the base dispatch.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    this.exit();
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void login() {
        Log.i("++++++++szgame+++++++++", "login");
        SysaRiaSDK.getInstance().login(this);
    }

    @Override
    public void switchAccount() {
        Log.i("++++++++szgame+++++++++", "logout");
        SysaRiaSDK.getInstance().logout(this);
    }

    @Override
    public void submitExtraData(String info) {
        Log.i("++++++++szgame+++++++++", "info:" + info);
        // info 以 # 分隔: 0 类型, 1 区服id, 2 区服名称, 3 角色id, 4 角色名称, 6 角色等级, 9 vip等级
        String[] ss = info.split("#");
        // Requires at least ten fields, since index 9 is read. Split drops trailing empty fields,
        // so an empty vip level also leaves too few and indexing throws. A non-numeric server id
        // makes parseInt throw, and neither exception is caught.
        SZRoleInfo roleInfo = new SZRoleInfo();
        roleInfo.setRoleServerId(Integer.parseInt(ss[1]));
        roleInfo.setServerName(ss[2]);
        roleInfo.setRoleId(ss[3]);
        roleInfo.setRoleName(ss[4]);
        roleInfo.setRoleLevel(ss[6]);
        roleInfo.setVipLevel(ss[9]);
        // Type code 2, 3 or 4 maps to SDK type 1, 2 or 3. Any other code leaves the type unset;
        // for example, "1#..." sends the role with the model's default type.
        if (ss[0].equals("2")) {
            roleInfo.setType(1);
        } else if (ss[0].equals("3")) {
            roleInfo.setType(2);
        } else if (ss[0].equals("4")) {
            roleInfo.setType(3);
        }
        SysaRiaSDK.getInstance().updateRoleInfo(roleInfo);
    }


    @Override
    public void pay(String info) {
        Log.i("++++++++szgame+++++++++", "pay:" + info);
        // Reads fields 0–3 for the item, 6–12 for server, role and extra params, and 16 for the
        // order id, so info needs at least seventeen '#'-separated fields. With fewer, or with a
        // trailing empty field dropped by split, indexing throws before the SDK is called.
        String[] ss = info.split("#");
        SZOrderInfo orderInfo = new SZOrderInfo();
        orderInfo.setItemId(ss[0]);
        orderInfo.setItemName(ss[1]);
        orderInfo.setItemDetail(ss[2]);
        orderInfo.setItemPrice(ss[3]);
        orderInfo.setItemOrderId(ss[16]);
        
        orderInfo.setServerId(ss[6]);
        orderInfo.setServerName(ss[7]);
        orderInfo.setRoleId(ss[8]);
        orderInfo.setRoleName(ss[9]);
        orderInfo.setRoleLevel(ss[10]);
        orderInfo.setVipLevel(ss[11]);
        orderInfo.setExtraParams(ss[12]);
        Log.i("++++++++szgame+++++++++", " pay OrderId:" + ss[16]);
        Log.i("++++++++szgame+++++++++", " pay Ext:" + ss[12]);  
        // Order creation, success and failure are only logged; no result is passed to Lua from
        // here.
        SysaRiaSDK.getInstance().pay(this, orderInfo, new SZPaymentCallback() {
            @Override
            public void onCreateOrderSuccess(String itemOrderId) {
                Log.i("++++++++szgame+++++++++", "onCreateOrderSuccess:" + itemOrderId);
            }

            @Override
            public void onPaySuccess(String itemOrderId) {
                Log.i("++++++++szgame+++++++++", "onPaySuccess:" + itemOrderId);
            }

            @Override
            public void onPayFailed(String itemOrderId, String errorMsg) {
                Log.i("++++++++szgame+++++++++", "onPayFailed:" + itemOrderId + "errorMsg:" + errorMsg);
            }
        });
    }


    public void sdkSharePic(String path){
      File file = new File(path);
      Uri uri = null;
      if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            uri = SZFileProvider.getUriForFile(this,getPackageName()+".sysaria.fileprovider",file);
        }else {
            uri = Uri.fromFile(file);
        }
      // Title and description are sent empty; only the image URI carries content.
      SZShareImgContent shareImgContent = new SZShareImgContent();
      shareImgContent.setImgUri(uri);
      shareImgContent.setTitle("");
      shareImgContent.setDesc("");
      SysaRiaSDK.getInstance().share(shareImgContent);

    }
    public void sdkShareUrl(String url){
      SZShareLinkContent shareLinkContent = new SZShareLinkContent();
      // Uri.parse does not validate the string, so a malformed url reaches the SDK as is.
      shareLinkContent.setLinkUri(Uri.parse(url));
      SysaRiaSDK.getInstance().share(shareLinkContent);
    }
    public void sdkRecordEvent( final String event){
      Log.i("++++++++szgame+++++++++", "sdkRecordEvent:" + event);
      HashMap<String, Object> data = new HashMap<String, Object>();
      // Every event carries the same fixed channel entry; the event name is the only per-call
      // data.
      data.put("channel", "vfun");

      SysaRiaSDK.getInstance().trackEvent(event, data);
    }


    @Override
    public String getChannel() {
        // Fixed channel identifier for this build, replacing the base's empty string.
        return "szself";
    }
}
