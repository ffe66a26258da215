package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resources in the language of the current area server (see LocaleUtils).
 */
public class ResourceHelper {

    public static Resources getResources(Context context) {
        return LocaleUtils.getLocalizedResources(context);
    }
}
