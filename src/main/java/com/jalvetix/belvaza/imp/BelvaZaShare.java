package com.jalvetix.belvaza.imp;

import com.ys.sdk.baseinterface.YSMixIShare;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

/**
 * Share plugin of the aggregate SDK: the system share sheet through BelvaZaSDK. Sharing to a named
 * platform and third-platform info have no Belvaza counterpart and do nothing.
 */
public class BelvaZaShare implements YSMixIShare {

    @Override
    public void share(YSMixShareParams params, YSMixShareCallback callback) {
        BelvaZaSDK.getInstance().share(params, callback);
    }

    @Override
    public void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback) {
    }

    @Override
    public void getThirdPlatformInfo(String props, YSMixThirdPlatformInfoCallback callback) {
    }
}
