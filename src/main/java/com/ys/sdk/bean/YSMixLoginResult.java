package com.ys.sdk.bean;

/**
 * Reply of pass/user/login.
 */
public class YSMixLoginResult {
    private String errorCode;
    private String errorMsg;
    private YSMixLoginInfo data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public YSMixLoginInfo getData() {
        return data;
    }
}
