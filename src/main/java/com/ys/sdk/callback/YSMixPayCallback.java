/*
 * Pay result callback: paySuccess carries an order id, payError a message.
 */
package com.ys.sdk.callback;

public interface YSMixPayCallback {
    void paySuccess(String orderId);

    void payError(String msg);
}
