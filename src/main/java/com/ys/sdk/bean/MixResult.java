package com.ys.sdk.bean;

/**
 * Server envelope with a typed data object; parse it with a TypeToken, or through a reply bean
 * that extends it with its data type (YSMixResult, YSMixLoginResult …).
 */
public class MixResult<T> {
    private String errorCode;
    private String errorMsg;
    private T data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
