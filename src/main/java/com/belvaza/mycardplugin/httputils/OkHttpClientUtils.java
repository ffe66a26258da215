/*
 * Runs asynchronous HTTP GET and form POST calls with OkHttp, adding appId, timestamp, nonce and a
 * signature to each request and sending a token header. The static get and post entry points go
 * through one lazily made instance. That instance owns a client with 7-second connect, read and
 * write timeouts, plus a main-thread Handler. Responses are read on OkHttp's worker threads, then
 * posted to the main thread, where onDialogCancel fires first and a response errorCode of 50011
 * becomes onTokenInvalid.
 */
package com.belvaza.mycardplugin.httputils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvaza.payjar.tools.ApiSecurityUtils;
import com.belvaza.payjar.tools.BelvaZaPluginUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpClientUtils {

    private static OkHttpClient client;
    private static volatile OkHttpClientUtils instance = null;
    private Handler mainHandler;
    final String tag = "myCardPlugin_okhttp";

    /**
     * Applied to connect, read and write separately when the constructor builds the client;
     * changing it afterwards has no effect.
     */
    private int timeoutSeconds = 7;
    /**
     * Server errorCode value that notifySuccess reports as onTokenInvalid instead of onSuccess.
     */
    private final int tokenInvalidCode = 50011;


    /**
     * Every method is called on the main thread. onFailure2 gets a status code or exception
     * message, and the IOException is null when a successful body could not be handled.
     */
    public interface RequestCallback {
        void onSuccess(String result) throws Exception;

        void onTokenInvalid();

        void onFailure2(String errorCode, IOException ex);

        void onNoConnect(String noConnect, String content);

        void onDialogCancel();
    }


    public static void get(String url, Map<String, Object> params, String token, final RequestCallback callback) {
        getInstance().doGet(url, params, token, callback);
    }

    public static void post(String url, Map<String, Object> params, String token, final RequestCallback callback) {
        getInstance().doPost(url, params, token, callback);
    }


    private static OkHttpClientUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpClientUtils();
        }
        return instance;
    }


    private OkHttpClientUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Changes the caller's map: appId, timestamp, nonce and the signature are put into it,
     * overwriting any existing keys with those names. A null map is replaced by a new one.
     */
    public void doGet(String url, Map<String, Object> params, String token, final RequestCallback callback) {
        //兼容处理, params==null
        if (params == null) {
            params = new HashMap<>();
        }

        //统一配置参数(header,参与签名的参数)
        params.put("appId", BelvaZaPluginUtils.getAppId());
        params.put("timestamp", BelvaZaPluginUtils.getTimeStamp());
        params.put("nonce", BelvaZaPluginUtils.getRandomString());

        //params sign
        params.put(ApiSecurityUtils.KEY_SIGNATURE, ApiSecurityUtils.signParam(params, ApiSecurityUtils.KEY_SIGN_TYPE));

        //拼接参数
        String realUrl = buildUrl(url, params);
        final Request request = new Request.Builder()
                .url(realUrl)
                .addHeader("token", token)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException ex) {
                //请求失败
                notifyFailure(ex.getMessage(), ex, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {//请求成功
                    // string() reads the whole body here on the worker thread, because Android
                    // forbids network reads on the main thread where the callback runs.
                    String data = response.body().string();//获取数据需要在子线程中处理
                    notifySuccess(data, callback);
                } else {//error
                    response.close();
                    // The HTTP status becomes the error text; for example, a 404 reply gives
                    // onFailure2("404", ...).
                    notifyFailure(response.code() + "", new IOException(response + ""), callback);
                }

            }
        });
    }

    //this is post
    private void doPost(String url, Map<String, Object> params, String token, final RequestCallback callback) {

        //兼容处理, params==null
        if (params == null) {
            params = new HashMap<>();
        }

        //统一配置参数(header,参与签名的参数)
        params.put("appId", BelvaZaPluginUtils.getAppId());
        params.put("timestamp", BelvaZaPluginUtils.getTimeStamp());
        params.put("nonce", BelvaZaPluginUtils.getRandomString());

        // Unlike doGet, the signature is never put into the caller's map. Each map entry goes into
        // the form first, with null values sent as empty strings. The signature is then computed
        // from the map and added to the form only.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> op : params.entrySet()) {
            builder.add(op.getKey(), op.getValue() == null ? "" : op.getValue().toString());
        }
        //generate sign(需要在所有参数都build完成之后调用)
        builder.add(ApiSecurityUtils.KEY_SIGNATURE, ApiSecurityUtils.signParam(params, ApiSecurityUtils.KEY_SIGN_TYPE));

        //build post form
        FormBody formBody = builder.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .addHeader("token", token)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                Log.e("MyCardHttpUtils", "onFailure: " + ex.getMessage());
                notifyFailure(ex.getMessage(), ex, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {//请求成功
                    Request request = response.networkResponse().request();
                    Headers headers = request.headers();

                    String orgData = response.body().string();//获取数据需要在子线程中处理
                    notifySuccess(orgData, callback);
                } else {//error
                    //请求失败
                    response.close();
                    notifyFailure(response.code() + "", new IOException(response + ""), callback);
                }

            }
        });


    }


    private Request buildJsonRequest(String url, String json) {

        //对请求参数处理
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        return request;
    }

    /**
     * Posts to the main thread, where onDialogCancel runs before onFailure2 and anything
     * onFailure2 throws is discarded; a null callback means nothing is reported.
     */
    private void notifyFailure(final String message, final IOException ex, final RequestCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDialogCancel();
                    try {
                        callback.onFailure2(message, ex);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Parses the body on the main thread and needs an integer errorCode. Any exception ends in
     * onFailure2 with a fixed message and a null IOException, whether it comes from parsing, a
     * missing errorCode, or onTokenInvalid or onSuccess themselves. For example, an HTML page
     * returned with status 200 becomes onFailure2.
     */
    private void notifySuccess(final String message, final RequestCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onDialogCancel();
                        JSONObject obj = new JSONObject(message);
                        int errorCode = obj.getInt("errorCode");
                        if (errorCode == tokenInvalidCode) {
                            callback.onTokenInvalid();
                        } else {
                            callback.onSuccess(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure2("\u6578\u64da\u7570\u5e38\uff0c\u8acb\u91cd\u8a66", null);
                    }
                }
            }
        });
    }

    /**
     * Appends each entry as key=value in HashMap order, encoding values with Uri.encode but not
     * keys. If url has no "?", the first entry gets "?" and the rest "&"; if it already has one,
     * every entry gets "&". For example, "/p" with {a=1, b="x y"} can give "/p?a=1&b=x%20y".
     */
    private static String buildUrl(String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        boolean isFirst = true;
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {

            if (isFirst && !url.contains("?")) {
                sb.append("?");
                isFirst = false;
            } else {
                sb.append("&");
            }

            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue() == null ? "" : Uri.encode(entry.getValue().toString()));
        }
        return sb.toString();
    }


}
