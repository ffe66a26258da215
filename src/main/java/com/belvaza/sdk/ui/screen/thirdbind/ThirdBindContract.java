/*
 * Pairs the view callbacks and presenter actions for the bind-account screen: the presenter loads
 * account details, sends email codes and binds an email, and answers through these view methods.
 */
package com.belvaza.sdk.ui.screen.thirdbind;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.BelvaZaUserInfo2;

public interface ThirdBindContract {
    interface ThirdBindView extends MvpView {

        void showUserInfo(BelvaZaUserInfo2 userInfo2);

        void resetCountdown();

        void onBindSuccess();

        void onBindFailed(String failure);

        void showBindError(String message);
    }

    interface ThirdBindPresenter {
        void loadUserInfo();

        void sendEmailCode(String email, String operType,String geetestInfo);

        void bindEmail(String email, String code);
    }
}
