package com.ys.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.PrivacyDetail;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.callback.YSMixCallback2;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Static helpers of the aggregate layer: request fields, resources by name, device and
 * environment info.
 */
public class YSMixFunctions {

    /**
     * Asset that lists the privacy items of the game's agreement, keyed by item:
     * {"key": {"code": "...", "name": "...", "agree": true}, ...}.
     */
    public static final String PERMISSION_FILE = "ysmix_permission.json";

    private static final String randomChars = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static String packageName = "";
    private static String versionName = "";
    private static long versionCode = -1;
    private static volatile String gaid = "";

    /**
     * The channel id every aggregate request carries: the one named by the environment config.
     */
    public static String getChannelId() {
        return String.valueOf(YSMixConfig.getInstance().channelId);
    }

    public static String getTimeStamp() {
        return System.currentTimeMillis() + "";
    }

    /**
     * 生成6位随机字符串
     */
    public static String getRandomString() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(randomChars.charAt(random.nextInt(randomChars.length())));
        }
        return sb.toString();
    }

    public static int StringToInt(String obj) {
        try {
            return Integer.valueOf(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The server's own message is shown as it is; a missing message gives "".
     */
    public static String getServerResponseMsg(String code, String msg) {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    /**
     * Looks a resource up by name in the app's package; 0 means it does not exist.
     */
    public static int getResourceId(Resources resources, String type, String name) {
        return resources.getIdentifier(name, type, YSMixApplication.getContext().getPackageName());
    }

    public static String getResString(String name) {
        Context context = YSMixApplication.getContext();
        return context.getString(getResourceId(context.getResources(), "string", name));
    }

    /**
     * Reads the privacy items from the asset PERMISSION_FILE; without the asset the map is empty.
     */
    public static Map<String, PrivacyDetail> readPermissionFileData(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(PERMISSION_FILE), StandardCharsets.UTF_8)) {
            Map<String, PrivacyDetail> map = new Gson().fromJson(reader, new TypeToken<Map<String, PrivacyDetail>>() {
            }.getType());
            return map == null ? new HashMap<>() : map;
        } catch (Exception e) {
            LogUtil.log("readPermissionFileData", e.toString());
            return new HashMap<>();
        }
    }

    /**
     * The analytics distinct id of this install, made once and kept.
     */
    public static String getShuShuDistinctId() {
        String distinctId = PrefsUtils.getDistinctId();
        if (TextUtils.isEmpty(distinctId)) {
            distinctId = UUID.randomUUID().toString();
            PrefsUtils.setDistinctId(distinctId);
        }
        return distinctId;
    }

    /**
     * Records the first launch of this install (raising the first-open and activation-log
     * markers), then sends the activation log while its marker is still up.
     */
    public static void firstInstall(Context context) {
        if (!PrefsUtils.isInstalled()) {
            PrefsUtils.setInstalled();
        }
        if (PrefsUtils.isFirstInstallServerLog()) {
            YSMixRequestUtils.firstInstallRequest();
        }
    }

    public static Map<String, Object> getAnalyticsPublicProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("appId", YSMixConfig.getInstance().appId);
        properties.put("channelId", getChannelId());
        properties.put("packageName", packageName);
        properties.put("appVersion", versionName);
        properties.put("distinctId", getShuShuDistinctId());
        properties.put("gaid", gaid);
        return properties;
    }

    /**
     * Reads the package name and version of this build once, at Application time.
     */
    public static void queryChannelInfo(Context context) {
        try {
            packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Google Advertising ID, read on a background thread; it stays "" where Play services are
     * absent.
     */
    public static Thread getGAID(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread thread = new Thread(() -> readGAID(appContext));
        thread.start();
        return thread;
    }

    private static void readGAID(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            gaid = adInfo.getId() == null ? "" : adInfo.getId();
            LogUtil.log("GAID", gaid);
        } catch (Throwable e) {
            Log.e("YSMix", "gp ads id null: " + e);
        }
    }

    private static String getAndroidId() {
        String id = Settings.Secure.getString(YSMixApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Device info sent in the clientInfo header, e.g.
     * "appVersion=android-12-1.2.0;sysVersion=Google-Pixel-14;androidid=...;gaid=...".
     */
    public static String getClientInfo() {
        return "appVersion=android-" + versionCode + "-" + versionName
                + ";sysVersion=" + Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE
                + ";androidid=" + getAndroidId() + ";gaid=" + gaid;
    }

    /**
     * Answers on the main thread once the advertising id has been tried.
     */
    public static void getClientInfo(YSMixCallback2<YSMixClientInfo> callback) {
        Context context = YSMixApplication.getContext();
        new Thread(() -> {
            if (TextUtils.isEmpty(gaid)) {
                readGAID(context);
            }
            YSMixClientInfo info = new YSMixClientInfo();
            info.setPackageName(packageName);
            info.setAppVersion(versionName);
            info.setVersionCode(versionCode);
            info.setDeviceModel(Build.BRAND + "-" + Build.MODEL);
            info.setSysVersion(Build.VERSION.RELEASE);
            info.setAndroidId(getAndroidId());
            info.setGaid(gaid);
            info.setDistinctId(getShuShuDistinctId());
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(info));
        }).start();
    }

    /**
     * What init ran with, as JSON: environment, area server, app id and channel id.
     */
    public static String getEnviromentInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("environment", YSMixSDK.getInstance().getEnvironment());
        info.put("areaServer", YSMixSDK.getInstance().getmAreaServer());
        info.put("appId", YSMixConfig.getInstance().appId);
        info.put("channelId", YSMixConfig.getInstance().channelId);
        return JsonUtils.toJson(info);
    }
}
