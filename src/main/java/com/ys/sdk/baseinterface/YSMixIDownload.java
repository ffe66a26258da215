package com.ys.sdk.baseinterface;

/**
 * The channel's download plugin.
 */
public interface YSMixIDownload {
    void download(String url);
}
