/*
 * Starts the banner's exit once its slide-in ends: it waits 2000 ms, fades the banner from opaque
 * to clear over 400 ms, then hides it and removes it from the content view. Android also delivers
 * onAnimationEnd when a running animator is cancelled, so a tap during the slide-in still
 * schedules this delayed fade.
 */
package com.sysaria.sdk.external;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

class WelcomeDismissAnimatorListener extends AnimatorListenerAdapter {
    final View welcomeView;
    final FrameLayout contentView;
    final SZSDKInitHelper initHelper;
    WelcomeDismissAnimatorListener(SZSDKInitHelper initHelper, View welcomeView, FrameLayout contentView) {
        this.initHelper = initHelper;
        this.welcomeView = welcomeView;
        this.contentView = contentView;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        ObjectAnimator floatAnimator = ObjectAnimator.ofFloat(welcomeView, "alpha", 1.0f, 0.0f).setDuration(400);
        floatAnimator.setStartDelay(2000);
        floatAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                welcomeView.setVisibility(View.GONE);
                contentView.removeView(welcomeView);
            }
        });
        floatAnimator.start();
    }
}
