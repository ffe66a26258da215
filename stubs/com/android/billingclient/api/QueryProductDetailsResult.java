/*
 * Stand-in for Google Play Billing Library 8 (com.android.billingclient:billing, package
 * com.android.billingclient.api): only the members the Google pay plugin calls. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
