package com.ys.sdk.callback;

/**
 * Set by the game with YSMixSDK.setPluginCallback; the SDK asks the game to exit or to log in again.
 */
public interface YSMixPluginCallback {
    void exitGame();

    void reLoginCallBack();
}
