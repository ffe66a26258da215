/*
 * Stand-in for Google Play Billing Library 8 (com.android.billingclient:billing, package
 * com.android.billingclient.api): only the members the Google pay plugin calls. See BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
