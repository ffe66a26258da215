/*
 * True when the string is null or has no characters.
 */
package com.ys.sdk;

public class YSMixSDKTools {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
