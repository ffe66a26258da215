package com.ys.sdk.utils;

import android.app.Activity;

import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.callback.YSMixCallback2;

/**
 * Keeps the aggregate bulletin the server returned and runs the step after login. The channel
 * shows its own after-login bulletin before it reports the channel login, so the aggregate step
 * only hands the game's callback to the UI thread.
 */
public class BulletinManager {
    private static BulletinManager instance;
    private YSMixBulletinDetail bulletin;

    private BulletinManager() {
    }

    public static BulletinManager getInstance() {
        if (instance == null) {
            instance = new BulletinManager();
        }
        return instance;
    }

    /**
     * Forgets the bulletin of an earlier init.
     */
    public void clear() {
        bulletin = null;
    }

    public YSMixBulletinDetail getBulletin() {
        return bulletin;
    }

    /**
     * Keeps the bulletin and gives it to the game's callback, when there is one.
     */
    public void showBulletin(YSMixBulletinDetail detail, YSMixCallback2 callback) {
        bulletin = detail;
        if (callback != null) {
            callback.onSuccess(detail);
        }
    }

    /**
     * Runs afterBulletin on the activity's UI thread, or right away without an activity.
     */
    public void showAfterLogin(Activity activity, Runnable afterBulletin) {
        if (activity == null) {
            afterBulletin.run();
        } else {
            activity.runOnUiThread(afterBulletin);
        }
    }
}
