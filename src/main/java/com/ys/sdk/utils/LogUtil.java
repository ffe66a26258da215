package com.ys.sdk.utils;

import android.util.Log;

/**
 * Log output of the aggregate layer, all under one tag.
 */
public class LogUtil {

    public static final String TAG = "YSMix";
    /**
     * Logcat cuts a single entry at about 4000 characters, so logLong prints in pieces of this
     * size.
     */
    private static final int MAX_LENGTH = 3000;

    public static void log(String msg) {
        Log.d(TAG, msg + "");
    }

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void logLong(String msg) {
        if (msg == null) {
            log("null");
            return;
        }
        for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
            Log.d(TAG, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH)));
        }
    }

    public static void printLog(String msg) {
        Log.i(TAG, msg + "");
    }
}
