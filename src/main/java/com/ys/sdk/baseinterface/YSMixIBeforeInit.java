package com.ys.sdk.baseinterface;

import android.app.Activity;

import com.ys.sdk.bean.YSMixAreaServer;

/**
 * Channel step available before init: the area servers the game may pass to init.
 */
public interface YSMixIBeforeInit {
    YSMixAreaServer getAreaServer(Activity activity);
}
