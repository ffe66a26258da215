/*
 * Lazily created singleton that holds the third-party SDK listeners in insertion order; duplicates
 * are kept. getListeners returns the live list rather than a copy, so anything a caller adds or
 * removes changes what this manager holds.
 */
package com.ys.sdk.utils;

import com.ys.sdk.baseinterface.YSMixThirdSDKListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the third SDK listeners that YSMixApplicationProxy created from manifest metadata.
 */
public class ThirdSDKManager {
    private static ThirdSDKManager instance;
    private final List<YSMixThirdSDKListener> listeners = new ArrayList<>();

    private ThirdSDKManager() {
    }

    public static ThirdSDKManager getInstance() {
        if (instance == null) {
            instance = new ThirdSDKManager();
        }
        return instance;
    }

    public List<YSMixThirdSDKListener> getListeners() {
        return listeners;
    }

    public void addListener(YSMixThirdSDKListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
