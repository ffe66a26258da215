package com.belvaza.sdk.ui.screen.login.email;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.BelvaZaLoginResult;

public interface EmailLoginContract {
    interface EmailLoginActions {
        /**
         * 登录
         *
         * @param areaCode     国际电话区号
         * @param loginName    用户名
         * @param password     登录密码
         * @param captchaParam 验证有效参数
         */
        void login(String areaCode, String loginName, String password, String captchaParam);

        /**
         * 注册
         *
         * @param areaCode       国际电话区号
         * @param phone          手机号码
         * @param authcode       手机验证码
         * @param password 注册（设置）密码
         * @param nickname 昵称
         */
        void register(String areaCode, String phone, String authcode, String password ,String nickname);

        /**
         * 重置密码
         *
         * @param areaCode    国际电话区号
         * @param phone       手机号码
         * @param authcode    验证码
         * @param newPassword 新密码
         */
        void resetPassword(String areaCode, String phone, String authcode, String newPassword);

        void sendSmsCode(String areaCode, String phone, String type, String captchaParam);

        void fastLogin(String email, String authCode);

        void sendEmailCode(String email, String type, String captchaParam);

        void touristLogin(String captchaParam);

        void bindActivationCode(String inviteCode, BelvaZaLoginResult loginResult, boolean tempLogin, String token);

        void thirdPartyLogin(String platformType, String openId, String unionId, String gender, String nickName, String headUrl, String macAddress, String thirdToken);
    }

    interface EmailLoginView extends MvpView {

        void onLoginSuccess(BelvaZaLoginResult loginResult);

        /**
         * 登录成功，但需要邀请码
         */
        void onInviteLoginSuccess(BelvaZaLoginResult loginResult, boolean tempLogin);

        void onSmsCodeSent();

        void onEmailCodeSent();

        /**
         * 重置密码成功
         */
        void onResetPasswordSuccess(String areaCode);

        void showChangeBindTips(String dataJson);
    }
}
