/*
 * Interface a channel pay plugin implements: start a purchase for the game's order and look up
 * store product details, each answered through callbacks.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;

import java.util.List;

/**
 * The channel's pay plugin.
 */
public interface YSMixIPay {
    void pay(YSMixPayParams params, YSMixPayCallback callback);

    void queryProductsDetails(List<String> products, YSMixProductListQueryCallback callback);
}
