/*
 * Sends each report object to its own path: order info goes under the pay URL, every other object
 * under the boss URL, and the two raw report methods post the caller's string to the caller's URL
 * with no base.
 */
package com.sysaria.sdk.external.request;

import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.model.InitInfo;
import com.sysaria.sdk.external.model.InstallInfo;
import com.sysaria.sdk.external.model.LoginInfo;
import com.sysaria.sdk.external.model.OrderInfo;
import com.sysaria.sdk.external.model.ReportInfo;

public class ReportRequestImpl extends BaseRequest implements ReportRequest {
    @Override
    public void sendInitInfo(InitInfo initInfo, INetworkListener listener) {
        send(url(BOSS, "/init"), initInfo, listener);
    }

    @Override
    public void sendLoginInfo(LoginInfo loginInfo, INetworkListener listener) {
        // This /login sits on the boss URL, separate from PayRequest's /login on the base URL.
        send(url(BOSS, "/login"), loginInfo, listener);
    }

    @Override
    public void sendOrderInfo(OrderInfo orderInfo, INetworkListener listener) {
        send(url(PAY, "/order"), orderInfo, listener);
    }

    @Override
    public void sendReport(String url, String content, INetworkListener listener) {
        // content must already be JSON text; it is posted as is.
        send(url, content, listener);
    }

    @Override
    public void sendReportAsync(String url, String content, INetworkListener listener) {
        // The same call as sendReport; nothing at this level makes it run differently.
        send(url, content, listener);
    }

    @Override
    public void sendReportInfo(ReportInfo reportInfo, INetworkListener listener) {
        send(url(BOSS, "/role"), reportInfo, listener);
    }

    @Override
    public void sendInstallInfo(InstallInfo installInfo, INetworkListener listener) {
        send(url(BOSS, "/install"), installInfo, listener);
    }
}
