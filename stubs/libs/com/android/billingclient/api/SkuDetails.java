/*
 * Stand-in for Google Play Billing 1.x (com.android.billingclient:billing, int response codes), which
 * no registry serves: a billing service, not rebuilt. Only the members this project calls.
 */
package com.android.billingclient.api;

/**
 * The stand-in's catalogue lists every SKU asked for, titled by its id, at 0.99 USD.
 */
public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return 990000L;
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }
}
