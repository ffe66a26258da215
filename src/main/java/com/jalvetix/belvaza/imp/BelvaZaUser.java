/*
 * Keeps no state of its own. Most methods call the instance from BelvaZaSDK.getInstance() with the
 * arguments they receive, some drop arguments it doesn't take, and the rest only log or return a
 * fixed value.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIUser;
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
 * User plugin of the aggregate SDK, forwarding to BelvaZaSDK. Calls the Belvaza SDK has no
 * counterpart for (network test, survey, text check) do nothing here.
 */
public class BelvaZaUser implements YSMixIUser {

    @Override
    public void init(Activity activity) {
        BelvaZaSDK.getInstance().initSDK(activity);
    }

    @Override
    public void login(YSMixUserPluginCallback callback) {
        BelvaZaSDK.getInstance().login(callback);
    }

    @Override
    public void logout(YSMixNormalCallback callback) {
        BelvaZaSDK.getInstance().logout(callback);
    }

    @Override
    public void exit(YSMixExitCallback callback) {
        // The Belvaza SDK has no exit dialog: it resets its login state and the game may exit.
        BelvaZaSDK.getInstance().exit();
        // The callback may be null; if not, exitGame runs right after the SDK reset, on the
        // calling thread.
        if (callback != null) {
            callback.exitGame();
        }
    }

    @Override
    public void getLoginInfo(YSMixCallback2 callback) {
        BelvaZaSDK.getInstance().getLoginInfo(callback);
    }

    @Override
    public void getUserInfo(YSMixCallback2 callback) {
        BelvaZaSDK.getInstance().getUserInfo(callback);
    }

    @Override
    public void goUserCenter(Activity activity, YSMixUserGameData gameData) {
        // gameData is dropped; only the activity reaches the SDK.
        BelvaZaSDK.getInstance().goUserCenter(activity);
    }

    @Override
    public void showAgreement(String[] permissionList) {
        BelvaZaSDK.getInstance().showAgreement(permissionList);
    }

    @Override
    public void showPrivacyAgreement() {
        // The privacy page goes through the same agreement call, with a one-entry list holding the
        // key privacy_agreement.
        BelvaZaSDK.getInstance().showAgreement(new String[]{"privacy_agreement"});
    }

    @Override
    public void showNetworkTest(String role_id, String server_id, String channel_order, String product_id, ArrayList<String> server_list, HashMap<String, String> ServerOrder) {
        // Logs under the tag belvaza_impl and uses none of its arguments.
        Log.d("belvaza_impl", "showNetworkTest not supported");
    }

    @Override
    public void showSurvey(String role_id, String server_id, String show_type, Map<String, String> message) {
        Log.d("belvaza_impl", "showSurvey not supported");
    }

    @Override
    public void submitGameData(YSMixUserGameData gameData) {
        BelvaZaSDK.getInstance().submitGameData(gameData);
    }

    @Override
    public void submitFeedBack(YSMixFeedBackParams params, YSMixNormalCallback callback) {
        BelvaZaSDK.getInstance().submitFeedBack(params, callback);
    }

    @Override
    public boolean checkText(String content, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback) {
        // Returns false and never calls the callback.
        return false;
    }

    @Override
    public YSMixCallback2<String> getMixLoginCallBack() {
        // Returns null, so callers must check before using the result.
        return null;
    }
}
