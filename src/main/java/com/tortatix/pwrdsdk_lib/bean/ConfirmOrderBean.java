/*
 * Carries the result of confirming an order as Gson reads it from JSON: a product id, two integer
 * fields, and an amount and currency pair, with plain getters and setters. Integer fields left out
 * of the JSON stay 0 and string fields stay null, so a caller can't tell an absent integer from
 * one sent as 0.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 订单确认response
 */


public class ConfirmOrderBean {

    @SerializedName("firstConfirm")
    @Expose
    private int firstConfirm;
    /**
     * The amount is kept as a string, not a number, so any arithmetic on it needs parsing first.
     */
    @SerializedName("adLogAmount")
    @Expose
    private String adLogAmount;
    @SerializedName("adLogCurrency")
    @Expose
    private String adLogCurrency;
    @SerializedName("addAdLog")
    @Expose
    private int addAdLog;
    @SerializedName("productId")
    @Expose
    private String productId;

    public String getAdLogAmount() {
        return adLogAmount;
    }

    public String getAdLogCurrency() {
        return adLogCurrency;
    }

    public int getAddAdLog() {
        return addAdLog;
    }

    public int getFirstConfirm() {
        return firstConfirm;
    }

    public String getProductId() {
        return productId;
    }

    public void setAdLogAmount(String adLogAmount) {
        this.adLogAmount = adLogAmount;
    }

    public void setAdLogCurrency(String adLogCurrency) {
        this.adLogCurrency = adLogCurrency;
    }

    public void setAddAdLog(int addAdLog) {
        this.addAdLog = addAdLog;
    }

    public void setFirstConfirm(int firstConfirm) {
        this.firstConfirm = firstConfirm;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * adLogAmount is printed without quotes, unlike the other string fields.
     */
    @Override
    public String toString() {
        return "ConfirmOrderBean{" +
                "firstConfirm=" + firstConfirm +
                ", adLogAmount=" + adLogAmount +
                ", adLogCurrency='" + adLogCurrency + '\'' +
                ", addAdLog=" + addAdLog +
                ", productId='" + productId + '\'' +
                '}';
    }
}
