package com.ys.sdk.bean;

import java.util.Map;

/**
 * Reply of pass/syscfg/getAdjustCfgInfo: the Adjust configuration as a string map.
 */
public class YSMixAdjustMap {
    private String errorCode;
    private String errorMsg;
    private Map<String, String> data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Map<String, String> getData() {
        return data;
    }
}
