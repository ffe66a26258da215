/*
 * Adds shared headers to every OkHttp request before it is sent: client info, stored token,
 * language and a signature of the client info. For the notice path, the macAddr segment is cut
 * from the client info before signing. If a form body has a "token" field, its value is also sent
 * as a header.
 */
package com.belvaza.sdk.tools;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求添加公共头部
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Request.Builder newRequestBuild = oldRequest.newBuilder();
        String encodedPart = oldRequest.url().encodedPath();

        //addHeader
        String clientInfo = Functions.getClientInfo();
        // Removes the text from ";macAddr" up to, but not including, ";uniqueId". For example,
        // "a;macAddr=x;uniqueId=y" becomes "a;uniqueId=y". With no match, clientInfo is unchanged.
        if (encodedPart.contains("pass/game/notice/getCurrent")) {
            Pattern pattern = Pattern.compile(";macAddr.*?(?=;uniqueId)");
            Matcher matcher = pattern.matcher(clientInfo);
            if (matcher.find()) {
                clientInfo = clientInfo.replace(matcher.group(), "");
            }
        }
        newRequestBuild.addHeader("clientInfo", clientInfo);
        newRequestBuild.addHeader("token", SdkKeys.getToken());

        newRequestBuild.addHeader("ys-language", Functions.getLanguage());

        // Signs the possibly shortened clientInfo, so the clientInfoSign header always matches the
        // clientInfo header that is actually sent.
        String cSign = Functions.getHeadInfoSign(clientInfo);
        newRequestBuild.addHeader("clientInfoSign", cSign);

        if(oldRequest.body() instanceof FormBody){
            FormBody formBody = (FormBody) oldRequest.body();
            for (int i = 0; i < formBody.size(); i++) {
                if(formBody.encodedName(i).equals("token")){
                    // addHeader appends rather than replaces, so such a request carries two token
                    // headers: the stored one and the form value.
                    newRequestBuild.addHeader("token", formBody.encodedValue(i));
                    Logger.info("body增加头部token:"+ formBody.encodedValue(i));
                    break;
                }
            }
        }

        Request newRequest = newRequestBuild.build();
        return chain.proceed(newRequest);
    }
}
