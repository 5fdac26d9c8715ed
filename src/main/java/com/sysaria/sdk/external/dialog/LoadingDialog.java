/*
 * Dialog that shows an animated loading image: convertView starts the rgsdk_dialog_loading_anim
 * animation on the iv_loading view.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHolder;
import com.sysaria.sdk.external.util.ResourceUtils2;

public class LoadingDialog extends BaseDialog {

    /**
     * The arguments are an empty bundle; this dialog takes no parameters.
     */
    public static LoadingDialog newInstance() {
        Bundle args = new Bundle();
        LoadingDialog fragment = new LoadingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int intLayoutId() {
        return ResourceUtils2.getLayoutId("rgsdk_dialog_loading");
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        ImageView iv = (ImageView) holder.getView(ResourceUtils2.getId("iv_loading"));

        // Loads the animation through the hosting activity, so the dialog must be attached when
        // convertView runs.
        Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), ResourceUtils2.getAnimId("rgsdk_dialog_loading_anim"));
        LinearInterpolator interpolator = new LinearInterpolator();
        // Replaces the resource's interpolator with a linear one, so the speed is constant with no
        // easing at the ends.
        rotateAnim.setInterpolator(interpolator);
        // Clearing first cancels any animation still on the image, so only the new one runs.
        iv.clearAnimation();
        iv.startAnimation(rotateAnim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
