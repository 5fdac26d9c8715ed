/*
 * A marker interface with no methods, the type presenters attach.
 */
package com.sysaria.sdk.external.mvp;

public interface MvpView {
}
