/*
 * Sends bind and unbind requests for a third-party account and reports each outcome to the bind
 * view. Each call builds its own parameter map, shows loading and posts a form to the bindThird or
 * unbindThird path. The callback hides loading in onStart, calls the success method with the
 * platform or passes the server message through Functions.getServerResponseMsg, and sends request
 * errors to showError or showToast. Every outcome is logged under a tag built from the platform.
 */
package com.belvaza.sdk.ui.screen.thirdBindDetail;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ThirdBindPresenterImpl extends BasePresenter<ThirdBindContract.ThirdBindView> implements ThirdBindContract.ThirdBindPresenter {


    @Override
    public void bindThirdAccount(String platform, String openId, String unionId, String gender, String nickName, String headUrl, String macAddress, String thirdToken) {
        // A fresh map for each call, so parameters from one request never reach another.
        Map<String,Object> requestParams = new HashMap<String,Object>();

        requestParams.put("platformType",platform);
        requestParams.put("openId",openId);
        requestParams.put("unionId",unionId);
        requestParams.put("gender",gender);
        requestParams.put("nickName",nickName);
        requestParams.put("headUrl",headUrl);
        requestParams.put("macAddress",macAddress);
        // All eight values are sent as given, including the empty gender the fragment passes.
        requestParams.put("thirdToken",thirdToken);

        // Loading is hidden in the callback's onStart, not after the reply is handled.
        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.bindThird, requestParams, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair(platform+"绑定","responseBody:"+responseBody);


                BelvaZaUserInfo2 report = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfo2.class);
                // The reply is parsed as BelvaZaUserInfo2, but only its success flag and error
                // fields are used. On success the platform is simply echoed back to the view.
                if(report.isSuccess()){
                    getProxyView().onBindSuccess(platform);
                }else {
                    getProxyView().showBindError(Functions.getServerResponseMsg(report.getErrorCode(),report.getErrorMsg()));
                }

            }

            @Override
            public void onError(String errorMsg, IOException e) {
                Logger.logPair(platform+"绑定","requestFailure:"+errorMsg);

                // onError goes to showError and onFailure to showToast; ThirdBindFragment shows
                // both as a toast.
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg,String errorCode) {
                Logger.logPair(platform+"绑定","requestNoConnect:"+errorMsg);
                getProxyView().showToast(errorMsg);
            }
        });
    }

    @Override
    public void unbindThirdAccount(String platform,String openId) {
        Map<String,Object> requestParams = new HashMap<String,Object>();

        requestParams.put("platformType",platform);
        // Only platform and openId identify the account to unbind.
        requestParams.put("openId",openId);

        getProxyView().showLoading();
        HttpClientUtils.postForm(ApiPaths.unbindThird, requestParams, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("解绑:"+platform,"responseBody:"+responseBody);

                BelvaZaUserInfo2 belvaZaUserInfo2 = GsonUtils.GsonToBean(responseBody,BelvaZaUserInfo2.class);
                // The same success flag as for a bind decides the outcome; on success the platform
                // is echoed to onUnbindSuccess.
                if(belvaZaUserInfo2.isSuccess()){
                    getProxyView().onUnbindSuccess(platform);
                }else {
                    getProxyView().showUnbindError(Functions.getServerResponseMsg(belvaZaUserInfo2.getErrorCode(),belvaZaUserInfo2.getErrorMsg()));
                }
            }

            @Override
            public void onError(String errorMsg, IOException e) {
                Logger.logPair("解绑:"+platform,"requestFailure:"+errorMsg);
                getProxyView().showError(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg,String erroCode) {
                Logger.logPair("解绑:"+platform,"requestNoConnect:"+errorMsg);
                getProxyView().showToast(errorMsg);
            }
        });

    }
}
