package com.ys.sdk.callback;

/**
 * General result callback of the aggregate SDK: onSuccess carries the result, onFailure a message.
 */
public interface YSMixCallback2<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
