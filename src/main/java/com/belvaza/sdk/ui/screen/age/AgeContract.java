/*
 * Declares the birth-date screen's view callbacks and the single call that submits a birth time.
 */
package com.belvaza.sdk.ui.screen.age;

import com.belvaza.sdk.base.mvp.MvpView;

public interface AgeContract {
    interface AgeView extends MvpView {

        void onAgeSaved();

        void onAgeSaveFailed(String msg);
    }

    interface AgeSubmitter {

        void submitAge(long birth);

    }
}
