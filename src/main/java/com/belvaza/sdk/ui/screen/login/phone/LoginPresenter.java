package com.belvaza.sdk.ui.screen.login.phone;

import com.belvaza.sdk.callback.YDTokenCallback;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.YidunManager;
import com.belvaza.sdk.ui.screen.login.email.EmailLoginPresenter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the phone login screen. It sends the same requests as EmailLoginPresenter (register,
 * reset, SMS code, tourist and third-party login come from there; LoginView takes EmailLoginView's
 * callbacks), plus the SMS-code login.
 */
public class LoginPresenter extends EmailLoginPresenter implements LoginContract.LoginActions {

    @Override
    public void loginByPassword(String areaCode, String phone, String password, String captchaParam) {
        login(areaCode, phone, password, captchaParam);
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
    public void activate(String inviteCode, BelvaZaLoginResult loginResult, boolean isTourist, String token) {
        bindActivationCode(inviteCode, loginResult, isTourist, token);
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
        public void onFailure(String message, String errorCode) {
            getProxyView().showToast(message);
        }
    }
}
