/*
 * Gives resources in a language chosen from the server setting. It sets the process default locale
 * and derives a configuration context with that locale.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.belvaza.sdk.BelvazaApi;

import java.util.Locale;

/*
 * 重写上下文的资源管理
 */
public class LocaleUtils {

    public static Resources getLocalizedResources(Context context) {

        Context localizedContext = createLocalizedContext(context);
        return localizedContext.getResources();
    }

    public static Context createLocalizedContext(Context context) {
        // "Kr", "Jp" and "En" map to ko, ja and en. Any other server value leaves the language
        // empty.
        String language = "";
        if(BelvazaApi.getInstance().getServer().equals("Kr")){
            //韩语
            language = "ko";
        }else if(BelvazaApi.getInstance().getServer().equals("Jp")){
            //日语
            language = "ja";
        }else if(BelvazaApi.getInstance().getServer().equals("En")){
            //英文
            language = "en";
        }

        Locale locale= new Locale(language);
        // Changes the default locale for the whole process, not just for the returned context.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);

        // Returns a new context; the passed context and its resources keep their original
        // configuration.
        return context.createConfigurationContext(config);
    }

}
