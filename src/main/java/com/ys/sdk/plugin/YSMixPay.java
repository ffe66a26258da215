/*
 * Singleton gateway for channel payment. pay checks the enablePay flag first, then the plugin, and
 * forwards only when both pass, so a refused request is still answered through payError. Product
 * queries skip the flag.
 */
package com.ys.sdk.plugin;

import android.util.Log;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIPay;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;
import com.ys.sdk.utils.YSMixRequestUtils;

import java.util.List;

/**
 * Holds the channel's pay plugin (manifest meta-data YS_MIX_PAY_IMPL) and forwards to it. A pay
 * request is refused when the aggregate server's login data said enablePay=false.
 */
public class YSMixPay {
    private static YSMixPay instance;
    private YSMixIPay payPlugin;

    private YSMixPay() {
    }

    public static YSMixPay getInstance() {
        if (instance == null) {
            instance = new YSMixPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (YSMixIPay) YSMixPluginFactory.newPlugin(YSMixSDK.getInstance().getContext(), "YS_MIX_PAY_IMPL");
    }

    public void pay(YSMixPayParams params, YSMixPayCallback callback) {
        // Checked before the plugin, so a disabled pay is reported as such even when no plugin
        // exists; the flag is read on every call, not cached here.
        if (!YSMixRequestUtils.enablePay) {
            Log.e("Mix", "pay refused: enablePay is false");
            // callback is used without a null check on every path, so callers must always pass
            // one.
            callback.payError("pay is not enabled");
            return;
        }
        if (payPlugin == null) {
            callback.payError("no pay plugin");
            return;
        }
        payPlugin.pay(params, callback);
    }

    public void queryProductsDetails(List<String> products, YSMixProductListQueryCallback callback) {
        if (payPlugin == null) {
            // Without a plugin the query is answered as failed with a null list, so the caller is
            // never left waiting.
            callback.productQuerySuccess(false, null);
            return;
        }
        payPlugin.queryProductsDetails(products, callback);
    }
}
