/*
 * Dialog that renders an HTML string from its arguments in a web view with a close button.
 * newInstance stores the text, onCreate reads it back, and convertView posts the web view setup so
 * loading happens after the views are bound. Attach and detach toggle an isDismiss flag, and
 * detach also notifies an optional OnDetachListener, so a caller can tell whether the notice has
 * gone.
 */
package com.sysaria.sdk.external.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHolder;
import com.sysaria.sdk.external.util.ResourceUtils2;

public class GameNoticeDialog extends BaseDialog implements View.OnClickListener {

    WebView webView;

    String text;

    /**
     * False from attach until detach; a new instance also starts false.
     */
    boolean isDismiss;

    private OnDetachListener onDetachListener;

    /**
     * Create the dialog through this factory: onCreate reads the text from the arguments bundle
     * and expects it to be present.
     */
    public static GameNoticeDialog newInstance(String text) {
        Bundle args = new Bundle();
        GameNoticeDialog fragment = new GameNoticeDialog();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isDismiss = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The flag is set before the listener runs, so the listener sees isDismiss() return true.
        isDismiss = true;
        if (onDetachListener != null) {
            onDetachListener.onDetach();
        }
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        text = bundle.getString("text");
    }

    @Override
    public int intLayoutId() {
        return ResourceUtils2.getLayoutId("rgsdk_dialog_notice");
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        View closeBtn = holder.getView(ResourceUtils2.getId("fl_close"));
        closeBtn.setOnClickListener(this);
        webView = (WebView) holder.getView(ResourceUtils2.getId("web_view"));

        // Defers initWebView to a later message on the close button's queue.
        closeBtn.post(new Runnable() {
            @Override
            public void run() {
                initWebView();
            }
        });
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
                // A null URL is left to the web view. Every other URL also gets false from
                // filterUrl, so links open inside this dialog's web view.
                if (url == null) {
                    return false;
                }

                return filterUrl(url);
            }
        });

        // Loads the argument text as HTML; with no base URL, relative links in it have no site to
        // resolve against.
        webView.loadDataWithBaseURL(null,text,"text/html","utf-8",null);
    }

    /**
     * Only logs the URL; returns false for every URL.
     */
    private boolean filterUrl(String url) {
        SGameLog.i("filterUrl:"+url);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils2.getId("fl_close")) {
            dismissDialog();
        }
    }

    /**
     * Holds a single listener; a later call replaces it and null removes it.
     */
    public void setOnDetachListener(OnDetachListener onDetachListener) {
        this.onDetachListener = onDetachListener;
    }

    public interface OnDetachListener {
        public void onDetach();
    }


}
