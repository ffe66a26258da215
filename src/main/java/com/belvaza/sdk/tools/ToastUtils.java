package com.belvaza.sdk.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvaza.sdk.BelvazaApi;

/**
 * Short toasts on the SDK's context (the Activity given to BelvazaApi.init), shown on the main
 * thread. Empty or null text shows nothing.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        final Activity context = BelvazaApi.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
