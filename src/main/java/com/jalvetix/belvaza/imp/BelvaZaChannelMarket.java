package com.jalvetix.belvaza.imp;

import com.ys.sdk.baseinterface.YSMixIChannelMarket;

/**
 * Store plugin of the aggregate SDK: Play in-app review through BelvaZaSDK.
 */
public class BelvaZaChannelMarket implements YSMixIChannelMarket {

    @Override
    public boolean marketComments() {
        return BelvaZaSDK.getInstance().marketComments();
    }
}
