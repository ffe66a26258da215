/*
 * Sends the login screen's account requests and reports each outcome to the view: password, e-mail
 * code, third-party and tourist login, SMS registration, password reset, code sending and
 * invite-code binding. Every action clears and refills the one shared params map before calling
 * HttpClientUtils. register and fastLogin may first wait for a Yidun token, then post that same
 * map with thirdToken added. Each request shows loading first and hides it in the callback's
 * onStart. Login-type responses go through handleLoginResult, which stores the token, may save the
 * account, and picks success, invite-code, change-bind tips or error.
 */
package com.belvaza.sdk.ui.screen.login.email;

import android.text.TextUtils;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.callback.YDTokenCallback;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.SdkUtils;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.YidunManager;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EmailLoginPresenter extends BasePresenter<EmailLoginContract.EmailLoginView> implements EmailLoginContract.EmailLoginActions {
    /**
     * Shared by every action. Each action clears it first, so keys from an earlier request, such
     * as captchaValidParam, are not sent again.
     */
    Map<String, Object> params = new HashMap<>();

    @Override
    public void resetPassword(final String areaCode, String phone, String authcode, String newPassword) {
        params.clear();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("authCode", authcode);
        params.put("newPassword", newPassword);
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.resetPassword, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("resetPassword", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // A NormalResult whose isSuccess is false carries the server code and message,
                // which Functions.getServerResponseMsg turns into the text shown.
                if (normalResult.isSuccess()) {
                    getProxyView().onResetPasswordSuccess("");
                }
                else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            // onError shows errorMsg as an error and onFailure shows message as a toast; every
            // request in this class uses the same split.
            @Override
            public void onError(String errorMsg, IOException ex) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String message, String errorCode) {
                getProxyView().showToast(message);
            }
        });
    }
    @Override
    public void login(final String areaCode, final String loginName, final String password, String captchaParam) {
        params.clear();
        params.put("regionNo", areaCode);
        params.put("username", loginName);
        // The password is sent through Functions.encodePassword with encode=true alongside it. The
        // unencoded password is what handleLoginResult later stores with the account.
        params.put("password", Functions.encodePassword(password));
        params.put("encode", true);
        // The captcha value is added only when present, passed through Functions.base64.
        if (!TextUtils.isEmpty(captchaParam)) {
            params.put("captchaValidParam", Functions.base64(captchaParam));
        }
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.login, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                // Loading is hidden in the callback's onStart; the result handlers below do not
                // hide it again.
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("login", "responseBody:" + responseBody);
                // saveAccount is true, so the account is remembered with its area code and
                // password; isTourist is false.
                handleLoginResult(responseBody, false, true, password, areaCode);
            }

            @Override
            public void onError(String errorMsg, IOException ex) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String message, String errorCode) {
                getProxyView().showToast(message);
            }
        });
    }

    @Override
    public void register(final String areaCode, String phone, String authcode, final String password, String nickname) {
        params.clear();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("authCode", authcode);
        params.put("password", Functions.encodePassword(password));
        params.put("nickName", nickname);
        params.put("encode", true);
        // When Yidun is enabled the request waits for a token. A failed fetch is toasted, and
        // registration still proceeds without thirdToken.
        if (YidunManager.getInstance().isEnabled()) {
            YidunManager.getInstance().fetchToken(new YDTokenCallback() {
                @Override
                public void onError(String message) {
                    ToastUtils.show(message);
                    postRegister(areaCode, password);
                }

                @Override
                public void onTokenCallback(String token) {
                    params.put("thirdToken", token);
                    postRegister(areaCode, password);
                }
            });
            // The token arrives later: the request goes out from its callback.
            return;
        }
        postRegister(areaCode, password);
    }

    /**
     * Posts params as register filled them, plus thirdToken when the fetch succeeded. areaCode and
     * password are passed to handleLoginResult for the saved account entry.
     */
    private void postRegister(final String areaCode, final String password) {
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.registerBySms, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("registe", "responseBody:" + responseBody);
                handleLoginResult(responseBody, false, true, password, areaCode);
            }

            @Override
            public void onError(String errorMsg, IOException ex) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String message, String errorCode) {
                getProxyView().showToast(message);
            }
        });
    }

    @Override
    public void fastLogin(String email, String authcode) {
        params.clear();
        params.put("email", email);
        params.put("authCode", authcode);
        // Uses the same token step as register: the e-mail code login proceeds whether or not a
        // token arrives.
        if (YidunManager.getInstance().isEnabled()) {
            YidunManager.getInstance().fetchToken(new YDTokenCallback() {
                @Override
                public void onError(String message) {
                    ToastUtils.show(message);
                    postFastLogin();
                }

                @Override
                public void onTokenCallback(String token) {
                    params.put("thirdToken", token);
                    postFastLogin();
                }
            });
            // The token arrives later: the request goes out from its callback.
            return;
        }
        postFastLogin();
    }

    private void postFastLogin() {
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.loginByEmailCode, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("fastLogin", "responseBody:" + responseBody);
                // An e-mail code login is not saved to the account list, so saveAccount is false
                // and no password or area code is passed.
                handleLoginResult(responseBody, false, false, "", "");
            }

            @Override
            public void onError(String errorMsg, IOException ex) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String message, String errorCode) {
                getProxyView().showToast(message);
            }
        });
    }

    @Override
    public void sendSmsCode(String areaCode, String phone, String operType, String captchaParam) {
        params.clear();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("operType", operType);
        if (!TextUtils.isEmpty(captchaParam)) {
            params.put("captchaValidParam", Functions.base64(captchaParam));
        }
        getProxyView().showLoading();
        // Code requests go through HttpClientUtils.getWithParams, while the login and registration
        // calls use postForm.
        HttpClientUtils.getWithParams(ApiPaths.smsSend, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("getSMS", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // Only a successful result moves the view on to onSmsCodeSent; otherwise the
                // server's code and message are shown.
                if (normalResult.isSuccess()) {
                    getProxyView().onSmsCodeSent();
                }
                else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(String errorMsg, IOException ex) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String message, String errorCode) {
                getProxyView().showToast(message);
            }
        });
    }

    @Override
    public void sendEmailCode(String email, String type, String captchaParam) {
        params.clear();
        params.put("email", email);
        params.put("operType", type);
        if (!TextUtils.isEmpty(captchaParam)) {
            params.put("captchaValidParam", Functions.base64(captchaParam));
        }
        getProxyView().showLoading();
        // Follows the same flow as sendSmsCode, but is keyed by e-mail and ends in
        // onEmailCodeSent.
        HttpClientUtils.getWithParams(ApiPaths.emailSend, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("getEmailCode", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    getProxyView().onEmailCodeSent();
                }
                else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(String errorMsg, IOException ex) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String message, String errorCode) {
                getProxyView().showToast(message);
            }
        });
    }

    @Override
    public void thirdPartyLogin(String platformType, String openId, String unionId, String gender, String nickName, String headUrl, String macAddress, String thirdToken) {
        params.clear();
        params.put("platformType", platformType);
        params.put("openId", openId);
        params.put("unionId", unionId);
        params.put("gender", gender);
        params.put("nickName", nickName);
        params.put("headUrl", headUrl);
        params.put("macAddress", macAddress);
        // thirdToken here is the caller's value, not one fetched from Yidun.
        params.put("thirdToken", thirdToken);
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.loginByThird, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("第三方登录", "responseBody:" + responseBody);
                // Third-party logins are not saved to the account list and are not marked as
                // tourist sessions.
                handleLoginResult(responseBody, false, false, "", "");
            }

            @Override
            public void onError(String errorMsg, IOException ex) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String message, String errorCode) {
                getProxyView().showToast(message);
            }
        });
    }

    /**
     * Meant for a login that came back with inviteLimit set: loginResult and isTourist come from
     * that earlier login, and token goes to the server with the invite code.
     */
    @Override
    public void bindActivationCode(String inviteCode, final BelvaZaLoginResult loginResult, final boolean isTourist, String token) {
        params.clear();
        params.put("inviteCodeVal", inviteCode);
        params.put("token", token);
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.inviteCodeBind, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("bindActivationCode", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    // On success, the tourist flag, the view callback and the saved token all use
                    // the earlier loginResult, since only the NormalResult fields of this response
                    // are read.
                    SdkKeys.setTouristLogin(isTourist);
                    getProxyView().onLoginSuccess(loginResult);
                    SdkKeys.saveToken(loginResult.getData().getToken(), loginResult.getData().getNickName());
                }
                else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(String errorMsg, IOException ex) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String message, String errorCode) {
                getProxyView().showToast(message);
            }
        });
    }

    /**
     * Routes a login-type response by its numeric errorCode. 0 is success,
     * ChangeBindTipsDialog.CHANGE_BIND_CODE (51112) asks the view for change-bind tips, and any
     * other code becomes an error message. For example, touristLogin passes isTourist true,
     * saveAccount false and empty password and area code.
     */
    protected void handleLoginResult(String responseBody, final boolean isTourist, boolean saveAccount, String password, String areaCode) {
        BelvaZaLoginResult loginResult = GsonUtils.GsonToBean(responseBody, BelvaZaLoginResult.class);
        // The error code arrives as a string and is converted by Functions.StringToInt before the
        // comparisons below.
        int errorCode = Functions.StringToInt(loginResult.getErrorCode());
        if (errorCode == 0) {//login success
            // Token and tourist flag are stored before the invite check, so they are set even when
            // an invite code is still required.
            SdkKeys.setTouristLogin(isTourist);
            SdkKeys.saveToken(loginResult.getData().getToken(), loginResult.getData().getNickName());
            if (saveAccount) {
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setAreaCode(Functions.StringToInt(areaCode));
                // An account without a phone is kept under its e-mail.
                accountInfo.setPhone(TextUtils.isEmpty(loginResult.getData().getPhone()) ? loginResult.getData().getEmail() : loginResult.getData().getPhone());
                accountInfo.setPassword(password);
                // lastLoginTime records this login in milliseconds, and the token lets the saved
                // entry carry the current session.
                accountInfo.setLastLoginTime(System.currentTimeMillis());
                accountInfo.setToken(loginResult.getData().getToken());
                AccountManager.getInstance().saveAccount(accountInfo);
            }
            // An invite-limited account has logged in but must still bind an invite code. The view
            // receives the result and isTourist to pass back to bindActivationCode.
            if (loginResult.getData().isInviteLimit()) {
                getProxyView().onInviteLoginSuccess(loginResult, isTourist);
            }
            else {
                getProxyView().onLoginSuccess(loginResult);
            }
        }
        else if (errorCode == ChangeBindTipsDialog.CHANGE_BIND_CODE) {//show change bind tips
            // The whole response body is handed on so the tips dialog can parse its own fields
            // from it.
            getProxyView().showChangeBindTips(responseBody);
        }
        else {
            getProxyView().showError(Functions.getServerResponseMsg(loginResult.getErrorCode(), loginResult.getErrorMsg()));
        }
    }

    @Override
    public void touristLogin(String captchaParam) {
        params.clear();
        // The tourist id is chosen once and kept as the tourist key. A stored key is reused;
        // otherwise the backup id is used, and failing that a new id from Functions.getTouristId.
        if (TextUtils.isEmpty(SdkKeys.getTouristKey())) {
            // The backup on external storage keeps the id over a reinstall.
            String touristID = SdkUtils.readTouristId().trim();
            if (TextUtils.isEmpty(touristID)) {
                touristID = Functions.getTouristId();
            }
            params.put("loginName", touristID);
            // Saved before the request, so the same id is used on the next attempt even if this
            // login fails.
            SdkKeys.saveTouristKey(touristID);
        }
        else {
            params.put("loginName", SdkKeys.getTouristKey());
        }
        params.put("password", "");//游客模式提交空密码
        if (!TextUtils.isEmpty(captchaParam)) {
            params.put("captchaValidParam", Functions.base64(captchaParam));
        }
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.loginByLoginName, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("touristLogin", "responseBody:" + responseBody);
                // isTourist true marks the session as a tourist login, and saveAccount false
                // leaves the account list untouched.
                handleLoginResult(responseBody, true, false, "", "");
            }

            @Override
            public void onError(String errorMsg, IOException ex) {
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String message, String errorCode) {
                getProxyView().showToast(message);
            }
        });
    }
}
