/*
 * Wraps the SDK's server calls: each public method builds form or query parameters, sends them
 * through HttpClientUtils, and in the callback parses the JSON reply with GsonUtils or JSONObject.
 * It then either stores the result in SdkStateManager, SdkKeys or ServerConfig, or hands it to the
 * caller's callback. Login starts at login, which posts the saved token; handleLoginResult then
 * routes to an invite screen, guest binding, the logoff screen, the change-bind dialog, the login
 * screen or BelvazaApi.loginSuccessed. Game-begin and game-end events share a timestamp kept in
 * SdkKeys, so an end event is sent only while a begin timestamp is stored.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.model.GameConfig;
import com.belvaza.sdk.model.GlobalConfig;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.RequestResult;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.model.BelvaZaBulletinResult;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;
import com.belvaza.sdk.ui.screen.logoff.LogoffFragment;
import com.belvaza.sdk.ui.screen.tourist.BelvaZaTouristBindActivity;
import com.belvaza.sdk.ui.screen.webview.WebViewActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi {

    /**
     * Set to true when a probe round starts and cleared by the first server that answers; it is
     * volatile so that a write from one callback is seen by the others and by readers of this
     * public field.
     */
    public static volatile boolean serverSwitching = false;

    public static void ignore(boolean flag, BelvaZaCallBack callBack) {
    }

    /**
     * token登录
     */
    public static void loginByToken(final Activity activity) {
        // The token saved by SdkKeys.saveToken on an earlier successful login is sent, and the
        // reply decides whether the user is logged in again or sent to the login screen.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SdkKeys.getToken());
        Logger.logPair("loginByToken", "     ");

        // The dialog is closed in onStart rather than in the reply handlers, so how long it stays
        // up depends on when HttpClientUtils calls onStart.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show(Functions.getResourceStr(ResIds.StringIds.tokenLoginLoading));

        HttpClientUtils.postForm(ApiPaths.loginByToken, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String responseMsg) {
                // 响应中含有token，不记录响应内容
                Logger.logPair("OtherRequestUtils--loginByToken", "responseBody received");
                handleLoginResult(activity, responseMsg);
            }

            // Transport errors and failure replies both fall back to the manual login screen, and
            // no error message is shown here.
            @Override
            public void onError(String responseMsg, IOException exception) {
                LoginHelper.launchLoginScreen(activity);
            }

            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                LoginHelper.launchLoginScreen(activity);
            }
        });
    }


    /**
     * Probes every server in ServerConfig.baseUrls at once, and the first one to answer becomes
     * baseUrl. If none answers, serverSwitching stays true and baseUrl keeps its
     * earlier value.
     */
    public static void checkServerHealth() {
        // 如果只有一个地址，就不用检查了
        if (ServerConfig.baseUrls.length > 1) {
            Log.e("belvaza", "health check");
            serverSwitching = true;

            for (String server : ServerConfig.baseUrls) {
                // The path is appended directly, so each base URL must end with a slash; for
                // example "host/api/" gives "host/api/pass/sys/health".
                String urlString = server + "pass/sys/health";
                HttpClientUtils.getFromFullUrl(urlString, new HttpClientUtils.HttpCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String responseMsg) throws JSONException {
                        Log.e("belvaza check return", server + "responseBody:" + responseMsg);

                        // 如果没有切换过，就把第一个返回的接口切换过去
                        if (serverSwitching) {
                            ServerConfig.baseUrl = server;
                            // payConfig is set to the same value as baseUrl, which keeps the two
                            // in step after a switch.
                            ServerConfig.payConfig = server;
                            // Clearing the flag means a later reply from a slower server leaves
                            // baseUrl alone.
                            serverSwitching = false;
                            Log.e("belvaza change server", ServerConfig.baseUrl);
                        }
                    }

                    @Override
                    public void onError(String responseMsg, IOException exception) {
                        Log.e("健康检查", server + "      requestFailure:" + responseMsg);
                    }

                    @Override
                    public void onFailure(String errorMsg, String responseMsg) {
                        Log.e("健康检查", server + "       requestNoConnect:" + errorMsg);
                    }
                });
            }
        } else {
            Log.e("belvaza", "只有一个地址，不进行检查");
        }
    }

    public static void login(final Activity activity) {
        // Delegates entirely to loginByToken, so login always starts by posting the saved token.
        loginByToken(activity);
    }

    public static void logout(final BelvaZaCallBack callBack) {
        // No parameters are sent, and the callback may be null. Success reports an empty string,
        // and both kinds of failure report code 1 with an empty message.
        HttpClientUtils.postForm(ApiPaths.logout, null, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseMsg) {
                Logger.debug("logout: " + responseMsg);
                if (callBack != null) {
                    callBack.onSuccess("");
                }
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                Logger.debug("logout: " + responseMsg);
                if (callBack != null) {
                    callBack.onFailure(1, "");
                }
            }

            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                Logger.debug("logout: " + errorMsg);
                if (callBack != null) {
                    callBack.onFailure(1, "");
                }
            }
        });
    }


    public static void submitGameData(
            String sceneType,
            String gameRoleId,
            String gameRoleName,
            String gameRoleLevel,
            String gameServerId,
            String gameServerName,
            String gameName,
            String gameVipLevel,
            final BelvaZaCallBack callBack) {
        // Each argument is sent as-is under its own field name. A null argument goes into the map
        // as a null value, and HttpClientUtils decides how it is encoded.
        Map<String, Object> params = new HashMap<>();
        params.put("sceneType", sceneType);
        params.put("gameRoleId", gameRoleId);
        params.put("gameRoleName", gameRoleName);
        params.put("gameRoleLevel", gameRoleLevel);
        params.put("gameServerId", gameServerId);
        params.put("gameServerName", gameServerName);
        params.put("gameName", gameName);
        params.put("gameVipLevel", gameVipLevel);

        // Unlike logout, this path calls callBack without a null check, so a callback is required.
        HttpClientUtils.postForm(ApiPaths.gameDataUpload, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseMsg) {
                Logger.logPair("submitGameData", "responseBody:" + responseMsg);

                // Only the server's success flag decides the outcome. A failure reply is turned
                // into a message by Functions.getServerResponseMsg and reported as code 999, the
                // same code used for transport errors, so callers cannot tell the two apart by
                // code.
                NormalResult result = GsonUtils.GsonToBean(responseMsg, NormalResult.class);
                if (result.isSuccess()) {
                    callBack.onSuccess(0);
                } else {
                    String err = Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg());
                    callBack.onFailure(999, err);
                }
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                callBack.onFailure(999, responseMsg);
            }

            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                callBack.onFailure(999, errorMsg);
            }
        });
    }

    /**
     * Stores the config and switches YidunManager to its register-protect setting. Failures are
     * only logged, and a reply without data is dropped, so the earlier config and setting stay in
     * force.
     */
    public static void fetchGlobalConfig() {
        HttpClientUtils.getWithParams(ApiPaths.globalCfgInfo, null, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseMsg) throws JSONException {
                Logger.logPair("配置信息", "responseBody:" + responseMsg);
                GlobalConfig config = GsonUtils.GsonToBean(responseMsg, GlobalConfig.class);
                if (config.getData() == null) return;

                SdkStateManager.getInstance().setGlobalConfig(config.getData());
                YidunManager.getInstance().setEnabled(config.getData().isEnableRegisterProtect());
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                Log.e("配置信息", "requestFailure:" + responseMsg);
            }

            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                Log.e("配置信息", "requestNoConnect:" + errorMsg);
            }
        });
    }

    // 登录成功的后续处理，是否要改绑，还是弹出tips，还是直接登录
    private static void handleLoginResult(Activity activity, String response) {
        // The errorCode string is converted with Functions.StringToInt, but the data check comes
        // first: a reply without data goes to the login screen even when it carries the
        // change-bind code.
        BelvaZaLoginResult bindResult = GsonUtils.GsonToBean(response, BelvaZaLoginResult.class);
        int errorCode = Functions.StringToInt(bindResult.getErrorCode());
        // 获取userinfo
        UserInfo userInfo = bindResult.getData();
        if (userInfo == null) {
            LoginHelper.launchLoginScreen(activity);
            return;// 继续登录
        }

        boolean isGuest = userInfo.isGuest();

        // 正常逻辑
        if (errorCode == 0) {
            // 保存用户信息
            SdkKeys.saveToken(userInfo.getToken(), userInfo.getNickName());
            // The token is saved before any screen opens, so every branch below, including the
            // invite and guest screens, runs with the new token already stored.
            AccountManager.getInstance().refreshLoginTime(userInfo.getToken());

            if (userInfo.isInviteLimit()) { // 是否显示填写邀请码
                // The invite limit takes precedence over everything else: guests and regular users
                // both go to BelvaZaOtherActivity with BUNDLE_TYPE 1 and the guest flag passed
                // along, and SdkKeys.setTouristLogin is not called on this branch.
                Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("BUNDLE_BIND", bindResult);
                bundle.putBoolean("BUNDLE_BOOLEAN", isGuest);
                bundle.putInt("BUNDLE_TYPE", 1);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                if (isGuest) {
                    // Guests are marked as tourist logins and sent to the binding screen with the
                    // whole login result; loginSuccessed is not called here.
                    SdkKeys.setTouristLogin(true);

                    Intent intent = new Intent(activity, BelvaZaTouristBindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_BIND", bindResult);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    SdkKeys.setTouristLogin(false);
                    // 如果注销状态为已联系 跳转到注销页面
                    if (bindResult.getData().getLogoffApply() != null && bindResult.getData().getLogoffApply().getDealStatus().equals("contacted")) {
                        // Only a logoff apply whose dealStatus is "contacted" opens the logoff
                        // screen; any other status, or no logoff apply at all, completes the login
                        // through BelvazaApi.loginSuccessed.
                        LogoffFragment.start(activity, bindResult);
                    } else {
                        BelvazaApi.getInstance().loginSuccessed(bindResult);
                    }
                }
            }
        } else {
            // 如果需要改绑
            if (errorCode == ChangeBindTipsDialog.CHANGE_BIND_CODE) {
                // The raw response string, not the parsed result, is handed to the change-bind
                // dialog.
                ChangeBindTipsDialog.openChangeBindTips(activity, response);
            } else {
                // Any other non-zero code, for example 1, returns the user to the login screen.
                LoginHelper.launchLoginScreen(activity);
            }
        }
    }

    public static void fetchRegionInfo() {
        HttpClientUtils.getWithParams(ApiPaths.regionList, null, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseMsg) throws JSONException {
                Logger.logPair("地区", "responseBody:" + responseMsg);
                RegionInfo regionInfo = GsonUtils.GsonToBean(responseMsg, RegionInfo.class);
                // The parsed list goes to SdkStateManager and the raw JSON goes to the region
                // cache, so both always come from the same reply; a failure reply changes neither.
                if (regionInfo.isSuccess()) {
                    SdkStateManager.getInstance().setRegions(regionInfo.getData());
                    SdkUtils.writeRegionCache(responseMsg);
                } else {
                    Log.e("地区", "requestFailure");
                }
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                Log.e("地区", "requestFailure:" + responseMsg);
            }

            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                Log.e("地区", "requestNoConnect:" + errorMsg);
            }
        });
    }

    public static void submitFeedback(String title, String type, String content, String contactInfo, final BelvaZaCallBack callBack) {
        // Replies are handled the same way as in submitGameData: code 999 covers both
        // server-reported and transport failures, and callBack must not be null.
        Map<String, Object> feedbackParams = new HashMap<>();
        feedbackParams.put("title", title);
        feedbackParams.put("type", type);
        feedbackParams.put("content", content);
        feedbackParams.put("contactInfo", contactInfo);

        HttpClientUtils.postForm(ApiPaths.gameFeedbackSubmit, feedbackParams, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseMsg) {
                Logger.logPair("submitCPFeedBackData", "responseBody:" + responseMsg);
                NormalResult result = GsonUtils.GsonToBean(responseMsg, NormalResult.class);
                if (result.isSuccess()) {
                    callBack.onSuccess(0);
                } else {
                    String err = Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg());
                    callBack.onFailure(999, err);
                }
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                callBack.onFailure(999, responseMsg);
            }

            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                callBack.onFailure(999, errorMsg);
            }
        });
    }

    public static void fetchBulletin() {
        HttpClientUtils.getWithParams(ApiPaths.gameNoticeCurrent, null, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseMsg) {
                Logger.logPair("获取公告", "responseBody:" + responseMsg);
                BelvaZaBulletinResult result = GsonUtils.GsonToBean(responseMsg, BelvaZaBulletinResult.class);
                // A failure reply or transport error leaves the previously stored bulletin in
                // place, and nothing is reported to any caller.
                if (result.isSuccess()) {
                    SdkStateManager.getInstance().setBulletin(result.getData());
                }
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                Logger.logPair("获取公告", "requestFailure:" + responseMsg);
            }

            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                Logger.logPair("获取公告", "requestNoConnect:" + errorMsg);
            }
        });
    }

    public static void getUserInfo(final BelvaZaUserInfoCallBack callBack) {
        // A null or empty token fails at once with "is not login", and no request is made.
        if (TextUtils.isEmpty(SdkKeys.getToken())) {
            callBack.onFailed("is not login");
        } else {
            HttpClientUtils.getWithParams(ApiPaths.userInfo, null, new HttpClientUtils.HttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String responseMsg) {
                    Logger.logPair("获取用户信息", "responseBody:" + responseMsg);
                    // The whole parsed result, not just its data, is passed to onSuccess; server
                    // failures are reported with the message from Functions.getServerResponseMsg.
                    BelvaZaUserInfo2 result = GsonUtils.GsonToBean(responseMsg, BelvaZaUserInfo2.class);
                    if (result.isSuccess()) {
                        callBack.onSuccess(result);
                    } else {
                        String err = Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg());
                        callBack.onFailed(err);
                    }
                }

                @Override
                public void onError(String responseMsg, IOException exception) {
                    Logger.logPair("获取用户信息", "requestFailure:" + responseMsg);
                    callBack.onFailed(responseMsg);
                }

                @Override
                public void onFailure(String errorMsg, String responseMsg) {
                    Logger.logPair("获取用户信息", "requestNoConnect:" + errorMsg);
                    callBack.onFailed(errorMsg);
                }
            });
        }
    }

    public static void fetchGameConfig(Activity activity, boolean isNeedLoadingAnim, final BelvaZaCallBack<GameConfig> callBack) {
        // The dialog is created only when asked for. The final copy lets the anonymous callback
        // capture it, and a null copy means there is nothing to dismiss.
        LoadingDialog loadingDialog = null;
        if (isNeedLoadingAnim) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show("");
        }

        final LoadingDialog finalLoadingDialog = loadingDialog;
        HttpClientUtils.getWithParams(ApiPaths.gameCfgInfo, null, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                if (finalLoadingDialog != null) {
                    finalLoadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String responseMsg) {
                Logger.logPair("游戏配置", "responseBody:" + responseMsg);

                RequestResult<GameConfig> result = GsonUtils.fromJson(responseMsg, new TypeToken<RequestResult<GameConfig>>() {
                }.getType());
                // errorCode is compared as the string "0"; any other code is parsed to an int and
                // passed on together with the server's message.
                if (result.getErrorCode().equals("0")) {
                    if (callBack != null) {
                        // The caller's callback runs before SdkStateManager is updated, so a
                        // callback that reads getGameConfig still sees the previous value.
                        callBack.onSuccess(result.getData());
                    }

                    SdkStateManager.getInstance().setGameConfig(result.getData());
                } else {
                    if (callBack != null) {
                        callBack.onFailure(Integer.parseInt(result.getErrorCode()), result.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                Logger.logPair("游戏配置", "requestFailure:" + responseMsg);
                if (callBack != null) {
                    callBack.onFailure(999, responseMsg);
                }
            }

            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                Logger.logPair("游戏配置", "requestNoConnect:" + errorMsg);
                if (callBack != null) {
                    callBack.onFailure(999, errorMsg);
                }
            }
        });
    }

    /**
     * Events are sent without reporting anything back; only the gameBegin/gameEnd timestamp
     * bookkeeping reacts to the reply.
     */
    public static void submitEvent(BelvaZaEvent belvaZaEvent) {
        //如果不是正在登录，只有loginInProgress为true才传递
        if (("gameBegin".equals(belvaZaEvent.getType()) || "gameEnd".equals(belvaZaEvent.getType())) && !LoginHelper.loginInProgress)
            return;

        // When there is no current user, no event of any type is sent.
        if (AccountManager.getInstance().getCurrentUser() == null) return;


        if ("gameBegin".equals(belvaZaEvent.getType())) {
            // The current time in milliseconds, for example "1234567890123", becomes the code of
            // this begin event and is saved so the matching end event can reuse it.
            String code = "" + System.currentTimeMillis();
            belvaZaEvent.setCode(code);
            SdkKeys.saveGameBeginTimestamp(code);
        } else if ("gameEnd".equals(belvaZaEvent.getType())) {
            String sTimestamp = SdkKeys.getGameBeginTimestamp();
            // An end event with no stored begin code is dropped silently, so each end event that
            // is sent carries the code of a stored begin.
            if (TextUtils.isEmpty(sTimestamp)) {
                Logger.debug("submitEvent no timestamp return");
                return;//结束必须在开始之后用户无感知
            }
            belvaZaEvent.setCode(sTimestamp);
        }
        Logger.debug("submitEvent = " + belvaZaEvent.getType() + "   userInfo = " + AccountManager.getInstance().getCurrentUser().getUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("type", belvaZaEvent.getType());
        params.put("name", belvaZaEvent.getName());
        params.put("code", belvaZaEvent.getCode());
        params.put("description", belvaZaEvent.getDescription());
        params.put("extraData", belvaZaEvent.getExtraData());


        HttpClientUtils.postForm(ApiPaths.gameEventAdd, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseMsg) {
                // The begin code is cleared only when the end request succeeds; if it fails, the
                // code stays and a later end event sends it again.
                if ("gameEnd".equals(belvaZaEvent.getType())) {
                    SdkKeys.saveGameBeginTimestamp("");
                    Logger.debug("submitEvent end success clear code");
                }
                Logger.logPair("submitEvent", "responseBody:" + responseMsg);
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                Logger.logPair("submitEvent", "requestFailure:" + responseMsg);
            }


            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                Logger.logPair("submitEvent", "requestNoConnect:" + errorMsg);
            }
        });
    }


    /**
     * Applies the same rules as submitEvent, but every outcome reaches the optional callback: code
     * 2 when the event is not sent at all (gating, no user, no begin code), code 1 for transport
     * errors, and success for any reply that reaches onSuccess, whose body is not checked.
     */
    public static void submitEventWithCallback(BelvaZaEvent belvaZaEvent, BelvaZaCallBack callBack) {
        //如果不是正在登录，只有loginInProgress为true才传递
        if (("gameBegin".equals(belvaZaEvent.getType()) || "gameEnd".equals(belvaZaEvent.getType())) && !LoginHelper.loginInProgress) {
            if (callBack != null)
                callBack.onFailure(2, "");
            return;
        }

        if (AccountManager.getInstance().getCurrentUser() == null) {
            if (callBack != null)
                callBack.onFailure(2, "");
            return;
        }

        if ("gameBegin".equals(belvaZaEvent.getType())) {
            String code = "" + System.currentTimeMillis();
            belvaZaEvent.setCode(code);
            SdkKeys.saveGameBeginTimestamp(code);
        } else if ("gameEnd".equals(belvaZaEvent.getType())) {
            String sTimestamp = SdkKeys.getGameBeginTimestamp();
            if (TextUtils.isEmpty(sTimestamp)) {
                Logger.debug("submitEvent no timestamp return");
                if (callBack != null)
                    callBack.onFailure(2, "");
                return;//结束必须在开始之后用户无感知
            }
            belvaZaEvent.setCode(sTimestamp);
        }
        Logger.debug("submitEvent = " + belvaZaEvent.getType() + "   userInfo = " + AccountManager.getInstance().getCurrentUser().getUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("type", belvaZaEvent.getType());
        params.put("name", belvaZaEvent.getName());
        params.put("code", belvaZaEvent.getCode());
        params.put("description", belvaZaEvent.getDescription());
        params.put("extraData", belvaZaEvent.getExtraData());


        HttpClientUtils.postForm(ApiPaths.gameEventAdd, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseMsg) {
                if ("gameEnd".equals(belvaZaEvent.getType())) {
                    SdkKeys.saveGameBeginTimestamp("");
                    Logger.debug("submitEvent end success clear code");
                }
                if (callBack != null)
                    callBack.onSuccess("");
                Logger.logPair("submitEvent", "responseBody:" + responseMsg);
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                Logger.logPair("submitEvent", "requestFailure:" + responseMsg);
                if (callBack != null)
                    callBack.onFailure(1, "");
            }


            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                Logger.logPair("submitEvent", "requestNoConnect:" + errorMsg);
                if (callBack != null)
                    callBack.onFailure(1, "");
            }
        });
    }

    // 获取防沉迷配置
    public static void fetchIndulgeLimitConfig(Activity activity, final BelvaZaCallBack callBack) {
        // Unlike fetchGameConfig, the dialog is always shown here, so a usable Activity is
        // required.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show("");

        HttpClientUtils.getWithParams(ApiPaths.indulgeLimitCfgInfo, null, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String responseMsg) throws JSONException {
                Logger.logPair("防沉迷配置", "responseBody:" + responseMsg);

                // The reply is read twice: JSONObject supplies the numeric errorCode, then the
                // "data" member is taken as text and parsed again by Gson. A missing or
                // non-numeric errorCode makes getInt throw JSONException, which onSuccess passes
                // on to HttpClientUtils.
                JSONObject jsonObject = new JSONObject(responseMsg);
                int errorCode = jsonObject.getInt("errorCode");
                if (errorCode == 0) {
                    String data = jsonObject.getString("data");
                    BelvaZaIndulgeLimitCfgInfo result = GsonUtils.GsonToBean(data, BelvaZaIndulgeLimitCfgInfo.class);
                    callBack.onSuccess(result);
                } else {
                    // Server-side failures lose their message here: only 999 and an empty string
                    // reach the caller.
                    callBack.onFailure(999, "");
                }
            }

            @Override
            public void onError(String responseMsg, IOException exception) {
                Logger.logPair("防沉迷配置", "requestFailure:" + responseMsg);
                callBack.onFailure(999, responseMsg);
            }

            @Override
            public void onFailure(String errorMsg, String responseMsg) {
                Logger.logPair("防沉迷配置", "requestNoConnect:" + errorMsg);
                callBack.onFailure(999, errorMsg);
            }
        });
    }

    public static void showHelp(final Activity activity) {
        // A cached game config is used directly; only when none is stored is it fetched, with a
        // loading dialog. In both paths an empty help URL does nothing, and a failed fetch is
        // ignored.
        GameConfig gameConfig = SdkStateManager.getInstance().getGameConfig();

        // 有配置，并且有有效地址
        if (gameConfig != null) {
            if (!TextUtils.isEmpty(gameConfig.getHelpUrl())) {
                WebViewActivity.start(activity, gameConfig.getHelpUrl(), false, -1);
            }
        } else { // 请求接口后再判断下
            fetchGameConfig(activity, true, new BelvaZaCallBack<GameConfig>() {
                @Override
                public void onSuccess(GameConfig data) {
                    if (!TextUtils.isEmpty(data.getHelpUrl())) {
                        WebViewActivity.start(activity, data.getHelpUrl(), false, -1);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }
}
