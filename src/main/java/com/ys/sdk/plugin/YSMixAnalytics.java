/*
 * Lazily created singleton: init loads the analytics plugin through YSMixPluginFactory, using
 * YSMixSDK's context, and the other methods forward to it. Every method except getInstance and
 * init checks the plugin for null first. Calls made before init, or when the factory yields no
 * plugin, therefore do nothing instead of throwing, and getPresetProperties returns an empty map.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the channel's analytics plugin (manifest meta-data YS_MIX_ANALYTICS_IMPL) and forwards to
 * it.
 */
public class YSMixAnalytics {
    private static YSMixAnalytics instance;
    private YSMixIAnalytics analyticsPlugin;

    private YSMixAnalytics() {
    }

    public static YSMixAnalytics getInstance() {
        if (instance == null) {
            instance = new YSMixAnalytics();
        }
        return instance;
    }

    public void init() {
        // The cast requires the configured class to implement YSMixIAnalytics. Calling init again
        // replaces any earlier plugin.
        analyticsPlugin = (YSMixIAnalytics) YSMixPluginFactory.newPlugin(YSMixSDK.getInstance().getContext(), "YS_MIX_ANALYTICS_IMPL");
    }

    public void firstInstall(Map<String, Object> properties) {
        if (analyticsPlugin != null) {
            analyticsPlugin.firstInstall(properties);
        }
    }

    public void submitEvent(int action, String eventCategory, Map<String, Object> data) {
        if (analyticsPlugin != null) {
            analyticsPlugin.submitEvent(action, eventCategory, data);
        }
    }

    public void setPublicEventProperties(Map<String, Object> properties) {
        if (analyticsPlugin != null) {
            analyticsPlugin.setPublicEventProperties(properties);
        }
    }

    public void clearPublicEventProperties() {
        if (analyticsPlugin != null) {
            analyticsPlugin.clearPublicEventProperties();
        }
    }

    /**
     * An empty map when no plugin is configured.
     */
    public Map<String, Object> getPresetProperties() {
        if (analyticsPlugin == null) {
            return new HashMap<>();
        }
        // Returns the plugin's own map, not a copy.
        return analyticsPlugin.getPresetProperties();
    }

    public void afterLogin(YSMixLoginInfo loginInfo) {
        if (analyticsPlugin != null) {
            analyticsPlugin.afterLogin(loginInfo);
        }
    }
}
