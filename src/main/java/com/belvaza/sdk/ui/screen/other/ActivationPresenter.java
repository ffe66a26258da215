/*
 * Binds an activation code. It posts the code and the login token as form fields to the
 * invite-code endpoint, parses the reply into a NormalResult and passes it to showBindResult.
 * Request failures go to showToast and IO errors to showError.
 */
package com.belvaza.sdk.ui.screen.other;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivationPresenter extends BasePresenter<ActivationContract.ActivationView> implements ActivationContract.ActivationPresenterContract
{
    /**
     * Reused across calls and cleared at the start of each, so no field from an earlier request is
     * sent again.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    @Override
    public void bindActivationCode(String code, BelvaZaLoginResult loginResult, boolean rememberAccount)
    {
        requestParams.clear();
        requestParams.put("inviteCodeVal", code);
        requestParams.put("token", loginResult.getData().getToken());

        getProxyView().showLoading();

        HttpClientUtils.postForm(ApiPaths.inviteCodeBind, requestParams, new HttpClientUtils.HttpCallback()
        {
            @Override
            public void onStart()
            {
                // The loading indicator is dismissed here rather than in the outcome callbacks.
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody)
            {
                Logger.logPair("bindActivationCode", "responseBody:" + responseBody);

                // The view decides from this parsed result whether the bind itself succeeded or
                // failed.
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);

                getProxyView().showBindResult(result);
            }

            @Override
            public void onFailure(String errorMessage, String responseBody)
            {
                getProxyView().showToast(errorMessage);
            }

            @Override
            public void onError(String errorMessage, IOException e)
            {
                getProxyView().showError(errorMessage);
            }
        });
    }

}
