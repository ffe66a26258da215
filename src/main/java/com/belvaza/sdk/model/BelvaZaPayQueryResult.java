package com.belvaza.sdk.model;

/**
 * Reply of the pay-result query: {errorCode, errorMsg, success, data:{paySucc}}.
 */
public class BelvaZaPayQueryResult {
    private String errorCode;
    private String errorMsg;
    private boolean success;
    private PayQueryData data;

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

    public PayQueryData getData() {
        return data;
    }

    public void setData(PayQueryData data) {
        this.data = data;
    }

    public static class PayQueryData {
        /**
         * True once the server has the order as paid.
         */
        private boolean paySucc;

        public boolean isPaySucc() {
            return paySucc;
        }

        public void setPaySucc(boolean paySucc) {
            this.paySucc = paySucc;
        }
    }
}
