package com.ys.sdk.baseinterface;

import android.app.Activity;

import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The channel's user plugin. init receives the game Activity stored by YSMixSDK.init. login reports
 * the channel login through YSMixUserPluginCallback; YSMixUser sends it on to the aggregate server.
 */
public interface YSMixIUser {
    void init(Activity activity);

    void login(YSMixUserPluginCallback callback);

    void logout(YSMixNormalCallback callback);

    void exit(YSMixExitCallback callback);

    void getLoginInfo(YSMixCallback2 callback);

    void getUserInfo(YSMixCallback2 callback);

    void goUserCenter(Activity activity, YSMixUserGameData gameData);

    void showAgreement(String[] permissionList);

    void showPrivacyAgreement();

    void showNetworkTest(String role_id, String server_id, String channel_order, String product_id, ArrayList<String> server_list, HashMap<String, String> ServerOrder);

    void showSurvey(String role_id, String server_id, String show_type, Map<String, String> message);

    void submitGameData(YSMixUserGameData gameData);

    void submitFeedBack(YSMixFeedBackParams params, YSMixNormalCallback callback);

    /**
     * Returns true when the plugin answers the check itself; false lets the aggregate server check.
     */
    boolean checkText(String content, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback);

    /**
     * Told after the aggregate login succeeded; null when the channel needs no such notice.
     */
    YSMixCallback2<String> getMixLoginCallBack();
}
