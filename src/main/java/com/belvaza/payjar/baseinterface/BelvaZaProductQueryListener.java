/*
 * Reports a single product query: amount and currency on success, or failure text.
 */
package com.belvaza.payjar.baseinterface;

public interface BelvaZaProductQueryListener {
    void productQuerySuccess(int productAmount, String productCurrency);

    void productQueryFailed(String info);
}
