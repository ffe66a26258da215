package com.ys.sdk.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A Map cannot go into a Bundle directly, so it travels wrapped in this holder.
 */
public class YSMixSerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
