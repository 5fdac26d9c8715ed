/*
 * Has no fields or methods; it serves only as the return type of IPayPlugin.getPayChannelInfo.
 */
package com.sysaria.sdk.base.model;

public class SZPayChannelInfo {
}
