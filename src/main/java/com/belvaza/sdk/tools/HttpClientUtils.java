/*
 * Sends asynchronous HTTP calls through one shared OkHttp client and delivers every result to
 * HttpCallback on the main thread. The static entry points pick a variant. Signed GET and form
 * POST add appId, timestamp, nonce and a signature from SignatureUtils. JSON POST and unsigned GET
 * send what they are given. All responses go through onRequestSucceeded or onRequestFailed. These
 * call onStart first and react to an errorCode of 50011 in the body or to network errors before
 * the callback sees them.
 */
package com.belvaza.sdk.tools;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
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

import com.belvaza.sdk.config.ServerConfig;

public class HttpClientUtils {

    private boolean enabled;

    private static volatile HttpClientUtils instance;
    /**
     * Static, but assigned only in the constructor, which the singleton runs once. Every request
     * gets 7-second timeouts and passes through HeaderInterceptor.
     */
    private static OkHttpClient client;
    private Handler mainHandler;
    final String tag = "okhttp";

    private HttpClientUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(7, TimeUnit.SECONDS)
                .readTimeout(7, TimeUnit.SECONDS)
                .writeTimeout(7, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor());
        client = builder.build();

        // Bound to the main looper, so callback methods run on the UI thread even though OkHttp
        // answers on its own threads.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // GET请求 使用固定的BaseUrl，不带签名参数
    private void getFromBaseUrl(String endPart, HttpCallback callback) {
        Request request = new Request.Builder()
                .url(ServerConfig.baseUrl + endPart)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed(e.getMessage(), e, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that is not 2xx is closed and reported with its status code as the
                // message. Only a successful body is read.
                if (response != null && response.isSuccessful()) {
                    String body = response.body().string();
                    onRequestSucceeded(body, callback);
                } else {
                    response.close();
                    onRequestFailed("" + response.code(), new IOException("" + response), callback, false);
                }
            }
        });
    }

    // 3) 全局的SignedGET请求，使用固定的BaseUrl 【大部分的GET请求】
    public static void getWithParams(String endPart, Map<String, Object> params, HttpCallback callback) {
        // The given map is changed in place: the signing fields are added to the caller's map.
        getInstance().enqueueSignedRequest(endPart, params, callback, false);
    }

    // 4) 全局的SignedPOST请求，使用固定的BaseUrl 【大部分的POST请求】
    public static void postForm(String endPart, Map<String, Object> params, HttpCallback callback) {
        getInstance().postFormData(endPart, params, callback);
    }

    // JSON POST请求 使用固定BaseUrl
    public static void postJson(String endPart, Map<String, String> params, HttpCallback callback) {
        getInstance().postJsonToBaseUrl(endPart, params, callback);
    }

    /**
     * isFullPath is true, so failures here never trigger the server health check.
     */
    public static void getFromFullUrl(String fullUrl, HttpCallback callback) {
        getInstance().enqueueSignedRequest(fullUrl, null, callback, true);
    }

    // GET请求 使用固定的BaseUrl，不带签名参数
    public static void getUnsigned(String endPart, HttpCallback callback) {
        // Sends an unsigned GET to baseUrl plus endPart.
        getInstance().getFromBaseUrl(endPart, callback);
    }

    /**
     * Synchronized, so concurrent first calls build only one instance and one client.
     */
    private static synchronized HttpClientUtils getInstance() {
        if (instance == null) {
            instance = new HttpClientUtils();
        }
        return instance;
    }

    private void postJsonToBaseUrl(String endPart, Map<String, String> params, HttpCallback callback) {
        // The map is serialized as a flat JSON object. No appId, timestamp or signature is added.
        String jsonParams = new Gson().toJson(params);
        Request request = buildJsonRequest(ServerConfig.baseUrl + endPart, jsonParams);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed(e.getMessage(), e, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    onRequestSucceeded(body, callback);
                } else {
                    response.close();
                    onRequestFailed("" + response.code(), new IOException("" + response), callback, false);
                }
            }
        });
    }

    // GET请求，Sign校验
    public void enqueueSignedRequest(final String endPathOrFullPath, Map<String, Object> params, HttpCallback callback, boolean isFullPath) {
        // A null map is replaced; otherwise the caller's map gets appId, timestamp, nonce and
        // signature. The signature is computed after the first three are added. It covers every
        // non-empty entry except signature and signType, and is then put into the same map, so it
        // travels in the query string.
        if (params == null) {
            params = new HashMap<>();
        }

        // 添加参数
        params.put("appId", Functions.getAppId()); // *
        params.put("timestamp", Functions.getTimeStamp()); // *
        params.put("nonce", Functions.getRandomString()); // *
        params.put(SignatureUtils.KEY_SIGNATURE, SignatureUtils.sign(params, SignatureUtils.KEY_SIGN_TYPE));

        String url;
        if (isFullPath) {
            url = appendQueryParams(endPathOrFullPath, params);
        } else {
            url = appendQueryParams(ServerConfig.baseUrl + endPathOrFullPath, params);
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        // 异步网络请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed(e.getMessage(), e, callback, isFullPath);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    onRequestSucceeded(body, callback);
                } else {
                    response.close();
                    onRequestFailed("" + response.code(), new IOException("" + response), callback, isFullPath);
                }
            }
        });
    }

    // POST请求，Form Params都使用Sign校验
    private void postFormData(String endPart, Map<String, Object> params, HttpCallback callback) {
        // Same signing fields as the signed GET, but sent as form fields. The caller's map is
        // changed the same way, except that signature is not put into it.
        if (params == null) {
            params = new HashMap<>();
        }

        // 添加参数
        params.put("appId", Functions.getAppId()); // *
        params.put("timestamp", Functions.getTimeStamp()); // *
        params.put("nonce", Functions.getRandomString()); // *

        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, Object>> entries = params.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object o = entry.getValue();
            // A null value is sent as an empty field. SignatureUtils skips null and empty values,
            // so such fields are in the body but not in the signature.
            builder.add(key, o == null ? "" : o.toString());
        }
        // 主动添加sign
        builder.add(SignatureUtils.KEY_SIGNATURE, SignatureUtils.sign(params, SignatureUtils.KEY_SIGN_TYPE));
        FormBody formBody = builder.build();

        Request request = new Request.Builder()
                .url(ServerConfig.baseUrl + endPart)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logPair("HttpRequestUtil", "onFailure: "+e.getMessage());
                onRequestFailed(e.getMessage(), e, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    response.networkResponse().request().headers();
                    String body = response.body().string();
                    onRequestSucceeded(body, callback);
                } else {
                    response.close();
                    onRequestFailed("" + response.code(), new IOException("" + response), callback, false);
                }
            }
        });

    }

    private Request buildJsonRequest(String url, String json) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * Only base-URL requests that fail with an unknown host or a socket timeout start
     * LoginApi.checkServerHealth. On the main thread, onStart runs before onError, and any
     * exception thrown by onError is discarded.
     */
    private void onRequestFailed(final String message, final IOException e, final HttpCallback callback, final boolean isFullPath) {
        if (!isFullPath && (e instanceof UnknownHostException || e instanceof SocketTimeoutException)) {
            LoginApi.checkServerHealth();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                    try {
                        callback.onError(message, e);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * On the main thread, onStart runs first and then the body is parsed as a JSON object. A body
     * that is not a JSON object throws, the exception is printed, and onSuccess is never called.
     * Exceptions thrown by onSuccess are also only printed.
     */
    private void onRequestSucceeded(final String body, final HttpCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onStart();
                        JSONObject jsonObject = new JSONObject(body);
                        // An errorCode of 50011 logs the user out and starts re-login through
                        // LoginHelper and ExitManager. It returns without calling onSuccess.
                        if (jsonObject.has("errorCode") && jsonObject.getInt("errorCode") == 50011) {
                            LoginHelper.relogin();
                            ExitManager.triggerReLogin();
                            return;
                        }
                        callback.onSuccess(body);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // GET方法，参数拼接到URL中
    private static String appendQueryParams(String baseUrl, Map<String, Object> params) {
        // Params follow HashMap order, not sorted order. If baseUrl already has "?", every pair is
        // joined with "&". For example "/p" with {a=1} gives "/p?a=1", and null values become
        // "a=". Values are percent-encoded, e.g. "a+b c" becomes "a%2Bb%20c".
        StringBuilder sb = new StringBuilder(baseUrl);
        boolean first = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // 如果是第一个参数，需要添加?，否则添加&
            if (!first || baseUrl.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
                first = false;
            }

            // Keys are appended without encoding; only values pass through Uri.encode.
            sb.append(entry.getKey());
            sb.append("=");

            Object o = entry.getValue();
            sb.append(o == null ? "" : Uri.encode(o.toString()));
        }
        return sb.toString();
    }

    /**
     * Methods are called on the main thread, with onStart always first. onFailure is left to
     * callers' own code paths.
     */
    public interface HttpCallback {
        public void onStart();

        public void onSuccess(String data) throws Exception;

        public void onError(String msg, IOException e);

        //对部分特殊返回
        public void onFailure(String code, String msg);

    }

}
