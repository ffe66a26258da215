/*
 * Lazily creates a single reader that caches the application's manifest meta-data. init reloads it
 * on every call, and getMetaData loads it on first use if init has not run. If the package lookup
 * fails or the manifest has no meta-data, an empty Bundle is kept instead.
 */
package com.ys.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data once; the Bundle it hands out is never null.
 */
public class MetaDataReader {
    private static MetaDataReader instance;
    private Bundle metaData;

    private MetaDataReader() {
    }

    public static MetaDataReader getInstance() {
        if (instance == null) {
            instance = new MetaDataReader();
        }
        return instance;
    }

    public void init(Context context) {
        // Cleared first, so a failed lookup leaves an empty Bundle rather than an older one.
        metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (metaData == null) {
            metaData = new Bundle();
        }
    }

    public Bundle getMetaData(Context context) {
        if (metaData == null) {
            init(context);
        }
        return metaData;
    }
}
