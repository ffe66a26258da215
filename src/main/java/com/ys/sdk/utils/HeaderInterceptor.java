package com.ys.sdk.utils;

import com.ys.sdk.bean.YSMixConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为聚合请求添加公共头部: the device info, the aggregate token and the device info's signature.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder newRequestBuild = chain.request().newBuilder();

        String clientInfo = YSMixFunctions.getClientInfo();
        newRequestBuild.addHeader("clientInfo", clientInfo);
        newRequestBuild.addHeader("token", PrefsUtils.getToken());
        // Signed with the aggregate app id and secret, so the server can trust the device info.
        YSMixConfig config = YSMixConfig.getInstance();
        newRequestBuild.addHeader("clientInfoSign", SignUtils.md5(clientInfo + config.appId + config.appSecret));

        return chain.proceed(newRequestBuild.build());
    }
}
