/*
 * Models a config reply that holds an errorCode string and a GlobalConfigDetail with four boolean
 * flags and a list of platform names.
 */
package com.belvaza.sdk.model;

import java.util.List;

public class GlobalConfig {
    /**
     * Kept as a String here, unlike the int errorCode in GeetestInitResult, so callers compare it
     * as text.
     */
    private String errorCode;
    private GlobalConfigDetail data;
    public String getErrorCode() {
        return errorCode;
    }

    public GlobalConfigDetail getData() {
        return data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setData(GlobalConfigDetail data) {
        this.data = data;
    }

    /**
     * Inner, not static, so creating one in code needs an outer GlobalConfig instance; the
     * booleans read false and the list reads null until set.
     */
    public class GlobalConfigDetail {
        private boolean enableAndroidPayV1;
        private boolean enableFeedback;
        private boolean enableGuest;
        private boolean enableRegisterProtect;
        private List<String> enableThirdLoginPlatformList;

        /**
         * Returns the stored list itself, so changes made through it show in this object.
         */
        public List<String> getEnableThirdLoginPlatformList() {
            return enableThirdLoginPlatformList;
        }

        public boolean isEnableAndroidPayV1() {
            return enableAndroidPayV1;
        }

        public boolean isEnableFeedback() {
            return enableFeedback;
        }

        public boolean isEnableGuest() {
            return enableGuest;
        }

        public boolean isEnableRegisterProtect() {
            return enableRegisterProtect;
        }

        public void setEnableAndroidPayV1(boolean enableAndroidPayV1) {
            this.enableAndroidPayV1 = enableAndroidPayV1;
        }

        public void setEnableFeedback(boolean enableFeedback) {
            this.enableFeedback = enableFeedback;
        }

        public void setEnableGuest(boolean enableGuest) {
            this.enableGuest = enableGuest;
        }

        public void setEnableRegisterProtect(boolean enableRegisterProtect) {
            this.enableRegisterProtect = enableRegisterProtect;
        }

        public void setEnableThirdLoginPlatformList(List<String> enableThirdLoginPlatformList) {
            this.enableThirdLoginPlatformList = enableThirdLoginPlatformList;
        }
    }
}
