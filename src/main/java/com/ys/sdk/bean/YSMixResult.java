package com.ys.sdk.bean;

/**
 * Server envelope whose data is a plain string. errorCode "0" means success.
 */
public class YSMixResult extends MixResult<String> {
}
