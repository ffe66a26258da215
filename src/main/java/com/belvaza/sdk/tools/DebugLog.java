package com.belvaza.sdk.tools;

/**
 * Debug output of Functions; goes through Logger, so it follows Logger.DEBUG.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Logger.logPair(tag, msg);
    }

    public static void log(String msg) {
        Logger.info(msg);
    }

    public static void print(String msg) {
        Logger.info(msg);
    }
}
