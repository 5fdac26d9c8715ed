/*
 * Marks a role report body; its fields and JSON come entirely from DeviceInfo.
 */
package com.sysaria.sdk.external.model;

public class RoleInfo extends DeviceInfo {
}
