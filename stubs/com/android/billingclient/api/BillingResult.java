/*
 * Stand-in for Google Play Billing Library 8 (com.android.billingclient:billing, package
 * com.android.billingclient.api): only the members the Google pay plugin calls. See BillingClient.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
