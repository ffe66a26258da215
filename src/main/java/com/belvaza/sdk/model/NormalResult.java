/*
 * Base bean for server replies, holding the error code, message and success flag that every typed
 * reply class inherits.
 */
package com.belvaza.sdk.model;

/**
 * Plain server reply {errorCode, errorMsg, success}. errorCode is a String; "0" means success.
 */
public class NormalResult {
    private String errorCode;
    private String errorMsg;
    /**
     * Kept apart from errorCode; nothing here keeps the two in agreement.
     */
    private boolean success;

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
}
