package com.ys.sdk.bean;

/**
 * Server envelope whose data is a plain string. errorCode "0" means success.
 */
public class YSMixResult {
    private String errorCode;
    private String errorMsg;
    private String data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getData() {
        return data;
    }
}
