package com.ys.sdk.callback;

import com.ys.sdk.bean.YSMixProductDetails;

import java.util.List;

/**
 * productQuerySuccess(false, null) means the store is not supported.
 */
public interface YSMixProductListQueryCallback {
    void productQuerySuccess(boolean supported, List<YSMixProductDetails> productDetails);

    void productQueryFailure(String msg);
}
