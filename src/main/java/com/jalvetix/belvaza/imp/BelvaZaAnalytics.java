package com.jalvetix.belvaza.imp;

import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.utils.YSMixFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics plugin of the aggregate SDK: events go to BelvaZaSDK.submitEvent, which keeps only
 * game begin / game end. The preset properties are the aggregate's public properties together
 * with the ones the game set; the rest does nothing.
 */
public class BelvaZaAnalytics implements YSMixIAnalytics {
    private final Map<String, Object> publicProperties = new HashMap<>();

    @Override
    public void firstInstall(Map<String, Object> properties) {
    }

    @Override
    public void submitEvent(int action, String eventCategory, Map<String, Object> data) {
        BelvaZaSDK.getInstance().submitEvent(eventCategory, data);
    }

    @Override
    public void setPublicEventProperties(Map<String, Object> properties) {
        publicProperties.putAll(properties);
    }

    @Override
    public void clearPublicEventProperties() {
        publicProperties.clear();
    }

    @Override
    public Map<String, Object> getPresetProperties() {
        Map<String, Object> properties = YSMixFunctions.getAnalyticsPublicProperties();
        properties.putAll(publicProperties);
        return properties;
    }

    @Override
    public void afterLogin(YSMixLoginInfo loginInfo) {
    }
}
