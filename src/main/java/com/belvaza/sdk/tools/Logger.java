/*
 * Writes log lines under the tag BELVAZA, with most levels switched by the DEBUG constant.
 */
package com.belvaza.sdk.tools;

import android.util.Log;

public class Logger {

    public static final String TAG = "BELVAZA";
    /**
     * Because this is false, warn, info, logPair and logPairVerbose print nothing. error and debug
     * always log.
     */
    public static final boolean DEBUG = false;

    public static void warn(final String data){
        if (DEBUG)
            Log.w(TAG, data);
    }

    public static void info(final String data){
        if (DEBUG)
            Log.i(TAG, data);
    }

    public static void error(final String data){
        Log.e(TAG, data);
    }

    public static void logPair(final String key, final String value){
        if (DEBUG)
        Log.v(TAG, key+": "+value);
    }

    public static void logPairVerbose(final String key, final String value){
        if (DEBUG)
        Log.v(TAG, key+": "+value);
    }

    public static void debug(final String data){
        Log.d(TAG, data);
    }


}
