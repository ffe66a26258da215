/*
 * Declares a channel's analytics calls: event submission with an action code, public properties
 * that can be cleared, preset properties, and install and login hooks.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.Map;

/**
 * The channel's analytics plugin.
 */
public interface YSMixIAnalytics {
    void firstInstall(Map<String, Object> properties);

    void submitEvent(int action, String eventCategory, Map<String, Object> data);

    void setPublicEventProperties(Map<String, Object> properties);

    void clearPublicEventProperties();

    Map<String, Object> getPresetProperties();

    void afterLogin(YSMixLoginInfo loginInfo);
}
