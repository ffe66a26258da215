package com.ys.sdk.ui;

import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixSerializableMap;
import com.ys.sdk.callback.YSMixLoginCallback;

/**
 * Keeps the game's login callback while YSMixActivity asks for the invite code, and what is
 * needed to reopen that screen if it went away unanswered (YSMixSDK.onNewIntent).
 */
public class LoginCallbackHolder {
    /**
     * Set when YSMixActivity went away without the login being answered.
     */
    public static boolean launchPending = false;
    public static YSMixLoginInfo pendingBean;
    /**
     * The third-party login map of the pending screen; the reopen intent does not carry it.
     */
    public static YSMixSerializableMap pendingMap;
    private static YSMixLoginCallback callback;

    public static void setCallback(YSMixLoginCallback loginCallback) {
        callback = loginCallback;
    }

    public static YSMixLoginCallback getCallback() {
        return callback;
    }

    /**
     * The login was answered: nothing is left to reopen.
     */
    public static void clear() {
        callback = null;
        launchPending = false;
        pendingBean = null;
        pendingMap = null;
    }
}
