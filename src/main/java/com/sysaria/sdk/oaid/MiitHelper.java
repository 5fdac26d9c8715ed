/*
 * Fetches the device OAID through the MdidSdk library and reports it to one registered listener. A
 * singleton holds the listener, the support flag and the last OAID received. Call setAppIdsUpdater
 * before getDeviceIds, because each result path reports only to a listener that is already set.
 * getDeviceIds starts the SDK and maps its return code to the support flag. When the device is
 * unsupported, or an exception occurs, it reports an empty string at once; otherwise the SDK
 * callback stores the id and reports it.
 */
package com.sysaria.sdk.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.sysaria.sdk.base.SGameLog;

public class MiitHelper {
    private static MiitHelper instance = new MiitHelper();
    private final String TAG = "MiitHelper";
    private AppIdsUpdater listener;
    private boolean isSupportOaid;
    private String oaid;

    private MiitHelper(){};

    /**
     * Receives the SDK result. A null supplier is reported as an empty id and leaves the stored
     * fields untouched. Otherwise the OAID and support flag are stored before the listener gets
     * the id, so getOaid already holds the new value inside the listener.
     */
    IIdentifierListener identifierListener = new IIdentifierListener() {
        @Override
        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
            if (idSupplier == null) {
                if (listener != null) {
                    listener.OnIdsAvalid("");
                }
                return;
            }
            String mOaid = idSupplier.getOAID();
            isSupportOaid = isSupport;
            oaid = mOaid;

            SGameLog.e(TAG, "oaid: " + mOaid);
            if (listener != null)
                listener.OnIdsAvalid(mOaid);
        }
    };

    /**
     * Starts the SDK through its static helper and returns the SDK's status code, which
     * getDeviceIds interprets.
     */
    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, identifierListener);
    }

    // 直接调用非静态方法
    private int directCall(Context context){
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(context, identifierListener);
    }

    public static MiitHelper getInstance() {
        return instance;
    }

    public void getDeviceIds(Context context) {
        try {
            int code = CallFromReflect(context);

            // Only 1008614 counts as supported, with the id arriving later through OnSupport. A
            // code not listed here leaves isSupportOaid at its earlier value, which is false until
            // a callback sets it.
            if (code == 1008612) {
                Log.e(TAG, "get oaid 不支持的设备");
                isSupportOaid = false;
            } else if (code == 1008613) {
                Log.e(TAG, "get oaid 加载配置文件出错");
                isSupportOaid = false;
            } else if (code == 1008611) {
                Log.e(TAG, "get oaid 不支持的设备厂商");
                isSupportOaid = false;
            } else if (code == 1008614) {
                Log.e(TAG, "get oaid 获取接口是异步的");
                isSupportOaid = true;
            } else if (code == 1008615) {
                Log.e(TAG, "get oaid 反射调用出错");
                isSupportOaid = false;
            }

            Log.e(TAG, "return value: " + String.valueOf(code));
            Log.e(TAG, "isSupportOaid: " + isSupportOaid);

            // For an unsupported device, the listener gets an empty string now rather than waiting
            // for a callback.
            if (!isSupportOaid) {
                if (listener != null)
                    listener.OnIdsAvalid("");
            }
        } catch (Exception e) {
            SGameLog.e(TAG, "get oaid getDeviceIds exception " + e.getMessage());
            if (listener != null)
                listener.OnIdsAvalid("");
        }
    }

    public String getOaid() {
        return oaid;
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    public void setAppIdsUpdater(AppIdsUpdater _listener) {
        listener = _listener;
    }

    public boolean isSupportOaid() {
        return isSupportOaid;
    }
}
