package com.jalvetix.belvaza.imp;

import com.ys.sdk.baseinterface.YSMixIDownload;

/**
 * Download plugin of the aggregate SDK: the browser downloads the file through BelvaZaSDK.
 */
public class BelvaZaDownload implements YSMixIDownload {

    @Override
    public void download(String url) {
        BelvaZaSDK.getInstance().downloadApk(url);
    }
}
