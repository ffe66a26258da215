package com.belvaza.sdk.model;

/**
 * Reply of the user-info request: {errorCode, errorMsg, success, data:BelvaZaUserInfoDetail}.
 */
public class BelvaZaUserInfo2 {
    private String errorCode;
    private String errorMsg;
    private boolean success;
    private BelvaZaUserInfoDetail data;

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

    public BelvaZaUserInfoDetail getData() {
        return data;
    }

    public void setData(BelvaZaUserInfoDetail data) {
        this.data = data;
    }
}
