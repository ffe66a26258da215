/*
 * Each method matches an Activity callback by name and parameters. All eleven are abstract, so an
 * implementer must define every one, even those it ignores.
 */
package com.ys.sdk.baseinterface;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Receives the game Activity's lifecycle events that YSMixSDK fans out; registered with
 * YSMixSDK.setActivityCallback.
 */
public interface YSMixIActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
