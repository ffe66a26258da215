package com.ys.sdk.baseinterface;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application events forwarded by YSMixApplicationProxy. Implementations are named in the manifest
 * meta-data YS_MIX_APPLICATION_PROXY_NAME and need a public no-argument constructor.
 */
public interface YSMixIApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);
}
