package com.belvaza.sdk.callback;

/**
 * Set by the game. The SDK asks for the game user's data (for customer service) and the game
 * answers through the given callback.
 */
public interface BelvaZaGameActionListener {
    public void onSendGameUserInfo(BelvaZaGameUserInfoCallback callback);
}
