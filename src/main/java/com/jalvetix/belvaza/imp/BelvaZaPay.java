/*
 * Keeps no state and passes each call's arguments and callback unchanged to the instance from
 * BelvaZaSDK.getInstance().
 */
package com.jalvetix.belvaza.imp;

import com.ys.sdk.baseinterface.YSMixIPay;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;

import java.util.List;

/**
 * Pay plugin of the aggregate SDK, forwarding to BelvaZaSDK.
 */
public class BelvaZaPay implements YSMixIPay {

    @Override
    public void pay(YSMixPayParams params, YSMixPayCallback callback) {
        BelvaZaSDK.getInstance().pay(params, callback);
    }

    @Override
    public void queryProductsDetails(List<String> products, YSMixProductListQueryCallback callback) {
        // The names differ: a product details query goes to queryProductList.
        BelvaZaSDK.getInstance().queryProductList(products, callback);
    }
}
