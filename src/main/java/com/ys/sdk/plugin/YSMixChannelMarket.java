package com.ys.sdk.plugin;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIChannelMarket;

/**
 * Holds the channel's store plugin (manifest meta-data YS_MIX_CHANNEL_MARKET_IMPL) and forwards to
 * it.
 */
public class YSMixChannelMarket {
    private static YSMixChannelMarket instance;
    private YSMixIChannelMarket marketPlugin;

    private YSMixChannelMarket() {
    }

    public static YSMixChannelMarket getInstance() {
        if (instance == null) {
            instance = new YSMixChannelMarket();
        }
        return instance;
    }

    public void init() {
        marketPlugin = (YSMixIChannelMarket) YSMixPluginFactory.newPlugin(YSMixSDK.getInstance().getContext(), "YS_MIX_CHANNEL_MARKET_IMPL");
    }

    /**
     * False when no plugin is configured.
     */
    public boolean marketComments() {
        return marketPlugin != null && marketPlugin.marketComments();
    }
}
