/*
 * Wraps AndroidX runtime-permission checks: each method checks the current grant and, when
 * something is missing, starts the system request. The result of that request reaches the
 * activity's own onRequestPermissionsResult later, not the return value.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

public class PermissionUtils {

    /**
     * Both ContextCompat and PermissionChecker must report granted; if either does not, the
     * permission is requested and false is returned at once.
     */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_GRANTED) {
                return true;
            }
        }

        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        // 先校验必须的权限
        boolean needPermission = false;
        // If any permission is missing, the whole list is requested again, including those already
        // granted; an empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermission = true;
            }
        }

        if (needPermission) {
            // 进行申请
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return false;
        }

        return true;
    }

    /**
     * Requests only when the permission is not granted and returns nothing, so the caller learns
     * the outcome only from the activity's result callback.
     */
    public static void requestPermission(Activity activity, int requestCode, String permissionStr) {
        if (ContextCompat.checkSelfPermission(activity, permissionStr) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permissionStr}, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
