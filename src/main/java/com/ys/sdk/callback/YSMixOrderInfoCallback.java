/*
 * Callback delivering order info as a JSONObject on success, or a message on failure.
 */
package com.ys.sdk.callback;

import org.json.JSONObject;

public interface YSMixOrderInfoCallback {
    void getOrderInfoSuccess(JSONObject data);

    void getOrderInfoFailed(String msg);
}
