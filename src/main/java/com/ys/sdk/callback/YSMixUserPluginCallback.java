package com.ys.sdk.callback;

import java.util.Map;

/**
 * What a channel user plugin reports after its own login: the channel's login response as JSON
 * and an optional map of third-party login fields (channelUdid, channelLoginType), both sent on
 * to the aggregate server.
 */
public interface YSMixUserPluginCallback {
    void loginSuccess(String loginJson, Map<String, Object> thirdLoginMap);

    void loginFailed(String msg);
}
