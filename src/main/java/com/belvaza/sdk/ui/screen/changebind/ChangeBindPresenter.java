/*
 * Runs the SMS-code and phone-binding requests for the change-bind view. Each action builds a
 * parameter map, shows loading and sends the request. Its callback hides loading at start, parses
 * the JSON body and calls the matching view method; transport errors go to showError and failures
 * to showToast. sendSmsCode uses a GET and checks isSuccess, while the other three post a form and
 * treat an error code that converts to 0 as success. bindPhone also clears a tourist session after
 * success.
 */
package com.belvaza.sdk.ui.screen.changebind;

import android.text.TextUtils;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaNormalBooleanResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.SdkKeys;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChangeBindPresenter extends BasePresenter<ChangeBindContract.ChangeBindView> implements ChangeBindContract.ChangeBindActions {
    @Override
    public void sendSmsCode(String regionNo, String phone, String operType, String captcha) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("operType", operType);

        // The captcha is Base64-encoded and sent only when it is non-empty; with null or empty
        // input, the parameter is left out entirely.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captchaValidParam", Functions.base64(captcha));
        }

        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.smsSend, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                // Loading is hidden as soon as the request starts, not when the response arrives.
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("getSMS", "responseBody:" + responseBody);
                NormalResult responseBean = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (responseBean.isSuccess()) {
                    getProxyView().onSmsSent();
                } else {
                    // Rejections show a message built from the server's error code and text.
                    getProxyView().showError(Functions.getServerResponseMsg(responseBean.getErrorCode(),responseBean.getErrorMsg()));
                }
            }

            @Override
            public void onError(String error, IOException e) {
                getProxyView().showError(error);
            }

            @Override
            public void onFailure(String error, String errorBody) {
                // Failures go to showToast, while IOException errors at onError go to showError.
                getProxyView().showToast(error);
            }
        });
    }

    /**
     * Sends the new number with the code from the SMS step; the view gets onChangeBindSuccess or
     * an error message.
     */
    @Override
    public void changeBindPhone(String regionNo, String phone, String authCode) {
        Map<String, Object> params = new HashMap<>();
        //参数
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", authCode);

        getProxyView().showLoading();

        // Uses a form post instead of the GET used for sending codes.
        HttpClientUtils.postForm(ApiPaths.updatePhone, params, new HttpClientUtils.HttpCallback() {

            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("changeBindPhone", "responseBody:" + responseBody);
                NormalResult responseBean = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // Success here means an error code that StringToInt turns into 0, not isSuccess.
                if (Functions.StringToInt(responseBean.getErrorCode()) == 0) {
                    getProxyView().onChangeBindSuccess();
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(responseBean.getErrorCode(),responseBean.getErrorMsg()));
                }
            }

            @Override
            public void onError(String error, IOException e) {
                getProxyView().showError(error);
            }

            @Override
            public void onFailure(String error, String errorBody) {
                getProxyView().showToast(error);
            }
        });
    }

    /**
     * Checks a code received by SMS for the given operation type.
     */
    @Override
    public void verifySmsCode(String regionNo, String phone, String authCode, String operType) {
        Map<String, Object> params = new HashMap<>();
        //参数
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("operType", operType);
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.smsValid, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("smsVerify", "responseBody:" + responseBody);
                // The response carries a boolean data field, so a 0 code alone is not enough.
                BelvaZaNormalBooleanResult responseBean = GsonUtils.GsonToBean(responseBody, BelvaZaNormalBooleanResult.class);
                String code = responseBean.getErrorCode();
                // Both conditions must hold; a 0 code with data false counts as a failed check.
                if (Functions.StringToInt(code) == 0 && responseBean.isData()) {
                    getProxyView().onVerifySuccess();
                } else {
                    // Any failure, including a server error code, reaches onVerifyFailed with an
                    // empty message instead of the server's text.
                    getProxyView().onVerifyFailed("");
                }
            }

            @Override
            public void onError(String error, IOException e) {
                getProxyView().showError(error);
            }

            @Override
            public void onFailure(String error, String errorBody) {
                getProxyView().showToast(error);
            }
        });
    }

    /**
     * Unlike changeBindPhone, binding also sends a password along with the code.
     */
    @Override
    public void bindPhone(String regionNo, String phone, String authCode, String password) {
        Map<String, Object> params = new HashMap<>();
        //参数 区号、手机号
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("password", password);

        getProxyView().showLoading();

        HttpClientUtils.postForm(ApiPaths.bindPhone, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("bindPhone", "responseBody:" + responseBody);
                NormalResult responseBean = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (Functions.StringToInt(responseBean.getErrorCode()) == 0) {
                    // The view is told first, and the tourist state is cleared afterward.
                    getProxyView().onBindPhoneSuccess();

                    // After a successful bind during a tourist login, the stored tourist key is
                    // emptied and the tourist flag is turned off, so the session is no longer
                    // treated as a tourist one.
                    if (SdkKeys.isTouristLogin()) {
                        SdkKeys.saveTouristKey("");
                        SdkKeys.setTouristLogin(false);
                    }
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(responseBean.getErrorCode(),responseBean.getErrorMsg()));
                }
            }

            @Override
            public void onError(String error, IOException e) {
                getProxyView().showError(error);
            }

            @Override
            public void onFailure(String error, String errorBody) {
                getProxyView().showToast(error);
            }
        });
    }
}
