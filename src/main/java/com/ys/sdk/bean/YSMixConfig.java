package com.ys.sdk.bean;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Settings of the aggregate server, read from the environment asset
 * (belvaza_mix_environment_&lt;env&gt;.json) by getSDKParams:
 * {"YS_MIX_APPID": "...", "YS_MIX_APP_SECRET": "...", "YS_MIX_CHANNEL_ID": 1, "YS_MIX_URL": "url1,url2"}.
 * YS_MIX_URL is a comma list; every entry ends with "/", the first is baseUrl and all of them are
 * the standby addresses healthCheck probes. baseUrl is mutable because healthCheck swaps it.
 */
public class YSMixConfig {
    private static YSMixConfig instance;

    public String appId = "";
    public String appSecret = "";
    public int channelId;
    public String baseUrl = "";
    public String[] standbyUrl = new String[0];

    private YSMixConfig() {
    }

    public static YSMixConfig getInstance() {
        if (instance == null) {
            instance = new YSMixConfig();
        }
        return instance;
    }

    /**
     * A missing or malformed file is only printed and leaves the previous values in place.
     */
    public void getSDKParams(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            JSONObject object = new JSONObject(outputStream.toString("UTF-8"));
            appId = object.getString("YS_MIX_APPID");
            appSecret = object.optString("YS_MIX_APP_SECRET");
            channelId = object.optInt("YS_MIX_CHANNEL_ID");
            standbyUrl = object.getString("YS_MIX_URL").split(",");
            baseUrl = standbyUrl[0];
            Log.d("YSMixConfig", "mix server " + baseUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
