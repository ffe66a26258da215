/*
 * Wraps the WatchMan device-risk library behind a lazily created singleton with an enable flag.
 * initYidun does nothing unless enabled is set; otherwise it reads the product number from a
 * string resource and initializes the library. fetchToken requests a token and routes the result
 * to a YDTokenCallback; it does not check the enabled flag itself.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;

import com.netease.mobsec.GetTokenCallback;
import com.netease.mobsec.InitCallback;
import com.netease.mobsec.WatchMan;
import com.netease.mobsec.WatchManConf;
import com.belvaza.sdk.callback.YDTokenCallback;

public class YidunManager {

    private static YidunManager instance;
    private boolean enabled;

    private YidunManager() {

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static YidunManager getInstance() {
        if (instance == null) {
            instance = new YidunManager();
        }
        return instance;
    }

    public void initYidun(final Activity activity) {
        if (!enabled) {
            return;
        }
        WatchManConf conf = new WatchManConf();
        //开启获取设备信息开关
        conf.setCollectApk(true);
        conf.setCollectSensor(false);
        // getIdentifier returns 0 when the resource is absent, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = activity.getResources().getIdentifier("belvaza_yidun_product_number", "string", activity.getPackageName());
        String productNumber = activity.getResources().getString(resId);
        WatchMan.init(activity, productNumber, conf, new InitCallback() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
                Logger.debug("yidun sdk init result " + resultCode);
            }
        });
    }


    public void fetchToken(final YDTokenCallback callback) {
        //获取token期间开启高级采集，之后关闭
        WatchMan.setSeniorCollectStatus(true);
        WatchMan.getToken(new GetTokenCallback() {
            @Override
            public void onResult(int code, String msg, String token) {
                // Only code 200 counts as success; any other code passes msg to onError.
                if (code == 200) {
                    callback.onTokenCallback(token);
                } else {
                    callback.onError(msg);
                }
            }
        });
        // Switched off right after getToken is called, whether or not its callback has fired yet.
        WatchMan.setSeniorCollectStatus(false);
    }


}
