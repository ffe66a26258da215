package com.belvaza.sdk.model;

/**
 * Reply of the "is phone registered" request: data is true when the phone already has an
 * account.
 */
public class CheckPhoneResult {
    private String errorCode;
    private String errorMsg;
    private boolean success;
    private boolean data;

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

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
