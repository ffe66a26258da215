/*
 * Models the captcha init reply: an int errorCode, an errorMsg and a CaptchaData. CaptchaData
 * names the provider and holds a GeetestInitData with the values that provider needs. Both nested
 * classes are inner, not static, so building one in code needs an outer instance, as in result.new
 * CaptchaData().
 */
package com.belvaza.sdk.model;

public class GeetestInitResult {
    public class GeetestInitData {

        /**
         * Used by the tencent path in GeetestCaptchaHelper, which passes it to the launcher.
         */
        private String captchaAppId;
        /**
         * Used by the geetest_v4 path to init the client; when startVerify serializes this object,
         * the key is renamed gt.
         */
        private String captchaId;
        private String challenge;
        private String geetestUserId;
        private String newFailback;
        /**
         * When true, the helper calls onSkip and opens no captcha; false is the field default.
         */
        private boolean offline;

        /**
         * Kept as a string; startVerify rewrites true to 1 and any other value to 0 in the
         * serialized text.
         */
        private String success;

        public String getCaptchaAppId() {
            return captchaAppId;
        }

        public String getCaptchaId() {
            return captchaId;
        }

        public String getChallenge() {
            return challenge;
        }

        public String getGeetestUserId() {
            return geetestUserId;
        }

        public String getNewFailback() {
            return newFailback;
        }

        public String getSuccess() {
            return success;
        }

        public boolean isOffline() {
            return offline;
        }

        public void setCaptchaAppId(String captchaAppId) {
            this.captchaAppId = captchaAppId;
        }

        public void setCaptchaId(String captchaId) {
            this.captchaId = captchaId;
        }

        public void setChallenge(String challenge) {
            this.challenge = challenge;
        }

        public void setGeetestUserId(String geetestUserId) {
            this.geetestUserId = geetestUserId;
        }

        public void setNewFailback(String newFailback) {
            this.newFailback = newFailback;
        }

        public void setOffline(boolean offline) {
            this.offline = offline;
        }

        public void setSuccess(String success) {
            this.success = success;
        }
    }

    public class CaptchaData  {
        private GeetestInitData clientInitParam;
        /**
         * Chooses the helper's path, tencent or geetest_v4; any other value leads to no action
         * there.
         */
        private String providerType;

        public GeetestInitData getClientInitParam() {
            return clientInitParam;
        }

        public String getProviderType() {
            return providerType;
        }

        public void setClientInitParam(GeetestInitData clientInitParam) {
            this.clientInitParam = clientInitParam;
        }

        public void setProviderType(String providerType) {
            this.providerType = providerType;
        }
    }


    private CaptchaData data;
    /**
     * The helper treats 0 as success, and as an int field it is 0 until set.
     */
    private int errorCode;
    private String errorMsg;

    public CaptchaData getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setData(CaptchaData data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
