/*
 * Sends the chosen birth time to the server and relays the outcome to the age view. Success calls
 * onAgeSaved and a server-side rejection shows the server message. A transport error goes to
 * showError and a failure goes to showToast.
 */
package com.belvaza.sdk.ui.screen.age;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AgeSelectPresenter extends BasePresenter<AgeContract.AgeView> implements AgeContract.AgeSubmitter {



    @Override
    public void submitAge(long birth) {
        Map<String, Object> params = new HashMap<>();
        // The birth value is passed as milliseconds, as produced by AgeSelectFragment.
        params.put("birth", birth);

        getProxyView().showLoading();
        HttpClientUtils.getWithParams(ApiPaths.updateBirth, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                // The loading indicator shown just before the request is hidden when the request
                // starts.
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("set age result", "responseBody:" + responseBody);
                // The body is parsed as NormalResult, and isSuccess decides the branch.
                NormalResult responseBean = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (responseBean.isSuccess()) {
                    getProxyView().onAgeSaved();
                } else {
                    getProxyView().showError(Functions.getServerResponseMsg(responseBean.getErrorCode(),responseBean.getErrorMsg()));
                }
            }

            @Override
            public void onError(String error, IOException e) {
                getProxyView().showError(error);
            }

            @Override
            public void onFailure(String error, String errorBody) {
                getProxyView().showToast(error);
            }
        });
    }
}
