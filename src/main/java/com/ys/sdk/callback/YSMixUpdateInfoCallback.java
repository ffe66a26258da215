package com.ys.sdk.callback;

import org.json.JSONObject;

/**
 * onSuccess receives the "noInstall" entry first and the "install" entry second; either may be null.
 */
public interface YSMixUpdateInfoCallback {
    void onSuccess(JSONObject noInstall, JSONObject install);

    void onFailed(String msg);
}
