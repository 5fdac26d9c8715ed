/*
 * Adds no fields; its toJson body holds the DeviceInfo fields alone.
 */
package com.sysaria.sdk.external.model;

public class InitInfo extends DeviceInfo {
}
