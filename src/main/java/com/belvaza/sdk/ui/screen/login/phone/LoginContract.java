package com.belvaza.sdk.ui.screen.login.phone;

import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.ui.screen.login.email.EmailLoginContract;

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

    /**
     * LoginPresenter sends EmailLoginPresenter's requests, so the view takes EmailLoginView's
     * callbacks and hands them to its own.
     */
    interface LoginView extends EmailLoginContract.EmailLoginView {

        /**
         * Server code 51112: the raw response is handed on for the change-bind notice.
         */
        void onLoginBlocked(String rawJson);

        void onSmsSent();

        /**
         * 登录成功，但需要邀请码
         */
        void onActivationRequired(BelvaZaLoginResult loginResult, boolean fromRegister);

        @Override
        default void onInviteLoginSuccess(BelvaZaLoginResult loginResult, boolean tempLogin) {
            onActivationRequired(loginResult, tempLogin);
        }

        @Override
        default void onSmsCodeSent() {
            onSmsSent();
        }

        /**
         * The phone screen sends no e-mail code.
         */
        @Override
        default void onEmailCodeSent() {
        }

        @Override
        default void showChangeBindTips(String dataJson) {
            onLoginBlocked(dataJson);
        }
    }
}
