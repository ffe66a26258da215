/*
 * Sends two signed GET requests to the payment back end through OkHttpClientUtils and turns its
 * RequestCallback events into BelvaZaPluginHttpRequestCallBack calls. verifyAuthCode checks a
 * MyCard authorisation code and reports only pass or fail. requestPrepay asks for prepayment data
 * for a server order number and hands back the raw response body. Both run asynchronously and
 * report on the main thread, and OkHttpClientUtils forwards onDialogCancel to the caller before
 * each result.
 */
package com.belvaza.mycardplugin.httputils;

import android.util.Log;

import com.belvaza.payjar.baseinterface.BelvaZaPluginHttpRequestCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCardPayApi {

    /**
     * Both paths are appended straight to baseUrl with no separator, so baseUrl needs a trailing
     * slash; for example a base ending in "/api/" gives ".../api/auth/order/pay/mycard/notify".
     */
    private static final String NOTIFY_PATH = "auth/order/pay/mycard/notify";
    private static final String PREPAY_PATH = "auth/order/pay/prepay";

    /**
     * 向服务器发请求：mycard授权码的效验
     * @param authCode 授权码，后台效验使用
     * @param token 用户token
     * @param callback  回调函数内，回调 用户token过期，请求错误
     */
    public static void verifyAuthCode(String baseUrl, String authCode, String token, final BelvaZaPluginHttpRequestCallBack callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        OkHttpClientUtils.get(baseUrl + NOTIFY_PATH, params, token, new OkHttpClientUtils.RequestCallback() {

            @Override
            public void onSuccess(String sr) throws Exception {
                logDebug("\u6821\u9a8c", sr);
                JSONObject obj = new JSONObject(sr);
                // The check passes only when errorCode reads as "0" and data is true; org.json's
                // getString also turns a numeric 0 into "0". A missing key throws, and
                // OkHttpClientUtils.notifySuccess catches that and calls onFailure2, which here
                // ends in netOrServerError.
                String errorCode = obj.getString("errorCode");
                boolean data = obj.getBoolean("data");
                if (errorCode.equals("0") && data) {
                    callback.onSuccess("");
                }else {
                    callback.onFailed("");
                }
            }

            @Override
            public void onTokenInvalid() {
                callback.onTokenInvalid();
            }

            @Override
            public void onFailure2(String errCode, IOException error) {
                // Transport errors and non-2xx status codes both end in netOrServerError here,
                // while requestPrepay sends the same cases to onFailed.
                Log.e("mycard\u6821\u9a8c","requestFailure " + errCode);
                callback.netOrServerError(errCode);
            }

            @Override
            public void onNoConnect(String code, String msg) {
                Log.e("mycard\u6821\u9a8c","requestNoConnect " + code);
                callback.netOrServerError(code);
            }

            @Override
            public void onDialogCancel() {
                callback.onDialogCancel();
            }

        });
    }

    /**
     * 向服务器发请求：支付前准备所需信息
     * @param orderNumberServer 服务器给出的订单号
     * @param token 用户token
     * @param callback  回调函数内，回调 用户token过期，请求错误
     */
    public static void requestPrepay(String baseUrl, String orderNumberServer, String token, final BelvaZaPluginHttpRequestCallBack callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNumberServer);
        params.put("platform", "mycard");
        params.put("tradeType", "APP");
        OkHttpClientUtils.get(baseUrl + PREPAY_PATH, params, token, new OkHttpClientUtils.RequestCallback() {

            @Override
            public void onSuccess(String sr) {
                // The caller gets the raw response body unchanged and must parse the prepay fields
                // itself.
                callback.onSuccess(sr);
            }

            @Override
            public void onTokenInvalid() {
                callback.onTokenInvalid();
            }

            @Override
            public void onFailure2(String errCode, IOException error) {
                Log.e("mycard\u9884\u652f\u4ed8\u4fe1\u606f","requestFailure " + errCode);
                callback.onFailed(errCode);
            }

            @Override
            public void onNoConnect(String code, String msg) {
                Log.e("mycard\u9884\u652f\u4ed8\u4fe1\u606f","requestNoConnect " + code);
                callback.onFailed(code);
            }

            @Override
            public void onDialogCancel() {
                callback.onDialogCancel();
            }

        });
    }


    private static void logDebug(String cls, String msg) {
        Log.d(cls, msg);
    }
}
