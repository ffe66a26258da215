package com.ys.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ys.sdk.MetaDataReader;

/**
 * Creates a channel plugin from the class name stored under a key of the manifest's application
 * meta-data, e.g. &lt;meta-data android:name="YS_MIX_USER_IMPL" android:value="a.b.UserPlugin"/&gt;.
 * The class needs a public no-argument constructor. A missing key gives null; lookup or
 * construction failures are printed and also give null.
 */
public class YSMixPluginFactory {

    public static Object newPlugin(Context context, String key) {
        String className = MetaDataReader.getInstance().getMetaData(context).getString(key);
        if (TextUtils.isEmpty(className)) {
            Log.d("Mix", "no plugin configured for " + key);
            return null;
        }
        try {
            Log.d("Mix", "load plugin " + key + ": " + className);
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
