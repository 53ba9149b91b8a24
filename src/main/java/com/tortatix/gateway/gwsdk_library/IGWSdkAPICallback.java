/*
 * Groups the caller-side listeners for payment results, backend order creation and product detail
 * queries as nested interfaces.
 */
package com.tortatix.gateway.gwsdk_library;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface IGWSdkAPICallback {

    interface ISdkPayCallback {

        void onPaySuccess(String orderId);

        void onPayFailure();

        void onPayCancel();
    }

    interface ISdkOrderCallback {

        /**
         * Receives the backend's response string unchanged from createOrder.
         */
        void onOrderSuccess(String serial);

        void onOrderFailure(String msg);
    }


    interface ISdkSkuDetailsCallback {

        void onQuerySuccess(List<SkuDetails> list);

        void onQueryFailure();
    }

}
