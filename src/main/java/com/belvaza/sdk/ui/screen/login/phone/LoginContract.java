package com.belvaza.sdk.ui.screen.login.phone;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.BelvaZaLoginResult;

/**
 * Contract for the phone login screen: the presenter sends the login, register, reset and code
 * requests, and the view receives the outcomes.
 */
public interface LoginContract {
    interface LoginActions {
        void loginByPassword(String areaCode, String phone, String password, String captchaParam);

        void loginByCode(String areaCode, String phone, String authCode);

        void register(String areaCode, String phone, String authCode, String password, String nickname);

        void resetPassword(String areaCode, String phone, String authCode, String newPassword);

        void sendSmsCode(String areaCode, String phone, String operType, String captchaParam);

        void touristLogin(String captchaParam);

        void activate(String inviteCode, BelvaZaLoginResult loginResult, boolean isTourist, String token);

        void thirdPartyLogin(String platformType, String openId, String unionId, String gender, String nickName, String headUrl, String macAddress, String thirdToken);
    }

    interface LoginView extends MvpView {

        void onLoginSuccess(BelvaZaLoginResult loginResult);

        /**
         * Server code 51112: the raw response is handed on for the change-bind notice.
         */
        void onLoginBlocked(String rawJson);

        void onSmsSent();

        /**
         * 登录成功，但需要邀请码
         */
        void onActivationRequired(BelvaZaLoginResult loginResult, boolean fromRegister);

        void onResetPasswordSuccess(String msg);
    }
}
