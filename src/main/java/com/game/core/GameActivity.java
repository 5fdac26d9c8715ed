/*
 * Hosts the Cocos2d-x game as an Android activity and exposes device state and platform hooks to
 * the rest of the program. During creation it keeps the screen on and starts a battery broadcast
 * receiver and a signal-strength listener; these write into two static fields that static getters
 * read. It then requests storage permission one entry at a time. The public SDK-style methods here
 * are empty defaults for a subclass to override, and the other helpers read package info or write
 * the clipboard.
 */
package com.game.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
    /**
     * Request code shared by checkPermission and onRequestPermissionsResult; a result under any
     * other code is ignored here.
     */
    public static final int REQUEST_CODE = 5;
    /**
     * Permissions are checked in array order; checkPermission asks only for the first one missing,
     * and each grant re-runs the check for the next.
     */
    private static final String[] permission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Static so the static getters can read it without an instance; written by
     * MyPhoneStateListener and 0 until its first callback.
     */
    private static int m_signal_strength = 0;
    /**
     * Raw battery level, written by BatteryBroadcastReceiver; stays 0 until the first battery
     * broadcast arrives.
     */
    private static int m_battery_level = 0;
    private MyPhoneStateListener m_myListener;
    private BatteryBroadcastReceiver m_batteryReceiver;
    private TelephonyManager m_tel_mgr;
    private WifiManager m_wifiManager;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Runs before super.onCreate, ahead of any base-class setup.
        GameHelper.init(this);
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        m_batteryReceiver = new BatteryBroadcastReceiver();
        // Battery-changed is a sticky broadcast, so the current state is delivered soon after
        // registering and the level is filled without waiting for a change; onDestroy unregisters
        // it.
        registerReceiver(m_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        m_myListener  = new MyPhoneStateListener();
        m_tel_mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Subscribes only to signal-strength changes; onDestroy passes LISTEN_NONE with the same
        // listener to stop them.
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        m_wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Runs last, after the receiver and listener are registered; a later denial of storage
        // permission finishes the activity.
        checkPermission();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from onCreate before the base teardown; unregistering a
        // receiver that was never registered throws, so this relies on onCreate having completed.
        unregisterReceiver(m_batteryReceiver);
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    private void checkPermission() {
        // Stops at the first missing permission and requests it alone; when every entry is
        // granted, nothing is requested.
        for (int i = 0, len = permission.length; i < len; i++) {
            if (ContextCompat.checkSelfPermission(this, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission[i]}, REQUEST_CODE);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                // an interrupted request delivers empty results
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                    // Only the first result is read, since each request carries one permission.
                    // Denying write-external-storage finishes the activity, and a grant re-runs
                    // checkPermission to ask for the next missing entry, if any.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            finish();
                        }
                    } else {
                        checkPermission();
                    }
                }
                break;
            default:
                break;
        }

    }

    private class MyPhoneStateListener extends PhoneStateListener
    {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Stores the GSM reading, an ASU value from 0 to 31 or 99 when unknown; readings for
            // other radio types are not taken here.
            m_signal_strength = signalStrength.getGsmSignalStrength();
        }
    }
    @Override
    protected void onLoadNativeLibraries() {
        super.onLoadNativeLibraries();
    }

    class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_BATTERY_CHANGED))
            {
                // Stores the raw level without dividing by the "scale" extra, so it is a
                // percentage only when scale is 100; a missing extra gives 0.
                m_battery_level = intent.getIntExtra("level", 0);
            }
        }
    }
    /**
     * Returns the application's manifest meta-data bundle, which is null when no meta-data is
     * declared; any lookup exception is swallowed and also yields null.
     */
    public Bundle getBundle() {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (Exception e) {
        }
        return null;
    }
    public static int getSignalStrength() { return m_signal_strength; }

    public WifiManager getWifiManager() { return m_wifiManager; }

    public static int getBatteryLevel() { return m_battery_level; }

    /**
     * Returns the app label, or an empty string on any failure. This includes a label that is a
     * CharSequence but not a String, since the cast's exception is caught too.
     */
    public String getApplicationName() {
        try {
            Context context = getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Puts copyStr on the primary clipboard as plain text and reports the outcome as a string
     * flag: "1" on success, "0" if any step throws.
     */
    public String copyStr(final String copyStr){
        String strToClip = "1";
        try{
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", copyStr);
            clipboard.setPrimaryClip(clip);
        }catch (Exception ex){
           strToClip = "0";
        }
        return strToClip;

    }
      //SDK Build
      public void sdkInit(){

      }
      /**
       * These SDK hooks do nothing here and return empty or false values; GameSdkActivity
       * overrides the ones it supports, and the rest keep these defaults.
       */
      public void login(){}
      
      public void switchAccount(){}
      /**
       * 发起sdk支付的接口
       * @param info
       */
      public void pay(String info){}

      /**
       * 保存游戏数据的接口
       * @param info
       */
      public void submitExtraData(String info){}

      public void exit(){}
      public void sdkexit(){}
      public String getChannel(){
          return "";
      }


      /**
       * 所有sdk都回执行的一些操作
       */
      public void showAccountCenter(){}
      public void bindPhone(String str1,String str2){}
      public String getBindPhone(){
          return "";
      }
      public boolean isSwitchAccount(){
          return false;
      }
      public boolean isShowAccountCenter(){
          return false;
      }
    public void sdkSharePic( final String path){
    
    
    }
    public void sdkShareUrl( final String url){}
    public void sdkRecordEvent( final String event){}

      
    /**
     * Returns an empty string for any arguments; nothing is dispatched by name here.
     */
    public String callFunc(String funName,String funVal,int ari0,float ari1,String ari2){
    return "";
    }
    public void trackingIOEvent(String type, String jsonStr) {}
}
