/*
 * Carries only the DeviceInfo fields, under its own type name.
 */
package com.sysaria.sdk.external.model;

public class ExitInfo extends DeviceInfo {
}
