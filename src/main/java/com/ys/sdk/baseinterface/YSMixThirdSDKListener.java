package com.ys.sdk.baseinterface;

import android.app.Activity;

import com.ys.sdk.bean.YSMixLoginInfo;

/**
 * Third SDKs told after the aggregate init and login. Implementations are named in the manifest
 * meta-data YS_MIX_THIRD_SDK_IMPL and need a public no-argument constructor.
 */
public interface YSMixThirdSDKListener {
    void afterMixSDKInit(Activity activity);

    void afterMixSDKLogin(YSMixLoginInfo loginInfo);
}
