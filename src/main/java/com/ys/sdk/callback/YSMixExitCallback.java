package com.ys.sdk.callback;

/**
 * Answered once the channel has finished its exit step; the game then closes itself.
 */
public interface YSMixExitCallback {
    void exitGame();
}
