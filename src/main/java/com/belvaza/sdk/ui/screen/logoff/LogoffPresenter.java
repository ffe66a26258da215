/*
 * Fetches the logoff web address for the view with a GET to the base data list, passing type
 * webUrl. The JSON reply must hold data.logoffUrl.value. A found address goes to openLogoffUrl. A
 * non-zero errorCode, a missing field, a connection failure or an IO error each end in
 * showRequestError with a message.
 */
package com.belvaza.sdk.ui.screen.logoff;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffPresenter extends BasePresenter<LogoffContract.LogoffView> implements LogoffContract.LogoffPresenterContract
{
    @Override
    public void loadLogoffUrl()
    {
        // Loading is hidden only in onStart, so none of the outcome branches below hide it
        // themselves.
        getProxyView().showLoading();

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("type", "webUrl");

        HttpClientUtils.getWithParams(ApiPaths.baseDataList, requestParams, new HttpClientUtils.HttpCallback()
        {
            @Override
            public void onStart()
            {
                getProxyView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException
            {
                Logger.logPair("注销url", "responseBody:" + responseBody);

                JSONObject result = new JSONObject(responseBody);
                // getInt, getJSONObject and getString throw JSONException on a missing key or a
                // wrong type. onSuccess declares the exception instead of catching it, so such a
                // reply reaches whoever invokes the callback rather than showRequestError.
                int errorCode = result.getInt("errorCode");
                if (errorCode == 0)
                {
                    JSONObject data = result.getJSONObject("data");

                    // Both levels are checked, so a reply such as {"data":{"logoffUrl":{}}} also
                    // reports "data is error".
                    if (data.has("logoffUrl") && data.getJSONObject("logoffUrl").has("value"))
                    {
                        String logoffUrl = data.getJSONObject("logoffUrl").getString("value");

                        getProxyView().openLogoffUrl(logoffUrl);
                    }
                    else
                    {
                        getProxyView().showRequestError("data is error");
                    }
                }
                else
                {
                    // The numeric code is turned into text and passed with the server's errorMsg
                    // to build the message that is shown.
                    getProxyView().showRequestError(Functions.getServerResponseMsg(errorCode + "", result.getString("errorMsg")));
                }
            }

            @Override
            public void onFailure(String errorMessage, String responseBody)
            {
                // onFailure carries the response body and onError an IOException; both show only
                // errorMessage to the user.
                Logger.logPair("注销url", "requestNoConnect:" + errorMessage);

                getProxyView().showRequestError(errorMessage);
            }

            @Override
            public void onError(String errorMessage, IOException e)
            {
                Logger.logPair("注销url", "requestFailure:" + errorMessage);

                getProxyView().showRequestError(errorMessage);
            }
        });
    }
}
