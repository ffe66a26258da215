/*
 * Activation dialog submits a code with its login result and remember flag; the presenter returns
 * the server's bind result.
 */
package com.belvaza.sdk.ui.screen.other;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;

public interface ActivationContract
{

    interface ActivationPresenterContract
    {
        void bindActivationCode(String code, BelvaZaLoginResult loginResult, boolean rememberAccount);
    }

    interface ActivationView extends MvpView
    {
        void showBindResult(NormalResult result);
    }
}
