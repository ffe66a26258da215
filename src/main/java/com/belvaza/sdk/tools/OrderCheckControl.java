package com.belvaza.sdk.tools;

/**
 * Background check of unfinished orders: started when the game comes to the foreground, paused
 * when it goes to the background.
 */
public interface OrderCheckControl {
    void startChecking(long delay);

    void pauseChecking();
}
