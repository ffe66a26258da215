package com.ys.sdk.callback;

/**
 * Registered with YSMixSDK.registerPushMessageCallback and handed to the push plugin.
 */
public interface YSMixPushMessageCallback {
}
