/*
 * Stand-in for Google Play Billing 1.x (com.android.billingclient:billing, int response codes), which
 * no registry serves: a billing service, not rebuilt. Only the members this project calls.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
