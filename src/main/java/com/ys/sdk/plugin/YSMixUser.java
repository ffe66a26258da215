/*
 * Lazily created singleton that owns the channel's user plugin and forwards account, agreement,
 * survey, feedback and game-data calls to it. init must run after YSMixSDK.init has stored its
 * activity, because both plugin creation and the plugin's own init use that activity. login wraps
 * the game's callback: a channel success goes to YSMixRequestUtils.login with the raw login JSON
 * and third-party map, while a channel failure goes straight back. Apart from login and checkText,
 * the methods that take a callback do nothing without a plugin and leave their callbacks uncalled.
 */
package com.ys.sdk.plugin;

import android.app.Activity;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIUser;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;
import com.ys.sdk.utils.YSMixRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the channel's user plugin (manifest meta-data YS_MIX_USER_IMPL) and forwards to it. Login
 * goes through the channel first; its result is then exchanged with the aggregate server by
 * YSMixRequestUtils.login, which answers the game's callback.
 */
public class YSMixUser {
    private static YSMixUser instance;
    private YSMixIUser userPlugin;

    private YSMixUser() {
    }

    public static YSMixUser getInstance() {
        if (instance == null) {
            instance = new YSMixUser();
        }
        return instance;
    }

    /**
     * Creates the plugin and hands it the activity stored by YSMixSDK.init.
     */
    public void init() {
        Activity activity = YSMixSDK.getInstance().getContext();
        userPlugin = (YSMixIUser) YSMixPluginFactory.newPlugin(activity, "YS_MIX_USER_IMPL");
        // The plugin's own init runs only when construction succeeded; a null plugin leaves every
        // forwarding method below inert.
        if (userPlugin != null) {
            userPlugin.init(activity);
        }
    }

    /**
     * Null when no user plugin is configured.
     */
    public YSMixIUser getUserPlugin() {
        return userPlugin;
    }

    public void login(YSMixLoginCallback callback) {
        // Without a plugin the game still gets an answer, so a login flow waiting on the callback
        // does not hang.
        if (userPlugin == null) {
            callback.loginFailed("no user plugin");
            return;
        }
        // The anonymous callback captures the game's callback, so the game never sees the channel
        // result directly, only what the server exchange reports.
        userPlugin.login(new YSMixUserPluginCallback() {
            @Override
            public void loginSuccess(String loginJson, Map<String, Object> thirdLoginMap) {
                YSMixRequestUtils.login(loginJson, thirdLoginMap, callback);
            }

            @Override
            public void loginFailed(String msg) {
                callback.loginFailed(msg);
            }
        });
    }

    public void logout(YSMixNormalCallback callback) {
        if (userPlugin != null) {
            userPlugin.logout(callback);
        }
    }

    /**
     * Without a plugin the exit callback is never called, so a game that waits for it before
     * quitting must handle that case itself.
     */
    public void exit(YSMixExitCallback callback) {
        if (userPlugin != null) {
            userPlugin.exit(callback);
        }
    }

    public void getLoginInfo(YSMixCallback2 callback) {
        if (userPlugin != null) {
            userPlugin.getLoginInfo(callback);
        }
    }

    public void getUserInfo(YSMixCallback2 callback) {
        if (userPlugin != null) {
            userPlugin.getUserInfo(callback);
        }
    }

    public void goUserCenter(Activity activity, YSMixUserGameData gameData) {
        if (userPlugin != null) {
            userPlugin.goUserCenter(activity, gameData);
        }
    }

    public void showAgreement(String[] permissionList) {
        if (userPlugin != null) {
            userPlugin.showAgreement(permissionList);
        }
    }

    public void showPrivacyAgreement() {
        if (userPlugin != null) {
            userPlugin.showPrivacyAgreement();
        }
    }

    /**
     * Every argument, including the server list and order map, reaches the plugin unchanged.
     */
    public void showNetworkTest(String role_id, String server_id, String channel_order, String product_id, ArrayList<String> server_list, HashMap<String, String> ServerOrder) {
        if (userPlugin != null) {
            userPlugin.showNetworkTest(role_id, server_id, channel_order, product_id, server_list, ServerOrder);
        }
    }

    public void showSurvey(String role_id, String server_id, String show_type, Map<String, String> message) {
        if (userPlugin != null) {
            userPlugin.showSurvey(role_id, server_id, show_type, message);
        }
    }

    public void submitGameData(YSMixUserGameData gameData) {
        if (userPlugin != null) {
            userPlugin.submitGameData(gameData);
        }
    }

    public void submitFeedBack(YSMixFeedBackParams params, YSMixNormalCallback callback) {
        if (userPlugin != null) {
            userPlugin.submitFeedBack(params, callback);
        }
    }

    /**
     * False (the server checks the text) when no plugin answers it.
     */
    public boolean checkText(String content, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback) {
        // Returning false tells the caller that no plugin took the check; the callback is not
        // called here in that case.
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.checkText(content, callback);
    }
}
