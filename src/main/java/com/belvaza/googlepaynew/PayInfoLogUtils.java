/*
 * Thin wrappers over Log.d: logWithTag takes a caller's tag, logInfo uses this class's tag.
 */
package com.belvaza.googlepaynew;

import android.util.Log;

public class PayInfoLogUtils {

    public static void logWithTag(String tag,String text) {
        Log.d(tag, text);
    }

    public static void logInfo(String text){
        Log.d(TAG, text);
    }

    private static final String TAG = "PayInfoLogUtils";
}
