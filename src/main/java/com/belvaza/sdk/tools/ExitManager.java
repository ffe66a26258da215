/*
 * Holds one process-wide exit callback and forwards re-login requests to it; triggerReLogin does
 * nothing until setExitCallback has supplied a callback.
 */
package com.belvaza.sdk.tools;

import com.belvaza.sdk.callback.BelvaZaExitCallBack;

public class ExitManager {
    public static BelvaZaExitCallBack exitCallback;
    public static void setExitCallback(BelvaZaExitCallBack callback){
        exitCallback = callback;
    }

    public static void triggerReLogin(){
        if(exitCallback!=null){
            exitCallback.reLogin();
        }
    }

}
