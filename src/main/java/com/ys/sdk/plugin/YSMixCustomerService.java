/*
 * Wraps the customer service plugin named in the manifest behind a lazily created singleton. init
 * must run after YSMixSDK has its context; until then, or when no plugin is configured,
 * startService and close do nothing.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixICustomerService;
import com.ys.sdk.bean.YSMixUserGameData;

/**
 * Holds the channel's customer service plugin (manifest meta-data YS_MIX_CUSTOMER_SERVICE_IMPL)
 * and forwards to it.
 */
public class YSMixCustomerService {
    private static YSMixCustomerService instance;
    private YSMixICustomerService servicePlugin;

    private YSMixCustomerService() {
    }

    public static YSMixCustomerService getInstance() {
        if (instance == null) {
            instance = new YSMixCustomerService();
        }
        return instance;
    }

    /**
     * Each call creates a fresh plugin and replaces the earlier one; a missing key or a failed
     * construction leaves the field null.
     */
    public void init() {
        servicePlugin = (YSMixICustomerService) YSMixPluginFactory.newPlugin(YSMixSDK.getInstance().getContext(), "YS_MIX_CUSTOMER_SERVICE_IMPL");
    }

    public void startService(YSMixUserGameData gameData) {
        if (servicePlugin != null) {
            servicePlugin.startService(gameData);
        }
    }

    public void close() {
        if (servicePlugin != null) {
            servicePlugin.close();
        }
    }
}
