package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.AIHelpUserInfo;

/**
 * The game's answer to BelvaZaGameActionListener.onSendGameUserInfo. info may be null.
 */
public interface BelvaZaGameUserInfoCallback {
    public void sendGameUserInfo(AIHelpUserInfo info);
}
