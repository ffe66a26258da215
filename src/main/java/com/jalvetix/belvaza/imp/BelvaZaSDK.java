/*
 * Bridges the aggregate SDK's calls to BelvazaApi: each public method turns aggregate parameters
 * into a BelvazaApi call and turns Belvaza results back into the aggregate callback types.
 * initSDK(Activity) stores the activity and runs BelvazaApi init. It then registers listeners so
 * that exit, re-login, lifecycle events and game-user-info requests flow from Belvaza back into
 * the aggregate SDK, and only then reports success to the aggregate init callback. The stored
 * activity is the one piece of state most later calls share, and only queryProductList checks
 * whether it is set. Push alias binding goes through Firebase Messaging and the aggregate's
 * request helpers, and the review prompt goes through Play Core, without BelvazaApi.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixProductDetails;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;
import com.belvaza.payjar.ProductInfo;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaGameActionListener;
import com.belvaza.sdk.callback.BelvaZaGameUserInfoCallback;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.callback.BelvaZaPayCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.model.AIHelpUserInfo;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.model.BelvaZaUserInfoDetail;
import com.belvaza.sdk.tools.AgreementUtils;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single adapter between the YSMix aggregate SDK and BelvazaApi. Most calls pass mActivity, so
 * initSDK(Activity) must run first.
 */
public class BelvaZaSDK {

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance made here.
     */
    private static BelvaZaSDK belvaZaSDK;
    /**
     * Stays null until initSDK(Activity) runs; login, pay, share, product query, review, service
     * and agreement calls use it instead of taking an activity per call.
     */
    private Activity mActivity;
    /**
     * Holds whatever BelvazaApi.init returned, so the public initSDK can return it once the
     * private one finishes.
     */
    private String initResult;


    //初始化
    public String initSDK(Activity activity) {
        // Must be assigned before the private initSDK runs, because init receives mActivity.
        this.mActivity = activity;
        initSDK();
        return initResult;
    }

    /**
     * Runs BelvazaApi init with the environment, area server and app id taken from the aggregate
     * SDK, then registers the exit, lifecycle and game-action bridges. Success is reported last,
     * so the game hears that init is done only after every listener is in place.
     */
    private void initSDK() {
        initResult = BelvazaApi.getInstance().init(mActivity, YSMixSDK.getInstance().getEnvironment(), YSMixSDK.getInstance().getmAreaServer(), YSMixConfig.getInstance().appId);

        // On reLogin, the aggregate session is cleared through YSMixRequestUtils.logout before the
        // game is told to log in again, so the new login starts without the old session.
        BelvazaApi.getInstance().setExitCallBack(new BelvaZaExitCallBack() {
            @Override
            public void exitGame() {
                YSMixSDK.getInstance().getPluginCallBack().exitGame();
            }

            @Override
            public void reLogin() {
                YSMixRequestUtils.logout();
                YSMixSDK.getInstance().getPluginCallBack().reLoginCallBack();
            }
        });

        // Only onActivityResult, onResume and onStop are forwarded to BelvazaApi; every other
        // lifecycle event does nothing here.
        YSMixSDK.getInstance().setActivityCallback(new YSMixIActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                BelvazaApi.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onResume() {

                BelvazaApi.getInstance().onResume();
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                BelvazaApi.getInstance().onStop();
            }
        });

        BelvazaApi.getInstance().setGameActionListener(new BelvaZaGameActionListener() {
            @Override
            public void onSendGameUserInfo(BelvaZaGameUserInfoCallback gameUserInfoCallback) {
                // The request is passed on to the game through the aggregate init callback, so the
                // reply to Belvaza is asynchronous and comes only when the game calls
                // sendGameUserInfo.
                YSMixSDK.getInstance().getInitCallback().onSendGameUserInfo(new YSMixGameUserInfoCallback() {
                    @Override
                    public void sendGameUserInfo(YSMixUserGameData data) {
                        AIHelpUserInfo info = null;
                        // With no game data, null is still passed on, so the Belvaza side always
                        // receives an answer.
                        if(data == null) {
                            log("YSMixUserGameData is null");
                        }else{
                            info = new AIHelpUserInfo();
                            // Role id and role name fill the user id and name; custom data and
                            // tags are copied as they are.
                            info.setUserId(data.getRoleID());
                            info.setUserName(data.getRoleName());
                            info.setCustomData(data.getCustomData());
                            info.setTags(data.getTags());
                        }
                        gameUserInfoCallback.sendGameUserInfo(info);
                    }
                });
            }
        });

        // The init callback may not be set, hence the check; when it is set, success carries the
        // environment info string.
        if(YSMixSDK.getInstance().getInitCallback() != null){
            YSMixSDK.getInstance().getInitCallback().onSuccess(YSMixFunctions.getEnviromentInfo());
        }
    }

    private BelvaZaSDK() {
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW, started from the aggregate SDK's context
     * rather than mActivity. A null or empty URL returns after logging, and any exception from
     * parsing or starting the activity is printed and swallowed, so the caller never sees a
     * failure.
     */
    private void downloadByBrowser(String downloadUrl) {
        log("downloadByBrowser : " + downloadUrl);
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        try {
            Uri uri = Uri.parse(downloadUrl);
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
            YSMixSDK.getInstance().getContext().startActivity(downloadIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static BelvaZaSDK getInstance() {
        if (belvaZaSDK == null) {
            belvaZaSDK = new BelvaZaSDK();
        }
        return belvaZaSDK;
    }

    private void log(String message) {
        Log.d("belvaza_impl", message);
    }

    /**
     * Fetches the current FCM registration token asynchronously and binds the alias to it only
     * when the fetch succeeds. On failure the error is logged and nothing is bound. The caller
     * gets no result either way.
     */
    public void addAlias(String alias) {
        log("add push alias");
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e("belvaza_impl", "Fetching FCM registration token failed: " + task.getException());
                            return;
                        }

                        String token = task.getResult();
                        YSMixRequestUtils.pushBind(alias, token);
                    }
                });
    }

    /**
     * Unbinds by alias alone, without waiting for a Firebase token.
     */
    public void removeAlias(String alias) {
        log("removeAlias push alias");
        YSMixRequestUtils.pushUnbind(alias);
    }

    public void bindThird(Activity activity, String type, YSMixNormalCallback callback) {

    }

    public void unbindThird(Activity activity, String type, String userAccount, YSMixNormalCallback callback) {

    }

    /**
     * Before initSDK(Activity) has run, this logs an error and returns without calling back at
     * all.
     */
    public void queryProductList(List<String> productList, YSMixProductListQueryCallback callback) {
        if (mActivity == null) {
            Log.e("Unity BelvaZaSDK", "请先调用聚合SDK初始化方法");
            return;
        }

        BelvazaApi.getInstance().queryProductList(mActivity, productList, new BelvaZaProductListQueryListener() {
            @Override
            public void isNonSupport() {
                // An unsupported query is reported as productQuerySuccess with false and a null
                // list, not as a failure, so callers must check the flag before using the list.
                callback.productQuerySuccess(false, null);
            }

            @Override
            public void productQueryFailed(String s) {
                callback.productQueryFailure(s);
            }

            @Override
            public void productQuerySuccess(List<ProductInfo> list) {
                List<YSMixProductDetails> detailsList = new ArrayList<>();
                // Each product's fields are copied into the aggregate SDK's own type; the list
                // keeps the order BelvazaApi returned.
                for (ProductInfo info : list) {
                    YSMixProductDetails details = new YSMixProductDetails();
                    details.setCurrency(info.getCurrency());
                    details.setDescription(info.getDescription());
                    details.setPrice(info.getPrice());
                    details.setPriceAmountMicros(info.getPriceAmountMicros());
                    details.setProductId(info.getProductId());
                    details.setProductName(info.getProductName());
                    detailsList.add(details);
                }
                log("productQuerySuccess: " + detailsList.size());
                callback.productQuerySuccess(true, detailsList);
            }
        });
    }


    public void exit() {
        BelvazaApi.getInstance().exit();

    }


    /**
     * Uses the activity passed in rather than mActivity.
     */
    public void goUserCenter(Activity activity) {
        BelvazaApi.getInstance().goUserCenter(activity);
    }

    //账号登录
    public void login(YSMixUserPluginCallback callBack) {
        // A successful login is serialised to JSON with GsonUtils and passed as the first
        // argument, with null as the second; a failure passes Belvaza's message on unchanged.
        BelvazaApi.getInstance().login(mActivity, new BelvaZaLoginCallBack() {
            @Override
            public void loginFailed(String s) {
                callBack.loginFailed(s);
            }

            @Override
            public void loginSuccessed(BelvaZaLoginResult loginResult) {
                String jsonParam = GsonUtils.toJson(loginResult);
                callBack.loginSuccess(jsonParam, null);
            }
        });
    }

    //登出
    public void logout(YSMixNormalCallback callback) {
        // Success is reported right after the call, without waiting for any result from BelvazaApi.
        BelvazaApi.getInstance().logout();
        callback.onSuccess("");
    }

    //提交反馈
    public void submitFeedBack(YSMixFeedBackParams ysMixFeedBackParams, YSMixNormalCallback callBack) {
        // Type 1 maps to "bug" and 2 to "suggest"; any other value, such as 3, still submits, but
        // with an empty type string.
        int ftype = ysMixFeedBackParams.getType();
        String type = "";
        if (ftype == 1) {
            type = "bug";
        } else if (ftype == 2) {
            type = "suggest";
        }

        BelvazaApi.getInstance().submitFeedBackData(ysMixFeedBackParams.getTitle(), type, ysMixFeedBackParams.getContent(),
                ysMixFeedBackParams.getContactInfo(), new BelvaZaCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The integer result becomes a string, so 0 becomes "0"; a failure keeps
                        // Belvaza's code and message inside a YSMixError.
                        callBack.onSuccess(integer + "");
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        YSMixError error = new YSMixError(i, s);
                        callBack.onFailed(error);
                    }
                });
    }


    //上报角色数据
    public void submitGameData(YSMixUserGameData gameData) {
        // The scene type is the aggregate's own name for the data type; a type it does not map is not sent.
        String sceneType = YSMixRequestUtils.getSceneType(gameData.getDataType());
        if (TextUtils.isEmpty(sceneType)) return;
        BelvazaApi.getInstance().submitGameData(sceneType, gameData.getRoleID(), gameData.getRoleName(), gameData.getRoleLevel(),
                gameData.getServerID(), gameData.getServerName(), gameData.getGameName(), gameData.getVip(), new BelvaZaCallBack<Integer>() {
                    // The caller is not told the outcome; success and failure are only logged.
                    @Override
                    public void onSuccess(Integer integer) {
                        log("submitGameData " + sceneType);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        log("submitGameData failed: " + s);
                    }
                });
    }


    public void downloadApk(String downloadurl) {
        downloadByBrowser(downloadurl);
    }


    //获取登录信息
    public void getLoginInfo(YSMixCallback2 callBack) {
        // On success the map has three keys: channelUserId (the user id through String.valueOf),
        // channelToken and appid. The appid comes from Belvaza's Functions, not from the aggregate
        // config.
        BelvazaApi.getInstance().getLoginInfo(new BelvaZaCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Map<String, String> result = new HashMap<>();
                result.put("channelUserId", String.valueOf(userInfo.getUserId()));
                result.put("channelToken", userInfo.getToken());
                result.put("appid", Functions.getAppId());
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(int i, String s) {
                callBack.onFailure(s);
            }
        });
    }


    //支付
    public void pay(YSMixPayParams ysMixPayParams, YSMixPayCallback callBack) {
        // Role level is turned into a string by concatenation, so 30 becomes "30"; every other
        // field is passed as the caller gave it, and mActivity serves as the host activity.
        BelvazaApi.getInstance().pay(ysMixPayParams.getOrderID(), ysMixPayParams.getProductId(), ysMixPayParams.getProdCount(),
                ysMixPayParams.getProductName(), ysMixPayParams.getProductDesc(), ysMixPayParams.getExtension(),
                ysMixPayParams.getTotalFee(), ysMixPayParams.getRoleId(), ysMixPayParams.getRoleName(), ysMixPayParams.getRoleLevel() + "", ysMixPayParams.getServerCode(), ysMixPayParams.getServerId(), ysMixPayParams.getServerName(),
                ysMixPayParams.getCurrency(), ysMixPayParams.getOrderSign(), mActivity, new BelvaZaPayCallBack() {
                    @Override
                    public void payFailed(String s) {
                        callBack.payError(s);
                    }

                    @Override
                    public void paySuccessed(String s, String s1) {
                        // Success reports the caller's own order id; both strings from BelvazaApi
                        // are ignored.
                        callBack.paySuccess(ysMixPayParams.getOrderID());
                    }
                });
    }

    //获取用户相关信息
    public void getUserInfo(YSMixCallback2 callBack) {
        BelvazaApi.getInstance().getUserInfo(new BelvaZaUserInfoCallBack() {
            @Override
            public void onFailed(String s) {
                callBack.onFailure(s);
            }

            @Override
            public void onSuccess(BelvaZaUserInfo2 belvaZaUserInfo) {

                // recharge is always put, even when its value is null, while rechargeLevel is
                // added only for a non-empty code, so callers must treat rechargeLevel as
                // optional.
                BelvaZaUserInfoDetail data = belvaZaUserInfo.getData();
                Map<String, String> result = new HashMap<>();
                result.put("recharge", data.getTotalRecharge());
                if (!TextUtils.isEmpty(data.getTotalRechargeCode())) {
                    result.put("rechargeLevel", data.getTotalRechargeCode());
                }
                callBack.onSuccess(result);
            }
        });
    }


    //提交游戏事件
    public void submitEvent(String eventName, Map<String, Object> data) {
        // Only EVENT_GAME_BEGIN and EVENT_GAME_END are sent, as gameBegin and gameEnd; any other
        // name returns before anything is submitted.
        BelvaZaEvent event = new BelvaZaEvent();
        String type = "";
        if (eventName.equals("EVENT_GAME_BEGIN")) {
            type = "gameBegin";
        } else if (eventName.equals("EVENT_GAME_END")) {
            type = "gameEnd";
        } else {
            return;
        }
        event.setType(type);
        BelvazaApi.getInstance().submitEvent(event);
    }

    //分享
    public void share(YSMixShareParams ysMixShareParams, YSMixShareCallback callback) {
        // Completion is reported with an empty string as soon as the share call returns, with no
        // outcome taken from BelvazaApi.
        BelvazaApi.getInstance().share(mActivity, ysMixShareParams.getContent(), ysMixShareParams.getImgPath());
        callback.onComplete("");
    }

    //市场评论
    public boolean marketComments() {
        // Asks Play for a ReviewInfo and, only if that request succeeds, launches the in-app
        // review flow on mActivity. Both steps finish after this method has returned, so the true
        // returned here means only that the request was started.
        log("marketComments");
        ReviewManager manager = ReviewManagerFactory.create(mActivity);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    log("request onComplete");
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    // Launching has to wait inside the request's listener because it needs the
                    // ReviewInfo that the request produced; the flow's completion is only logged.
                    Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            log("launchReviewFlow onComplete111");
                        }
                    });
                } else {
                    // The request failed, log the error.
                    log("ReviewInfo request error: " + task.getException().getMessage());

                }
            }
        });

        return true;
    }

    public void startService() {
        BelvazaApi.getInstance().startService(mActivity);
    }



    /**
     * Maps args[0] to an AgreementUtils constant. For example, "privacy_agreement" gives
     * USER_PRIVACY. Null args, an empty array or an unknown name leave the flag at -1, and the
     * method then shows an error toast instead of an agreement.
     */
    public void showAgreement(String[] args) {
        int flag = -1;
        if (args != null && args.length > 0) {
            String type = args[0];
            if (type.equals("user_agreement")) {
                flag = AgreementUtils.USER;
            } else if (type.equals("privacy_agreement")) {
                flag = AgreementUtils.USER_PRIVACY;
            }
            // These are separate ifs rather than else-ifs, but the four names differ, so at most
            // one sets the flag.
            if (type.equals("fund_settlement_algorithm")) {
                flag = AgreementUtils.FUND_SETTLEMENT_ALGORITHM;
            }
            if (type.equals("specific_commercial_transaction_act")) {
                flag = AgreementUtils.SPECIFIC_COMMERICIAL_TRANSACTION;
            }

        }

        if (flag != -1) {
            BelvazaApi.getInstance().showAgreement(mActivity, flag);
        } else {
            // The toast text is the string resource that Functions.getResString looks up by name
            // for mActivity.
            Toast.makeText(mActivity, Functions.getResString(mActivity,"ys4funDataError"), Toast.LENGTH_SHORT).show();
        }
    }


}
