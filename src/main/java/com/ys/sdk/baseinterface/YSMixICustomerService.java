package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixUserGameData;

/**
 * The channel's customer service plugin.
 */
public interface YSMixICustomerService {
    void startService(YSMixUserGameData gameData);

    void close();
}
