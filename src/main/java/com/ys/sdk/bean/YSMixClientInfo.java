/*
 * Mutable holder of client device and app details, filled through setters and read through
 * getters. It gathers and checks nothing itself, so every String field stays null, and versionCode
 * stays 0, until a caller sets it.
 */
package com.ys.sdk.bean;

/**
 * Device and app information of the client: package, app version, device model, system version,
 * Android id, advertising id and the analytics distinct id.
 */
public class YSMixClientInfo {
    private String packageName;
    private String appVersion;
    /**
     * Numeric version code, kept apart from the display string in appVersion; a long, so values
     * above the int range fit.
     */
    private long versionCode;
    private String deviceModel;
    private String sysVersion;
    /**
     * The identifiers androidId, gaid and distinctId are independent fields; setting one never
     * fills or changes another.
     */
    private String androidId;
    private String gaid;
    private String distinctId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }
}
