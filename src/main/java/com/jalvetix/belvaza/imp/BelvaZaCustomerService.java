package com.jalvetix.belvaza.imp;

import com.ys.sdk.baseinterface.YSMixICustomerService;
import com.ys.sdk.bean.YSMixUserGameData;

/**
 * Customer service plugin of the aggregate SDK. The game data is not passed here: the Belvaza SDK
 * asks the game for it through YSMixInitCallback.onSendGameUserInfo.
 */
public class BelvaZaCustomerService implements YSMixICustomerService {

    @Override
    public void startService(YSMixUserGameData gameData) {
        BelvaZaSDK.getInstance().startService();
    }

    @Override
    public void close() {
    }
}
