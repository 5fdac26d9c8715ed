/*
 * Binds a confirm and a cancel button: confirm closes the dialog and logs out through SysaRiaSDK,
 * while cancel only closes it.
 */
package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.view.View;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.util.ResourceUtils2;

/**
 * Asks before switching account; a yes logs out through the SDK.
 */
class SwitchAccountTemplate extends DialogTemplate {
    @Override
    public int getLayoutId() {
        return ResourceUtils2.getLayoutId("rgsdk_dialog_switch_account");
    }

    @Override
    public void convertView(View view, final BaseDialog dialog) {
        view.findViewById(ResourceUtils2.getId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is taken before dismissing, because getActivity returns null once
                // the fragment is detached.
                Activity activity = dialog.getActivity();
                dialog.dismissDialog();
                // Logout gets the activity the dialog was shown in.
                SysaRiaSDK.getInstance().logout(activity);
            }
        });
        view.findViewById(ResourceUtils2.getId("btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }
}
