package com.ys.sdk.bean;

/**
 * Reply of pass/third/security/checkText. CheckTextResult.result "0" means the text passed.
 */
public class YSMixCheckTextResult {
    private String errorCode;
    private String errorMsg;
    private CheckTextResult data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public CheckTextResult getData() {
        return data;
    }

    public static class CheckTextResult {
        private String result;

        public CheckTextResult() {
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
