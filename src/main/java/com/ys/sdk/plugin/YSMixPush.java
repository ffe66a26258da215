/*
 * Lazily created singleton that forwards push settings (aliases, tags, night push, the message
 * callback, start and stop) to the channel's push plugin. Until init finds a configured plugin
 * every call is a no-op, so a callback registered before init is not kept and must be registered
 * again afterwards.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIPush;
import com.ys.sdk.callback.YSMixPushMessageCallback;

/**
 * Holds the channel's push plugin (manifest meta-data YS_MIX_PUSH_IMPL) and forwards to it.
 */
public class YSMixPush {
    private static YSMixPush instance;
    private YSMixIPush pushPlugin;

    private YSMixPush() {
    }

    public static YSMixPush getInstance() {
        if (instance == null) {
            instance = new YSMixPush();
        }
        return instance;
    }

    /**
     * Each call builds a new plugin instance, which has seen none of the aliases, tags or callback
     * given to the previous one.
     */
    public void init() {
        pushPlugin = (YSMixIPush) YSMixPluginFactory.newPlugin(YSMixSDK.getInstance().getContext(), "YS_MIX_PUSH_IMPL");
    }

    public void addAlias(String alias) {
        if (pushPlugin != null) {
            pushPlugin.addAlias(alias);
        }
    }

    public void removeAlias(String alias) {
        if (pushPlugin != null) {
            pushPlugin.removeAlias(alias);
        }
    }

    public void addTags(String[] tags) {
        if (pushPlugin != null) {
            pushPlugin.addTags(tags);
        }
    }

    public void removeTags(String[] tags) {
        if (pushPlugin != null) {
            pushPlugin.removeTags(tags);
        }
    }

    /**
     * Gives false when no plugin exists, so callers cannot tell a disabled night push from a
     * missing plugin.
     */
    public boolean getNightPushEnabled() {
        return pushPlugin != null && pushPlugin.getNightPushEnabled();
    }

    public void setNightPushEnabled(boolean enabled) {
        if (pushPlugin != null) {
            pushPlugin.setNightPushEnabled(enabled);
        }
    }

    /**
     * Only the plugin held right now receives the callback.
     */
    public void registerPushMessageCallback(YSMixPushMessageCallback callback) {
        if (pushPlugin != null) {
            pushPlugin.registerPushMessageCallback(callback);
        }
    }

    public void startPush() {
        if (pushPlugin != null) {
            pushPlugin.startPush();
        }
    }

    public void stopPush() {
        if (pushPlugin != null) {
            pushPlugin.stopPush();
        }
    }
}
