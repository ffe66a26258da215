/*
 * Keeps one shared SpStorage that wraps a private preferences file, created on the first
 * getInstance call from the context BelvazaApi holds and reused after that. That first call must
 * come after BelvazaApi has a context. Writes go through apply(), so they return before the value
 * reaches disk, but reads on the same instance see it at once.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvaza.sdk.BelvazaApi;

/**
 * SharedPreferences "belvaza_sdk_sp" of the SDK's context (the Activity given to
 * BelvazaApi.init). getString never returns null: a missing key gives "".
 */
public class SpStorage {

    private static final String SP_NAME = "belvaza_sdk_sp";
    private static SpStorage instance;
    private final SharedPreferences sp;

    private SpStorage(Context context) {
        // Taking the application context stops the static instance from keeping the Activity it
        // was built from alive.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances; if the
     * context is still null, the constructor throws and a later call tries again.
     */
    public static synchronized SpStorage getInstance() {
        if (instance == null) {
            instance = new SpStorage(BelvazaApi.getInstance().getContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
