package com.ys.sdk.plugin;

import android.app.Activity;

import com.ys.sdk.YSMixApplication;
import com.ys.sdk.baseinterface.YSMixIBeforeInit;
import com.ys.sdk.bean.YSMixAreaServer;

/**
 * Holds the channel's pre-init plugin (manifest meta-data YS_MIX_BEFORE_INIT_IMPL). It is created
 * at Application time by YSMixApplicationProxy.initialize, so getAreaServer works before
 * YSMixSDK.init.
 */
public class YSMixBeforeInit {
    private static YSMixBeforeInit instance;
    private YSMixIBeforeInit beforeInitPlugin;

    private YSMixBeforeInit() {
    }

    public static YSMixBeforeInit getInstance() {
        if (instance == null) {
            instance = new YSMixBeforeInit();
        }
        return instance;
    }

    public void init() {
        beforeInitPlugin = (YSMixIBeforeInit) YSMixPluginFactory.newPlugin(YSMixApplication.getContext(), "YS_MIX_BEFORE_INIT_IMPL");
    }

    /**
     * Null when no plugin is configured.
     */
    public YSMixAreaServer getAreaServer(Activity activity) {
        if (beforeInitPlugin == null) {
            return null;
        }
        return beforeInitPlugin.getAreaServer(activity);
    }
}
