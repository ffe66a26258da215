/*
 * Defines the contract between the tourist bind screen and its presenter. The presenter side
 * issues phone-check, SMS and bind requests, and the view side receives their outcomes plus a
 * plain toast.
 */
package com.belvaza.sdk.ui.screen.tourist;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.NormalResult;

/**
 * MVP 接口
 */
public interface TouristBindContract {

    interface TouristBindPresenter {
        void checkPhone(String regionNo, String phone);

        void sendSms(String regionNo, String phone, String operType, String captcha);

        void bindTourist(String regionNo, String phone, String smsCode, String password);

    }

    interface TouristBindView extends MvpView {
        void showToastOnly(String message);

        void onPhoneChecked(boolean isRegistered);

        void onSmsSent();

        void onBindSuccess(NormalResult result);
    }
}
