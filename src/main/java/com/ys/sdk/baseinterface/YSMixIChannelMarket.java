package com.ys.sdk.baseinterface;

/**
 * The channel's store plugin (rating / review).
 */
public interface YSMixIChannelMarket {
    boolean marketComments();
}
