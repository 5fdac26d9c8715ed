// Stand-in for the MSA OAID SDK and the device's id service, which are not on these machines.
// It answers like a supporting device whose OAID is the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdk {
    /** The id arrives later through the listener. */
    static final int INIT_ASYNC = 1008614;

    public MdidSdk() {
    }

    public int InitSdk(Context context, final IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = androidId != null ? androidId : "";
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, supplier);
            }
        });
        return INIT_ASYNC;
    }
}
