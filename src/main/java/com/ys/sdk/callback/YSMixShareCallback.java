/*
 * Single-method callback receiving the share outcome as one string.
 */
package com.ys.sdk.callback;

public interface YSMixShareCallback {
    void onComplete(String result);
}
