package com.ys.sdk.callback;

import com.ys.sdk.bean.YSMixError;

/**
 * A server rejection goes to onFailed, transport problems go to onError.
 */
public interface YSMixNormalCallback {
    void onSuccess(String result);

    void onFailed(YSMixError error);

    void onError(YSMixError error);
}
