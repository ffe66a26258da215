/*
 * Performs the user center's network requests and reports each outcome to the attached view. Each
 * request method builds its parameters, shows the loading dialog, and passes an anonymous
 * HttpClientUtils callback whose onStart dismisses that dialog. Responses are parsed into models
 * with Gson, except the logoff URL, which is read field by field with org.json. loadGameConfig
 * differs: it first uses the config held by SdkStateManager and only fetches through LoginApi when
 * none is cached. Server rejections go to dedicated error callbacks, while transport errors in
 * bind, unbind, reset and SMS go to the generic showError and showToast.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import android.text.TextUtils;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.GameConfig;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.LoginApi;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.SdkStateManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心Presenter实现
 */
public class UserCenterPresenterImpl extends BasePresenter<UserCenterContract.UserCenterView> implements UserCenterContract.UserCenterPresenter {

    @Override
    public void bindThirdParty(String type, String openId, String unionId, String gender, String nickName, String headUrl, String macAddress) {
        Map<String, Object> param = new HashMap<>();
        param.put("platformType", type);//第三方账号类型
        param.put("openId", openId);//第三方账号唯一id
        param.put("unionId", unionId);//第三方内部唯一id
        param.put("gender", gender);//性别
        param.put("nickName", nickName);//昵称
        param.put("headUrl", headUrl);//头像
        param.put("macAddress", macAddress);//mac地址

        // The dialog shown here is dismissed in onStart, when the request begins.
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.bindThird, param, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String body) {
                Logger.logPair("\u7ed1\u5b9a\u7b2c\u4e09\u65b9", "responseBody:" + body);

                // The response is parsed as user info only to test isSuccess; none of its other
                // fields are used.
                BelvaZaUserInfo2 userInfoResult = GsonUtils.GsonToBean(body, BelvaZaUserInfo2.class);
                if (userInfoResult.isSuccess()) {
                    // The platform type passed in is returned as the message argument.
                    getProxyView().onBindSuccess(type);
                } else {
                    getProxyView().onBindError(Functions.getServerResponseMsg(userInfoResult.getErrorCode(), userInfoResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(final String errorMsg, final IOException exception) {
                // The log tag is the same fixed string in all three logging calls of this method;
                // only the message prefix tells the response, failure and no-connection cases
                // apart.
                Logger.logPair("\u7ed1\u5b9a\u7b2c\u4e09\u65b9", "requestFailure:" + errorMsg);
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                Logger.logPair("\u7ed1\u5b9a\u7b2c\u4e09\u65b9", "requestNoConnect:" + errorMsg);
                getProxyView().showToast(errorMsg);
            }
        });
    }


    /**
     * Mirrors bindThirdParty with only platformType and openId. A rejected unbind goes to
     * onUnbindError, and the type string again comes back through onUnbindSuccess.
     */
    @Override
    public void unbindThirdParty(String type, String openId) {
        Map<String, Object> param = new HashMap<>();
        param.put("platformType", type);//第三方账号类型
        param.put("openId", openId);//第三方账号唯一id
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.unbindThird, param, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String body) {
                Logger.logPair("\u89e3\u7ed1\u7b2c\u4e09\u65b9", "responseBody:" + body);

                BelvaZaUserInfo2 userInfoResult = GsonUtils.GsonToBean(body, BelvaZaUserInfo2.class);
                if (userInfoResult.isSuccess()) {
                    getProxyView().onUnbindSuccess(type);
                } else {
                    getProxyView().onUnbindError(Functions.getServerResponseMsg(userInfoResult.getErrorCode(), userInfoResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(final String errorMsg, final IOException exception) {
                Logger.logPair("\u89e3\u7ed1\u7b2c\u4e09\u65b9", "requestFailure:" + errorMsg);
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                Logger.logPair("\u89e3\u7ed1\u7b2c\u4e09\u65b9", "requestNoConnect:" + errorMsg);
                getProxyView().showToast(errorMsg);
            }
        });
    }

    @Override
    public void fetchLogoffUrl() {
        getProxyView().showLoading();
        Map<String, Object> param = new HashMap<>();
        // Requests the base data list of type webUrl; the logoff URL is read from it at
        // data.logoffUrl.value.
        param.put("type", "webUrl");
        HttpClientUtils.getWithParams(ApiPaths.baseDataList, param, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String body) throws JSONException {
                Logger.logPair("\u6ce8\u9500url", "responseBody:" + body);
                // Parsed by hand with org.json. Example:
                // {"errorCode":0,"data":{"logoffUrl":{"value":"..."}}} yields the value string. A
                // zero code without logoffUrl, or without value, reports "data is error". A
                // missing errorCode or data field, or a logoffUrl that is not an object, throws
                // JSONException out of onSuccess instead.
                JSONObject bodyJson = new JSONObject(body);
                int errorCode = bodyJson.getInt("errorCode");
                if (errorCode == 0) {
                    JSONObject data = bodyJson.getJSONObject("data");
                    if (data.has("logoffUrl")) {
                        JSONObject logoffUrl = data.getJSONObject("logoffUrl");
                        if (logoffUrl.has("value")) {
                            String realUrl = logoffUrl.getString("value");
                            getProxyView().onLogoffUrlLoaded(realUrl);
                        } else {
                            getProxyView().onLogoffError("data is error");
                        }
                    } else {
                        getProxyView().onLogoffError("data is error");
                    }
                } else {
                    // A non-zero code is turned back into a string for getServerResponseMsg, so
                    // 1002 becomes "1002". A missing errorMsg field throws JSONException here.
                    getProxyView().onLogoffError(Functions.getServerResponseMsg("" + errorCode, bodyJson.getString("errorMsg")));
                }
            }

            @Override
            public void onError(final String errorMsg, final IOException exception) {
                Logger.logPair("\u6ce8\u9500url", "requestFailure:" + errorMsg);
                // Both transport callbacks report through onLogoffError rather than the generic
                // toasts, so the view sees every failure of this request in one callback.
                getProxyView().onLogoffError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                Logger.logPair("\u6ce8\u9500url", "requestNoConnect:" + errorMsg);
                getProxyView().onLogoffError(errorMsg);
            }
        });
    }

    @Override
    public void loadGameConfig() {
        // A cached config is delivered at once with no request. Only a null cache leads to a
        // fetch, and that path shows no loading dialog from here.
        GameConfig gameConfig = SdkStateManager.getInstance().getGameConfig();
        if (gameConfig != null) {
            getProxyView().onGameConfigLoaded(gameConfig);
        } else {
            // A failed fetch goes to the generic showError with the callback's message; the
            // integer code is not used.
            LoginApi.fetchGameConfig(getProxyView().getActivity(), true, new BelvaZaCallBack<GameConfig>() {
                @Override
                public void onFailure(final int code, final String msg) {
                    getProxyView().showError(msg);
                }

                // The fetched config is passed on as is; nothing here stores it in
                // SdkStateManager.
                @Override
                public void onSuccess(final GameConfig gameConfig) {
                    getProxyView().onGameConfigLoaded(gameConfig);
                }
            });
        }
    }

    @Override
    public void fetchUserInfo() {
        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.userInfo, null, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String body) {
                Logger.logPair("\u83b7\u53d6\u7528\u6237\u4fe1\u606f", "responseBody:" + body);

                BelvaZaUserInfo2 userInfoResult = GsonUtils.GsonToBean(body, BelvaZaUserInfo2.class);
                // On success the parsed result object itself is handed to the view as the user
                // info.
                if (userInfoResult.isSuccess()) {
                    getProxyView().onUserInfoLoaded(userInfoResult);
                } else {
                    getProxyView().onUserInfoError(Functions.getServerResponseMsg(userInfoResult.getErrorCode(), userInfoResult.getErrorMsg()));
                }
            }

            // Unlike bind, unbind and SMS, both transport failures here go to onUserInfoError, so
            // the view handles every load failure in one callback.
            @Override
            public void onError(final String errorMsg, final IOException exception) {
                Logger.logPair("\u83b7\u53d6\u7528\u6237\u4fe1\u606f", "requestFailure:" + errorMsg);
                getProxyView().onUserInfoError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                Logger.logPair("\u83b7\u53d6\u7528\u6237\u4fe1\u606f", "requestNoConnect:" + errorMsg);
                getProxyView().onUserInfoError(errorMsg);
            }
        });
    }

    @Override
    public void resetPassword(String regionNo, String phones, String smsCode, String pwd) {
        // Uses the key newPassword, while the tourist bind request sends its password under
        // password; phones is sent under the single key phone.
        Map<String, Object> param = new HashMap<>();
        param.put("regionNo", regionNo);//区号
        param.put("phone", phones);//手机号
        param.put("authCode", smsCode);//短信验证码
        param.put("newPassword", pwd);//新密码
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.resetPasswordAuth, param, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String body) {
                Logger.logPair("resetPassword", "responseBody:" + body);
                NormalResult resetPwdResult = GsonUtils.GsonToBean(body, NormalResult.class);
                // Only a server-confirmed success reaches onPasswordResetSuccess. Server
                // rejections go to onPasswordResetError, but transport errors go to showError and
                // showToast instead.
                if (resetPwdResult.isSuccess()) {
                    getProxyView().onPasswordResetSuccess();
                } else {
                    getProxyView().onPasswordResetError(Functions.getServerResponseMsg(resetPwdResult.getErrorCode(), resetPwdResult.getErrorMsg()));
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

    /**
     * Same request as the tourist presenter's sendSms. The captcha result is Base64-encoded and
     * added only when non-empty; success calls onSmsSent, while a server rejection goes to
     * showError.
     */
    @Override
    public void sendSms(String regionNo, String phones, String operType, String captchaParams) {
        Map<String, Object> param = new HashMap<>();
        param.put("regionNo", regionNo);
        param.put("phone", phones);
        param.put("operType", operType);//操作类型
        if (!TextUtils.isEmpty(captchaParams)) {
            param.put("captchaValidParam", Functions.base64(captchaParams));//人机验证通过后返回的参数
        }
        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.smsSend, param, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String body) {
                Logger.logPair("getSMS", "responseBody:" + body);
                NormalResult smsResult = GsonUtils.GsonToBean(body, NormalResult.class);
                if (smsResult.isSuccess()) {
                    getProxyView().onSmsSent();
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(smsResult.getErrorCode(), smsResult.getErrorMsg()));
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
