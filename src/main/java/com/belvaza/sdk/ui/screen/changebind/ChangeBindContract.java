/*
 * Defines the phone-binding screen's callbacks and the four server actions behind it: sending and
 * checking an SMS code, changing the bound phone, and binding a phone with a password.
 */
package com.belvaza.sdk.ui.screen.changebind;

import com.belvaza.sdk.base.mvp.MvpView;

public interface ChangeBindContract {

    interface ChangeBindView extends MvpView {

        void onSmsSent();

        void onVerifySuccess();

        void onChangeBindSuccess();

        void onBindPhoneSuccess();

        void onVerifyFailed(String msg);
    }

    interface ChangeBindActions {

        void sendSmsCode(String regionNo, String phone, String operType, String captcha);

        void verifySmsCode(String regionNo, String phone, String authCode, String operType);

        void changeBindPhone(String regionNo, String phone, String authCode);

        void bindPhone(String regionNo, String phone, String authCode, String password);
    }
}
