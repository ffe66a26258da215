/*
 * Stand-in for the Facebook SDK (facebook-core 17, com.facebook.FacebookSdk), a sign-in service
 * that can't be reached here: only the members the login screens call. sdkInitialize keeps the
 * application context; LoginManager refuses to sign in before it has run, as the SDK does.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
