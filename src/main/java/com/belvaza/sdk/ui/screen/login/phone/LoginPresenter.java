package com.belvaza.sdk.ui.screen.login.phone;

import android.text.TextUtils;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.callback.YDTokenCallback;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.YidunManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the phone login screen. It sends the same requests as EmailLoginPresenter, plus the
 * SMS-code login. Each request builds its own parameter map.
 */
public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginActions {

    @Override
    public void loginByPassword(final String areaCode, String phone, final String password, String captchaParam) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", areaCode);
        params.put("username", phone);
        params.put("password", Functions.encodePassword(password));
        params.put("encode", true);
        if (!TextUtils.isEmpty(captchaParam)) {
            params.put("captchaValidParam", Functions.base64(captchaParam));
        }
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.login, params, new ViewCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("login", "responseBody:" + responseBody);
                handleLoginResult(responseBody, false, true, password, areaCode);
            }
        });
    }

    @Override
    public void loginByCode(String areaCode, String phone, String authCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("authCode", authCode);
        getProxyView().showLoading();
        postWithYidunToken(ApiPaths.loginBySms, params, new ViewCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("loginBySms", "responseBody:" + responseBody);
                handleLoginResult(responseBody, false, false, "", "");
            }
        });
    }

    @Override
    public void register(final String areaCode, String phone, String authCode, final String password, String nickname) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("password", Functions.encodePassword(password));
        params.put("nickName", nickname);
        params.put("encode", true);
        getProxyView().showLoading();
        postWithYidunToken(ApiPaths.registerBySms, params, new ViewCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("registe", "responseBody:" + responseBody);
                handleLoginResult(responseBody, false, true, password, areaCode);
            }
        });
    }

    @Override
    public void resetPassword(String areaCode, String phone, String authCode, String newPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("newPassword", newPassword);
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.resetPassword, params, new ViewCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("resetPassword", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    getProxyView().onResetPasswordSuccess("");
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }
        });
    }

    @Override
    public void sendSmsCode(String areaCode, String phone, String operType, String captchaParam) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("operType", operType);
        if (!TextUtils.isEmpty(captchaParam)) {
            params.put("captchaValidParam", Functions.base64(captchaParam));
        }
        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.smsSend, params, new ViewCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("getSMS", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    getProxyView().onSmsSent();
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }
        });
    }

    @Override
    public void touristLogin(String captchaParam) {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(SdkKeys.getTouristKey())) {
            String touristID = Functions.getTouristId();
            params.put("loginName", touristID);
            SdkKeys.saveTouristKey(touristID);
        } else {
            params.put("loginName", SdkKeys.getTouristKey());
        }
        params.put("password", "");//游客模式提交空密码
        if (!TextUtils.isEmpty(captchaParam)) {
            params.put("captchaValidParam", Functions.base64(captchaParam));
        }
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.loginByLoginName, params, new ViewCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("touristLogin", "responseBody:" + responseBody);
                handleLoginResult(responseBody, true, false, "", "");
            }
        });
    }

    @Override
    public void activate(String inviteCode, final BelvaZaLoginResult loginResult, final boolean isTourist, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("inviteCodeVal", inviteCode);
        params.put("token", token);
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.inviteCodeBind, params, new ViewCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("bindActivationCode", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    SdkKeys.setTouristLogin(isTourist);
                    getProxyView().onLoginSuccess(loginResult);
                    SdkKeys.saveToken(loginResult.getData().getToken(), loginResult.getData().getNickName());
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }
        });
    }

    @Override
    public void thirdPartyLogin(String platformType, String openId, String unionId, String gender, String nickName, String headUrl, String macAddress, String thirdToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("platformType", platformType);
        params.put("openId", openId);
        params.put("unionId", unionId);
        params.put("gender", gender);
        params.put("nickName", nickName);
        params.put("headUrl", headUrl);
        params.put("macAddress", macAddress);
        params.put("thirdToken", thirdToken);
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.loginByThird, params, new ViewCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("第三方登录", "responseBody:" + responseBody);
                handleLoginResult(responseBody, false, false, "", "");
            }
        });
    }

    /**
     * With register protection on, the request waits for the Yidun token and carries it as
     * thirdToken. A token error is shown and the request goes out without it.
     */
    private void postWithYidunToken(final String path, final Map<String, Object> params, final HttpClientUtils.HttpCallback callback) {
        if (!YidunManager.getInstance().isEnabled()) {
            HttpClientUtils.postForm(path, params, callback);
            return;
        }
        YidunManager.getInstance().fetchToken(new YDTokenCallback() {
            @Override
            public void onTokenCallback(String token) {
                params.put("thirdToken", token);
                HttpClientUtils.postForm(path, params, callback);
            }

            @Override
            public void onError(String message) {
                ToastUtils.show(message);
                HttpClientUtils.postForm(path, params, callback);
            }
        });
    }

    private void handleLoginResult(String responseBody, final boolean isTourist, boolean saveAccount, String password, String areaCode) {
        BelvaZaLoginResult loginResult = GsonUtils.GsonToBean(responseBody, BelvaZaLoginResult.class);
        int errorCode = Functions.StringToInt(loginResult.getErrorCode());
        if (errorCode == 0) {//login success
            SdkKeys.setTouristLogin(isTourist);
            SdkKeys.saveToken(loginResult.getData().getToken(), loginResult.getData().getNickName());
            if (saveAccount) {
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setAreaCode(Functions.StringToInt(areaCode));
                accountInfo.setPhone(loginResult.getData().getPhone());
                accountInfo.setPassword(password);
                accountInfo.setLastLoginTime(System.currentTimeMillis());
                accountInfo.setToken(loginResult.getData().getToken());
                AccountManager.getInstance().saveAccount(accountInfo);
            }
            if (loginResult.getData().isInviteLimit()) {
                getProxyView().onActivationRequired(loginResult, isTourist);
            } else {
                getProxyView().onLoginSuccess(loginResult);
            }
        } else if (errorCode == 51112) {//show change bind tips
            getProxyView().onLoginBlocked(responseBody);
        } else {
            getProxyView().showError(Functions.getServerResponseMsg(loginResult.getErrorCode(), loginResult.getErrorMsg()));
        }
    }

    /**
     * Hides the loading dialog when the reply arrives and shows request errors on the view.
     */
    private abstract class ViewCallback implements HttpClientUtils.HttpCallback {
        @Override
        public void onStart() {
            getProxyView().hideLoading();
        }

        @Override
        public void onError(String errorMsg, IOException ex) {
            getProxyView().showError(errorMsg);
        }

        @Override
        public void onFailure3(String message, String errorCode) {
            getProxyView().showToast(message);
        }
    }
}
