/*
 * Payment contract: pay reports through IPluginCallback, getPayChannelInfo returns an
 * SZPayChannelInfo, and isSupportPay answers for a given Activity.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;

public interface IPayPlugin {
    void pay(Activity activity, IPluginCallback callback, SZOrderInfo orderInfo);

    SZPayChannelInfo getPayChannelInfo();

    boolean isSupportPay(Activity activity);
}
