package com.ys.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The Application the manifest names. It hands its events to YSMixApplicationProxy; the context
 * is stored first, because initialize already reads resources through getContext(). It also gives
 * WorkManager its configuration on demand (the local notifications of com.ys.util.impl use it).
 */
public class YSMixApplication extends Application implements androidx.work.Configuration.Provider {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
        YSMixApplicationProxy.initialize(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YSMixApplicationProxy.dispatchCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YSMixApplicationProxy.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
