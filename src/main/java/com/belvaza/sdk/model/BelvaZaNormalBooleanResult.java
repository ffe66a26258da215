package com.belvaza.sdk.model;

/**
 * Server reply whose data is a boolean: {errorCode, errorMsg, success, data}.
 */
public class BelvaZaNormalBooleanResult {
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
