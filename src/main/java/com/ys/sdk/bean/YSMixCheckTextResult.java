/*
 * Envelope whose data is a CheckTextResult; the nested class has a no-argument constructor and a
 * setter, so a user plugin answering checkText itself can build one.
 */
package com.ys.sdk.bean;

/**
 * Reply of pass/third/security/checkText. CheckTextResult.result "0" means the text passed.
 */
public class YSMixCheckTextResult extends MixResult<YSMixCheckTextResult.CheckTextResult> {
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
