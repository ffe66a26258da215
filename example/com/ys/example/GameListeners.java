/*
 * Holds two listener classes whose callbacks each pass a fixed string to record. record appends it
 * to the shared events list and logs it under GameActivity.TAG, so a launcher run prints these
 * lines among the game's own.
 */
package com.ys.example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIApplicationListener;
import com.ys.sdk.baseinterface.YSMixThirdSDKListener;
import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's listeners, named in the manifest meta-data YS_MIX_APPLICATION_PROXY_NAME and
 * YS_MIX_THIRD_SDK_IMPL; each call is written to the log and kept in {@link #events}.
 */
public class GameListeners {
    /**
     * Nothing here clears it; it holds every recorded event, in call order, for the life of the
     * process.
     */
    public static final List<String> events = new ArrayList<>();

    static void record(String event) {
        events.add(event);
        Log.i(GameActivity.TAG, event);
    }

    public static class ApplicationListener implements YSMixIApplicationListener {
        @Override
        public void onProxyAttachBaseContext(Context base) {
            record("application attachBaseContext");
        }

        @Override
        public void onProxyCreate(Application application) {
            record("application onCreate");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration newConfig) {
            record("application configurationChanged");
        }
    }

    /**
     * Records the third-party hooks after init and after login; the login info is not read.
     */
    public static class ThirdSDKListener implements YSMixThirdSDKListener {
        @Override
        public void afterMixSDKInit(Activity activity) {
            record("third SDK after init");
        }

        @Override
        public void afterMixSDKLogin(YSMixLoginInfo loginInfo) {
            record("third SDK after login");
        }
    }
}
