package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.model.ServerConfigInfo;
import com.sysaria.sdk.external.mvp.BasePresenter;
import com.sysaria.sdk.external.mvp.MvpView;
import com.sysaria.sdk.external.util.ResourceUtils2;
import com.sysaria.sdk.external.widget.RGToast;

import java.util.List;

public class ForgetPasswordTemplate extends DialogTemplate implements View.OnClickListener,MvpView {

    TextView versionText;
    WebView webView;

    /**
     * Host dialog, set in convertView and cleared in onDestroy; the click, URL and copy paths all
     * go through it.
     */
    LoginDialog userCenterDialog;

    ServiceContract.ServicePresenter presenter;

    @Override
    public int getLayoutId() {
        return ResourceUtils2.getLayoutId("rgsdk_dialog_custom_service");
    }

    @Override
    public void convertView(View view,final BaseDialog dialog) {
        versionText = view.findViewById(ResourceUtils2.getId("tv_version_name"));

        // The cast assumes this template is only shown in a LoginDialog; any other BaseDialog
        // throws ClassCastException here.
        this.userCenterDialog = (LoginDialog) dialog;

        versionText.setText("v" + SysaRiaSDK.getInstance().getSDKVersion());

        View closeBtn = view.findViewById(ResourceUtils2.getId("fl_close"));
        View backBtn = view.findViewById(ResourceUtils2.getId("fl_back"));
        webView = view.findViewById(ResourceUtils2.getId("web_view"));

        // Only one of the two buttons is visible: back when the host can return to an earlier
        // template, close otherwise.
        if (userCenterDialog.canGoBack()) {
            closeBtn.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
        }

        closeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Posting defers initWebView to a later message on the view's queue instead of running it
        // inside convertView.
        versionText.post(new Runnable() {
            @Override
            public void run() {
                initWebView();
            }
        });
    }

    @Override
    public void initData() {
        this.getPresenter();
    }

    @Override
    public BasePresenter getPresenter() {
        // The first call creates the presenter and attaches this view; later calls return the same
        // instance.
        if (presenter == null) {
            presenter = new ServiceContract.ServicePresenter();
            presenter.attachView(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtils2.getId("fl_close")) {
            userCenterDialog.dismissDialog();
        } else if(v.getId() == ResourceUtils2.getId("fl_back")) {
            userCenterDialog.showTemplate(DialogTemplateType.LOGIN_LAYOUT);
        }
    }

    public void onGetCustomerSuccess(List<Object> data, String message) {

    }

    public void onGetCustomerFail(String msg) {

    }

    @Override
    public void onDestroy() {
        // The presenter is still null if getPresenter was never called.
        if (presenter != null) {
            presenter.detachView();
        }
        userCenterDialog = null;
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                builder.setMessage("SSL Cert Invalid");
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }

                });

                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }

                return filterUrl(url);
            }
        });

        // Nothing is loaded when the server config is missing or its service URL is empty.
        String pageUrl = getPageUrl();
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    /**
     * Protected and overridable; returns null when no server config is available.
     */
    protected String getPageUrl() {
        ServerConfigInfo configInfo = SZSDK.getInstance().getSdkDataManager().getConfigInfo();
        return configInfo == null ? null : configInfo.getServiceUrl();
    }

    private boolean filterUrl(String url) {
        SGameLog.i("filterUrl:"+url);
        try {
            if (url.startsWith("mqqwpa://") || url.startsWith("tel:")) {
                Activity activity = userCenterDialog.getActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            } else
            if (url.startsWith("szsdk://")) {// 说明是JS交互路径
                doJSAction(url);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return false;
    }

    private void copyText(String text) {
        // The copy and the success toast happen only while the host has an activity.
        Activity activity = userCenterDialog.getActivity();
        if (activity != null) {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(clipData);
            RGToast.showToast(activity, ResourceUtils2.getString("text_copy_success"));
        }
    }

    public void doJSAction(String actionUrl) {
        Uri uri = Uri.parse(actionUrl);
        String path = uri.getPath();
        String host = uri.getAuthority();
        SGameLog.d("uri:" + uri.toString());
        SGameLog.d("authority:" + host);
        SGameLog.d("path:" + path);
        if ("copy".equals(host)) {
            String qq = uri.getQueryParameter("qq");
            if (!TextUtils.isEmpty(qq)) {
                copyText(qq);
            }
        }
    }
}
