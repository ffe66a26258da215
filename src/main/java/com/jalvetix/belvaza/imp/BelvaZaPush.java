package com.jalvetix.belvaza.imp;

import com.ys.sdk.baseinterface.YSMixIPush;
import com.ys.sdk.callback.YSMixPushMessageCallback;

/**
 * Push plugin of the aggregate SDK: an alias is bound to the FCM token through BelvaZaSDK. Tags,
 * night mode, start/stop and message callbacks have no Belvaza counterpart and do nothing.
 */
public class BelvaZaPush implements YSMixIPush {

    @Override
    public void addAlias(String alias) {
        BelvaZaSDK.getInstance().addAlias(alias);
    }

    @Override
    public void removeAlias(String alias) {
        BelvaZaSDK.getInstance().removeAlias(alias);
    }

    @Override
    public void addTags(String[] tags) {
    }

    @Override
    public void removeTags(String[] tags) {
    }

    @Override
    public boolean getNightPushEnabled() {
        return false;
    }

    @Override
    public void setNightPushEnabled(boolean enabled) {
    }

    @Override
    public void registerPushMessageCallback(YSMixPushMessageCallback callback) {
    }

    @Override
    public void startPush() {
    }

    @Override
    public void stopPush() {
    }
}
