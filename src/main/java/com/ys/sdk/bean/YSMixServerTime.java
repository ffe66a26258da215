package com.ys.sdk.bean;

/**
 * Reply of pass/sys/time; data is the server time as a Long.
 */
public class YSMixServerTime {
    private String errorCode;
    private String errorMsg;
    private Long data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Long getData() {
        return data;
    }
}
