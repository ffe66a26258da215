/*
 * Stand-in for NetEase's anti-cheat device SDK "WatchMan" (com.netease.mobsec), which no registry here serves.
 * It collects nothing: after init it hands out a device token (product number + a per-install id + time),
 * answered later on the main thread as the real service answers asynchronously; before init it answers an error.
 */
package com.netease.mobsec;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class WatchMan {
    private static String productNumber;
    private static final String deviceId = UUID.randomUUID().toString();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context, String product, WatchManConf conf, InitCallback callback) {
        productNumber = product;
        handler.post(() -> callback.onResult(200, "ok"));
    }

    public static void setSeniorCollectStatus(boolean status) {
    }

    public static void getToken(GetTokenCallback callback) {
        final String product = productNumber;
        handler.post(() -> {
            if (product == null) {
                callback.onResult(-1, "not initialized", null);
            } else {
                callback.onResult(200, "ok", product + ":" + deviceId + ":" + System.currentTimeMillis());
            }
        });
    }
}
