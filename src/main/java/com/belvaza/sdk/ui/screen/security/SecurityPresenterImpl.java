/*
 * Sends SMS or email verification codes and checks an entered code against the server, reporting
 * each outcome to the security view. All three methods share the requestParams map: each clears
 * and refills it, shows loading and makes one HTTP call. The two sends use getWithParams and the
 * check uses postForm. Replies are parsed into NormalResult, and success calls onSmsSent or
 * onVerifySuccess. A refusal goes to showError for the sends and to showVerifyError for the check,
 * while onError and onFailure go to showError and showToast.
 */
package com.belvaza.sdk.ui.screen.security;

import android.text.TextUtils;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SecurityPresenterImpl extends BasePresenter<SecurityContract.SecurityView> implements SecurityContract.SecurityPresenter {

    /**
     * Shared by every request; each method clears it first so that keys from an earlier call, such
     * as phone or email, are not sent with the next one.
     */
    Map<String,Object> requestParams = new HashMap<>();

    @Override
    public void sendSmsCode(String regionNo, String phone, String operType,String captchaValidParam) {
        requestParams.clear();
        requestParams.put("regionNo",regionNo);
        requestParams.put("phone",phone);
        requestParams.put("operType",operType);
        if(!TextUtils.isEmpty(captchaValidParam)){
            // Only a non-empty captcha result is sent, passed through Functions.base64; null or ""
            // leaves the key out, and "" is what the fragment's captcha skip sends.
            requestParams.put("captchaValidParam",Functions.base64(captchaValidParam));
        }
        // Loading is shown before the call and hidden again in the callback's onStart, not after
        // the reply arrives.
        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.smsSend, requestParams, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("getSMS","responseBody:"+responseBody);

                // The reply's own success flag decides the outcome, not just the HTTP call
                // completing; a refusal becomes display text through
                // Functions.getServerResponseMsg, built from the error code and message.
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody,NormalResult.class);
                if(normalResult.isSuccess()){
                    getProxyView().onSmsSent();
                }else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(),normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(String errorMsg, IOException e) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg,String errorCode) {
                // onError and onFailure reach the view through different methods, showError and
                // showToast; with SecurityFragment as the view, both end up as a toast.
                getProxyView().showToast(errorMsg);
            }
        });
    }

    @Override
    public void verifyCode(String authCode) {
        requestParams.clear();
        // Only the typed code is posted; no phone, email or captcha value goes with it.
        requestParams.put("authCode",authCode);
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.securityValid, requestParams, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("securityVerification","responseBody:"+responseBody);

                NormalResult normalResult =GsonUtils.GsonToBean(responseBody,NormalResult.class);
                if(normalResult.isSuccess()){
                    getProxyView().onVerifySuccess();
                }else {
                    // Unlike the send methods, a refused check passes the server's error message
                    // straight through, without getServerResponseMsg.
                    getProxyView().showVerifyError(normalResult.getErrorMsg());
                }

            }

            @Override
            public void onError(String errorMsg, IOException e) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg,String errorCode) {
                getProxyView().showToast(errorMsg);
            }
        });
    }

    @Override
    public void sendEmailCode(String email, String operType,String captchaValidParam) {
        requestParams.clear();
        requestParams.put("email",email);
        requestParams.put("operType",operType);
        if(!TextUtils.isEmpty(captchaValidParam)){
            requestParams.put("captchaValidParam",Functions.base64(captchaValidParam));
        }
        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.emailSend, requestParams, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("getEmailCode","responseBody:"+responseBody);

                NormalResult normalResult =GsonUtils.GsonToBean(responseBody,NormalResult.class);
                if(normalResult.isSuccess()){
                    // Email sends reuse onSmsSent, so the view handles both channels with one
                    // callback and the same countdown.
                    getProxyView().onSmsSent();
                }else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(),normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(String errorMsg, IOException e) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg,String errorCode) {
                getProxyView().showToast(errorMsg);
            }
        });
    }

}
