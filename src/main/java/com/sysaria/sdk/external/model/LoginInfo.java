/*
 * Sends just the DeviceInfo fields, as its own request type.
 */
package com.sysaria.sdk.external.model;

public class LoginInfo extends DeviceInfo {
}
