/*
 * Runs the SDK's start-up work and its in-game overlays. Call init first: it stores the Context
 * that the preference, device-info and OAID code read, and it starts the OAID lookup.
 * checkFirstStart and uploadInitInfo build device info with fillDeviceInfo and send it through the
 * data manager, retrying on error. It also shows a welcome banner that slides in and fades out,
 * and a float menu. MenuItemClickListener shares that menu's floatView and dialog fields with this
 * class.
 */
package com.sysaria.sdk.external;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.FloatView;
import com.sysaria.sdk.external.dialog.LoginDialog;
import com.sysaria.sdk.external.model.DeviceInfo;
import com.sysaria.sdk.external.model.InitInfo;
import com.sysaria.sdk.external.model.InstallInfo;
import com.sysaria.sdk.external.util.ResourceUtils2;
import com.sysaria.sdk.internal.SZSDKBaseInfo;
import com.sysaria.sdk.oaid.MiitHelper;
import com.sysaria.sdk.utils.AndroidUtils;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.sdk.utils.NetUtils;
import com.sysaria.sdk.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SZSDKInitHelper {
    private final String logTag = SZSDKInitHelper.class.getSimpleName();

    /**
     * Loaded from preferences by checkFirstStart; false until that runs.
     */
    private boolean isFirstStart;
    /**
     * Package-private so MenuItemClickListener can read the bind-phone state; null while no menu
     * is attached.
     */
    FloatView floatView;
    /**
     * Package-private so MenuItemClickListener can dismiss and replace it; onLogout clears it.
     */
    LoginDialog dialog;
    private View welcomeView;
    private Context context;

    private iOaidListener oaidListener;
    /**
     * Tests whether the OAID helper class can be loaded. Class.forName either returns a class or
     * throws, so this is true when the class is present and false when loading throws an
     * Exception.
     */
    private boolean isOaidSupported() {
        try {
            Class miitHelperClass = Class.forName("com.sysaria.sdk.oaid.MiitHelper");
            if (miitHelperClass != null) {
                SGameLog.e(logTag, "isOaid 支持oaid代码");
                return true;
            }
        }catch (Exception e) {
            SGameLog.e(logTag, "init oaid isOaid exception " + e.getMessage());
        }
        return false;
    }
    /**
     * The context must be stored before initOaid, which passes it to the OAID helper.
     */
    public void init(Context context) {
        this.context = context;

        initOaid();
    }

    public void checkFirstStart() {
        // Defaults to true when the key was never written. It is set to false only after an
        // install upload succeeds, so an upload that failed is tried again on the next start.
        isFirstStart = (boolean) SPUtils.get(context, "isFirstStart", true);
        SGameLog.e(logTag, "SZSDK isFirstStart:" + isFirstStart);
        if (isFirstStart) {
            uploadInstallEvent(0);
        }
    }

    /**
     * Sets the OAID in DeviceUtils. When the helper exists, the value read right after
     * getDeviceIds is stored, and the callback stores a later value if one arrives. Otherwise, or
     * on any Throwable, the listener gets an empty string. The listener must be set before init,
     * or it misses these results.
     */
    private void initOaid() {
        SGameLog.e(logTag, "init oaid getOaid");
        try {
            if (isOaidSupported()) {

                final MiitHelper miitHelper = MiitHelper.getInstance();
                MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(String oaid) {
                        SGameLog.e(logTag, "get oaid callback0:" + oaid + " " + Thread.currentThread().getName());
                        DeviceUtils.setOaid(oaid);

                        if (oaidListener != null) {
                            SGameLog.e(logTag, "oaid result");
                            oaidListener.onResult(oaid);
                        }
                    }
                };
                miitHelper.setAppIdsUpdater(appIdsUpdater);
                miitHelper.getDeviceIds(context);

                DeviceUtils.setOaid(miitHelper.getOaid());
                SGameLog.e(logTag, "getOaid:" + DeviceUtils.getOaid());
            } else {
                DeviceUtils.setOaid("");
                if (oaidListener != null) {
                    oaidListener.onResult("");
                }
            }
        } catch (Throwable throwable) {
            SGameLog.e(logTag, "init oaid exception " + throwable.getMessage());
            if (oaidListener != null) {
                oaidListener.onResult("");
            }
        }
    }


    /**
     * Allows three attempts in all. The first call passes 0; errors retry with 1 and then 2, and
     * at 2 the check 2 + 1 < 3 fails and retrying stops.
     */
    private void uploadInstallEvent(final int curRetryNum) {
        SZSDKDataManager manager = SZSDK.getInstance().getSdkDataManager();
        InstallInfo info = new InstallInfo();
        fillDeviceInfo(info);
        manager.sendInstallInfo(info, new INetworkListener() {
            @Override
            public void onError(String errorMsg) {
                SGameLog.e(logTag,"init sdk after uploadInstallEvent error:" + errorMsg + ",curRetryNum:" + curRetryNum);
                if (curRetryNum + 1 < 3) {
                    uploadInstallEvent(curRetryNum + 1);
                }
            }

            @Override
            public void onFinished(JSONObject responseObj) {
                SGameLog.e(logTag,"init sdk after uploadInstallEvent onFinished:" + responseObj.toString());
                // Only a successful response clears the flag.
                SPUtils.put(context, "isFirstStart", false);
            }
        });
    }

    public boolean isFirstStart() {
        return isFirstStart;
    }

    public interface iOaidListener {
        void onResult(String oaid);
    }

    public void setOaidListener(iOaidListener listener) {
        this.oaidListener = listener;
    }

    /**
     * Same three-attempt retry as the install upload, but a failure after the last attempt isn't
     * recorded anywhere.
     */
    public void uploadInitInfo(final int curRetryNum) {
        SZSDKDataManager manager = SZSDK.getInstance().getSdkDataManager();
        InitInfo initInfo = new InitInfo();
        fillDeviceInfo(initInfo);
        SGameLog.e(logTag, "uploadInitInfo buildInitInfo " + initInfo.toString());
        manager.sendInitInfo(initInfo, new INetworkListener() {
            @Override
            public void onError(String errorMsg) {
                SGameLog.e(logTag,errorMsg + "init sdk after " + "curRetryNum:" + curRetryNum);
                if (curRetryNum + 1 < 3) {
                    uploadInitInfo(curRetryNum + 1);
                }
            }

            @Override
            public void onFinished(JSONObject responseObj) {
                SGameLog.e(logTag,"init sdk after uploadInitEvent:" + responseObj.toString());
            }
        });
    }


    /**
     * Fades the view from opaque to clear over 400 ms after startDelay ms, then hides it and
     * detaches it from the content view. Errors during removal are printed and not thrown.
     */
    final ObjectAnimator createDismissAnimator(int startDelay,final View welcomeView, final FrameLayout contentView) {
        ObjectAnimator floatAnimator = ObjectAnimator.ofFloat(welcomeView, "alpha", 1.0f, 0.0f)
                .setDuration(400);
        floatAnimator.setStartDelay(startDelay);
        floatAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    welcomeView.setVisibility(View.GONE);
                    contentView.removeView(welcomeView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return floatAnimator;
    }


    /**
     * Slides the welcome banner in from the top, fades it out 2 s later; a tap dismisses it at once.
     */
    public void showWelcome(Activity activity, String uid) {
        // Only one banner at a time: a call while the last one is still attached does nothing.
        // Once the fade removes it, the next call shows a new one.
        if (welcomeView != null && welcomeView.getParent() != null) {
            return;
        }
        FrameLayout contentView = activity.findViewById(android.R.id.content);
        // Inflated without attaching, so the top-center layout params passed to addView below are
        // the ones used.
        welcomeView = LayoutInflater.from(activity).inflate(ResourceUtils2.getLayoutId("rgsdk_view_welcome"), contentView, false);
        TextView welcomeText = welcomeView.findViewById(ResourceUtils2.getId("tv_welcome"));
        welcomeText.setText(String.format(ResourceUtils2.getString("text_welcome"), uid));
        contentView.addView(welcomeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Measured by hand because the height is needed before layout runs, to start the banner
        // fully above the top edge.
        welcomeView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        ObjectAnimator showAnimator = new ObjectAnimator();
        // For a banner 120 px tall, topMargin goes from -120 to 0 over 400 ms, and the update
        // listener applies each value.
        showAnimator.setIntValues(-welcomeView.getMeasuredHeight(), 0);
        showAnimator.setDuration(400);
        showAnimator.addUpdateListener(new WelcomeAnimatorUpdateListener(this, welcomeView));
        // When this slide-in ends, the listener schedules the delayed fade-out.
        showAnimator.addListener(new WelcomeDismissAnimatorListener(this, welcomeView, contentView));
        // The tap handler gets the slide-in animator so it can cancel it before fading the banner
        // at once.
        welcomeView.setOnClickListener(new WelcomeClickListener(this, showAnimator, welcomeView, contentView));
        showAnimator.start();
    }

    public void showFloatView(Activity activity) {
        // Only one float menu is created. removeFloatView sets the field back to null so a later
        // call can attach a new one.
        if (floatView == null) {
            floatView = new FloatView(activity, null);
            floatView.setOnItemClickListener(new MenuItemClickListener(this, activity));
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    /**
     * Removes the menu and dismisses any open dialog, so neither stays on screen after logout.
     */
    public void onLogout(Activity activity) {
        removeFloatView(activity);
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }

    /**
     * Ignored while no float view exists; the value decides which screen menu item 2 opens.
     */
    public void setBindPhone(boolean isBind){
        if (floatView != null) {
            floatView.setIsBindPhone(isBind);
        }
    }

    public void removeFloatView(Activity activity) {
        if (floatView != null){
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.removeView(floatView);
            floatView = null;
        }
    }

    public Map<String,Object> buildHeaders(Context context){
        Map<String, Object> headers = new HashMap<>();
        headers.put("xf-ip", NetUtils.getIPAddress(context));
        headers.put("xf-os", "android");
        headers.put("xf-deviceId", DeviceUtils.getGuid(context));
        // Reads the channel from the SZSDK base info, which parseServerConfig may have rewritten.
        headers.put("xf-channelCode", SZSDK.getInstance().getSdkBaseInfo().getPackageChannel());
        return headers;
    }

    /**
     * Same as fillDeviceInfo; it adds nothing.
     */
    public void fillCommonInfo(DeviceInfo deviceInfo) {
        fillDeviceInfo(deviceInfo);
    }

    /**
     * Fills every device field from the SZSDK base info, the stored context and the Build
     * constants. The time is the current local time as yyyy-MM-dd HH:mm:ss. The OAID is whatever
     * initOaid has stored so far, so it can be empty while the callback is still pending.
     */
    public void fillDeviceInfo(DeviceInfo deviceInfo){
        SZSDKBaseInfo szsdkBaseInfo = SZSDK.getInstance().getSdkBaseInfo();
        deviceInfo.setChannel(szsdkBaseInfo.getPackageChannel());

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        deviceInfo.setTime(formater.format(new Date()));

        deviceInfo.setPackageId(szsdkBaseInfo.getPackageId());
        deviceInfo.setGuid(DeviceUtils.getGuid(context));
        deviceInfo.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        deviceInfo.setVersionName(AndroidUtils.getVersionCName(context));
        deviceInfo.setVersionCode(AndroidUtils.getVersionCode(context) + "");
        deviceInfo.setHotfixVersion(szsdkBaseInfo.getHotfixVersion());
        deviceInfo.setChannel(szsdkBaseInfo.getPackageChannel());
        deviceInfo.setSerialNumber(DeviceUtils.getSerialNumber());
        deviceInfo.setNetworkType(NetUtils.getNetWorkTypeStr(context));
        deviceInfo.setGameId(szsdkBaseInfo.getGameId());
        deviceInfo.setModel(android.os.Build.MODEL);
        deviceInfo.setScreenWidth(DeviceUtils.getScreenWidth(context) + "");
        deviceInfo.setScreenHeight(DeviceUtils.getScreenHeight(context) + "");
        deviceInfo.setMacAddress(NetUtils.getMacAddress(context));
        deviceInfo.setDeviceId(DeviceUtils.getDeviceId(context));
        deviceInfo.setAndroidId(DeviceUtils.getAndroidId(context));
        deviceInfo.setOsVersion(android.os.Build.VERSION.RELEASE);
        deviceInfo.setBrand(android.os.Build.BRAND);
        deviceInfo.setOaid(DeviceUtils.getOaid());
    }
}
