/*
 * Hosts one DialogTemplate at a time in the fl_container frame, starting with the type passed in
 * the arguments. showTemplate builds the next page, tears down the current one, swaps the inflated
 * view in and then lets the new template load data and bind its views. A type with no template
 * closes the dialog instead.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHolder;
import com.sysaria.sdk.external.util.ResourceUtils2;

/**
 * A dialog that shows one template at a time; LOGIN_LAYOUT has no template and closes it.
 */
public class LoginDialog extends BaseDialog {
    private FrameLayout container;
    private DialogTemplate template;
    /**
     * Current and last shown types; previousType becomes non-null once a second page has replaced
     * the first.
     */
    private DialogTemplateType type;
    private DialogTemplateType previousType;

    public static LoginDialog newInstance(DialogTemplateType type, Bundle bundle) {
        LoginDialog dialog = new LoginDialog();
        // The caller's bundle is changed in place and must not be null.
        bundle.putSerializable("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return ResourceUtils2.getLayoutId("rgsdk_dialog_login");
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        container = (FrameLayout) holder.getView(ResourceUtils2.getId("fl_container"));
        showTemplate((DialogTemplateType) getArguments().getSerializable("type"));
    }

    public void showTemplate(DialogTemplateType newType) {
        DialogTemplate next = createTemplate(newType);
        // When the type has no template, the current page stays untouched while the dialog closes.
        if (next == null) {
            dismissDialog();
            return;
        }
        if (template != null) {
            template.onDestroy();
        }
        previousType = type;
        type = newType;
        template = next;
        container.removeAllViews();
        View view = LayoutInflater.from(getActivity()).inflate(template.getLayoutId(), container, false);
        container.addView(view);
        // initData runs before convertView, so a template can prepare state that its binding then
        // uses.
        template.initData();
        template.convertView(view, this);
    }

    private DialogTemplate createTemplate(DialogTemplateType type) {
        switch (type) {
            case FORGET_PASSWORD_LAYOUT:
                return new ForgetPasswordTemplate();
            case CHANGE_PASSWORD_LAYOUT:
                return new AccountPageTemplate("change_password");
            case BIND_PHONE:
                return new AccountPageTemplate("bind_phone");
            case BIND_PHONE_INFO:
                return new AccountPageTemplate("phone_info");
            case SWITCH_ACCOUNT:
                return new SwitchAccountTemplate();
            default:
                return null;
        }
    }

    public boolean canGoBack() {
        return previousType != null;
    }

    public void onThirdLoginFinished() {
        dismissDialog();
    }

    @Override
    public void onDestroyView() {
        // Clearing the field keeps onDestroy from being called on this template a second time.
        if (template != null) {
            template.onDestroy();
            template = null;
        }
        super.onDestroyView();
    }
}
