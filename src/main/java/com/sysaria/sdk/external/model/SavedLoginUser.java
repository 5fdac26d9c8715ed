/*
 * Holds a username and password pair as a plain mutable bean that can be built empty or with both
 * values.
 */
package com.sysaria.sdk.external.model;

public class SavedLoginUser {
    private String username;
    private String password;

    /**
     * The no-argument constructor leaves both fields null until the setters run.
     */
    public SavedLoginUser() {
    }

    public SavedLoginUser(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
