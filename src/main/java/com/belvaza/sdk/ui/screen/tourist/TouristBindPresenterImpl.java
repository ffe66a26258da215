/*
 * Sends the tourist-bind network requests and turns each response into a call on the attached
 * view. Every request builds a parameter map, and all except checkPhone show the loading dialog
 * first. HttpClientUtils then invokes the anonymous callback, whose onStart dismisses that dialog.
 * Responses are parsed with Gson into result models. A successful bind also clears the stored
 * guest key and guest-login flag before the view is told.
 */
package com.belvaza.sdk.ui.screen.tourist;

import android.text.TextUtils;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.CheckPhoneResult;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.SdkKeys;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 游客绑定Presenter实现
 */
public class TouristBindPresenterImpl extends BasePresenter<TouristBindContract.TouristBindView> implements TouristBindContract.TouristBindPresenter {

    /**
     * operType is passed through unchanged. captchaParams is optional: it is sent Base64-encoded
     * only when neither null nor empty, so a caller without a captcha result simply omits
     * captchaValidParam.
     */
    @Override
    public void sendSms(String regionNo, String phone, String operType, String captchaParams) {
        Map<String, Object> param = new HashMap<>();
        param.put("regionNo", regionNo);//区号
        param.put("phone", phone);//手机号
        param.put("operType", operType);//操作类型
        if (!TextUtils.isEmpty(captchaParams)) {
            param.put("captchaValidParam", Functions.base64(captchaParams));//人机验证通过后返回的参数
        }
        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.smsSend, param, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                // The loading dialog shown before the call is dismissed here, when the request
                // starts.
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String body) {
                Logger.logPair("getSMS", "responseBody:" + body);
                NormalResult smsResult = GsonUtils.GsonToBean(body, NormalResult.class);
                // Success is judged by isSuccess here, whereas bindTourist and checkPhone compare
                // the parsed error code with 0.
                if (smsResult.isSuccess()) {
                    getProxyView().onSmsSent();
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(smsResult.getErrorCode(), smsResult.getErrorMsg()));
                }
            }

            // onError carries an IOException and goes to showError, while onFailure goes to
            // showToast. On this screen both dismiss the dialog and toast the message.
            @Override
            public void onError(final String errorMsg, final IOException exception) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                getProxyView().showToast(errorMsg);
            }
        });
    }

    @Override
    public void bindTourist(String regionNo, String phone, String smsCode, String pwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", regionNo);//区号
        params.put("phone", phone);//手机号
        params.put("authCode", smsCode);//短信验证码
        params.put("password", pwd);//密码
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.bindPhone, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String body) {
                Logger.logPair("touristBind", "responseBody:" + body);
                NormalResult touristBindResult = GsonUtils.GsonToBean(body, NormalResult.class);
                // The string error code is converted with StringToInt and compared with 0. For
                // example, "0" counts as success and "1001" does not.
                if (Functions.StringToInt(touristBindResult.getErrorCode()) == 0) {
                    // Guest state is cleared before onBindSuccess, so the stored session no longer
                    // marks the account as a guest when the view reports the login as successful.
                    SdkKeys.saveTouristKey("");
                    SdkKeys.setTouristLogin(false);//游客账号绑定成功，不再是游客登录了

                    getProxyView().onBindSuccess(touristBindResult);
                } else {
                    // A rejected bind goes to showToastOnly, which leaves the screen and its input as
                    // they are.
                    getProxyView().showToastOnly(Functions.getServerResponseMsg(touristBindResult.getErrorCode(), touristBindResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(final String errorMsg, final IOException exception) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                getProxyView().showToast(errorMsg);
            }
        });
    }

    @Override
    public void checkPhone(String regionNo, String phone) {
        // No loading dialog is shown for this check, which is why onStart has nothing to dismiss.
        Map<String, Object> param = new HashMap<>();
        param.put("regionNo", regionNo);
        param.put("phone", phone);
        HttpClientUtils.getWithParams(ApiPaths.isPhoneExist, param, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String body) {
                Logger.logPair("checkPhone", "responseBody:" + body);
                CheckPhoneResult checkPhoneResult = GsonUtils.GsonToBean(body, CheckPhoneResult.class);
                if (Functions.StringToInt(checkPhoneResult.getErrorCode()) == 0) {
                    // isData carries whether the number is already registered; the view only
                    // reacts when it is true.
                    getProxyView().onPhoneChecked(checkPhoneResult.isData());
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(checkPhoneResult.getErrorCode(), checkPhoneResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(final String errorMsg, final IOException exception) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                getProxyView().showToast(errorMsg);
            }
        });
    }
}
