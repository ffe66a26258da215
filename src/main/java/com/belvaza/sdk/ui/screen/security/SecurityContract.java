/*
 * Pairs the view and presenter for the security code screen: the presenter sends SMS or email
 * codes and checks an entered code, and the view reacts to each outcome.
 */
package com.belvaza.sdk.ui.screen.security;

import com.belvaza.sdk.base.mvp.MvpView;

public interface SecurityContract {

    //定义View行为
    interface SecurityView extends MvpView {
        void onSmsSent();
        void onVerifySuccess();
        void showVerifyError(String errorMsg);
    }

    //定义Presenter行为
    interface SecurityPresenter {
        void sendSmsCode(String regionNo, String phone, String operType,String captchaValidParam);
        void sendEmailCode(String email,String operType,String captchaValidParam);
        void verifyCode(String authCode);
    }
}
