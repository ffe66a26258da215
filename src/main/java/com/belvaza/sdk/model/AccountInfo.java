/*
 * Mutable holder for one stored login: the area code and phone, the password and token used to
 * sign in again, the last login time and a timeout flag. It has no logic and no checks, so unset
 * fields stay 0, null or false.
 */
package com.belvaza.sdk.model;

/**
 * One saved login account, kept by AccountDatabase. Accounts are keyed by areaCode plus phone.
 */
public class AccountInfo {
    private int areaCode;
    private String phone;
    private String password;
    private String token;
    /**
     * Kept as a long, so a record that was never given a time reads 0.
     */
    private long lastLoginTime;
    private boolean timeout;

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }
}
