/*
 * Persists login-related values in SpStorage under fixed key names. The token and tourist key also
 * have in-memory caches, which are filled from storage on their first read. Saving writes both the
 * cache and storage, while tokenExtra exists only in memory. saveTouristKey also passes the key to
 * SdkUtils.writeTouristId.
 */
package com.belvaza.sdk.tools;

import android.text.TextUtils;

public class SdkKeys {

    private static final String tokenKeyName = "BELVAZA_SDK_TOKEN_KEY";
    private static final String touristKeyName = "BELVAZA_SDK_TOURIST_KEY";
    private static final String touristLoginKeyName = "BELVAZA_SDK_TOURIST_LOGIN_KEY";
    private static final String gameBeginTimestampKeyName = "GAME_BEGIN_TIMESTAMP";
    private static final String fastLoginProtocolKeyName = "BELVAZA_SDK_FAST_LOGIN_PROTOCOL";
    private static String token;
    private static String touristKey;
    /**
     * Kept only in memory, so it is lost when the process ends, unlike the stored token.
     */
    public static String tokenExtra;

    /**
     * save TOKEN
     */
    public static void saveToken(String token, String tokenExtra) {
        SdkKeys.token = token;
        SpStorage.getInstance().putString(tokenKeyName, token);
        // Saving an empty token also clears tokenExtra, so no extra is left behind without a
        // token.
        if (TextUtils.isEmpty(token)) {
            SdkKeys.tokenExtra = "";
        } else {
            SdkKeys.tokenExtra = tokenExtra;
        }
    }

    /**
     * get TOKEN
     */
    public static String getToken() {
        // While the cache is empty, each call reads storage again. A non-empty value is then kept
        // until the next save.
        if (TextUtils.isEmpty(token)) {
            token = SpStorage.getInstance().getString(tokenKeyName);
        }
        return token;
    }

    /**
     * get KEY
     */
    public static String getTouristKey() {
        // Lazy load from storage, in the same way as getToken.
        if (TextUtils.isEmpty(touristKey)) {
            touristKey = SpStorage.getInstance().getString(touristKeyName);
        }
        return touristKey;
    }

    public static boolean isFastLoginProtocol() {
        // Returns false until setFastLoginProtocol has stored a value.
        return SpStorage.getInstance().getBoolean(fastLoginProtocolKeyName, false);
    }

    /**
     * 返回是否是游客登录
     */
    public static boolean isTouristLogin() {
        // Returns false when nothing has been stored yet.
        return SpStorage.getInstance().getBoolean(touristLoginKeyName, false);
    }

    /**
     * save KEY
     */
    public static void saveTouristKey(String touristKey) {
        SdkKeys.touristKey = touristKey;
        SpStorage.getInstance().putString(touristKeyName, touristKey);
        // The key is written to SpStorage and also through SdkUtils.writeTouristId.
        SdkUtils.writeTouristId(touristKey);
    }

    /**
     * 存储时间戳
     */
    public static void saveGameBeginTimestamp(String timestamp) {
        // The timestamp is stored as text. getGameBeginTimestamp returns whatever SpStorage gives
        // back for this key.
        SpStorage.getInstance().putString(gameBeginTimestampKeyName, timestamp);
    }

    public static String getGameBeginTimestamp() {
        return SpStorage.getInstance().getString(gameBeginTimestampKeyName);
    }

    /**
     * 游客登录动作
     */
    public static void setTouristLogin(boolean isLogin) {
        SpStorage.getInstance().putBoolean(touristLoginKeyName, isLogin);
    }

    public static void setFastLoginProtocol(boolean isClick) {
        SpStorage.getInstance().putBoolean(fastLoginProtocolKeyName, isClick);
    }
}
