package com.belvaza.sdk.callback;

/**
 * Result of YidunManager.fetchToken: the anti-cheat device token, or an error message.
 */
public interface YDTokenCallback {
    public void onTokenCallback(String token);

    public void onError(String msg);
}
