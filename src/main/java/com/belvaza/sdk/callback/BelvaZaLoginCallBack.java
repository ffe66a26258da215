package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.BelvaZaLoginResult;

/**
 * Login result for the game, set by BelvazaApi.login.
 */
public interface BelvaZaLoginCallBack {
    public void loginSuccessed(BelvaZaLoginResult result);

    public void loginFailed(String msg);
}
