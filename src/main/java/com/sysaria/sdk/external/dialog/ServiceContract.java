/*
 * Holds ServicePresenter, a presenter that adds nothing to BasePresenter.
 */
package com.sysaria.sdk.external.dialog;

import com.sysaria.sdk.external.mvp.BasePresenter;

public class ServiceContract {
    public static class ServicePresenter extends BasePresenter {
    }
}
