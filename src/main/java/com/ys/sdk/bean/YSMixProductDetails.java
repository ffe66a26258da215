/*
 * Mutable holder of one store product, as delivered in the list of productQuerySuccess. price is a
 * ready-to-show string, while priceAmountMicros is the amount in millionths of the currency unit,
 * e.g. 0.99 is stored as 990000.
 */
package com.ys.sdk.bean;

/**
 * A store product: formatted price, price in micros and currency, id, name and description.
 */
public class YSMixProductDetails {
    private String currency;
    private String description;
    private String price;
    /**
     * A long, because an int would cap the amount at 2147.483647 units; divide by 1,000,000 to get
     * the unit amount, e.g. 4990000 / 1,000,000 = 4.99.
     */
    private long priceAmountMicros;
    private String productId;
    private String productName;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
