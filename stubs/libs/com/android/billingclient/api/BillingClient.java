/*
 * Stand-in for Google Play Billing 1.x (com.android.billingclient:billing, int response codes), which
 * no registry serves: a billing service, not rebuilt. Only the members this project calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Answers unpaid: product details come back for every SKU asked for, but a billing flow ends with
 * USER_CANCELED and nothing is owned, unless a test calls setPaymentsCompleteForTests(true); then
 * a flow buys the SKU, which stays owned until it is consumed. Results arrive on the main thread.
 */
public class BillingClient {

    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The purchases the account owns, shared by every client as the Play Store's would be. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean paymentsComplete;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, whereas the library binds to the Play Store service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Only a test's own call makes billing flows complete. */
    public static void setPaymentsCompleteForTests(boolean complete) {
        synchronized (OWNED) {
            paymentsComplete = complete;
            if (!complete) {
                OWNED.clear();
            }
        }
    }

    /**
     * This always succeeds on the next main-loop turn and never calls
     * onBillingServiceDisconnected, unlike the library, whose binding can fail.
     */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (OWNED) {
            return new Purchase.PurchasesResult(ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED,
                    new ArrayList<>(OWNED));
        }
    }

    /**
     * This answers even when not connected, whereas the library reports SERVICE_DISCONNECTED.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code;
        final List<Purchase> bought;
        synchronized (OWNED) {
            for (Purchase owned : OWNED) {
                if (owned.getSku().equals(params.getSku())) {
                    return BillingResponse.ITEM_ALREADY_OWNED;
                }
            }
            if (paymentsComplete) {
                Purchase purchase = new Purchase(params.getSku(), "GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
                OWNED.add(purchase);
                code = BillingResponse.OK;
                bought = Collections.singletonList(purchase);
            } else {
                code = BillingResponse.USER_CANCELED;
                bought = null;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(code, bought);
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int code = BillingResponse.ITEM_NOT_OWNED;
        synchronized (OWNED) {
            for (Purchase owned : OWNED) {
                if (owned.getPurchaseToken().equals(purchaseToken)) {
                    OWNED.remove(owned);
                    code = BillingResponse.OK;
                    break;
                }
            }
        }
        final int result = code;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, purchaseToken);
            }
        });
    }
}
