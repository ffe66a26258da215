/*
 * Builds a Context and Resources whose locale follows the SDK's area server: Kr, Jp and En map to
 * ko, ja and en, and any other value maps to an empty language.
 */
package com.ys.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ys.sdk.YSMixSDK;

import java.util.Locale;

public class LocaleUtils {

    public static Resources getLocalizedResources(Context context) {
        Context localizedContext = createLocalizedContext(context);
        return localizedContext.getResources();
    }

    public static Context createLocalizedContext(Context context) {
        String localizedLanguage;
        if( YSMixSDK.getInstance().getmAreaServer().equals("Kr")){
            localizedLanguage = "ko";
        } else if(YSMixSDK.getInstance().getmAreaServer().equals("Jp")){
            localizedLanguage = "ja";
        } else if(YSMixSDK.getInstance().getmAreaServer().equals("En")){
            localizedLanguage = "en";
        } else {
            // Matching is case-sensitive, so a value such as "kr" also ends up here.
            localizedLanguage = "";
        }
        Locale locale = new Locale(localizedLanguage);
        // This also changes the JVM-wide default Locale for all later code, not only the returned
        // context.
        Locale.setDefault(locale);

        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);

        // The passed-in context keeps its configuration; only the returned context carries the new
        // locale.
        return context.createConfigurationContext(config);
    }
}
