/*
 * Reads the active network from ConnectivityManager to report whether it is connected and whether
 * it is mobile or Wi-Fi.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 检查网络情况 检查网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no connection.
        if (null == manager) {
            Logger.warn("NetWork_Statue : ConnectivityManager == null");
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();//返回可用
        }
        return false;
    }

    /**
     * 是否移动网络
     */
    public static boolean isMobileNetwork(Context context) {
        // No active network gives null, which counts as not mobile here and not Wi-Fi in
        // isWifiNetwork.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 是否是wifi网络
     */
    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // 返回当前活动网络的NetworkInfo
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
