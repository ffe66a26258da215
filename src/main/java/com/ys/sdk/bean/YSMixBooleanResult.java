package com.ys.sdk.bean;

/**
 * Server envelope whose data is {"success": true|false}.
 */
public class YSMixBooleanResult {
    private String errorCode;
    private String errorMsg;
    private BooleanData data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public BooleanData getData() {
        return data;
    }

    public static class BooleanData {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
