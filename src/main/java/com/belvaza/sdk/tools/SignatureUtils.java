/*
 * Builds an MD5 request signature. Non-empty parameters other than signature and signType are
 * sorted by key and joined as k=v with &, then "&appSecret=" and the app secret are added before
 * hashing. HttpClientUtils calls sign for signed GET and form POST requests.
 */
package com.belvaza.sdk.tools;

import android.text.TextUtils;

import com.belvaza.payjar.tools.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SignatureUtils {

    public static String KEY_SIGNATURE = "signature";
    public static String KEY_SIGN_TYPE = "signType";

    //生成签名只能用MD5
    public static String sign(Map<String, Object> params, String signType) {
        // A null or empty map gives an empty signature without hashing.
        if (params == null || params.isEmpty()) {
            return "";
        }


        // step 1: 序列化参数
        String content = buildQueryString(filterSignParams(params));

        // step2: 生成签名
        if (TextUtils.isEmpty("") || signType.equalsIgnoreCase("MD5")) {
            // TextUtils.isEmpty("") is true, so every call reaches this branch whatever signType
            // holds. For {b=2, a=1, signature=x, c=""}, the hashed text is "a=1&b=2&appSecret="
            // followed by the secret.
            return Md5Utils.md5(content + "&appSecret=" + Functions.getAppSecret());
        } else {
            return "";
        }
    }

    private static Map<String, Object> filterSignParams(Map<String, Object> params) {
        Map<String, Object> newParam = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                if (isEmptyValue(value)) {
                    //跳过空值 null/""
                    continue;
                }
                // Matched without regard to case, so "Signature" or "SIGNTYPE" keys are excluded
                // too.
                if (KEY_SIGNATURE.equalsIgnoreCase(key) || KEY_SIGN_TYPE.equalsIgnoreCase(key)) {
                    continue;
                }
                newParam.put(key, value);
            }
        }
        return newParam;
    }

    private static String buildQueryString(Map<String, Object> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Natural String order is case-sensitive, so uppercase keys sort before lowercase ones
        // ("B" before "a").
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (int i = 0, len = keys.size(); i < len; i++) {
            String k = keys.get(i);
            Object v = params.get(k);

            // Values are added with their toString form and are not URL-encoded, unlike the GET
            // query string.
            builder.append(k).append("=").append(v);
            if (i != len - 1) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * Only null and the zero-length string count as empty. A string of spaces, or any non-string
     * value, is signed.
     */
    public static boolean isEmptyValue(Object o) {
        if (o == null) {
            return true;
        } else if (o instanceof String) {
            return TextUtils.isEmpty(o.toString());
        }
        return false;
    }
}
