/*
 * Stand-in for Google Play Billing Library 8 (com.android.billingclient:billing, package
 * com.android.billingclient.api): only the members the Google pay plugin calls. See BillingClient.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
