/*
 * Opens a login dialog when an entry of the float menu is tapped. Taps 0 to 3 map to
 * forget-password, change-password, phone binding and switch-account screens, and any other index
 * does nothing. It reads and replaces the float view and dialog fields on the shared
 * SZSDKInitHelper.
 */
package com.sysaria.sdk.external;

import android.app.Activity;
import android.os.Bundle;

import com.sysaria.sdk.external.dialog.DialogTemplateType;
import com.sysaria.sdk.external.dialog.FloatView;
import com.sysaria.sdk.external.dialog.LoginDialog;

class MenuItemClickListener implements FloatView.OnItemClickListener {
    final SZSDKInitHelper initHelper;
    final Activity activity;
    MenuItemClickListener(SZSDKInitHelper initHelper, Activity activity) {
        this.initHelper = initHelper;
        this.activity = activity;
    }
    @Override
    public void onItemClick(int index) {
        DialogTemplateType type = null;
        if (index == 0) {
            type = DialogTemplateType.FORGET_PASSWORD_LAYOUT;
        } else if (index == 1) {
            type = DialogTemplateType.CHANGE_PASSWORD_LAYOUT;
        } else if (index == 2) {
            // Tap 2 picks the info screen if the float view says a phone is already bound, and the
            // bind screen if not; SZSDKInitHelper.setBindPhone sets that flag.
            if (initHelper.floatView.isBindPhone()) {
                type = DialogTemplateType.BIND_PHONE_INFO;
            } else {
                type = DialogTemplateType.BIND_PHONE;
            }
        } else if (index == 3) {
            type = DialogTemplateType.SWITCH_ACCOUNT;
        }
        if (type != null) {
            // Only one dialog is kept at a time: the old one is dismissed before its field is
            // overwritten, and the new one can't be cancelled.
            if (initHelper.dialog != null) {
                initHelper.dialog.dismissDialog();
            }
            Bundle bundle = new Bundle();
            initHelper.dialog = LoginDialog.newInstance(type, bundle);
            initHelper.dialog.setOutCancel(false);
            initHelper.dialog.setCancelable(false);
            initHelper.dialog.show(activity.getFragmentManager());
        }

    }
}
