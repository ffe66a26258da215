/*
 * Callbacks through which a captcha run reports its success, failure, error, error code or skip.
 */
package com.belvaza.sdk.geetest;

public interface CaptchaListener {
    void onSuccess(String result);
    void onFailure(String result);
    void onError(String result);
    void onErrorCode(int code);
    void onSkip();
}
