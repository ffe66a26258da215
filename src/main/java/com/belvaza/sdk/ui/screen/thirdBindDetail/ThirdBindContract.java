/*
 * Pairs the view and presenter for binding or unbinding a third-party account: a bind sends the
 * full account details, an unbind sends only platform and openId, and the view gets back a
 * platform name or error text.
 */
package com.belvaza.sdk.ui.screen.thirdBindDetail;

import com.belvaza.sdk.base.mvp.MvpView;

public interface ThirdBindContract {

    //定义View行为
    interface ThirdBindView extends MvpView {
        void onBindSuccess(String platformName);
        void showBindError(String errorMsg);
        void onUnbindSuccess(String platformName);
        void showUnbindError(String errorMsg);
    }

    //定义Presenter行为
    interface ThirdBindPresenter {
        void bindThirdAccount(String platform,String openId,String unionId,String gender,String nickName,String headUrl,String macAddress,String thirdToken);
        void unbindThirdAccount(String platform,String openId);
    }
}
