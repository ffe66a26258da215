package com.ys.sdk.callback;

/**
 * The game's init callback. onSendGameUserInfo asks the game for its role data (customer service).
 */
public interface YSMixInitCallback {
    void onSuccess(String environmentInfo);

    void onSendGameUserInfo(YSMixGameUserInfoCallback callback);
}
