/* Stand-in for Geetest v4's GTCaptcha4Config (not served here): only the members the project calls. */
package com.geetest.captcha;

public class GTCaptcha4Config {
    boolean canceledOnTouchOutside;
    String language;

    public static class Builder {
        private final GTCaptcha4Config config = new GTCaptcha4Config();

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            config.canceledOnTouchOutside = canceled;
            return this;
        }

        public Builder setLanguage(String language) {
            config.language = language;
            return this;
        }

        public GTCaptcha4Config build() {
            return config;
        }
    }
}
