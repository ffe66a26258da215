/*
 * Singleton facade that game code calls for every SDK feature. The public init resets per-session
 * state, stores the activity and server parameters, and loads the config file for the chosen
 * environment. The private init then starts the plugins, marks the SDK as initialised, and
 * notifies the third-party listeners that YSMixApplicationProxy registered in ThirdSDKManager.
 * Most other methods pass straight through to plugin singletons (user, pay, push, share,
 * analytics, download, customer service, market) or to server request helpers. Activity lifecycle
 * calls are forwarded to callbacks added through setActivityCallback; onNewIntent may also reopen
 * a pending invite-code screen.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.baseinterface.YSMixISDK;
import com.ys.sdk.baseinterface.YSMixThirdSDKListener;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixChannelConfig;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.sdk.plugin.YSMixBeforeInit;
import com.ys.sdk.plugin.YSMixChannelMarket;
import com.ys.sdk.plugin.YSMixCustomerService;
import com.ys.sdk.plugin.YSMixDownload;
import com.ys.sdk.plugin.YSMixPay;
import com.ys.sdk.plugin.YSMixPush;
import com.ys.sdk.plugin.YSMixShare;
import com.ys.sdk.plugin.YSMixSocialMedia;
import com.ys.sdk.plugin.YSMixUser;
import com.ys.sdk.ui.LoginCallbackHolder;
import com.ys.sdk.ui.YSMixActivity;
import com.ys.sdk.utils.BulletinManager;
import com.ys.sdk.utils.NotificationHelper;
import com.ys.sdk.utils.OssUtils;
import com.ys.sdk.utils.PrefsUtils;
import com.ys.sdk.utils.ThirdSDKManager;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixGameProcessUtils;
import com.ys.sdk.utils.YSMixPrivacyAgreementUtils;
import com.ys.sdk.utils.YSMixRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSMixSDK implements YSMixISDK {
    private static YSMixSDK instance;
    /**
     * Holds the activity from the most recent init; it is used to start YSMixActivity, to follow
     * social media accounts and as the argument to third-party afterMixSDKInit.
     */
    public Activity context;
    public String mEnvironment = "";
    private String mAreaServer = "";
    private String mGameServerUrl = "";
    private String mPID = "";
    private YSMixPluginCallback pluginCallBack;
    private YSMixInitCallback initCallback;
    /**
     * Set to false at the start of the public init and to true only after pluginInit has returned,
     * so isInit() reports whether plugins are started for the current session.
     */
    private boolean isInit;
    /**
     * Cleared on every public init, so activity callbacks must be registered after init to receive
     * lifecycle events.
     */
    private List<YSMixIActivityCallback> activityCallbacks = new ArrayList<>();
    /**
     * Only assigned through setAdjustMap, so getAdjustMap returns null until someone sets it.
     */
    private Map<String, String> adjustMap;

    /**
     * The steps run in order: plugins start before the init flag is set, privacy follow-up runs
     * next, and third-party listeners are notified only after all plugins exist. The first-open
     * analytics event is sent while the first-install preference is set, and clearing that
     * preference afterwards stops later inits from sending it again.
     */
    private void init() {
        // The constructor is private and only getInstance creates the object, so getInstance()
        // here returns this same object.
        YSMixSDK.getInstance().pluginInit();
        YSMixSDK.getInstance().setInit(true);
        YSMixPrivacyAgreementUtils.getInstance().afterAgreePrivacy();
        YSMixFunctions.getShuShuDistinctId();    //获取shushuDistinctId
        initThirdSDK();
        YSMixFunctions.firstInstall(context);
        if (PrefsUtils.isFirstInstall()) {
            //发送首次打开事件
            YSMixAnalytics.getInstance().firstInstall(YSMixFunctions.getAnalyticsPublicProperties());
            PrefsUtils.clearFirstInstall();
        }
    }


    @Override
    public void init(Activity context, String environment, String areaServer, String GameServerUrl, String PID, YSMixInitCallback callback) {
        // The reset happens before the callback is checked, so even a call that throws below has
        // already emptied the activity callbacks, game-process state and bulletins.
        this.isInit = false;
        activityCallbacks.clear();
        YSMixGameProcessUtils.getInstance().clear();
        BulletinManager.getInstance().clear();
        this.context = context;
        // A null callback is rejected with NullPointerException, after the activity has been
        // stored but before any environment or server value is saved.
        if (callback == null) {
            throw new NullPointerException("请设置YSMixInitCallback初始化监听");
        }

        this.initCallback = callback;

        YSMixPrivacyAgreementUtils.getInstance().setActivity(context);

        mEnvironment = environment;
        mAreaServer = areaServer;
        mGameServerUrl = GameServerUrl;
        mPID = PID;

        NotificationHelper.createChannel(context);

        // The file name is built from the environment, e.g. environment "dev" reads
        // "belvaza_mix_environment_dev.json"; it is loaded before init(), so pluginInit runs after
        // it.
        YSMixConfig.getInstance().getSDKParams(context, "belvaza_mix_environment_" + environment + ".json");

        YSMixRequestUtils.getAdjust();

        //开始初始化
        init();
    }


    private YSMixSDK() {
    }

    /**
     * Creates the single instance lazily on the first call; every later call returns that same
     * object.
     */
    public static YSMixSDK getInstance() {
        if (instance == null) {
            instance = new YSMixSDK();
        }
        return instance;
    }


    /**
     * The listeners come from ThirdSDKManager, which YSMixApplicationProxy.initialize cleared and
     * refilled from manifest metadata; each listener receives the activity stored by the public
     * init.
     */
    private void initThirdSDK() {
        List<YSMixThirdSDKListener> iThirdSDKListeners = ThirdSDKManager.getInstance().getListeners();
        for (YSMixThirdSDKListener iThirdSDKListener : iThirdSDKListeners) {
            iThirdSDKListener.afterMixSDKInit(YSMixSDK.getInstance().getContext());
        }
    }


    @Override
    public void addPushAlias(String alias) {
        YSMixPush.getInstance().addAlias(alias);
    }

    @Override
    public void addPushTags(String[] tags) {
        YSMixPush.getInstance().addTags(tags);
    }

    @Override
    public void cancelNotification(int requestCode) {
        NotificationHelper.cancelScheduledNotification(requestCode);
    }

    @Override
    public void checkText(String content, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback) {
        // The server request is made only when the user plugin returns false for this text, so a
        // channel that handles text checks itself skips the request.
        if (!YSMixUser.getInstance().checkText(content, callback)) {
            YSMixRequestUtils.checkText(content, callback);
        }

    }

    @Override
    public void clearPublicEventProperties() {
        YSMixAnalytics.getInstance().clearPublicEventProperties();
    }

    @Override
    public void downloadApk(String downloadUrl) {
        YSMixDownload.getInstance().download(downloadUrl);
    }

    @Override
    public void downloadImage(String key, String downloadPath, YSMixCallback2<String> callBack) {
        OssUtils.downloadFile(key, downloadPath, callBack);
    }

    @Override
    public void exit(YSMixExitCallback callback) {
        YSMixUser.getInstance().exit(callback);
    }

    public Map<String, String> getAdjustMap() {
        return adjustMap;
    }

    @Override
    public void getAgeTip(YSMixCallback2<String> callback) {
        YSMixRequestUtils.getAgeTip(callback);
    }

    @Override
    public Map<String, Object> getAnalyticsPresetProperties() {
        return YSMixAnalytics.getInstance().getPresetProperties();
    }

    @Override
    public YSMixAreaServer getAreaServer(Activity context) {
        // Uses the activity passed in, not the one stored by init, so it can be called before
        // init.
        return YSMixBeforeInit.getInstance().getAreaServer(context);
    }

    @Override
    public void getBulletin(YSMixCallback2<YSMixBulletinDetail> callback) {
        YSMixRequestUtils.getBulletin(callback);
    }

    @Override
    public int getChannelId() {
        // Comes from YSMixConfig, filled from the environment JSON file, whereas
        // getChannelMasterId reads YSMixChannelConfig, loaded from the manifest by the application
        // proxy.
        return YSMixConfig.getInstance().channelId;
    }

    @Override
    public void getChannelLoginInfo(YSMixCallback2 callBack) {
        YSMixUser.getInstance().getLoginInfo(callBack);
    }

    @Override
    public int getChannelMasterId() {
        return YSMixChannelConfig.getInstance().channelId;
    }

    @Override
    public void getChannelUserInfo(YSMixCallback2 callBack) {
        YSMixUser.getInstance().getUserInfo(callBack);
    }

    @Override
    public void getClientInfo(YSMixCallback2<YSMixClientInfo> callback) {
        YSMixFunctions.getClientInfo(callback);
    }

    public Activity getContext() {
        return context;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    @Override
    public void getGameUpdateInfo(YSMixUpdateInfoCallback callback) {
        YSMixRequestUtils.getGameUpdateInfo(callback);
    }

    public YSMixInitCallback getInitCallback() {
        return initCallback;
    }

    @Override
    public boolean getNightPushEnabled() {
        return YSMixPush.getInstance().getNightPushEnabled();
    }

    public YSMixPluginCallback getPluginCallBack() {
        return pluginCallBack;
    }

    @Override
    public void getServerTime(YSMixCallback2 callback) {
        YSMixRequestUtils.getServerTime(callback);
    }

    @Override
    public void getThirdPlatformInfo(String props, YSMixThirdPlatformInfoCallback callback) {
        Log.e("YSMixSDK", "getThirdPlatformInfo");
        YSMixShare.getInstance().getThirdPlatformInfo(props, callback);
    }

    public String getmAreaServer() {
        return mAreaServer;
    }

    public String getmGameServerUrl() {
        return mGameServerUrl;
    }

    public String getmPID() {
        return mPID;
    }

    @Override
    public void goUserCenter(Activity activity, YSMixUserGameData game_data) {
        YSMixUser.getInstance().goUserCenter(activity, game_data);
    }

    public boolean isInit() {
        return isInit;
    }

    @Override
    public void login(YSMixLoginCallback callback) {
        YSMixUser.getInstance().login(callback);
    }

    @Override
    public void logout(YSMixNormalCallback callBack) {
        // The server logout request is issued first, then the user plugin logs out and reports to
        // the callback, and the customer service session is closed last.
        YSMixRequestUtils.logout();
        YSMixUser.getInstance().logout(callBack);
        YSMixCustomerService.getInstance().close();
    }

    @Override
    public boolean marketComments() {
        return YSMixChannelMarket.getInstance().marketComments();
    }

    /**
     * Each lifecycle method from here down forwards to the registered callbacks in the order they
     * were added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }

        // A pending screen is reopened once, then the flag is cleared
        if (LoginCallbackHolder.launchPending) {
            LoginCallbackHolder.launchPending = false;
            // The intent is built on the activity stored by init and carries TYPE_INVITE_CODE plus
            // the bean saved in LoginCallbackHolder, so YSMixActivity opens the invite-code screen
            // with that data.
            Intent uiIntent = new Intent(YSMixSDK.getInstance().context, YSMixActivity.class);
            Bundle bundle = new Bundle();

            bundle.putInt(YSMixActivity.KEY_TYPE, YSMixActivity.TYPE_INVITE_CODE);
            bundle.putParcelable(YSMixActivity.KEY_BEAN, LoginCallbackHolder.pendingBean);
            uiIntent.putExtras(bundle);
            context.startActivity(uiIntent);
        }
    }

    @Override
    public void onPause() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void onRestart() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    @Override
    public void onResume() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }

        // Runs after the callbacks on every resume, so all shown notifications are removed
        // whenever the game comes back to the foreground.
        NotificationHelper.cancelAll();    //删除全部 Notification
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onStart() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    @Override
    public void pay(YSMixPayParams params, YSMixPayCallback callback) {
        YSMixPay.getInstance().pay(params, callback);
    }

    /**
     * Called by the private init before the init flag is set; the user plugin starts first and the
     * channel market plugin last.
     */
    public void pluginInit() {
        YSMixUser.getInstance().init();
        YSMixPay.getInstance().init();
        YSMixPush.getInstance().init();
        YSMixShare.getInstance().init();
        YSMixAnalytics.getInstance().init();
        YSMixDownload.getInstance().init();
        YSMixCustomerService.getInstance().init();
        YSMixChannelMarket.getInstance().init();
    }

    @Override
    public void queryExchangeProducts(YSMixCallback2 callback) {
    }

    @Override
    public void queryProductsDetails(List<String> products, YSMixProductListQueryCallback callback) {
        YSMixPay.getInstance().queryProductsDetails(products, callback);
    }

    @Override
    public void receiveExchangeProduct(String transactionID, String orderID, String serverID, String roleID, String guildID, String roleName, YSMixCallback2 callBack) {
    }

    @Override
    public void registerPushMessageCallback(YSMixPushMessageCallback callback) {
        YSMixPush.getInstance().registerPushMessageCallback(callback);
    }

    @Override
    public void removePushAlias(String alias) {
        YSMixPush.getInstance().removeAlias(alias);
    }

    @Override
    public void removePushTags(String[] tags) {
        YSMixPush.getInstance().removeTags(tags);
    }

    @Override
    public void scheduleNotification(int requestCode, String title, String contentText, long timeInMillis) {
        NotificationHelper.scheduleNotification(requestCode, title, contentText, timeInMillis);
    }

    public void setActivityCallback(YSMixIActivityCallback callback) {
        // Null callbacks are ignored, and a callback already in the list (by equals) is not added
        // again, so it is invoked only once per lifecycle event.
        if (!this.activityCallbacks.contains(callback) && callback != null) {
            this.activityCallbacks.add(callback);
        }
    }

    public void setAdjustMap(Map<String, String> adjustMap) {
        this.adjustMap = adjustMap;
    }

    @Override
    public void setImageMaxCount(int count, String path) {
        OssUtils.trimOldFiles(count, path);
    }

    public void setInit(boolean init) {
        this.isInit = init;
    }

    @Override
    public void setLanguage(String language) {

    }

    @Override
    public void setNightPushEnabled(boolean enabled) {
        YSMixPush.getInstance().setNightPushEnabled(enabled);
    }

    @Override
    public void setPluginCallback(YSMixPluginCallback callback) {
        this.pluginCallBack = callback;
    }


    @Override
    public void setPublicEventProperties(Map<String, Object> publicEventProperties) {
        YSMixAnalytics.getInstance().setPublicEventProperties(publicEventProperties);
    }


    @Override
    public void share(YSMixShareParams params, YSMixShareCallback callback) {
        YSMixShare.getInstance().share(params, callback);
    }

    @Override
    public void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback) {
        YSMixShare.getInstance().shareByPlatform(params, platform, callback);
    }

    @Override
    public void showAgreement(String[] permissionList) {
        YSMixUser.getInstance().showAgreement(permissionList);
    }

    @Override
    public void showNetworkTest(String role_id, String server_id, String channel_order, String product_id, ArrayList<String> server_list, HashMap<String, String> ServerOrder) {
        YSMixUser.getInstance().showNetworkTest(role_id, server_id, channel_order, product_id, server_list, ServerOrder);
    }

    @Override
    public void showPrivacyAgreement() {
        YSMixUser.getInstance().showPrivacyAgreement();
    }

    @Override
    public void showSurvey(String role_id, String server_id, String show_type, Map<String, String> message) {
        YSMixUser.getInstance().showSurvey(role_id, server_id, show_type, message);
    }

    @Override
    public void socialMediaFollow(int media, String mediaName, final String facebookJID, final String instagramURL, final String twitterName, final String lineID) {
        // Uses the activity stored by init, so init must have run before this is called.
        YSMixSocialMedia.socialMediaFollow(context, media, mediaName, facebookJID, instagramURL, twitterName, lineID);
    }

    @Override
    public void startCustomerService(YSMixUserGameData game_data) {
        YSMixCustomerService.getInstance().startService(game_data);
    }

    @Override
    public void startPush() {
        YSMixPush.getInstance().startPush();
    }

    @Override
    public void stopPush() {
        YSMixPush.getInstance().stopPush();
    }

    @Override
    public void submitEvent(int action, String event_category, Map<String, Object> data) {
        // The event goes both to the server request and to the analytics plugin; only the
        // analytics plugin receives the action code.
        YSMixRequestUtils.submitEvent(event_category, data);
        YSMixAnalytics.getInstance().submitEvent(action, event_category, data);
    }

    @Override
    public void submitGameData(YSMixUserGameData game_data) {
        // Game data is sent to the user plugin, then to the server, and finally to the
        // game-process tracker, which was cleared by the public init.
        YSMixUser.getInstance().submitGameData(game_data);
        YSMixRequestUtils.submitGameData(game_data);
        YSMixGameProcessUtils.getInstance().gameProcess(game_data);
    }

    @Override
    public void uploadImage(String key, String picUrl, YSMixCallback2<String> callBack) {
        OssUtils.uploadFile(key, picUrl, callBack);
    }
}
