/*
 * Presenter fetches a logoff address; the view opens it in a browser or shows the request error.
 */
package com.belvaza.sdk.ui.screen.logoff;

import com.belvaza.sdk.base.mvp.MvpView;

public interface LogoffContract
{
    interface LogoffPresenterContract
    {
        void loadLogoffUrl();
    }

    interface LogoffView extends MvpView
    {
        void showRequestError(String message);

        void openLogoffUrl(String url);
    }
}
