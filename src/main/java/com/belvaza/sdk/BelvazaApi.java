/*
 * Single entry point a game calls to drive the SDK: setup, login, payment, logout, sharing,
 * reports and lifecycle hooks. init must run first. It stores the activity, server and environment
 * in static fields that getContext, getServer and getEnvironment return, resets account and SDK
 * state, starts the plugin and payment layers, applies the environment config and starts the
 * config and bulletin fetches. Most other methods hand their work to LoginApi, LoginHelper,
 * PayHelper or AgreementUtils. Callbacks the game registers (login, pay, activity result, game
 * action, exit) are held on the singleton and exposed through getters.
 */
package com.belvaza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.belvaza.payjar.BelvaZaPluginApi;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.sdk.callback.BelvaZaActivityCallBack;
import com.belvaza.sdk.callback.BelvaZaAgeSelectListener;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaGameActionListener;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.callback.BelvaZaPayCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.pay.PayHelper;
import com.belvaza.sdk.tools.AIHelpUtils;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.AgreementUtils;
import com.belvaza.sdk.tools.AppLifecycle;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoginApi;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.SdkStateManager;
import com.belvaza.sdk.tools.SdkUtils;
import com.belvaza.sdk.tools.YidunManager;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class BelvazaApi {
    /**
     * Static, though init writes them through this; the latest init call wins for every caller.
     */
    private static String environmentType = "";
    private static String mServer = "";
    private static BelvazaApi api;
    private static Activity mContext;
    /**
     * Epoch milliseconds of the last accepted pay call. It is 0 before any call, so the first call
     * always passes the throttle.
     */
    private long lastPayTime;

    /**
     * 登录回调（游戏设置）
     */
    private BelvaZaLoginCallBack loginCallBack;

    /**
     * 支付回调(游戏设置）
     */
    private BelvaZaPayCallBack payCallBack;

    /**
     * onActivityResult回调
     */
    private BelvaZaActivityCallBack activityCallBack;

    private BelvaZaGameActionListener gameActionListener;
    private BelvaZaExitCallBack exitCallback;

    private BelvazaApi() {
    }

    /**
     * 获取Api单例对象
     *
     * @return
     */
    public static BelvazaApi getInstance() {
        // Creates the instance on the first call; the second check inside the lock stops a thread
        // that waited on the lock from creating another one.
        if (api == null) {
            synchronized (BelvazaApi.class) {
                if (api == null)
                    api = new BelvazaApi();
            }
        }
        return api;
    }

    /**
     * 分享：有文件分享图片，没文件分享文字
     *
     * @param context
     * @param filePath 可为空
     */
    public void share(Activity context, String content, String filePath) {
        // Null content becomes empty text. An empty path selects a text share, and any other path
        // is treated as an image.
        if (TextUtils.isEmpty(content))
            content = "";
        if (TextUtils.isEmpty(filePath))
            filePath = "";
        if (TextUtils.isEmpty(filePath)) {//分享文字
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivity(Intent.createChooser(shareIntent, "Share Text"));
        } else {//分享图片
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Decoding only checks that the file is a readable image; the bitmap itself is not
            // shared. A missing file leaves fis null, no bitmap results, and only an error is
            // logged.
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // FileProvider matches this authority to a provider declared in the manifest. The
                // file must sit in a directory that provider exposes, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".ysmixfileprovider", new File(filePath));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else {
                Log.e("BelvazaApi", "Share failure");
            }

        }
    }

    /**
     * 游戏客服
     *
     * @param context
     */
    public void startService(final Activity context) {
        LoginApi.showHelp(context);
    }


    /**
     * 协议
     *
     * @param context
     * @param code
     */
    public void showAgreement(Activity context, int code) {
        AgreementUtils.showAgreementByBrowser(context, code);
    }


    /**
     * 用户中心
     *
     * @param context
     */
    public void goUserCenter(Activity context) {
        // Opens BelvaZaOtherActivity with type 4 under BundleKeys.KEY_TYPE as its only extra.
        Intent intent = new Intent(context, BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.KEY_TYPE, 4);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public void setGameActionListener(BelvaZaGameActionListener gameActionListener) {
        this.gameActionListener = gameActionListener;
    }

    /**
     * 初始化sdk
     *
     * @param context         上下文
     * @param environmentType
     * @param server
     * @param mixAppId
     */
    public String init(final Activity context, String environmentType, String server, String mixAppId) {
        // Context and server are stored before anything else, so getContext and getServer return
        // them during the rest of setup.
        this.mContext = context;
        this.mServer = server;
        ResIds.init(mContext);
        this.environmentType = environmentType;
        Functions.setMixAppId(mixAppId);
        // Clearing the current user and the SDK state lets a repeated init start from a clean
        // session.
        AccountManager.getInstance().clearCurrentUser();
        SdkStateManager.getInstance().reset();
        YidunManager.getInstance().setEnabled(false);
        if (api == null) {
            synchronized (BelvazaApi.class) {
                if (api == null)
                    api = new BelvazaApi();
            }
        }
        Functions.getADID();
        BelvaZaPluginApi.init(mContext, environmentType, server);
        PayHelper.initSdk(mContext);
        // Its result is what init returns to the game.
        String res = SdkUtils.applyEnvironmentConfig(context, environmentType, server);
        Logger.logPair("自研URL", ServerConfig.baseUrl);
        LoginApi.fetchBulletin();
        // Region info is fetched only when phone login is enabled.
        if (Functions.isLoginByPhone()) {
            LoginApi.fetchRegionInfo();
        }
        LoginApi.fetchGlobalConfig();
        LoginApi.fetchGameConfig(context, false, null);
        AccountDatabase.init(mContext);
        return res;
    }

    /**
     * 游戏登录
     *
     * @param loginCallBack
     */
    public void login(final Activity context, BelvaZaLoginCallBack loginCallBack) {
        // Stored first and replaced on each call; getLoginCallBack returns it.
        this.loginCallBack = loginCallBack;
        // Any bulletin for the before-login stage is handled first. onContinue then picks the
        // path: a stored token means automatic login, and otherwise the login screen opens.
        SdkStateManager.getInstance().showBulletinOrContinue(context, SdkStateManager.BEFORE_LOGIN, new SdkStateManager.ContinueCallback() {
            @Override
            public void onContinue() {
                if (!TextUtils.isEmpty(SdkKeys.getToken())) {
                    Logger.info("已有账号信息，自动登录");
                    LoginApi.login(context);
                } else {
                    LoginHelper.launchLoginScreen(context);
                }
            }
        });
    }

    /**
     * 获取登录信息
     */
    public void getLoginInfo(BelvaZaCallBack loginInfoCallback) {
        AccountManager.requestCurrentUser(loginInfoCallback);
    }

    public void getUserInfo(BelvaZaUserInfoCallBack userInfoCallBack) {
        LoginApi.getUserInfo(userInfoCallBack);
    }

    /**
     * 游戏提交登录结果。
     *
     * @param result 登录信息
     */
    public void loginSuccessed(BelvaZaLoginResult result) {
        // Uses the activity saved by init rather than a passed one, so init must have run first.
        LoginHelper.handleLoginResult(mContext, result);
    }

    /**
     * 添加订单
     *
     * @param context          上下文
     * @param paySuc           支付回调
     */
    public void pay(String products_name, String products_id, int amount, String product_desc,
                    String role_name, String role_id, int role_lv, String server_id, String session_id,
                    String environment_type, String server, String extra, String Signature, String extra2, String extra3,
                    final Activity context, BelvaZaPayCallBack paySuc) {
        // Throttle: a call less than 1000 ms after the last accepted one returns silently and
        // leaves the callback alone. For calls at 5000, 5600 and 6100 ms, the second is dropped
        // (600 ms) and the third passes (1100 ms since 5000), because only accepted calls update
        // lastPayTime.
        if (System.currentTimeMillis() - lastPayTime < 1000) {
            Logger.info("1秒多次交易拒绝");
            return;
        }
        lastPayTime = System.currentTimeMillis();
        // The callback is replaced before the age check, so it is set even if the purchase never
        // starts.
        this.payCallBack = paySuc;
        // The purchase starts only after the age gate finishes, and every argument is passed on
        // unchanged.
        PayHelper.checkAgeGate(context, new BelvaZaAgeSelectListener() {
            @Override
            public void onFinish() {
                PayHelper.purchaseProduct(products_name, products_id, amount, product_desc, role_name, role_id, role_lv, server_id, session_id, environment_type, server, extra, Signature, extra2, extra3, context);
            }
        });
    }

    /**
     * 游戏退出
     */
    public void exit() {
        // exitCallback is used without a null check, so setExitCallBack must be called before
        // exit.
        LoginHelper.resetLoginState();
        exitCallback.exitGame();
    }

    /**
     * sdk登出
     */
    public void logout() {
        AIHelpUtils.getInstance().release();
        // With a token, the server is told first and the local logout runs on success and on
        // failure alike; with no token, the local logout runs at once.
        if (!TextUtils.isEmpty(SdkKeys.getToken())) {
            LoginApi.logout(new BelvaZaCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    LoginHelper.logout();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    LoginHelper.logout();
                }
            });
        } else {
            LoginHelper.logout();
        }
    }

    public void setActivityCallBack(BelvaZaActivityCallBack activityCallBack) {
        this.activityCallBack = activityCallBack;
    }

        /**
         * Passed straight to PayHelper, without the throttle or age gate that pay uses.
         */
        public void queryProductList(Activity context,List<String> productIdsList,BelvaZaProductListQueryListener productListener){
        PayHelper.queryProductList(context,productIdsList,productListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before setActivityCallBack has been called are dropped.
        if (activityCallBack != null)
            activityCallBack.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public Activity getContext() {
        return mContext;
    }

    public String getServer() {
        return mServer;
    }

    /**
     * Static, unlike getServer; returns "" until init runs.
     */
    public static String getEnvironment() {
        return environmentType;
    }

    /**
     * 上报用户反馈数据
     *
     * @param roleInfo
     * @param content
     * @param phone
     * @param extra
     * @param feedBackCallBack
     */
    public void submitFeedBackData(String roleInfo, String content, String phone, String extra, BelvaZaCallBack feedBackCallBack) {
        // Forwarded as given; the outcome arrives through feedBackCallBack.
        LoginApi.submitFeedback(roleInfo, content, phone, extra, feedBackCallBack);
    }

    /**
     * 上报角色数据
     */
    public void submitGameData(String sceneType, String roleId, String roleName, String roleLevel, String serverId, String serverName, String gameName, String vipLevel, BelvaZaCallBack callBack) {
        LoginApi.submitGameData(sceneType, roleId, roleName, roleLevel, serverId, serverName, gameName, vipLevel, callBack);
    }

    /**
     * 上报事件
     *
     * @param event
     */
    public void submitEvent(BelvaZaEvent event) {
        LoginApi.submitEvent(event);
    }

    public void setExitCallBack(BelvaZaExitCallBack exitCallback) {
        this.exitCallback = exitCallback;
    }

    /**
     * Activity lifecycle hooks the game forwards; each one delegates to AppLifecycle, and
     * onDestroy calls its init.
     */
    public void onResume() {
        AppLifecycle.onResume();
    }

    public void onStop() {
        AppLifecycle.onStop();
    }

    public void onDestroy() {
        AppLifecycle.init();
    }

    /**
     * These return null until the matching setter, login call or pay call has stored a callback.
     */
    public BelvaZaPayCallBack getPayCallBack() {
        return payCallBack;
    }

    public BelvaZaLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public BelvaZaExitCallBack getExitCallBack() {
        return exitCallback;
    }

    public BelvaZaGameActionListener getGameActionListener() {
        return gameActionListener;
    }
}
