/*
 * Drives the bind-account screen's requests. Each action shows the view's loading state, makes one
 * request through HttpClientUtils, then maps the answer onto view callbacks. Sending a code leads
 * to resetCountdown or an error message, binding an email leads to onBindSuccess or showBindError,
 * and loading user info leads to showUserInfo or onBindFailed. Server error codes are turned into
 * display text by Functions.getServerResponseMsg before reaching the view.
 */
package com.belvaza.sdk.ui.screen.thirdbind;

import android.text.TextUtils;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindPresenterImpl extends BasePresenter<ThirdBindContract.ThirdBindView> implements ThirdBindContract.ThirdBindPresenter {

    /**
     * The captcha result is Base64-encoded into captchaValidParam only when non-empty, so a
     * skipped captcha (null) sends just email and operType.
     */
    @Override
    public void sendEmailCode(String email, String operType, String geetestInfo) {
        //这里的 operType 是 other，是用来 发送绑定邮箱验证码
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("operType", operType);

        if (!TextUtils.isEmpty(geetestInfo)) {
            params.put("captchaValidParam", Functions.base64(geetestInfo));
        }

        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.emailSend, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(                    String responseBody) {
                Logger.logPair("getEmailCode", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // The countdown restarts only on success; a failed response has its error code and
                // message mapped to text for showError.
                if (normalResult.isSuccess()) {// 请求成功
                    getProxyView().resetCountdown();
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String failure, String message) {
                getProxyView().showToast(failure);
            }

            @Override
            public void onError(String failure, IOException e) {
                getProxyView().showError(failure);
            }
        });
    }

    @Override
    public void bindEmail(String email, String code) {
        // Email and code are sent exactly as typed, with no local checks.
        getProxyView().showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("authCode", code);
        HttpClientUtils.getWithParams(ApiPaths.bindEmail, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                Logger.logPair("email bind result", "responseBody:" + responseBody);
                // The body is read as raw JSON, not parsed into a model. errorCode 0 means bound;
                // any other value is shown with the server's errorMsg through
                // getServerResponseMsg. The code becomes a string by concatenating it with an
                // empty string, so 5 becomes "5".
                JSONObject jsonObject = new JSONObject(responseBody);
                int errorCode = jsonObject.getInt("errorCode");
                if (errorCode == 0) {
                    getProxyView().onBindSuccess();
                } else {
                    getProxyView().showBindError(Functions.getServerResponseMsg(errorCode + "", jsonObject.getString("errorMsg")));
                }
            }

            @Override
            public void onError(String failure, IOException e) {
                Logger.logPair("email bind failed", "requestFailure:" + failure);
                // Network errors and failed requests both go to showBindError with the failure
                // text.
                getProxyView().showBindError(failure);
            }

            @Override
            public void onFailure(String failure, String message) {
                Logger.logPair("email bind failed", "requestNoConnect:" + failure);
                getProxyView().showBindError(failure);
            }
        });
    }

    @Override
    public void loadUserInfo() {
        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.userInfo,null, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("获取用户信息", "responseBody:" + responseBody);
                BelvaZaUserInfo2 userInfo2 = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfo2.class);
                if (userInfo2.isSuccess()) {
                    getProxyView().showUserInfo(userInfo2);
                } else {
                    // Server errors here, and the network errors below, all go to onBindFailed
                    // rather than to a toast.
                    getProxyView().onBindFailed(Functions.getServerResponseMsg(userInfo2.getErrorCode(), userInfo2.getErrorMsg()));

                }
            }

            @Override
            public void onError(String failure, IOException e) {
                Logger.logPair("获取用户信息", "requestFailure:" + failure);
                getProxyView().onBindFailed(failure);
            }

            @Override
            public void onFailure(String failure, String message) {
                Logger.logPair("获取用户信息", "requestNoConnect:" + failure);
                getProxyView().onBindFailed(failure);
            }
        });
    }


}
