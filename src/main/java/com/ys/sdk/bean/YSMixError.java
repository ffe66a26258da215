/*
 * Immutable pair of a numeric error code and a message, handed to YSMixNormalCallback's onFailed
 * and onError.
 */
package com.ys.sdk.bean;

public class YSMixError {
    private int code;
    private String msg;

    public YSMixError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
