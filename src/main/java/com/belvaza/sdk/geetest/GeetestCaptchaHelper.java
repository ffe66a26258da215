/*
 * Runs a captcha check for an Activity and reports the outcome to a CaptchaListener. startCaptcha
 * stores the listener and sends a request to the captchaInit path, whose reply names the provider.
 * A tencent reply hands off to TencentCaptchaLauncher; a geetest_v4 reply builds or reuses a
 * GTCaptcha4Client, whose success and failure listeners parse the result and call back. The
 * listener, client and config are shared fields, so startCaptcha must run before any callback
 * fires. destroy releases the client so the next run builds and registers a fresh one.
 */
package com.belvaza.sdk.geetest;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.GeetestInitResult;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.TencentCaptchaLauncher;
import com.belvaza.sdk.tools.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestCaptchaHelper {
    static final String TAG = "CaptchaUtils";
    private Activity activity;
    /**
     * Set by startCaptcha and read by every callback without a null check, so it must be set
     * before requestCaptchaInit runs; startCaptcha sets it first.
     */
    private CaptchaListener listener;
    /**
     * Built once and kept across runs until destroy sets it to null; while it is non-null,
     * initClient skips building the client and registering its listeners.
     */
    private GTCaptcha4Client captchaClient;
    private GTCaptcha4Config captchaConfig;
    /**
     * Rebuilt by startVerify from the init data and logged; initClient clears it first, so an
     * offline run leaves it empty.
     */
    private String verifyParams;
    private String userId = "";
    private GeetestVerifySuccessBean verifySuccessBean;
    /**
     * Set on a server error code or a JSON parse failure; no method of this class clears it.
     */
    private String errorMessage;

    /**
     * Only stores the activity; nothing runs until startCaptcha.
     */
    public GeetestCaptchaHelper(Activity activity) {
        this.activity = activity;
    }

    //调用接口，初始化验证
    private void requestCaptchaInit() {
        Map<String, Object> params = new HashMap<>();
        // The request asks for geetest_v4, but the reply's providerType decides which path is
        // taken below.
        params.put("providerType", "geetest_v4");
        HttpClientUtils.getWithParams(ApiPaths.captchaInit, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override public void onSuccess(String result) throws Exception {
                Logger.logPair(TAG, "极验初始化返回=" + result);
                GeetestInitResult bean = GsonUtils.GsonToBean(result, GeetestInitResult.class);
                // errorCode 0 is success. Any other code sets errorMessage, shows a toast and ends
                // the flow through onErrorCode.
                if (bean.getErrorCode() == 0) {
                    // providerType must be non-null because equals is called on it. A value other
                    // than tencent or geetest_v4 falls through both branches, and the listener
                    // then gets no callback.
                    String provideType = bean.getData().getProviderType();
                    if (provideType.equals("tencent")) {
                        // The tencent path uses only captchaAppId and passes the same listener on
                        // to the launcher.
                        TencentCaptchaLauncher.launch(activity, bean.getData().getClientInitParam().getCaptchaAppId(), listener);
                    } else if (provideType.equals("geetest_v4")) {
                        initClient(bean.getData().getClientInitParam());
                    }
                } else {
                    // The code is turned into a string and passed with the server message to
                    // getServerResponseMsg; the result is both stored and toasted.
                    errorMessage = Functions.getServerResponseMsg(bean.getErrorCode() + "", bean.getErrorMsg());
                    ToastUtils.show(errorMessage);
                    listener.onErrorCode(bean.getErrorCode());
                }
            }

            // Both request-error callbacks toast the text and report it through
            // listener.onFailure, so the caller sees the same callback for either case.
            @Override public void onError(String result, IOException e) {
                Logger.logPair(TAG, "验证初始化失败返回  requestFailure:" + result);
                ToastUtils.show(result);
                listener.onFailure(result);
            }

            @Override
            public void onFailure(String result, String errorResponse) {
                Logger.logPair(TAG, "验证初始化链接失败返回  requestFailure:" + result);
                ToastUtils.show(result);
                listener.onFailure(result);
            }
        });
    }

    //开启验证
    private void startVerify(GeetestInitResult.GeetestInitData data) throws JSONException {
        // An offline init reports onSkip and never opens the captcha.
        if (data.isOffline()) {
            Log.d("belvaza", "跳过验证");
            listener.onSkip();
        } else {
            userId = data.getGeetestUserId();
            String result = GsonUtils.toJson(data);
            String success = data.getSuccess();
            // success must be non-null because equals is called on it; only the exact string true
            // maps to 1, and any other value maps to 0.
            int val = success.equals("true") ? 1 : 0;
            // Example: with success "true", s1 is "success":"true" and s2 is "success":"1", so the
            // serialized text gets its value rewritten to 1. Both replace calls are plain
            // substring replacements over the whole JSON text: they only match text in exactly
            // this form, and every occurrence of captchaId is renamed gt.
            String s1 = "\"success\":\"" + success + "\"";
            String s2 = "\"success\":\"" + val + "\"";
            verifyParams = result.replace("captchaId", "gt").replace(s1, s2);
            Logger.logPair(TAG, "传参=" + verifyParams);
            // Opens the check with the listeners that initClient attached earlier; the results
            // come back through them.
            captchaClient.verifyWithCaptcha();
        }
    }

    /**
     * Replaces the listener for all later callbacks, including those of a client built in an
     * earlier run.
     */
    public void startCaptcha(CaptchaListener listener) {
        this.listener = listener;
        requestCaptchaInit();
    }

    private void initClient(GeetestInitResult.GeetestInitData data) throws JSONException {
        // Cleared at the start of each run so values from a previous run do not carry into this
        // one.
        verifyParams = "";
        userId = "";

        Logger.logPair("GeetestUtils", "customVerify");
        // A client from an earlier run keeps its captchaId, language and listeners; only
        // startVerify runs again.
        if (captchaClient != null) {
            startVerify(data);
            return;
        }
        // 生成 GTCaptcha4Client 对象
        captchaClient = GTCaptcha4Client.getClient(activity);
        //设置语言
        //JPN(日文), ENG(英文), ZHO-TW(繁体中文), KOR(韩文)
        String language = "eng";
        // Server values Jp, Kr and Tw pick jpn, kor and zho-tw; any other value, including a
        // different letter case, keeps eng. getServer must return non-null.
        if (BelvazaApi.getInstance().getServer().equals("Jp")) {
            language = "jpn";
        } else if (BelvazaApi.getInstance().getServer().equals("Kr")) {
            language = "kor";
        } else if (BelvazaApi.getInstance().getServer().equals("Tw")) {
            language = "zho-tw";
        }
        captchaConfig = new GTCaptcha4Config.Builder()
                .setCanceledOnTouchOutside(false)
                .setLanguage(language)
                .build();
        // init runs before the listeners are added and before verifyWithCaptcha, which is the
        // order in which the client is set up here.
        captchaClient.init(data.getCaptchaId(), captchaConfig);
        captchaClient.addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
            @Override
            public void onSuccess(boolean b, String s) {
                Logger.logPair("GeetestUtils", "onSuccess: " + b + "\n" + s);
                // When b is false nothing happens here, so neither onSuccess nor onError is called
                // for that event.
                if (b) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Reads four keys from the client's JSON; if any is missing, JSONException
                        // is thrown and the listener gets onError instead of onSuccess.
                        verifySuccessBean = new GeetestVerifySuccessBean(jsonObject.getString("lot_number"),
                                jsonObject.getString("captcha_output"),
                                jsonObject.getString("pass_token"),
                                jsonObject.getString("gen_time"));
                        // The listener receives the bean as JSON, which also carries providerType
                        // geetest_v4.
                        listener.onSuccess(GsonUtils.toJson(verifySuccessBean));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "数据解析失败";
                        listener.onError("数据解析失败");
                    }
                }
            }
        })
                .addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(String s) {
                        Logger.logPair("GeetestUtils", "onFailure: " + s);
                        // The client's failure text is passed on unchanged and no toast is shown.
                        listener.onFailure(s);
                    }
                })
                .addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
                    @Override
                    public void onWebViewShow() {
                        Logger.logPair("GeetestUtils", "onWebViewShow: ");
                    }
                });
        //开启客户端
        startVerify(data);
    }

    //销毁验证
    public void destroy() {
        if (captchaClient != null) {
            captchaClient.destroy();
            // Nulling the field makes the next initClient build a new client and register its
            // listeners again; calling destroy twice does nothing the second time.
            captchaClient = null;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Does nothing before the first geetest_v4 init or after destroy.
        if (captchaClient != null) {
            captchaClient.configurationChanged(newConfig);
        }
    }
}
