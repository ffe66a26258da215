/*
 * Lazily created singleton that forwards share requests and third-party platform info queries to
 * the channel's share plugin. Without a plugin, or before init, the calls return at once and the
 * callbacks are never called, so a caller waiting on them gets no answer.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIShare;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

/**
 * Holds the channel's share plugin (manifest meta-data YS_MIX_SHARE_IMPL) and forwards to it.
 */
public class YSMixShare {
    private static YSMixShare instance;
    private YSMixIShare sharePlugin;

    private YSMixShare() {
    }

    public static YSMixShare getInstance() {
        if (instance == null) {
            instance = new YSMixShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (YSMixIShare) YSMixPluginFactory.newPlugin(YSMixSDK.getInstance().getContext(), "YS_MIX_SHARE_IMPL");
    }

    public void share(YSMixShareParams params, YSMixShareCallback callback) {
        if (sharePlugin != null) {
            sharePlugin.share(params, callback);
        }
    }

    /**
     * platform goes to the plugin as given; this class neither checks nor maps it.
     */
    public void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback) {
        if (sharePlugin != null) {
            sharePlugin.shareByPlatform(params, platform, callback);
        }
    }

    /**
     * props is passed through as an opaque string.
     */
    public void getThirdPlatformInfo(String props, YSMixThirdPlatformInfoCallback callback) {
        if (sharePlugin != null) {
            sharePlugin.getThirdPlatformInfo(props, callback);
        }
    }
}
