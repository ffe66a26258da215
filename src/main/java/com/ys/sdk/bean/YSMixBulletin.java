package com.ys.sdk.bean;

/**
 * Reply of pass/game/notice/getCurrent on the aggregate server.
 */
public class YSMixBulletin {
    private String errorCode;
    private String errorMsg;
    private YSMixBulletinDetail data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public YSMixBulletinDetail getData() {
        return data;
    }
}
