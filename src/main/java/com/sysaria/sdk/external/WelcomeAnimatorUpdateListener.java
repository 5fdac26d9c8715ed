/*
 * Runs on each frame of the welcome banner's slide-in. It sets the top margin to the animated
 * integer, for example -120 up to 0, and the alpha to the elapsed fraction, so the banner moves
 * down and fades in together.
 */
package com.sysaria.sdk.external;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

class WelcomeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SZSDKInitHelper initHelper;
    final View welcomeView;
    WelcomeAnimatorUpdateListener(SZSDKInitHelper initHelper, View view) {
        this.initHelper = initHelper;
        this.welcomeView = view;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer currentValue = (Integer) animation.getAnimatedValue();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) welcomeView.getLayoutParams();
        layoutParams.topMargin = currentValue;
        float alphaValue = animation.getAnimatedFraction();//百分比
        welcomeView.setAlpha(alphaValue);
        // Setting the params again is what makes the new margin take effect in layout.
        welcomeView.setLayoutParams(layoutParams);
    }
}
