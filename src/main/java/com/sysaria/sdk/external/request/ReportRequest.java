/*
 * Declares the init, login, order, role and install reports that ReportRequestImpl posts, plus two
 * raw posts of ready JSON text to a URL the caller supplies. In that implementation sendReport and
 * sendReportAsync behave the same.
 */
package com.sysaria.sdk.external.request;

import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.model.InitInfo;
import com.sysaria.sdk.external.model.InstallInfo;
import com.sysaria.sdk.external.model.LoginInfo;
import com.sysaria.sdk.external.model.OrderInfo;
import com.sysaria.sdk.external.model.ReportInfo;

public interface ReportRequest {
    void sendInitInfo(InitInfo initInfo, INetworkListener listener);

    void sendLoginInfo(LoginInfo loginInfo, INetworkListener listener);

    void sendOrderInfo(OrderInfo orderInfo, INetworkListener listener);

    void sendReport(String url, String content, INetworkListener listener);

    void sendReportAsync(String url, String content, INetworkListener listener);

    void sendReportInfo(ReportInfo reportInfo, INetworkListener listener);

    void sendInstallInfo(InstallInfo installInfo, INetworkListener listener);
}
