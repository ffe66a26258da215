package com.belvaza.sdk.model;

/**
 * Server reply {errorCode, errorMsg, success, data} with a typed data part; parse it with a
 * TypeToken, e.g. RequestResult&lt;GameConfig&gt;.
 */
public class RequestResult<T> extends NormalResult {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
