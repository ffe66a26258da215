/*
 * Starts order polling 5 seconds after the app resumes and cancels pending polls when it stops.
 */
package com.belvaza.sdk.tools;

/**
 * 前后台切换：切换到前台开启订单查询，切换到后台暂停订单查询
 */
public class AppLifecycle {

    public static void init() {
    }

    public static void onResume(){
        Logger.debug("onResume");
        OrderChecker.getInstance().startChecking(5000L);
    }

    public static void onStop(){
        Logger.debug("onStop");
        OrderChecker.getInstance().pauseChecking();
    }

}
