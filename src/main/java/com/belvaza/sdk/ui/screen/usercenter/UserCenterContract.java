/*
 * Declares the user center MVP contract. The presenter loads user info, game config and the logoff
 * URL, sends SMS codes, resets passwords, and binds or unbinds third-party accounts. The view
 * receives one success or error callback for each outcome.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.GameConfig;
import com.belvaza.sdk.model.BelvaZaUserInfo2;

/**
 * User Center MVP 接口
 */
public interface UserCenterContract {

    interface UserCenterPresenter {
        void fetchUserInfo();
        void sendSms(String regionNo, String phones, String operType, String captcha);
        void bindThirdParty(String type, String openId, String unionId, String gender, String nickName, String headUrl, String macAddress);
        void unbindThirdParty(String type, String openId);
        void fetchLogoffUrl();
        void loadGameConfig();
        void resetPassword(String regionNo, String phones, String smsCode, String pwd);
    }

    interface UserCenterView extends MvpView {
        void onSmsSent();
        void onBindError(String error);
        /**
         * The implementation in this package passes the platform type string as message.
         */
        void onBindSuccess(String message);
        void onUnbindError(String error);
        void onUnbindSuccess( String message);
        void onLogoffError(String error);
        void onLogoffUrlLoaded(String url);
        void onUserInfoError(String error);
        void onUserInfoLoaded(BelvaZaUserInfo2 userInfo);
        void onGameConfigLoaded(GameConfig gameConfig);
        void onPasswordResetSuccess();
        void onPasswordResetError(String errorMessage);
    }
}
