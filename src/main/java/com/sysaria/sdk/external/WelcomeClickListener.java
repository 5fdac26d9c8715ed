/*
 * Tap handler for the welcome banner. It cancels the slide-in animator it was given and starts
 * createDismissAnimator with no delay, so the banner fades over 400 ms and then leaves the content
 * view. Exceptions are printed and not thrown.
 */
package com.sysaria.sdk.external;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

class WelcomeClickListener implements View.OnClickListener{
    final ObjectAnimator autoDismissAnimator;
    final View welcomeView;
    final FrameLayout contentView;
    final SZSDKInitHelper initHelper;
    WelcomeClickListener(SZSDKInitHelper initHelper, ObjectAnimator animator, View welcomeView, FrameLayout contentView) {
        this.initHelper = initHelper;
        this.autoDismissAnimator = animator;
        this.welcomeView = welcomeView;
        this.contentView = contentView;
    }
    @Override
    public void onClick(View v) {
        try {
            // Cancelling matters only while the slide-in is still running; after it has ended this
            // does nothing.
            autoDismissAnimator.cancel();
            ObjectAnimator dismissAnimator = initHelper.createDismissAnimator(0, welcomeView, contentView);
            dismissAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
