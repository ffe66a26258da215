/*
 * Drives one scripted pass through the SDK facade, with each step started from the previous step's
 * success callback. onCreate registers the plugin callback, reads the current area server and
 * calls init; init success calls login; login success submits role data and calls pay; either pay
 * outcome calls logout. A failed login ends the chain there. The lifecycle overrides hand resume,
 * stop and activity results to the same singleton after the framework's own handling, and every
 * step is only logged under TAG.
 */
package com.ys.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;

/**
 * An example game: it starts the SDK, logs in and buys a product the way a game calls the facade,
 * and writes what the SDK answered to the log.
 */
public class GameActivity extends Activity {
    /**
     * GameListeners logs under this tag too, and GameLauncher prints exactly the log lines
     * carrying it, so renaming it changes what a launcher run shows.
     */
    public static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YSMixSDK sdk = YSMixSDK.getInstance();
        // Both requests are only logged; the game neither exits nor starts a new login.
        sdk.setPluginCallback(new YSMixPluginCallback() {
            @Override
            public void exitGame() {
                Log.i(TAG, "SDK asks the game to exit");
            }

            @Override
            public void reLoginCallBack() {
                Log.i(TAG, "SDK asks the game to log in again");
            }
        });
        String server = sdk.getAreaServer(this).getCurrentServer();
        Log.i(TAG, "area server: " + server);
        // login runs only from onSuccess, so nothing after init starts unless init reports
        // success.
        sdk.init(this, "local", server, "", "", new YSMixInitCallback() {
            @Override
            public void onSuccess(String environmentInfo) {
                Log.i(TAG, "init ok: " + environmentInfo);
                login();
            }

            // The given callback is not answered, so no game user info is handed back to the SDK.
            @Override
            public void onSendGameUserInfo(YSMixGameUserInfoCallback callback) {
            }
        });
    }

    private void login() {
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo loginInfo) {
                Log.i(TAG, "login ok: app " + loginInfo.getAppid() + ", channel " + loginInfo.getChannelId());
                // The role data goes to submitGameData and pay starts right after, without waiting
                // for any result of the submit.
                YSMixUserGameData role = new YSMixUserGameData();
                role.setDataType(2);
                role.setRoleID("hero-1");
                role.setRoleName("Hero");
                role.setServerID("s1");
                YSMixSDK.getInstance().submitGameData(role);
                pay();
            }

            @Override
            public void loginFailed(String msg) {
                Log.i(TAG, "login failed: " + msg);
            }
        });
    }

    private void pay() {
        YSMixPayParams params = new YSMixPayParams();
        params.setProductId("gem_100");
        params.setProductName("100 gems");
        params.setTotalFee(100);
        params.setProdCount(1);
        params.setCurrency("USD");
        // The order id is fixed, so every run sends the same one.
        params.setOrderID("game-order-1");
        YSMixSDK.getInstance().pay(params, new YSMixPayCallback() {
            @Override
            public void paySuccess(String orderId) {
                Log.i(TAG, "paid: " + orderId);
                // Logout follows both pay outcomes, so a run ends with a logout call whichever
                // outcome pay reports.
                logout();
            }

            @Override
            public void payError(String msg) {
                Log.i(TAG, "pay not done: " + msg);
                logout();
            }
        });
    }

    private void logout() {
        YSMixSDK.getInstance().logout(new YSMixNormalCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "logged out");
            }

            @Override
            public void onFailed(YSMixError error) {
                Log.i(TAG, "logout failed");
            }

            @Override
            public void onError(YSMixError error) {
                Log.i(TAG, "logout error");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSMixSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YSMixSDK.getInstance().onStop();
    }

    /**
     * Results go first to the framework, then to the SDK, which gets every request code
     * unfiltered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSMixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
