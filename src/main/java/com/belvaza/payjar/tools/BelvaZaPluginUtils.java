/*
 * Static helpers for the payment plugin: they load the app id and secret from a JSON asset picked
 * by the plugin's environment and server, build a resource context in the server's language,
 * resolve string resources by name, and make timestamps and random tokens. The id and secret live
 * in static fields shared by all callers. The getters read the asset whenever their field is
 * empty, and the setters can fill the fields directly instead. String lookups go through
 * wrapContext, so the plugin's context and server must already be set.
 */
package com.belvaza.payjar.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.belvaza.payjar.BelvaZaPluginApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class BelvaZaPluginUtils {
    /**
     * Alphabet of 36 characters, ten digits and 26 lowercase letters, that getRandomString draws
     * from.
     */
    private static String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * Cached credentials, shared by every caller; null until they are loaded from the asset or set
     * through the setters.
     */
    private static String mAppId;
    private static String mAppSecret;

    /**
     * getIdentifier returns 0 when the app package has no resource with that type and name.
     */
    private static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Loads on first use: an empty or null id calls getAssetUrlConfig, which fills both fields. If
     * loading fails the field stays empty, and every later call reads the asset again.
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(mAppId)) {
            getAssetUrlConfig();
        }
        return mAppId;
    }

    /**
     * Same lazy rule as getAppId; one load also fills mAppId.
     */
    public static String getAppSecret() {
        if (TextUtils.isEmpty(mAppSecret)) {
            getAssetUrlConfig();
        }
        return mAppSecret;
    }

    /**
     * Reads an asset file into one string with line breaks dropped; returns null if reading fails.
     */
    public static String getAssetConfigs(Context context, String str) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(str));
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                // Once the asset is open, the parameter is reused to hold each line; readLine
                // returns null at end of file.
                str = bufferedReader.readLine();
                if (str == null) {
                    break;
                }
                stringBuilder.append(str);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the BufferedReader also closes the reader it wraps. Each one is null-checked
            // because an exception in open leaves them unassigned.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the file name from the plugin environment and then reads the object keyed by the
     * plugin server. For example, environment "prod" and server "Jp" read "Jp" from
     * belvaza_sdk_environment_prod.json. Any failure is only printed and leaves both fields
     * unchanged. The return value is always "".
     */
    public static String getAssetUrlConfig() {
        String fileName = "belvaza_sdk_environment_" + BelvaZaPluginApi.getInstance().getmEnvironment() + ".json";
        String assetConfigs = getAssetConfigs(BelvaZaPluginApi.getInstance().getContext(), fileName);
        try {
            // A missing asset (null text), malformed JSON or an absent server key throws here and
            // is caught. mAppId is assigned before the secret is read, so when only the secret key
            // is missing the id is still updated.
            JSONObject jsonObject = new JSONObject(assetConfigs)
                    .getJSONObject(BelvaZaPluginApi.getInstance().getServer());
            mAppId = jsonObject.getString("BELVAZA_SDK_APPID");
            mAppSecret = jsonObject.getString("BELVAZA_SDK_APP_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Resources getLocalizedResources(Context context) {
        return wrapContext(context).getResources();
    }

    /**
     * Returns 6 characters picked from the 36-character alphabet, giving 36^6 = 2,176,782,336
     * possible values; each call makes a new Random.
     */
    public static String getRandomString() {
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            String str = RANDOM_CHARS;
            stringBuffer.append(str.charAt(random.nextInt(str.length())) + "");
        }
        return stringBuffer.toString();
    }

    /**
     * Returns 0 for an unknown name, and passing 0 to getString throws
     * Resources.NotFoundException.
     */
    public static int getResStrId(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    /**
     * Reads through wrapContext, so the text comes in the server's language rather than the
     * device's.
     */
    public static String getResourceStr(int resId) {
        Context context = BelvaZaPluginApi.getInstance().getContext();
        return getLocalizedResources(context).getString(resId);
    }

    public static String getResourceStrByName(String name) {
        Context context = BelvaZaPluginApi.getInstance().getContext();
        return getLocalizedResources(context).getString(getResStrId(context, name));
    }

    /**
     * Formats epoch milliseconds in the default time zone as yyyy-MM-dd HH:mm:ss. If formatting
     * fails, the raw number comes back as text, e.g. "1700000000000".
     */
    public static String getTime(long j) {
        String str = "";
        try {
            str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(j));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(str) ? "" + j : str;
    }

    public static String getTimeStamp() {
        return "" + System.currentTimeMillis();
    }

    /**
     * A non-empty value here stops getAppId from reading the asset.
     */
    public static void setAppId(String str) {
        mAppId = str;
    }

    public static void setAppSecret(String str) {
        mAppSecret = str;
    }

    /**
     * Maps the server code to a language: "Kr" to ko, "Jp" to ja, "En" to en, and any other code
     * to an empty language. Each call also changes the JVM-wide default locale through
     * Locale.setDefault. The current configuration is copied so that only the locale differs, and
     * a new context is returned while the passed context stays as it was.
     */
    public static Context wrapContext(Context context) {
        String str = "";
        if (BelvaZaPluginApi.getInstance().getServer().equals("Kr")) {
            str = "ko";
        } else if (BelvaZaPluginApi.getInstance().getServer().equals("Jp")) {
            str = "ja";
        } else if (BelvaZaPluginApi.getInstance().getServer().equals("En")) {
            str = "en";
        }
        Locale locale = new Locale(str);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
