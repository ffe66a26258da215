/*
 * Callback pair for async work that returns a value or fails with a message.
 */
package com.belvaza.googlepaynew;

public interface ResultCallback<T>{
    void onSuccess(T result);
    void onFailure(String errorMsg);
}
