package com.ys.sdk.bean;

/**
 * Reply of pass/game/notice/getCurrent on the aggregate server.
 */
public class YSMixBulletin extends MixResult<YSMixBulletinDetail> {
}
