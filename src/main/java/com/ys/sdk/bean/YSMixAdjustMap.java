package com.ys.sdk.bean;

import java.util.Map;

/**
 * Reply of pass/syscfg/getAdjustCfgInfo: the Adjust configuration as a string map.
 */
public class YSMixAdjustMap extends MixResult<Map<String, String>> {
}
