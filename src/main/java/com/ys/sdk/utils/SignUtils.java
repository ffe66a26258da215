package com.ys.sdk.utils;

import android.text.TextUtils;

import com.ys.sdk.bean.YSMixConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Signs the requests of the aggregate server: MD5 over the sorted non-empty params followed by
 * "&appSecret=" and the secret from the environment config.
 */
public class SignUtils {

    public static final String SIGNATURE_KEY = "signature";
    public static final String SIGN_TYPE_KEY = "signType";

    /**
     * The params are left untouched. Null and "" values and the signature/signType keys are not
     * signed; for {b=2, a=1} the hashed text is "a=1&b=2&appSecret=" followed by the secret. Only
     * MD5 is used, whatever signType says.
     */
    public static String sign(Map<String, String> params, String signType) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(params.get(key))
                    || SIGNATURE_KEY.equalsIgnoreCase(key) || SIGN_TYPE_KEY.equalsIgnoreCase(key)) {
                continue;
            }
            keys.add(key);
        }
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key).append("=").append(params.get(key));
        }
        return md5(builder + "&appSecret=" + YSMixConfig.getInstance().appSecret);
    }

    static String md5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
