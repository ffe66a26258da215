package com.ys.sdk.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel id the app was packaged for, read at Application time from the manifest meta-data
 * YS_MIX_CHANNEL_ID (&lt;meta-data android:name="YS_MIX_CHANNEL_ID" android:value="1"/&gt;).
 */
public class YSMixChannelConfig {
    private static final String CHANNEL_ID_KEY = "YS_MIX_CHANNEL_ID";
    private static YSMixChannelConfig instance;

    public int channelId;

    private YSMixChannelConfig() {
    }

    public static YSMixChannelConfig getInstance() {
        if (instance == null) {
            instance = new YSMixChannelConfig();
        }
        return instance;
    }

    /**
     * A missing entry or a value that is not a number leaves channelId at 0.
     */
    public static void loadFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(CHANNEL_ID_KEY) != null) {
                getInstance().channelId = Integer.parseInt(metaData.get(CHANNEL_ID_KEY).toString().trim());
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
