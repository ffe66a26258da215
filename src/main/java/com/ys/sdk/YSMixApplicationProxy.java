/*
 * Builds the host application's extension points from manifest metadata. initialize resets the
 * login-UI flag and clears third-party listeners left from an earlier run. It then loads channel
 * config and metadata and reads two comma-separated lists of class names, creating each class by
 * reflection through its no-argument constructor. Application listeners are kept in a static list
 * and get onProxyAttachBaseContext as soon as loading ends; dispatchCreate and
 * dispatchConfigurationChanged later forward the Application callbacks to that same list.
 * Third-party SDK listeners are handed to ThirdSDKManager rather than stored here.
 */
package com.ys.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIApplicationListener;
import com.ys.sdk.baseinterface.YSMixThirdSDKListener;
import com.ys.sdk.bean.YSMixChannelConfig;
import com.ys.sdk.plugin.YSMixBeforeInit;
import com.ys.sdk.ui.LoginCallbackHolder;
import com.ys.sdk.utils.ThirdSDKManager;
import com.ys.sdk.utils.YSMixFunctions;

import java.util.ArrayList;
import java.util.List;

public class YSMixApplicationProxy {
    private final static String THIRD_SDK_IMPL_KEY = "YS_MIX_THIRD_SDK_IMPL";
    private final static String APPLICATION_PROXY_KEY = "YS_MIX_APPLICATION_PROXY_NAME";

    private static Bundle metaData = null;
    private static List<YSMixIApplicationListener> iApplicationListeners = null;

    /**
     * Clears any invite-code screen left pending from a previous session so that
     * YSMixSDK.onNewIntent does not reopen it after a restart.
     */
    private static void resetUiFlag() {
        LoginCallbackHolder.launchPending = false;
    }

    /**
     * Yields null for a null or empty name and, after printing the stack trace, for a class that
     * is missing, abstract or lacks an accessible no-argument constructor; callers skip null
     * results.
     */
    private static YSMixThirdSDKListener loadThirdSDKListener(String className) {
        if (className != null && !YSMixSDKTools.isNullOrEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                return (YSMixThirdSDKListener) clazz.newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static void loadProxies(Context context) {
        // A new list is made on each call, so running initialize again replaces the earlier
        // listeners instead of adding to them.
        iApplicationListeners = new ArrayList<>();
        metaData = MetaDataReader.getInstance().getMetaData(context);
        if (metaData.containsKey(APPLICATION_PROXY_KEY)) {
            String proxiesNameStr = metaData.getString(APPLICATION_PROXY_KEY);
            // The split does not trim, so "a.B,,c.D" gives "a.B", "" and "c.D"; the empty entry is
            // skipped below, but a name with spaces around it is looked up with those spaces.
            String[] proxyNames = proxiesNameStr.split(",");
            for (String name : proxyNames) {
                if (!TextUtils.isEmpty(name)) {
                    Log.d("Mix", "add a new application listener: " + name);
                    YSMixIApplicationListener tempProxy = loadApplicationListener(name);
                    if (tempProxy != null) {
                        iApplicationListeners.add(tempProxy);
                    }
                }
            }
        }

        if (metaData.containsKey(THIRD_SDK_IMPL_KEY)) {
            String implStr = metaData.getString(THIRD_SDK_IMPL_KEY);
            String[] implArr = implStr.split(",");

            for (String name : implArr) {
                if (!TextUtils.isEmpty(name)) {
                    Log.d("Mix", "add a new ThirdSDKInitListener: " + name);
                    YSMixThirdSDKListener tempProxy = loadThirdSDKListener(name);
                    if (tempProxy != null) {
                        ThirdSDKManager.getInstance().addListener(tempProxy);
                    }
                }
            }
        }

        // Attach callbacks run only after both lists are loaded, in the order the names appear in
        // the metadata.
        for (YSMixIApplicationListener iApplicationListener : iApplicationListeners) {
            iApplicationListener.onProxyAttachBaseContext(context);
        }
    }

    /**
     * Order matters: MetaDataReader is initialised before loadProxies reads metadata from it, and
     * ThirdSDKManager is cleared first so a repeated call does not register the same third-party
     * listeners twice.
     */
    public static void initialize(Context context) {
        resetUiFlag();
        ThirdSDKManager.getInstance().clearListeners();
        YSMixChannelConfig.loadFromManifest(context);
        YSMixFunctions.queryChannelInfo(context);
        MetaDataReader.getInstance().init(context);
        YSMixBeforeInit.getInstance().init();
        loadProxies(context);
        YSMixFunctions.getGAID(context);
    }

    private static YSMixIApplicationListener loadApplicationListener(String className) {
        if (className != null && !YSMixSDKTools.isNullOrEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                return (YSMixIApplicationListener) clazz.newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * iApplicationListeners exists only after initialize, so both dispatch methods require it to
     * have run first.
     */
    public static void dispatchConfigurationChanged(Configuration newConfig) {
        for (YSMixIApplicationListener applicationProxy : iApplicationListeners) {
            applicationProxy.onProxyConfigurationChanged(newConfig);
        }
    }

    public static void dispatchCreate(Application application) {
        for (YSMixIApplicationListener applicationProxy : iApplicationListeners) {
            applicationProxy.onProxyCreate(application);
        }
    }
}
