package com.ys.sdk.bean;

/**
 * Reply of pass/user/login.
 */
public class YSMixLoginResult extends MixResult<YSMixLoginInfo> {
}
