/*
 * Runs one Google Play Billing session in an activity started with intent extras, where
 * is_purchase chooses between buying the first listed SKU and querying details for all listed
 * SKUs. onCreate reads the extras and connects, and a successful setup branches to purchase or
 * querySkuDetails. Failures and query results go to the callbacks held by GWSdkCore and then to
 * finishPurchase. A successful purchase is handed to GWSdkCore.submitOrder, and its done callback
 * closes the activity.
 */
package com.tortatix.gateway.gwsdk_library.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tortatix.gateway.gwsdk_library.GWSdkCore;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.R;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.util.GWSdkLogger;

import java.util.List;

/**
 * 透明页面：连接 Google Play 结算，查询商品（is_purchase=false）或购买一个商品（is_purchase=true）。
 * 购买成功后提交订单并消耗，结果经 GWSdkCore 的回调返回。
 */
public class GooglePurchaseActivity extends Activity implements PurchasesUpdatedListener {

    /**
     * These fields are copied from the intent in onCreate; productSkus is null when the
     * product_sku extra is missing.
     */
    private BillingClient billingClient;
    private boolean isPurchase;
    private List<String> productSkus;
    private String userId;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPurchase = getIntent().getBooleanExtra("is_purchase", false);
        productSkus = getIntent().getStringArrayListExtra("product_sku");
        userId = getIntent().getStringExtra("user_id");
        orderId = getIntent().getStringExtra("order_id");
        // The activity itself is the purchases listener, so the results of launchBillingFlow
        // arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Any response other than OK is a failure, and fail sends it to the pay callback
                // or the query callback depending on isPurchase.
                if (responseCode != BillingClient.BillingResponse.OK) {
                    GWSdkLogger.error("GooglePurchase---billing setup failed: " + responseCode);
                    fail();
                } else if (isPurchase) {
                    purchase();
                } else {
                    querySkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                GWSdkLogger.error("GooglePurchase---billing service disconnected");
                fail();
            }
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(productSkus)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                IGWSdkAPICallback.ISdkSkuDetailsCallback callback = GWSdkCore.getInstance().getSkuDetailsCallback();
                // When no query callback is set, the result is dropped, but the activity still
                // closes.
                if (callback != null) {
                    // Success needs both an OK response and at least one SKU; an OK response with
                    // an empty list still goes to onQueryFailure.
                    if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        callback.onQuerySuccess(skuDetailsList);
                    } else {
                        callback.onQueryFailure();
                    }
                }
                finishPurchase();
            }
        });
    }

    private void purchase() {
        // Only the first SKU is bought, so productSkus must hold at least one entry, or get(0)
        // throws.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(productSkus.get(0))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        int responseCode = billingClient.launchBillingFlow(this, params);
        // If the flow cannot launch, its code goes straight to onPurchasesUpdated with no
        // purchases and is handled as a failed purchase; for example, ITEM_ALREADY_OWNED shows the
        // toast and then reports onPayFailure.
        if (responseCode != BillingClient.BillingResponse.OK) {
            onPurchasesUpdated(responseCode, null);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        GWSdkLogger.debug("GooglePurchase---onPurchasesUpdated: " + responseCode);
        // Only the first purchase in the list is submitted; without OK and a non-empty list, the
        // code falls through to the cancel and failure handling below.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
            GWSdkCore core = GWSdkCore.getInstance();
            // On this path, only the done callback closes the activity, so it stays open while the
            // order is submitted.
            core.submitOrder(this, purchases.get(0), orderId, new SubmitParams(userId), billingClient,
                    new GWSdkCore.DoneCallback() {
                        @Override
                        public void onComplete() {
                            finishPurchase();
                        }
                    }, core.getPayCallback(), true);
            // Returns early so that the finishPurchase at the end does not close the activity
            // before submission completes.
            return;
        }
        IGWSdkAPICallback.ISdkPayCallback callback = GWSdkCore.getInstance().getPayCallback();
        // USER_CANCELED leads to onPayCancel; every other code, ITEM_ALREADY_OWNED included, leads
        // to onPayFailure.
        if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            if (callback != null) {
                callback.onPayCancel();
            }
        } else {
            if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                // an earlier purchase of this item was never consumed: it is consumed at the next login
                Toast.makeText(this, getString(R.string.gateway_purchase_again), Toast.LENGTH_LONG).show();
            }
            if (callback != null) {
                callback.onPayFailure();
            }
        }
        finishPurchase();
    }

    private void fail() {
        if (isPurchase) {
            IGWSdkAPICallback.ISdkPayCallback callback = GWSdkCore.getInstance().getPayCallback();
            if (callback != null) {
                callback.onPayFailure();
            }
        } else {
            IGWSdkAPICallback.ISdkSkuDetailsCallback callback = GWSdkCore.getInstance().getSkuDetailsCallback();
            if (callback != null) {
                callback.onQueryFailure();
            }
        }
        finishPurchase();
    }

    private void finishPurchase() {
        // endConnection is called only when the client is ready, so after a failed setup the
        // activity just finishes.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
        finish();
    }
}
