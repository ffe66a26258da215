package com.jalvetix.belvaza.imp;

import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics plugin of the aggregate SDK: events go to BelvaZaSDK.submitEvent, which keeps only
 * game begin / game end. The Belvaza SDK has no event properties, so the rest does nothing.
 */
public class BelvaZaAnalytics implements YSMixIAnalytics {

    @Override
    public void firstInstall(Map<String, Object> properties) {
    }

    @Override
    public void submitEvent(int action, String eventCategory, Map<String, Object> data) {
        BelvaZaSDK.getInstance().submitEvent(eventCategory, data);
    }

    @Override
    public void setPublicEventProperties(Map<String, Object> properties) {
    }

    @Override
    public void clearPublicEventProperties() {
    }

    @Override
    public Map<String, Object> getPresetProperties() {
        return new HashMap<>();
    }

    @Override
    public void afterLogin(YSMixLoginInfo loginInfo) {
    }
}
