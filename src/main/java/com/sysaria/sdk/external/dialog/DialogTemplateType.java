/*
 * Names the pages a LoginDialog can show; LOGIN_LAYOUT maps to no template.
 */
package com.sysaria.sdk.external.dialog;

public enum DialogTemplateType {
    LOGIN_LAYOUT,
    FORGET_PASSWORD_LAYOUT,
    CHANGE_PASSWORD_LAYOUT,
    BIND_PHONE_INFO,
    BIND_PHONE,
    SWITCH_ACCOUNT
}
