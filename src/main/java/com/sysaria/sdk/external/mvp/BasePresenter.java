/*
 * Holds at most one attached view; detachView clears it, after which isViewAttached is false and
 * getView returns null.
 */
package com.sysaria.sdk.external.mvp;

public class BasePresenter {
    private MvpView view;

    public void attachView(MvpView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public MvpView getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
