/*
 * Keeps this SDK's persistent flags and strings in one private SharedPreferences file, opened
 * again from the application context on each call. Writes use apply(), so the in-memory value
 * changes at once and the disk write follows in the background. setInstalled raises the installed
 * flag and both first-install markers in a single edit. Each marker is then lowered by its own
 * clear method. Reads give "" for strings and false for flags when nothing was stored.
 */
package com.ys.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ys.sdk.YSMixApplication;

/**
 * Values the aggregate layer keeps across launches, in one SharedPreferences file.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "ysmix_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_INSTALLED = "installed";
    private static final String KEY_FIRST_INSTALL = "first_install";
    private static final String KEY_FIRST_INSTALL_SERVER_LOG = "first_install_server_log";
    private static final String KEY_AGREEMENT_LOG_UPLOAD = "agreement_log_upload";
    private static final String KEY_DISTINCT_ID = "distinct_id";

    /**
     * Every accessor goes through here, so each depends on YSMixApplication.getContext() returning
     * the application context.
     */
    private static SharedPreferences getPrefs() {
        return YSMixApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setToken(String token) {
        getPrefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken() {
        // Gives "" when no token was saved, so callers cannot tell a missing token from a saved
        // empty one.
        return getPrefs().getString(KEY_TOKEN, "");
    }

    /**
     * Set once by YSMixFunctions.firstInstall; the two first-install markers below are raised at
     * that moment only.
     */
    public static boolean isInstalled() {
        return getPrefs().getBoolean(KEY_INSTALLED, false);
    }

    public static void setInstalled() {
        // The three flags share one editor, so they are committed together. Calling this again
        // raises both markers again, even after they were cleared.
        getPrefs().edit().putBoolean(KEY_INSTALLED, true)
                .putBoolean(KEY_FIRST_INSTALL, true)
                .putBoolean(KEY_FIRST_INSTALL_SERVER_LOG, true).apply();
    }

    /**
     * Marker for the first-open analytics event.
     */
    public static boolean isFirstInstall() {
        return getPrefs().getBoolean(KEY_FIRST_INSTALL, false);
    }

    public static void clearFirstInstall() {
        // Lowers only this marker; the installed flag stays true, so firstInstall will not raise
        // the marker again.
        getPrefs().edit().putBoolean(KEY_FIRST_INSTALL, false).apply();
    }

    /**
     * Marker for the server activation log; it stays until the server accepts the log.
     */
    public static boolean isFirstInstallServerLog() {
        return getPrefs().getBoolean(KEY_FIRST_INSTALL_SERVER_LOG, false);
    }

    public static void clearFirstInstallServerLog() {
        // Once lowered, firstInstall stops sending the activation log on later launches.
        getPrefs().edit().putBoolean(KEY_FIRST_INSTALL_SERVER_LOG, false).apply();
    }

    public static void setAgreementLogUpload(boolean uploaded) {
        getPrefs().edit().putBoolean(KEY_AGREEMENT_LOG_UPLOAD, uploaded).apply();
    }

    public static boolean isAgreementLogUpload() {
        return getPrefs().getBoolean(KEY_AGREEMENT_LOG_UPLOAD, false);
    }

    public static String getDistinctId() {
        // Stays "" until YSMixFunctions creates a random UUID and saves it here on its first
        // request.
        return getPrefs().getString(KEY_DISTINCT_ID, "");
    }

    public static void setDistinctId(String distinctId) {
        getPrefs().edit().putString(KEY_DISTINCT_ID, distinctId).apply();
    }
}
