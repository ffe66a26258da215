package com.belvaza.payjar.tools;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request signing for the plugins, the same as the SDK's: an MD5 over the sorted non-empty params
 * plus the app secret from BelvaZaPluginUtils.
 */
public class ApiSecurityUtils {

    public static String KEY_SIGNATURE = "signature";
    public static String KEY_SIGN_TYPE = "signType";

    //生成签名只能用MD5, signType is not read
    public static String signParam(Map<String, Object> params, String signType) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        // Null or "" values and the signature/signType keys are left out, so a signature never
        // covers itself. For {b=2, a=1} the hashed text is "a=1&b=2&appSecret=" plus the secret.
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null || (value instanceof String && TextUtils.isEmpty((String) value))
                    || KEY_SIGNATURE.equalsIgnoreCase(entry.getKey()) || KEY_SIGN_TYPE.equalsIgnoreCase(entry.getKey())) {
                continue;
            }
            keys.add(entry.getKey());
        }
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        return Md5Utils.md5(builder + "appSecret=" + BelvaZaPluginUtils.getAppSecret());
    }
}
