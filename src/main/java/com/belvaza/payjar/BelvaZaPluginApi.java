/*
 * Keeps process-wide plugin settings in static fields. init stores the application context plus
 * the environment and server strings, and the lazily created singleton reads them back through
 * getters, which return null until init has run.
 */
package com.belvaza.payjar;

import android.content.Context;

public class BelvaZaPluginApi {

    private static volatile BelvaZaPluginApi api = null;
    private static Context mContext;
    private static String mEnvironment;
    private static String mServer;

    /**
     * One minute in milliseconds, 1 * 60 * 1000 = 60000; it is public and not final.
     */
    public static int BELVAZA_CHECK_TIME = 1 *60 * 1000;

    private BelvaZaPluginApi() {
    }

    public static BelvaZaPluginApi getInstance() {

        if (api == null) {
            synchronized (BelvaZaPluginApi.class) {
                if (api == null) {
                    api = new BelvaZaPluginApi();
                }
            }
        }
        return api;
    }

    /**
     * 初始化mContext
     */
    public static void init(Context context, String environment, String server) {
        mContext = context.getApplicationContext();
        mEnvironment = environment;
        mServer = server;
    }


    //提供给外部的常用数据
    public Context getContext() {

        return mContext;
    }

    public String getServer() {
        return mServer;
    }

    public String getmEnvironment() {
        return mEnvironment;
    }
}
