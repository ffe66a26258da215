package com.ys.sdk.bean;

/**
 * Reply of pass/sys/time; data is the server time as a Long.
 */
public class YSMixServerTime extends MixResult<Long> {
}
