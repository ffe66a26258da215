package com.belvaza.sdk.callback;

/**
 * Generic result callback. Codes used by onFailure: 999 server or network failure, 2 rejected
 * before sending, 1 network failure, -1 local error.
 */
public interface BelvaZaCallBack<T> {
    public void onSuccess(T data);

    public void onFailure(int code, String msg);
}
