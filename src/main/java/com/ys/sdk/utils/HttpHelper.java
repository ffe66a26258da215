/*
 * Sends HTTP requests through one shared OkHttp client and reports results through callbacks. The
 * static entry points create the singleton lazily, and its constructor builds the client with
 * 10-second timeouts and a Handler bound to the main looper. request and sendForm add appId,
 * timestamp, nonce and channelId to the parameters and sign them, while get, sendJson and download
 * send what they are given. ResultCallback results are posted to the main thread by
 * notifyResponse, notifySuccess or notifyFailure, and notifyResponse also checks the JSON
 * errorCode for a re-login case. download instead hands the raw byte stream over on OkHttp's own
 * callback thread.
 */
package com.ys.sdk.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;


public class HttpHelper {

    /**
     * Every ResultCallback notification is posted here so that it runs on the main thread, because
     * OkHttp calls its Callback methods on background threads.
     */
    private Handler mainHandler;
    /**
     * Set once under the class lock in getInstance, and volatile so that other threads see the
     * finished instance.
     */
    private static volatile HttpHelper instance;
    /**
     * Static but assigned by the private constructor, so it stays null until getInstance has run
     * once; each entry point calls getInstance before it uses the client.
     */
    private static OkHttpClient client;

    /**
     * Applied separately to connect, read and write. Going over any of them raises a
     * SocketTimeoutException, which notifyFailure routes to onNoConnect.
     */
    public static final int TIMEOUT_SECONDS = 10;

    // 定义回调接口
    public interface ResultCallback {
        void onSuccess(String result) throws Exception;

        /**
         * code is the HTTP status as text for non-2xx replies, or the exception's message for
         * transport failures other than those onNoConnect gets.
         */
        void onFailure(String code, IOException e);

        /**
         * No connection: unknown host, refused or broken socket, or timeout. requestNoConnect is
         * the exception's message, code its class name.
         */
        void onNoConnect(String requestNoConnect, String code);
    }

    // 定义下载回调接口
    public interface StreamCallback {
        void onStream(InputStream inputStream) throws Exception;
        void onFailure(String code, IOException e);
    }

    private boolean enabled;

    /**
     * 公开的静态入口方法，用于发起GET请求
     *
     * @param url
     */
    public static void fetch(String url, ResultCallback callback) {
        // With ignoreError true, a failure of this call does not start the health check, but the
        // callback still receives the failure.
        getInstance().request(url, null, callback, true);
    }

    /**
     * Sends the URL exactly as given, without the common fields or the signature that request
     * adds.
     */
    private void get(String url, ResultCallback callback) {

        Request request = new Request.Builder()
                .url(url)
                .build();

        // The call is enqueued, so this method returns before any callback runs.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(e.getMessage(), e, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null || !response.isSuccessful()) {
                    response.close();
                    // For a non-2xx reply, code is the status as text (404 gives "404") and the
                    // exception message is the Response's string form.
                    notifyFailure(response.code() + "", new IOException(response + ""), callback, false);
                    return;
                }
                // string() reads the whole body into memory and closes the response, so this path
                // needs no separate close.
                String res = response.body().string();
                notifyResponse(res, callback);
            }
        });

    }

    /**
     * 公开的静态入口方法，用于发起GET请求
     *
     * @param url
     */
    public static void getAsync(String url, ResultCallback callback) {
        getInstance().get(url, callback);
    }

    private HttpHelper() {
        // Every request passes through HeaderInterceptor before it is sent.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();

        // Bound to the main looper, so callbacks are posted there whichever thread first calls
        // getInstance.
        mainHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * 公开的静态入口方法，用于发起带参数的GET请求
     *
     * @param url
     * @param map
     * @param callback
     */
    public static void getWithParams(String url, Map<String, String> map, ResultCallback callback) {
        // With ignoreError false, an unknown host or a timeout also starts the health check.
        getInstance().request(url, map, callback, false);
    }

    /**
     * 公开的静态入口方法，用于发起POST请求
     *
     * @param url
     * @param params
     * @param callback
     */
    public static void postForm(String url, Map<String, String> params, final ResultCallback callback) {
        getInstance().sendForm(url, params, callback);
    }

    /**
     * 公开的静态入口方法，用于发起POST请求
     *
     * @param url
     * @param params
     * @param callback
     */
    public static void postJson(String url, Map<String, String> params, final ResultCallback callback) {

        getInstance().sendJson(url, params, callback);

    }


    // 构建一个 POST 请求，带有 JSON 格式的请求体
    private Request buildJsonRequest(String url, String json) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }

    private void sendJson(String url, Map<String, String> params, final ResultCallback callback) {

        // Serializes the map as a flat JSON object of strings, for example {"k":"v"}. No common
        // fields or signature are added on this path.
        String json = new Gson().toJson(params);

        Request request = buildJsonRequest(url, json);
        // 使用 OkHttp 发送请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(e.getMessage(), e, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    notifyResponse(res, callback);
                } else {
                    response.close();
                    notifyFailure(response.code() + "", new IOException(response + ""), callback, false);
                }
            }
        });


    }


    ///----------------------------下载-----------------------------------------

    /**
     * 公开的静态入口方法，用于下载文件
     *
     * @param url
     * @param callback
     */
    public static void download(String url, StreamCallback callback) {
        getInstance(); // creates the static client on first use
        // Uses the static client that the line above made sure exists.
        Request request = new Request.Builder().url(url).build();
        // 使用 OkHttp 发送请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This callback and the non-2xx one below run on OkHttp's thread, not on the main
                // thread.
                if (callback != null)
                    callback.onFailure(e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null || !response.isSuccessful()) {
                    response.close();
                    if (callback != null)
                        callback.onFailure(response.code() + "", new IOException(response.code() + ""));
                    return;
                }
                try {
                    // onStream runs on OkHttp's thread, and the finally block closes the response
                    // as soon as it returns, so the callback must finish reading before it
                    // returns. Any exception it throws is only printed.
                    callback.onStream(response.body().byteStream());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one client.
     */
    private static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void request(String url, Map<String, String> params, final ResultCallback callback, boolean ignoreError) {

        // The caller's map is filled in place, so it must be mutable, and after the call it also
        // holds the added fields and the signature.
        if (params == null) params = new HashMap<>();
        params.put("appId", YSMixConfig.getInstance().appId);
        params.put("timestamp", YSMixFunctions.getTimeStamp());
        params.put("nonce", YSMixFunctions.getRandomString());
        params.put("channelId", YSMixFunctions.getChannelId());

        String signType = SignUtils.SIGN_TYPE_KEY;
        // The signature covers the caller's parameters plus the four common fields. It must be
        // computed before SIGNATURE_KEY is put into the map, so that the signature is not part of
        // its own input.
        String sign = SignUtils.sign(params, signType);
        params.put(SignUtils.SIGNATURE_KEY, sign);

        // Every entry, including the signature, goes into the query string.
        String requestUrl = buildUrl(url, params);
        Request request = new Request.Builder()
                .url(requestUrl)
                .build();
        // 使用 OkHttp 发送请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(e.getMessage(), e, callback, ignoreError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    // A response from a URL containing this path skips the errorCode check in
                    // notifyResponse and goes straight to onSuccess.
                    if(requestUrl.contains("discord.com/api")){
                        notifySuccess(res, callback);
                    } else {
                        notifyResponse(res, callback);
                    }
                } else {
                    response.close();
                    notifyFailure(response.code() + "", new IOException(response + ""), callback, ignoreError);
                }
            }
        });
    }

    private void sendForm(String url, Map<String, String> params, final ResultCallback callback) {

        // As in request, the caller's map is changed in place and must be mutable.
        if (params == null) params = new HashMap<>();
        params.put("appId", YSMixConfig.getInstance().appId);
        params.put("timestamp", YSMixFunctions.getTimeStamp());
        params.put("nonce", YSMixFunctions.getRandomString());
        params.put("channelId", YSMixFunctions.getChannelId());

        // 创建表单对象
        FormBody.Builder formBuilder = new FormBody.Builder();

        // Null values are sent as empty strings, and fields are added in the map's iteration
        // order.
        for ( String key : params.keySet()){
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            formBuilder.add(key, value);
        }


        // Signed after the fields are copied. Unlike in request, the signature is added only to
        // the form and never to params.
        String signType = SignUtils.SIGN_TYPE_KEY;
        String sign = SignUtils.sign(params, signType);
        formBuilder.add(SignUtils.SIGNATURE_KEY, sign);

        // 构建请求
        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // 使用 OkHttp 发送请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(e.getMessage(), e, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    // Tests the base URL the caller gave, because form requests carry their
                    // parameters in the body.
                    if(url.contains("discord.com/api")){
                        notifySuccess(res, callback);
                    } else {
                        notifyResponse(res, callback);
                    }
                } else {
                    response.close();
                    notifyFailure(response.code() + "", new IOException(response + ""), callback, false);
                }
            }
        });
    }

    /**
     * 构建带参数的 URL
     *
     * @param baseUrl 基本 URL
     * @param params  请求参数
     * @return 带参数的完整 URL
     */
    private static String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuilder url = new StringBuilder(baseUrl);
        boolean firstParam = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (firstParam && !baseUrl.contains("?")) {
                url.append("?");
                firstParam = false;
            } else {
                url.append("&");
            }
            url.append(entry.getKey());
            url.append("=");
            url.append(Uri.encode(entry.getValue()));
        }
        return url.toString();
    }


    /**
     * Unless ignoreError is set, an unknown host or a timeout calls healthCheck on the calling
     * thread before the callback is posted. Exceptions thrown by the callback are swallowed.
     */
    private void notifyFailure(String code, IOException e, final ResultCallback callback, boolean ignoreError) {
        if(!ignoreError && (e instanceof UnknownHostException || e instanceof SocketTimeoutException)) {
            YSMixRequestUtils.healthCheck();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        // A SocketException, including subclasses such as ConnectException, also
                        // counts as no connection for the callback, but it does not start the
                        // health check above.
                        if (e instanceof UnknownHostException || e instanceof SocketTimeoutException || e instanceof SocketException) {
                            callback.onNoConnect(code, e.getClass().getSimpleName());
                        } else callback.onFailure(code, e);
                    }catch (Exception ex){

                    }
                }
            }
        });
    }

    private void notifyResponse(String message, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        // A body that is not a JSON object, or that has no numeric errorCode,
                        // makes this throw; the exception is printed and onSuccess is not called.
                        JSONObject json  = new JSONObject(message);
                        // errorCode 50011 goes to the plugin's reLoginCallBack, and onSuccess is
                        // skipped for that response.
                        if(json.getInt("errorCode") == 50011){
                            YSMixSDK.getInstance().getPluginCallBack().reLoginCallBack();
                            return;
                        }
                        callback.onSuccess(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Passes the raw body to onSuccess without any JSON parsing; request and sendForm use it for
     * the URL path they match.
     */
    private void notifySuccess(String message, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onSuccess(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

}
