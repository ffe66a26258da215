/*
 * Holds four values from a Tencent captcha check, appid, randstr, ticket and an int ret, with
 * plain getters and setters.
 */
package com.belvaza.sdk.model;

public class TencentCaptchaResult {
    private String appid;
    private String randstr;
    private String ticket;//验证成功的票据
    /**
     * Reads 0 until set.
     */
    private int ret;//验证结果

    public String getAppid() {
        return appid;
    }

    public String getRandstr() {
        return randstr;
    }

    public int getRet() {
        return ret;
    }

    public String getTicket() {
        return ticket;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
