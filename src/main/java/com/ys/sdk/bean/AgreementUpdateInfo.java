package com.ys.sdk.bean;

/**
 * Reply of pass/game/agreementupdate/getLatest.
 */
public class AgreementUpdateInfo {
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
