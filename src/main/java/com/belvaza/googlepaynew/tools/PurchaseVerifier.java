/*
 * Builds a signed form POST for one purchase, sends it asynchronously on a shared OkHttp client
 * and hands the outcome back through a Handler on the main looper. verify gathers six params,
 * signs them with ApiSecurityUtils and adds the token header. The OkHttp callback reads the body
 * on its own thread and posts it, and onResult maps the JSON answer onto the plugin callback.
 */
package com.belvaza.googlepaynew.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvaza.payjar.baseinterface.BelvaZaPluginHttpRequestCallBack;
import com.belvaza.payjar.tools.ApiSecurityUtils;
import com.belvaza.payjar.tools.BelvaZaPluginUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends a Google Play purchase to the SDK server, which checks it and credits the order. Each
 * verify call ends in exactly one of onSuccess, onFailed, onTokenInvalid or netOrServerError, on
 * the main thread; onDialogCancel is never called.
 */
public class PurchaseVerifier {

    private static final String TAG = "PurchaseVerifier";
    private static final String NOTIFY_PATH = "auth/order/pay/google/play/inapp/notify";
    private static final int TOKEN_INVALID_CODE = 50011;

    /**
     * Shared by all calls; a connect, read or write step slower than 7 seconds ends in onFailure
     * and so in netOrServerError.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(7, TimeUnit.SECONDS)
            .readTimeout(7, TimeUnit.SECONDS)
            .writeTimeout(7, TimeUnit.SECONDS)
            .build();

    /**
     * baseUrl is the SDK server base url and must end with "/". orderNo is the server order number
     * the purchase was launched with. Success needs errorCode "0" and data true.
     */
    public static void verify(String baseUrl, String purchaseData, String orderNo, String dataSignature, String token, final BelvaZaPluginHttpRequestCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("purchaseData", purchaseData);
        params.put("dataSignature", dataSignature);
        params.put("appId", BelvaZaPluginUtils.getAppId());
        params.put("timestamp", BelvaZaPluginUtils.getTimeStamp());
        params.put("nonce", BelvaZaPluginUtils.getRandomString());

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> op : params.entrySet()) {
            // Null values are sent as "", while signParam leaves null and "" values out, so such a
            // field is posted but not signed.
            builder.add(op.getKey(), op.getValue() == null ? "" : op.getValue().toString());
        }
        // Added after the loop, so the signature is posted but is never part of the map it was
        // computed over.
        builder.add(ApiSecurityUtils.KEY_SIGNATURE, ApiSecurityUtils.signParam(params, ApiSecurityUtils.KEY_SIGN_TYPE));

        Request request = new Request.Builder()
                .url(baseUrl + NOTIFY_PATH)
                .post(builder.build())
                .addHeader("token", token == null ? "" : token)
                .build();
        // Bound to the main looper, so callbacks reach the main thread whichever thread called
        // verify.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException ex) {
                Log.e(TAG, "verify failure: " + ex.getMessage());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.netOrServerError(ex.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread; a non-2xx answer leaves it null, and
                // only the status code, such as "503", is passed on.
                final String body = response.isSuccessful() ? response.body().string() : null;
                final String code = "" + response.code();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(body, code, callback);
                    }
                });
            }
        });
    }

    private static void onResult(String body, String httpCode, BelvaZaPluginHttpRequestCallBack callback) {
        if (body == null) {
            callback.netOrServerError(httpCode);
            return;
        }
        Log.d(TAG, "verify result: " + body);
        boolean accepted;
        String errorMsg;
        try {
            JSONObject obj = new JSONObject(body);
            // Checked before success; getInt throws when errorCode is missing or not numeric,
            // which lands in the catch.
            if (obj.getInt("errorCode") == TOKEN_INVALID_CODE) {
                callback.onTokenInvalid();
                return;
            }
            // JSONObject turns a numeric 0 into "0", so {"errorCode":0,"data":true} is accepted; a
            // missing or false data gives onFailed with errorMsg, or "" if that is absent.
            accepted = obj.getString("errorCode").equals("0") && obj.optBoolean("data");
            errorMsg = obj.optString("errorMsg");
        } catch (Exception e) {
            callback.netOrServerError(e.getMessage());
            return;
        }
        // These two callbacks run outside the try, so an exception they throw is not reported as
        // netOrServerError.
        if (accepted) {
            callback.onSuccess(body);
        } else {
            callback.onFailed(errorMsg);
        }
    }
}
