/*
 * Adds username and password to the device fields; toJson includes each once it is set.
 */
package com.sysaria.sdk.external.model;

public class EventInfo extends DeviceInfo {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
