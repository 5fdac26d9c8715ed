/*
 * Shows a login form filled from the arguments and, on the button, closes itself and passes the
 * typed account and password to SZSDK.accountLogin.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHolder;
import com.sysaria.sdk.external.util.ResourceUtils2;

/**
 * A saved account, filled in, with a button that logs it in.
 */
public class AccountLoginDialog extends BaseDialog implements View.OnClickListener {
    EditText accountEdit;
    EditText passwordEdit;

    public static AccountLoginDialog newInstance(String username, String password, boolean isOnline) {
        Bundle args = new Bundle();
        // Kept in the arguments bundle, so the values survive the fragment being recreated.
        args.putString("username", username);
        args.putString("password", password);
        AccountLoginDialog dialog = new AccountLoginDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return ResourceUtils2.getLayoutId("rgsdk_dialog_account_login");
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        // The fields are set here, during onCreateView, and read later in onClick.
        accountEdit = (EditText) holder.getView(ResourceUtils2.getId("et_account"));
        passwordEdit = (EditText) holder.getView(ResourceUtils2.getId("et_password"));
        // A missing argument gives null, which setText shows as empty text.
        accountEdit.setText(getArguments().getString("username"));
        passwordEdit.setText(getArguments().getString("password"));
        holder.getView(ResourceUtils2.getId("btn_login")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is read after dismissDialog in this same call, so whatever is in the fields at
        // the click is what gets sent.
        dismissDialog();
        SZSDK.getInstance().accountLogin(accountEdit.getText().toString(), passwordEdit.getText().toString());
    }
}
