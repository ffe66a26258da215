/*
 * A plain holder of one product's fields with getters and setters; nothing is checked or derived,
 * so price and priceAmountMicros agree only if the plugin sets them that way.
 */
package com.belvaza.payjar;

/**
 * One store product as a pay plugin reports it from queryProductList.
 */
public class ProductInfo {

    private String currency;
    /**
     * Price in micros: 1,990,000 means 1.99 of the currency.
     */
    private long priceAmountMicros;
    /**
     * Formatted price including the currency symbol.
     */
    private String price;
    private String productId;
    private String productName;
    private String description;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * To get the amount, divide by 1,000,000: 990,000 micros is 0.99.
     */
    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Display text only; nothing parses it back into priceAmountMicros.
     */
    public void setPrice(String price) {
        this.price = price;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
