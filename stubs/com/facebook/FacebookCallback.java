/*
 * Stand-in for com.facebook.FacebookCallback (facebook-common 17): the answer of a Facebook sign-in.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
