/*
 * Static helpers that call the SDK backend at YSMixConfig's baseUrl, plus the Discord OAuth
 * endpoints, and route each reply to a caller-supplied callback. Each method builds a string
 * parameter map and sends it through HttpHelper as a form post or as a GET with query parameters.
 * Most backend replies are parsed as a JSON envelope where errorCode "0" means success; other
 * codes become messages through YSMixFunctions.getServerResponseMsg. Login either passes control
 * to the invite-code screen or goes through loginSuccess, which stores the token, hands the result
 * over after the bulletin step, and runs the post-login hooks. Shared static state links the
 * calls: enablePay is set by login, agreeList is filled before the agreement upload, and
 * healthCheck can rewrite baseUrl, which changes the target of every later request.
 */
package com.ys.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIUser;
import com.ys.sdk.baseinterface.YSMixThirdSDKListener;
import com.ys.sdk.bean.AgreementUpdateInfo;
import com.ys.sdk.bean.DiscordTokenResponse;
import com.ys.sdk.bean.DiscordUserResponse;
import com.ys.sdk.bean.MixResult;
import com.ys.sdk.bean.PrivacyDetail;
import com.ys.sdk.bean.YSMixAdjustMap;
import com.ys.sdk.bean.YSMixBooleanResult;
import com.ys.sdk.bean.YSMixBulletin;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixLoginResult;
import com.ys.sdk.bean.YSMixOssConfig;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixResult;
import com.ys.sdk.bean.YSMixSerializableMap;
import com.ys.sdk.bean.YSMixServerTime;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixOrderInfoCallback;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.sdk.plugin.YSMixUser;
import com.ys.sdk.ui.LoginCallbackHolder;
import com.ys.sdk.ui.YSMixActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. Every network method returns at once, and its result arrives later
 * through the HttpHelper.ResultCallback given for that request.
 */
public class YSMixRequestUtils {
    /**
     * Agreed privacy items as "code,name" strings. isNeedUploadAgreementLog clears and refills
     * this list, and loginSuccess then passes it to uploadAgreementLog, so its contents are
     * current only right after that check.
     */
    private static List<String> agreeList = new ArrayList<>();
    /**
     * Set to true by healthCheck just before the standby probes go out. The first probe that
     * succeeds switches baseUrl and sets this back to false, so later successes leave baseUrl
     * alone. It is volatile so that a write made in one callback is seen by the others.
     */
    public static volatile boolean isNeedChangeServerAdd = false;
    /**
     * Reset to true at the start of every login and replaced by the server's isEnablePay value on
     * a successful login. On failed logins, and when login is refused, it stays true.
     */
    public static boolean enablePay = true;

    /**
     * Reports the first activation with the channel id. Only an errorCode of "0" clears the stored
     * first-install flag through PrefsUtils, so a failed or rejected request leaves the flag set.
     */
    public static void firstInstallRequest() {
        LogUtil.log("激活日志");
        Map<String, String> maps = new HashMap<>();
        maps.put("channelId", YSMixFunctions.getChannelId());

        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "pass/game/activate/log/add", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("激活日志" + responseBody);
                // The envelope is compared with the string "0", so a missing errorCode gives a
                // null code rather than a failure branch.
                YSMixResult mixResult = new Gson().fromJson(responseBody, YSMixResult.class);
                String code = mixResult.getErrorCode();
                if (code.equals("0"))
                    PrefsUtils.clearFirstInstallServerLog();
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("激活日志", requestFailure + " ");
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("激活日志", requestNoConnect + " ");
            }
        });
    }

    public static void submitEvent(String key, Map<String, Object> maps) {
        // The event is sent only when a baseUrl is configured and the key is neither
        // EVENT_GAME_BEGIN nor EVENT_GAME_END. The event map goes out as one JSON string in the
        // "value" field.
        if (!TextUtils.isEmpty(YSMixConfig.getInstance().baseUrl) && !key.equals("EVENT_GAME_BEGIN") && !key.equals("EVENT_GAME_END")) {
            Map<String, String> map = new HashMap<>();
            map.put("key", key);
            map.put("value", JsonUtils.toJson(maps));

            // The request is sent and forgotten: each outcome is only logged and nothing is
            // reported to the caller.
            HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "pass/game/client/log/add", map, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    LogUtil.log("mix event" + responseBody);
                }

                @Override
                public void onFailure(String requestFailure, IOException e) {
                    LogUtil.log("mix event", requestFailure + " ");
                }

                @Override
                public void onNoConnect(String requestNoConnect, String code) {
                    LogUtil.log("mix event", requestNoConnect + " ");
                }
            });
        }
    }

    public static void logout() {
        // The request is posted with no parameters, and its outcome is only logged. This method
        // clears no local token or state.
        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "pass/user/logout", null, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("logout " + responseBody);
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("logout", requestFailure + " ");
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("logout", requestNoConnect + " ");
            }
        });
    }


    public static void getAdjust() {
        Map<String, String> maps = new HashMap<>();
        Context context = YSMixSDK.getInstance().getContext();
        // The app's package name is sent as the "code" that selects the adjust configuration.
        maps.put("code", context.getPackageName());
        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "pass/syscfg/getAdjustCfgInfo", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("adjust配置信息", responseBody);
                YSMixAdjustMap adjustMap = new Gson().fromJson(responseBody, YSMixAdjustMap.class);
                // Only errorCode "0" stores the data on the SDK. Error replies and network
                // failures are just logged, so any adjust map stored earlier stays in place.
                if (adjustMap.getErrorCode().equals("0"))
                    YSMixSDK.getInstance().setAdjustMap(adjustMap.getData());
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("聚合adjust配置信息失败", requestFailure + " ");
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("聚合adjust配置信息失败", requestNoConnect + " ");
            }
        });
    }

    /**
     * Sends the channel's own login response to the backend. The result reaches the callback
     * through one of three paths: loginFailed, the invite-code screen, or loginSuccess.
     */
    public static void login(String loginInfo, Map<String, Object> thirdLoginMap, YSMixLoginCallback callback) {
        // Reset before the request so that a value from an earlier login does not carry over.
        enablePay = true;
        Map<String, String> maps = new HashMap<>();
        maps.put("channelId", YSMixFunctions.getChannelId());
        maps.put("channelLoginRespInfo", loginInfo);
        LogUtil.log("聚合登录请求", "channelId: " + YSMixFunctions.getChannelId() + "\n channelLoginRespInfo:  " + loginInfo);

        // The dialog is built here and shown by posting to the UI thread. Each of the three
        // callbacks dismisses it before doing anything else, so it closes on every outcome.
        LoadingDialog loadingDialog = new LoadingDialog(YSMixSDK.getInstance().context);
        YSMixSDK.getInstance().context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.showDialog("");
            }
        });

        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "pass/user/login", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                loadingDialog.dismissDialog();
                LogUtil.log("mix login return");
                YSMixLoginResult mixLoginResult = new Gson().fromJson(responseBody, YSMixLoginResult.class);
                // The error code is turned into an int and compared with 0, unlike most methods
                // here, which compare the string "0".
                int code = YSMixFunctions.StringToInt(mixLoginResult.getErrorCode());
                if (code == 0) {
                    // A server-side refusal: the tip text is looked up by its resource name
                    // ysmix_unable_login_tips and sent to loginFailed. The return comes before
                    // enablePay is updated, so enablePay stays true.
                    if (!mixLoginResult.getData().isEnableLogin()) {
                        Resources resources = YSMixApplication.getContext().getResources();
                        String tip = resources.getString(
                                YSMixFunctions.getResourceId(
                                        resources, "string", "ysmix_unable_login_tips"
                                )
                        );
                        callback.loginFailed(tip);
                        return;
                    }

                    enablePay = mixLoginResult.getData().isEnablePay();
                    // Invite-limited accounts do not finish here. The token is saved, and the
                    // callback is parked in LoginCallbackHolder so that YSMixActivity can complete
                    // the login. The bundle carries the screen type, the login data as a
                    // Parcelable, and the third-party map wrapped in a serializable holder.
                    if (mixLoginResult.getData().isInviteLimit()) {
                        PrefsUtils.setToken(mixLoginResult.getData().getToken());

                        LoginCallbackHolder.setCallback(callback);
                        Intent intent = new Intent(YSMixSDK.getInstance().context, YSMixActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt(YSMixActivity.KEY_TYPE, YSMixActivity.TYPE_INVITE_CODE);
                        bundle.putParcelable(YSMixActivity.KEY_BEAN, mixLoginResult.getData());
                        YSMixSerializableMap serializableMap = new YSMixSerializableMap();
                        serializableMap.setMap(thirdLoginMap);
                        bundle.putSerializable(YSMixActivity.KEY_BEAN2, serializableMap);
                        intent.putExtras(bundle);

                        YSMixSDK.getInstance().context.startActivity(intent);
                    } else loginSuccess(callback, thirdLoginMap, mixLoginResult.getData());
                } else {
                    // For a nonzero code, the message given to loginFailed comes from
                    // getServerResponseMsg, using the raw code and the server's errorMsg.
                    Log.e("mix login error", code + ":" + mixLoginResult.getErrorMsg());
                    callback.loginFailed(YSMixFunctions.getServerResponseMsg(mixLoginResult.getErrorCode(), mixLoginResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                loadingDialog.dismissDialog();
                LogUtil.log("聚合sdk登录失败", requestFailure + " ");
                callback.loginFailed(requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                loadingDialog.dismissDialog();
                LogUtil.log("聚合sdk登录失败", requestNoConnect + " ");
                callback.loginFailed(requestNoConnect);
            }
        });
    }

    public static void loginSuccess(YSMixLoginCallback callback, Map<String, Object> thirdLoginMap, YSMixLoginInfo data) {
        // The token is stored first, before the bulletin step or any hook can run.
        PrefsUtils.setToken(data.getToken());

        // The game's loginSuccessed is called only from this completion block, which
        // BulletinManager runs after its post-login step. Just before that call, the block adds
        // the configured appId and channelId and any channel udid and login type to the data. The
        // steps after this call are outside the block.
        BulletinManager.getInstance().showAfterLogin(YSMixSDK.getInstance().context, () -> {
            YSMixConfig config = YSMixConfig.getInstance();
            data.setAppid(config.appId);
            data.setChannelId(config.channelId);

            // The third-party map may be null. Each value that is present is turned into a string
            // with toString, and a missing key leaves that field as it was.
            if (thirdLoginMap != null) {
                if(thirdLoginMap.get("channelUdid")!=null){
                    //渠道udid
                    String thirdUDid = thirdLoginMap.get("channelUdid").toString();
                    data.setChannelUdid(thirdUDid);
                }
                if(thirdLoginMap.get("channelLoginType")!=null){
                    //登录类型
                    String loginType = thirdLoginMap.get("channelLoginType").toString();
                    data.setChannelLoginType(loginType);
                }
            }

            callback.loginSuccessed(data);
        });


        // The user plugin's own mix-login callback is told about the success with a null argument,
        // and only when both the plugin and its callback exist.
        YSMixIUser user = YSMixUser.getInstance().getUserPlugin();
        if (user != null && user.getMixLoginCallBack() != null) {
            user.getMixLoginCallBack().onSuccess(null);
        }

        // The order matters: isNeedUploadAgreementLog refills agreeList as a side effect, so it
        // must run right before the list is uploaded.
        if (isNeedUploadAgreementLog()) {
            uploadAgreementLog(agreeList);
        }
        // Each registered third-SDK listener gets the same login data, and the analytics plugin is
        // told last.
        List<YSMixThirdSDKListener> listenerList = ThirdSDKManager.getInstance().getListeners();
        for(YSMixThirdSDKListener listener :listenerList){
            listener.afterMixSDKLogin(data);
        }

        YSMixAnalytics.getInstance().afterLogin(data);

    }
    /**
     * 上传数据
     */
    public static void uploadAgreementLog(List<String> privacyDetails) {
        // Turns each "code,name" entry into {"code":...,"name":...}, split at the first comma. For
        // example, "p1,Camera" becomes {"code":"p1","name":"Camera"}. An entry that fails JSON
        // insertion is skipped and the rest are still sent.
        JSONArray agreementLogs = new JSONArray();
        // Each entry is split at its first comma only, so a name that contains commas stays whole.
        // For example, "p2,Location,GPS" becomes code "p2" and name "Location,GPS".
        for (String s : privacyDetails) {
            String code = s.split(",", 2)[0];
            String name = s.split(",", 2)[1];
            JSONObject log = new JSONObject();
            try {
                log.put("code", code);
                log.put("name", name);
                agreementLogs.put(log);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtil.log("上传隐私协议日志");

        LogUtil.logLong("隐私协议log：" + agreementLogs.toString());

        Map<String, String> map = new HashMap<>();
        // The whole JSON array is sent as one "log" query parameter on a GET request.
        map.put("log", agreementLogs.toString());
        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "auth/game/agreement/log/add", map, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("upload log: " + responseBody);
                // Any reply that arrives marks the log as uploaded, whatever its errorCode.
                // Network failures clear the mark, so a later login will build the list again and
                // resend it.
                PrefsUtils.setAgreementLogUpload(true);
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                PrefsUtils.setAgreementLogUpload(false);
                LogUtil.log("upload log: " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                PrefsUtils.setAgreementLogUpload(false);
                LogUtil.log("upload log: " + requestNoConnect);
            }
        });
    }

    /**
     * 是否需要上传隐私协议log
     */
    private static boolean isNeedUploadAgreementLog() {
        // Returns false when the log is already marked as uploaded, or when the permission file
        // gives no entries. Otherwise it rebuilds agreeList from the agreed entries. For example,
        // three entries with two agreed give two "code,name" strings and a result of true, while
        // zero agreed give false.
        if (PrefsUtils.isAgreementLogUpload()) {
            return false;
        }
        Context context = YSMixSDK.getInstance().getContext();
        Map<String, PrivacyDetail> privacyDetailMap = YSMixFunctions.readPermissionFileData(context);
        if (privacyDetailMap == null || privacyDetailMap.isEmpty()) {
            return false;
        }
        // The list is cleared first so that entries from an earlier check are not sent twice.
        agreeList.clear();
        for (PrivacyDetail privacyDetail : privacyDetailMap.values()) {
            if (privacyDetail.isAgree()) {
                agreeList.add(privacyDetail.getCode() + "," + privacyDetail.getName());
            }
        }

        return agreeList.size() != 0;
    }

    public static void getAgeTip(YSMixCallback2<String> callback) {
        LogUtil.log("getAgeTip");
        Map<String, String> maps = new HashMap<>();
        // Asks for the age tip for this channel. On errorCode "0" the envelope's data string goes
        // to onSuccess. Any other code goes to onFailure with the server's message.
        maps.put("channelId", YSMixFunctions.getChannelId());


        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "pass/game/channelext/getAgeTip", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                YSMixResult result = new Gson().fromJson(responseBody, YSMixResult.class);

                if (result.getErrorCode().equals("0")) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(YSMixFunctions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                callback.onFailure(requestFailure);
                LogUtil.log("get server time failed : " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                callback.onFailure(requestNoConnect);
                LogUtil.log("get server time failed : NoConnect, " + requestNoConnect);
            }

        });
    }

    public static void getServerTime(YSMixCallback2<Long> callback) {
        LogUtil.log("get server time ");
        // No parameters are sent. On errorCode "0", the Long in the envelope's data goes to
        // onSuccess.
        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "pass/sys/time", null, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                YSMixServerTime serverTime = new Gson().fromJson(responseBody, YSMixServerTime.class);
                LogUtil.log("get server time responseCode = " + serverTime.getErrorCode());
                if (serverTime.getErrorCode().equals("0")) {
                    callback.onSuccess(serverTime.getData());
                } else {
                    callback.onFailure(YSMixFunctions.getServerResponseMsg(serverTime.getErrorCode(), serverTime.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                callback.onFailure(requestFailure);
                LogUtil.log("get server time failed : " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                callback.onFailure(requestNoConnect);
                LogUtil.log("get server time failed : NoConnect, " + requestNoConnect);
            }
        });
    }

    /**
     * The callback is raw and may be null. On success it is handed to BulletinManager.showBulletin
     * along with the bulletin data. On the failure paths it is called only when it is not null.
     */
    public static void getBulletin(YSMixCallback2 callback) {
        LogUtil.log("获取公告");
        Map<String, String> maps = new HashMap<>();
        maps.put("platformType", "android");
        maps.put("channelId", YSMixFunctions.getChannelId());

        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "pass/game/notice/getCurrent", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("getBulletin: " + responseBody);
                YSMixBulletin mixBulletin = new Gson().fromJson(responseBody, YSMixBulletin.class);
                if (mixBulletin.getErrorCode().equals("0"))
                    BulletinManager.getInstance().showBulletin(mixBulletin.getData(), callback);
                else if (callback != null) {
                    callback.onFailure(YSMixFunctions.getServerResponseMsg(mixBulletin.getErrorCode(), mixBulletin.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                if (callback != null) {
                    callback.onFailure(requestFailure);
                }
                LogUtil.log("mix bulletin requestFailure: " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                if (callback != null) {
                    callback.onFailure(requestNoConnect);
                }
                LogUtil.log("mix bulletin requestNoConnect: " + requestNoConnect);
            }
        });
    }

    /**
     * Parsed by hand rather than with Gson. From the data array, the entry typed "noInstall" is
     * returned first and the one typed "install" second. If several entries share a type the last
     * one wins, and a missing type yields null. An empty array yields (null, null). A malformed
     * body is printed and goes to onFailed.
     */
    public static void getGameUpdateInfo(YSMixUpdateInfoCallback callback) {
        // The platform and channel are sent so that the server can choose the matching update
        // entries.
        LogUtil.log("getGameUpdateInfo");
        Map<String, String> maps = new HashMap<>();
        maps.put("platformType", "android");
        maps.put("channelId", YSMixFunctions.getChannelId());


        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "pass/game/updateversion/getLatest", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logLong(responseBody);
                JSONObject rootJson;

                try {
                    rootJson = new JSONObject(responseBody);
                    // The code is read with get().toString(), so both a numeric 0 and a string "0"
                    // match "0". A missing errorCode, data or errorMsg field throws a
                    // JSONException, which is caught and sent to onFailed.
                    String code = rootJson.get("errorCode").toString();
                    if (code.equals("0")) {
                        JSONArray jsonArray = rootJson.getJSONArray("data");
                        JSONObject noInstall = null;
                        JSONObject install = null;
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.has("type") && jsonObject.getString("type").equals("noInstall")) {
                                    noInstall = jsonObject;
                                } else if (jsonObject.has("type") && jsonObject.getString("type").equals("install")) {
                                    install = jsonObject;
                                }
                            }
                            callback.onSuccess(noInstall, install);
                        } else {
                            callback.onSuccess(null, null);
                        }
                    } else {
                        String msg = rootJson.get("errorMsg").toString();
                        callback.onFailed(YSMixFunctions.getServerResponseMsg(code, msg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                callback.onFailed(requestFailure);
                LogUtil.log("pay Sign failed : " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                callback.onFailed(requestNoConnect);
                LogUtil.log("pay Sign failed : NoConnect, " + requestNoConnect);
            }
        });
    }

    /**
     * Builds the order form from the payment parameters. Numeric fields become strings by
     * concatenation: for example, a prodCount of 2 is sent as "2", and a totalFee of 600 as "600".
     */
    public static void getOrderId(YSMixPayParams mixPayParams, YSMixOrderInfoCallback callback) {

        Map<String, String> maps = new HashMap<>();
        maps.put("channelId", YSMixFunctions.getChannelId());
        maps.put("outOrderNo", mixPayParams.getOrderID());
        maps.put("prodId", mixPayParams.getProductId());
        maps.put("prodCount", mixPayParams.getProdCount() + "");
        maps.put("prodName", mixPayParams.getProductName());
        maps.put("prodDesc", mixPayParams.getProductDesc());
        maps.put("extraData", mixPayParams.getExtension());
        maps.put("totalFee", mixPayParams.getTotalFee() + "");
        maps.put("gameRoleId", mixPayParams.getRoleId());
        maps.put("gameRoleName", mixPayParams.getRoleName());
        maps.put("gameRoleLevel", mixPayParams.getRoleLevel() + "");
        maps.put("gameServerCode", mixPayParams.getServerCode());
        maps.put("gameServerId", mixPayParams.getServerId());
        maps.put("gameServerName", mixPayParams.getServerName());
        maps.put("currency", mixPayParams.getCurrency());
        maps.put("orderSign", mixPayParams.getOrderSign());

        // Channel-specific fields are added after the standard ones, so a key that has the same
        // name replaces the standard value. For example, a "currency" key here overrides
        // mixPayParams.getCurrency(). A key that getString rejects is printed and skipped.
        JSONObject specialJson = mixPayParams.getSpecialChannelJson();
        if (specialJson != null) {

            Iterator<String> iterator = specialJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    maps.put(key, specialJson.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        LogUtil.log("聚合支付请求订单号", "channelId: " + YSMixFunctions.getChannelId());
        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "auth/order/submit", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.log("聚合sdk获取订单信息成功" + " :" + responseBody);
                JSONObject root = new JSONObject(responseBody);
                int errCode = root.getInt("errorCode");
                if (errCode == 0) {
                    JSONObject data = root.getJSONObject("data");
                    callback.getOrderInfoSuccess(data);
                } else {
                    String msg = root.getString("errorMsg");
                    callback.getOrderInfoFailed(YSMixFunctions.getServerResponseMsg(errCode + "", msg));
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("聚合sdk获取订单信息失败", requestFailure + " ");
                callback.getOrderInfoFailed(requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("聚合sdk获取订单信息失败", requestNoConnect + " ");
                callback.getOrderInfoFailed(requestNoConnect);
            }
        });
    }

    public static void payVerify(Map<String, String> params, YSMixNormalCallback callback) {
        LogUtil.log("pay Verify");
        // The channel id is put into the path template, so each channel posts to its own notify
        // URL.
        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "auth/pay/{channelId}/notify".replace("{channelId}", YSMixFunctions.getChannelId()), params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                YSMixBooleanResult result = new Gson().fromJson(responseBody, YSMixBooleanResult.class);
                LogUtil.log("pay Verify result code=" + result.getErrorCode());
                // Success needs both errorCode "0" and a data flag that reports success, and then
                // the whole raw body is passed on. A reply that fails either check goes to
                // onFailed with code 999, while network problems go to onError instead.
                if (result.getErrorCode().equals("0") && result.getData().isSuccess()) {
                    callback.onSuccess(responseBody);
                } else {
                    YSMixError error = new YSMixError(999, "pay verify failed");
                    callback.onFailed(error);
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                YSMixError error = new YSMixError(999, requestFailure);
                callback.onError(error);
                LogUtil.log("pay Verify failed : " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                YSMixError error = new YSMixError(999, requestNoConnect);
                callback.onError(error);
                LogUtil.log("pay Verify failed : NoConnect, " + requestNoConnect);
            }
        });
    }

    public static void paySign(Map<String, String> params, YSMixNormalCallback callback) {
        LogUtil.log("pay Sign");
        // Unlike payVerify, every failure here goes to onFailed with code 999, including server
        // error codes, which are turned into messages first. On success the envelope's data goes
        // to onSuccess.
        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "auth/pay/{channelId}/sign".replace("{channelId}", YSMixFunctions.getChannelId()), params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                YSMixResult result = new Gson().fromJson(responseBody, YSMixResult.class);
                LogUtil.log("pay Sign result code=" + result.getErrorCode());
                if (result.getErrorCode().equals("0")) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailed(new YSMixError(999, YSMixFunctions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg())));
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                callback.onFailed(new YSMixError(999, requestFailure));
                LogUtil.log("pay Sign failed : " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                callback.onFailed(new YSMixError(999, requestNoConnect));
                LogUtil.log("pay Sign failed : NoConnect, " + requestNoConnect);
            }
        });
    }

    public static void getOSSConfig(YSMixCallback2<YSMixOssConfig> callback) {
        LogUtil.log("getOSSConfig");

        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "pass/oss/getAppUploadCfg", null, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                // A TypeToken keeps the generic type, so that Gson builds YSMixOssConfig for the
                // data field instead of a plain map.
                MixResult<YSMixOssConfig> result = new Gson().fromJson(responseBody, new TypeToken<MixResult<YSMixOssConfig>>() {
                }.getType());
                if (result.getErrorCode().equals("0")) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(YSMixFunctions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                callback.onFailure(requestFailure);
                LogUtil.log("getOSSConfig failed : " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                callback.onFailure(requestNoConnect);
                LogUtil.log("getOSSConfig failed : NoConnect, " + requestNoConnect);
            }
        });
    }

    public static void getAgreementInfo(YSMixCallback2 callback) {
        LogUtil.log("获取隐私权限是否更新");

        // On errorCode "0" the whole parsed AgreementUpdateInfo goes to onSuccess. Any other code
        // is passed to onFailure as the bare code string, without getServerResponseMsg.
        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "pass/game/agreementupdate/getLatest", null, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logLong("getAgreementInfo: " + responseBody);
                AgreementUpdateInfo updateInfo = new Gson().fromJson(responseBody, AgreementUpdateInfo.class);
                String responseCode = updateInfo.getErrorCode();
                if (responseCode.equals("0")) {
                    callback.onSuccess(updateInfo);
                } else callback.onFailure(responseCode);
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                callback.onFailure(requestFailure);
                LogUtil.log("mix permission requestFailure: " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                callback.onFailure(requestNoConnect);
                LogUtil.log("mix permission requestNoConnect: " + requestNoConnect);
            }
        });
    }

    /**
     * Trades a Discord authorization code for a token with the standard OAuth2 authorization_code
     * form. The body is parsed without any errorCode check, so whatever JSON comes back is handed
     * to onSuccess as a DiscordTokenResponse.
     */
    public static void discordToken(String clientId, String clientSecret, String discordCode, String redirectHost, YSMixCallback2<DiscordTokenResponse> callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("client_id", clientId);
        maps.put("client_secret", clientSecret);
        maps.put("grant_type", "authorization_code");
        maps.put("code", discordCode);
        maps.put("redirect_uri", redirectHost);
        HttpHelper.postForm("https://discord.com/api/oauth2/token", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("discord result received");
                callback.onSuccess(new Gson().fromJson(responseBody, DiscordTokenResponse.class));
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("discord requestFailure: " + e.getMessage());
                callback.onFailure(requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("discord requestNoConnect: " + requestNoConnect);
                callback.onFailure(requestNoConnect);
            }

        });
    }

    public static void discordUserId(YSMixCallback2<DiscordUserResponse> callback) {
        // A GET request with no parameters. The reply is parsed into DiscordUserResponse with no
        // envelope check.
        HttpHelper.getWithParams("https://discord.com/api/users/@me", null, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("discord userInfo: " + responseBody);
                callback.onSuccess(new Gson().fromJson(responseBody, DiscordUserResponse.class));
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("discord userInfo requestFailure: " + requestFailure);
                callback.onFailure(requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("discord userInfo requestNoConnect: " + requestNoConnect);
                callback.onFailure(requestNoConnect);
            }

        });
    }

    public static void pushBind(String accountId, String channelId) {
        // Note the mapping: the channelId argument is sent as pushRegisterToken, and accountId is
        // sent as gameRoleId. The outcome is only logged.
        LogUtil.log("push bind: " + accountId + "    " + channelId);

        Map<String, String> params = new HashMap<>();
        params.put("pushRegisterToken", channelId);
        params.put("gameRoleId", accountId);
        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "auth/push/user/bind", params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("push bind result" + responseBody);
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("push bind requestFailure: " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("push bind requestNoConnect: " + requestNoConnect);
            }
        });
    }

    public static void socialMediaBind(String channel, String accountId, boolean isFollow, YSMixCallback2<String> callback) {
        LogUtil.log("social media bind: " + channel);

        Map<String, String> params = new HashMap<>();
        params.put("mediaType", channel);
        params.put("mediaUserId", accountId);
        // The follow state is sent as "1" or "0". On errorCode "0" the callback gets an empty
        // string. Other codes pass the server's raw errorMsg without getServerResponseMsg.
        params.put("followValid", isFollow ? "1" : "0");
        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "auth/media/account/bind", params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("social media bind result" + responseBody);
                YSMixResult mixResult = new Gson().fromJson(responseBody, YSMixResult.class);
                if (mixResult.getErrorCode().equals("0")) {
                    callback.onSuccess("");
                } else {
                    callback.onFailure(mixResult.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("social media bind requestFailure: " + requestFailure);
                callback.onFailure(requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("social media bind requestNoConnect: " + requestNoConnect);
                callback.onFailure(requestNoConnect);
            }
        });
    }

    public static void pushUnbind(String accountId) {
        // Unbinds push for the role id. As with pushBind, every outcome is only logged.
        LogUtil.log("push unbind: " + accountId);

        Map<String, String> params = new HashMap<>();
        params.put("gameRoleId", accountId);
        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "auth/push/user/unbind", params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("push unbind result" + responseBody);
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("push unbind requestFailure: " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("push unbind requestNoConnect: " + requestNoConnect);
            }
        });
    }

    public static void submitGameData(YSMixUserGameData data) {
        LogUtil.log("submitGameData " + data.getDataType());
        // Data types with no scene name give "" and end the method before any request. For
        // example, a dataType of 0 or 6 sends nothing, while 2 is sent as "createRole".
        String type = getSceneType(data.getDataType());
        if (TextUtils.isEmpty(type)) return;

        Map<String, String> params = new HashMap<>();
        params.put("sceneType", type);

        String roleId = data.getRoleID();
        params.put("gameRoleId", roleId);
        params.put("gameRoleName", data.getRoleName());
        params.put("gameRoleLevel", data.getRoleLevel());
        params.put("gameServerId", data.getServerID());
        params.put("gameServerName", data.getServerName());
        params.put("gameName", data.getGameName());
        params.put("gameVipLevel", data.getVip());


        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "auth/game/data/upload", params, new HttpHelper.ResultCallback() {

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.log("submitGameData :" + responseBody);
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.log("submitGameData " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                LogUtil.log("submitGameData" + requestNoConnect);
            }
        });
    }


    /**
     * The scene name of a game data type, or "" when the type has none.
     */
    public static String getSceneType(int dataType) {
        // Starts as "", so any dataType outside 1 to 5 keeps the empty default.
        String type = "";
        switch (dataType) {
            case 1:
                type = "chooseServer";
                break;
            case 2:
                type = "createRole";
                break;
            case 3:
                type = "login";
                break;
            case 4:
                type = "roleUpgrade";
                break;
            case 5:
                type = "logout";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * 上传图片
     */
    public static void uploadImg(String url, YSMixCallback2<String> callback) {
        // Registers an image URL with the backend. On errorCode "0" the same URL is passed back to
        // onSuccess, not anything taken from the reply.
        LogUtil.log("uploadImg");

        Map<String, String> params = new HashMap<>();
        params.put("resourceUrl", url);
        HttpHelper.postForm(YSMixConfig.getInstance().baseUrl + "auth/resource/add", params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("uploadImg success : " + responseBody);
                YSMixResult result = new Gson().fromJson(responseBody, YSMixResult.class);
                if (result.getErrorCode().equals("0")) {
                    callback.onSuccess(url);
                } else {
                    callback.onFailure(YSMixFunctions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                callback.onFailure(requestFailure);
                LogUtil.log("uploadImg failed : " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                callback.onFailure(requestNoConnect);
                LogUtil.log("uploadImg failed : NoConnect, " + requestNoConnect);
            }
        });
    }


    /**
     * 绑定邀请码
     */
    public static void bindActivation(Activity activity, String code, YSMixCallback2 callback) {
        LogUtil.log("邀请码");
        // With no baseUrl, a toast is shown and the method returns without calling the callback.
        if (YSMixConfig.getInstance().baseUrl == null || TextUtils.isEmpty(YSMixConfig.getInstance().baseUrl)) {
            Toast.makeText(activity, "参数异常，请关闭窗口重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("inviteCodeVal", code);
        maps.put("channelId", YSMixFunctions.getChannelId());
        // The dialog is shown directly on the calling thread, unlike login, which posts to the UI
        // thread. Every outcome dismisses it before calling the callback.
        final LoadingDialog loading = new LoadingDialog(activity);
        loading.showDialog("");

        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "auth/game/invitecode/bind", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                loading.dismissDialog();
                LogUtil.logLong("bindActivation: " + responseBody);
                YSMixResult mixResult = new Gson().fromJson(responseBody, YSMixResult.class);
                String code = mixResult.getErrorCode();
                if (code.equals("0")) {
                    callback.onSuccess("");
                } else {
                    callback.onFailure(YSMixFunctions.getServerResponseMsg(code, mixResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                loading.dismissDialog();
                callback.onFailure(requestFailure);
                LogUtil.log("mix bindActivation requestFailure: " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                loading.dismissDialog();
                callback.onFailure(requestNoConnect);
                LogUtil.log("mix bindActivation requestNoConnect: " + requestNoConnect);
            }
        });
    }


    /**
     * 文本检测
     */
    public static void checkText(String text, YSMixCallback2 callback) {
        // Empty or null text does not call the server. onSuccess is called at once, on the calling
        // thread, with a result of "0".
        LogUtil.log("文本检测");
        if(TextUtils.isEmpty(text)){
            YSMixCheckTextResult.CheckTextResult checkTextResult = new YSMixCheckTextResult.CheckTextResult();
            checkTextResult.setResult("0");
            callback.onSuccess(checkTextResult);
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("text", text);

        // On errorCode "0" the parsed CheckTextResult goes to onSuccess. Any other code goes to
        // onFailure with the server's message.
        HttpHelper.getWithParams(YSMixConfig.getInstance().baseUrl + "pass/third/security/checkText", maps, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.log("文本检测: " + responseBody);
                YSMixCheckTextResult result = new Gson().fromJson(responseBody, YSMixCheckTextResult.class);
                if (result.getErrorCode().equals("0")) {
                    callback.onSuccess(result.getData());
                } else
                    callback.onFailure(YSMixFunctions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                callback.onFailure(requestFailure);
                LogUtil.log("mix check text requestFailure: " + requestFailure);
            }

            @Override
            public void onNoConnect(String requestNoConnect, String code) {
                callback.onFailure(requestNoConnect);
                LogUtil.log("mix check text requestNoConnect: " + requestNoConnect);
            }
        });
    }


    /**
     * 健康检查
     */
    public static void healthCheck() {
        // Probes every standby URL, and only when there is more than one. The first probe that
        // succeeds becomes the new baseUrl, and later successes are ignored because the flag is
        // already cleared. For example, with standby URLs [A, B], if B answers first, baseUrl
        // becomes B and A's later success changes nothing. Failed probes are only logged, and if
        // none succeed, baseUrl stays as it was.
        YSMixConfig config = YSMixConfig.getInstance();
        if (config.standbyUrl.length > 1) {
            Log.e("ysmix", "health check");
            // The flag is raised before any probe is sent, so that whichever callback succeeds
            // first finds it set.
            isNeedChangeServerAdd = true;
            for (String url : config.standbyUrl) {
                HttpHelper.fetch(url + "pass/sys/health", new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String responseBody) throws JSONException {
                        Log.e("ys mix check return", url + "responseBody:" + responseBody);
                        if (isNeedChangeServerAdd) {
                            YSMixConfig.getInstance().baseUrl = url;
                            isNeedChangeServerAdd = false;
                            Log.e("ys mix change server", YSMixConfig.getInstance().baseUrl);
                        }
                    }

                    @Override
                    public void onFailure(String requestFailure, IOException e) {
                        Log.e("ys mix 健康检查", url + "      requestFailure:" + requestFailure);
                    }

                    @Override
                    public void onNoConnect(String requestNoConnect, String code) {
                        Log.e("ys mix 健康检查", url + "     requestNoConnect:" + requestNoConnect);
                    }
                });
            }

        } else Log.e("ysmix", "只有一个地址，不进行检查");

    }
}
