/*
 * Builds the form fields for the order create and order submit calls. Both builders start from
 * commonParams, which reads the app id, server id, channel and device info from the GWSdkCore
 * singleton, so that core must be set up first. Each builder then adds its own order fields on
 * top.
 */
package com.tortatix.gateway.gwsdk_library.net;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.tortatix.gateway.gwsdk_library.GWSdkCore;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;

import java.util.HashMap;

/**
 * 支付后台请求参数
 */
public class RequestParams {

    public static HashMap<String, String> buildOrderParams(Context context, String sku, String userId, String orderId,
                                                           SkuDetails skuDetails) {
        HashMap<String, String> params = commonParams();
        params.put("sku", sku);
        params.put("user_id", userId);
        params.put("order_id", orderId);
        // Without SKU details, price_micros and currency are left out, and the backend gets only
        // the sku, user and order ids.
        if (skuDetails != null) {
            // The price stays in micro-units: a price of 0.99 is sent as 990000.
            params.put("price_micros", String.valueOf(skuDetails.getPriceAmountMicros()));
            params.put("currency", skuDetails.getPriceCurrencyCode());
        }
        return params;
    }

    public static HashMap<String, String> buildSubmitParams(Context context, SubmitParams submitParams, String orderId,
                                                            Purchase purchase) {
        HashMap<String, String> params = commonParams();
        params.put("user_id", submitParams.getAppUserId());
        params.put("order_id", orderId);
        // These fields come directly from the Google Play purchase; purchase_data is the
        // purchase's raw JSON and signature is its signature.
        params.put("sku", purchase.getSku());
        params.put("google_order_id", purchase.getOrderId());
        params.put("purchase_token", purchase.getPurchaseToken());
        params.put("purchase_data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        return params;
    }

    private static HashMap<String, String> commonParams() {
        GWSdkCore core = GWSdkCore.getInstance();
        HashMap<String, String> params = new HashMap<>();
        // For the app id, server id and channel, String.valueOf turns a null value into the text
        // "null"; device_info holds the whole device object as one JSON string.
        params.put("app_id", String.valueOf(core.getAppId()));
        params.put("server_id", String.valueOf(core.getServerId()));
        params.put("channel", String.valueOf(core.getChannel()));
        params.put("device_info", core.getDeviceInfo().toJson());
        return params;
    }
}
