package com.ys.sdk.callback;

import com.ys.sdk.bean.YSMixLoginInfo;

/**
 * The game's login callback; called once the aggregate server has accepted the channel login.
 */
public interface YSMixLoginCallback {
    void loginSuccessed(YSMixLoginInfo loginInfo);

    void loginFailed(String msg);
}
