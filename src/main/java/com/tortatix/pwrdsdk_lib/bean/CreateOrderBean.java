/*
 * Holds the gateway order id that Gson reads from the JSON key gatewayOrderId when an order is
 * created; it stays null if the key is absent.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 创建订单response
 */


public class CreateOrderBean {

    @SerializedName("gatewayOrderId")
    @Expose
    private String gatewayOrderId;

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public void setGatewayOrderId(String gatewayOrderId) {
        this.gatewayOrderId = gatewayOrderId;
    }
}
