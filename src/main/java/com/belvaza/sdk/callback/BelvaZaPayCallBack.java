package com.belvaza.sdk.callback;

/**
 * Pay result for the game, set by BelvazaApi.pay.
 */
public interface BelvaZaPayCallBack {
    public void paySuccessed(String orderNo, String detail);

    public void payFailed(String msg);
}
