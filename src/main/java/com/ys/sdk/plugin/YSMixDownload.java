/*
 * Lazily created singleton that forwards download requests to the channel's download plugin;
 * before init, or without a configured plugin, download silently ignores the url.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIDownload;

/**
 * Holds the channel's download plugin (manifest meta-data YS_MIX_DOWNLOAD_IMPL) and forwards to it.
 */
public class YSMixDownload {
    private static YSMixDownload instance;
    private YSMixIDownload downloadPlugin;

    private YSMixDownload() {
    }

    public static YSMixDownload getInstance() {
        if (instance == null) {
            instance = new YSMixDownload();
        }
        return instance;
    }

    public void init() {
        downloadPlugin = (YSMixIDownload) YSMixPluginFactory.newPlugin(YSMixSDK.getInstance().getContext(), "YS_MIX_DOWNLOAD_IMPL");
    }

    /**
     * The url is passed to the plugin as given, with no check here.
     */
    public void download(String url) {
        if (downloadPlugin != null) {
            downloadPlugin.download(url);
        }
    }
}
