package com.ys.sdk.callback;

/**
 * Passed with YSMixSDK.getThirdPlatformInfo to the share plugin.
 */
public interface YSMixThirdPlatformInfoCallback {
}
