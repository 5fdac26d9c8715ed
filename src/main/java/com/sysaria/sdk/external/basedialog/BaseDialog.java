/*
 * Base for the SDK's dialogs: a subclass supplies a layout id and binds its views in convertView,
 * which runs from onCreateView with a ViewHolder over the inflated root. The dim and outside-touch
 * settings are kept in fields and applied later, outCancel when the Dialog is built and dimAmount
 * in onStart.
 */
package com.sysaria.sdk.external.basedialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog fragment that inflates intLayoutId() and hands the view to convertView.
 */
public abstract class BaseDialog extends DialogFragment {
    private float dimAmount = 0.5f;
    private boolean outCancel = true;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is dropped.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // outCancel is read only here, so setOutCancel has to be called before the dialog is shown
        // to take effect.
        dialog.setCanceledOnTouchOutside(outCancel);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // With a transparent window background, only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(dimAmount);
    }

    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public void show(FragmentManager manager) {
        // The class's simple name is the fragment tag; commitAllowingStateLoss does not throw when
        // the activity state is already saved.
        manager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        // Does nothing when the fragment is not added, so repeated calls are harmless.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
