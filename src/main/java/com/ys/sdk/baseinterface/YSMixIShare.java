/*
 * Interface for a channel share plugin: share text with an optional image, either letting the
 * plugin choose or naming a platform, and look up third-platform info.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

/**
 * The channel's share plugin.
 */
public interface YSMixIShare {
    void share(YSMixShareParams params, YSMixShareCallback callback);

    void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback);

    void getThirdPlatformInfo(String props, YSMixThirdPlatformInfoCallback callback);
}
