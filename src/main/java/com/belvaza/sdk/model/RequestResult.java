package com.belvaza.sdk.model;

/**
 * Server reply {errorCode, errorMsg, success, data} with a typed data part; parse it with a
 * TypeToken, e.g. RequestResult&lt;GameConfig&gt;.
 */
public class RequestResult<T> {
    private String errorCode;
    private String errorMsg;
    private boolean success;
    private T data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
