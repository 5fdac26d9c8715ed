package com.sysaria.sdk.external.dialog;

import android.view.View;

import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.mvp.BasePresenter;

/**
 * One page of a LoginDialog: its layout and how its views are bound.
 */
public abstract class DialogTemplate {
    public abstract int getLayoutId();

    public abstract void convertView(View view, BaseDialog dialog);

    public void initData() {
    }

    public BasePresenter getPresenter() {
        return null;
    }

    public void onDestroy() {
    }
}
