/*
 * Interface for a channel push plugin: alias and tag registration, a night-push switch read and
 * written as a boolean, a message callback, and start/stop of delivery.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.callback.YSMixPushMessageCallback;

/**
 * The channel's push plugin.
 */
public interface YSMixIPush {
    void addAlias(String alias);

    void removeAlias(String alias);

    void addTags(String[] tags);

    void removeTags(String[] tags);

    boolean getNightPushEnabled();

    void setNightPushEnabled(boolean enabled);

    void registerPushMessageCallback(YSMixPushMessageCallback callback);

    void startPush();

    void stopPush();
}
