/*
 * Calls a presenter makes on its screen: loading, error and message display, and host activity
 * lookup.
 */
package com.belvaza.sdk.base.mvp;

import android.app.Activity;

public interface MvpView{
        void showError(String msg);
        void showLoading();
        void hideLoading();
        void showToast(String msg);
        void showMessage(String msg);
        Activity getActivity();
}
