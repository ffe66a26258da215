/*
 * Reports a payment outcome: an order id on success, error text on failure, or token expiry.
 */
package com.belvaza.payjar.baseinterface;

public interface BelvaZaIPayCallBack {

    void paySuccess(String orderID);

    void payFailed(String errorInfo);

    void onTokenInvalid();
}
