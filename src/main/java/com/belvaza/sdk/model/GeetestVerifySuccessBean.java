/*
 * Holds the four values returned by a geetest_v4 check, plus a providerType tag;
 * GeetestCaptchaHelper serializes it to JSON for the listener.
 */
package com.belvaza.sdk.model;

public class GeetestVerifySuccessBean {
    private String lotNumber;
    private String captchaOutput;
    private String passToken;
    private String genTime;
    /**
     * The initializer runs for both constructors, so every instance starts as geetest_v4 unless
     * setProviderType changes it.
     */
    private String providerType = "geetest_v4";

    public GeetestVerifySuccessBean(String lotNumber, String captchaOutput, String passToken, String genTime) {
        this.lotNumber = lotNumber;
        this.captchaOutput = captchaOutput;
        this.passToken = passToken;
        this.genTime = genTime;
    }

    public String getCaptchaOutput() {
        return captchaOutput;
    }

    public String getGenTime() {
        return genTime;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public String getPassToken() {
        return passToken;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setCaptchaOutput(String captchaOutput) {
        this.captchaOutput = captchaOutput;
    }

    public void setGenTime(String genTime) {
        this.genTime = genTime;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setPassToken(String passToken) {
        this.passToken = passToken;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    /**
     * Leaves the four check values null while providerType is still set.
     */
    public GeetestVerifySuccessBean() {
    }
}
