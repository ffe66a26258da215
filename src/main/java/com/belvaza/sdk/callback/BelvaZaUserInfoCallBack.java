/*
 * onSuccess carries the user info object, onFailed a message text.
 */
package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.BelvaZaUserInfo2;

/**
 * Result of LoginApi.getUserInfo.
 */
public interface BelvaZaUserInfoCallBack {
    public void onSuccess(BelvaZaUserInfo2 info);

    public void onFailed(String msg);
}
