package com.sysaria.sdk.external.dialog;

import android.net.Uri;
import android.text.TextUtils;

import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.model.BaseCommConfigInfo;

/**
 * The server's account page (change password, bind phone, phone info) for the current account,
 * in the service web dialog.
 */
class AccountPageTemplate extends ForgetPasswordTemplate {
    private final String page;

    AccountPageTemplate(String page) {
        this.page = page;
    }

    @Override
    protected String getPageUrl() {
        BaseCommConfigInfo config = SZSDK.getInstance().getBaseCommConfigInfo();
        if (config == null || TextUtils.isEmpty(config.getH5Url())) {
            return null;
        }
        SZUserInfo user = SZSDK.getInstance().getUserInfo();
        return config.getH5Url() + "/" + page + "?account=" + Uri.encode(user == null ? "" : user.getUid());
    }
}
