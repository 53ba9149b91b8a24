/*
 * Tests the payment gateway SDK against a local GatewayServer and a test BillingClient. A static
 * switch decides whether that client's payments complete, and it is reset to unpaid before each
 * test. Purchases and product queries go through GooglePurchaseActivity, which the SDK starts from
 * the game activity; runPurchaseActivity launches it as the system would and waits for a callback.
 * Pay callbacks append to results, and tests check what the server received through its submits
 * list.
 */
package com.tortatix.gateway.gwsdk_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class GWSdkPlatformTest {
    private final GWSdkPlatform gateway = GWSdkPlatform.getInstance();
    private GatewayServer server;
    private Activity game;
    private final List<String> results = new ArrayList<>();

    private final IGWSdkAPICallback.ISdkPayCallback payCallback = new IGWSdkAPICallback.ISdkPayCallback() {
        @Override
        public void onPaySuccess(String orderId) {
            results.add("success:" + orderId);
        }

        @Override
        public void onPayFailure() {
            results.add("failure");
        }

        @Override
        public void onPayCancel() {
            results.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new GatewayServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The switch is static; without this reset, a paid test would leave later tests paying.
        BillingClient.setPaymentsCompleteForTests(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init(String url) {
        // as ConfigObserver does with the gateway domain of the server config
        gateway.initGateWaySDK(game, true, 23, "app-key", url, "1001", "channel-0");
    }

    /** Runs the purchase activity the SDK started, as the system would, until the condition holds. */
    private void runPurchaseActivity(BooleanSupplier done) throws InterruptedException {
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        // Fails if the SDK started anything other than the purchase activity.
        assertEquals(GooglePurchaseActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(GooglePurchaseActivity.class, started).setup();
        // Waits through idleUntil until the callbacks recorded in the test's lists satisfy done.
        idleUntil(done);
    }

    private static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // Uses https and a trailing slash so the URL passes validation, on a port where
            // nothing listens.
            return "https://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void onlyAnHttpsUrlEndingInSlashInitialises() {
        init("http://127.0.0.1/pay/");
        assertEquals("URL has to start with \"https://\" and end with \"/\".", ShadowToast.getTextOfLatestToast());
        init("");
        assertEquals("URL is not null or empty.", ShadowToast.getTextOfLatestToast());
        // After two failed inits, paying shows the init failure toast and starts no activity.
        gateway.doSdkPay(game, "gem_1", "u1", "order-1", payCallback);
        assertEquals("GateWaySdk initialization fail", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(game).getNextStartedActivity());

        // Initialising with a region type in place of a URL succeeds, and paying then starts the
        // purchase activity.
        gateway.initGateWaySDK(game, true, 23, "app-key", RegionType.TW, "1001", "channel-0");
        gateway.doSdkPay(game, "gem_1", "u1", "order-1", payCallback);
        assertEquals(GooglePurchaseActivity.class.getName(),
                Shadows.shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productsAreQueried() throws Exception {
        init(server.url());
        final List<SkuDetails> found = new ArrayList<>();
        gateway.getPurchaseProducts(game, new ArrayList<>(Arrays.asList("gem_1", "gem_2")),
                new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
                    @Override
                    public void onQuerySuccess(List<SkuDetails> list) {
                        found.addAll(list);
                    }

                    @Override
                    public void onQueryFailure() {
                        results.add("query failure");
                    }
                });
        runPurchaseActivity(() -> !found.isEmpty());
        // Products come back in the order asked for.
        assertEquals("gem_2", found.get(1).getSku());
    }

    @Test
    public void anUnpaidPurchaseIsCancelledAndSubmitsNothing() throws Exception {
        init(server.url());
        gateway.doSdkPay(game, "gem_1", "u1", "order-1", payCallback);
        runPurchaseActivity(() -> !results.isEmpty());
        assertEquals("[cancel]", results.toString());
        // A cancelled purchase sends nothing to the gateway.
        assertTrue(server.submits().isEmpty());
    }

    @Test
    public void aPaidPurchaseIsSubmittedAndConsumed() throws Exception {
        BillingClient.setPaymentsCompleteForTests(true);
        init(server.url());
        gateway.doSdkPay(game, "gem_1", "u1", "order-1", payCallback);
        runPurchaseActivity(() -> !results.isEmpty());
        assertEquals("[success:order-1]", results.toString());
        // The gateway received the purchase with the SKU and user given to doSdkPay.
        Map<String, String> submit = server.submits().get(0);
        assertEquals("gem_1", submit.get("sku"));
        assertEquals("u1", submit.get("user_id"));
        // consumed: the same item can be bought again
        gateway.doSdkPay(game, "gem_1", "u1", "order-2", payCallback);
        runPurchaseActivity(() -> results.size() == 2);
        assertEquals("success:order-2", results.get(1));
    }

    @Test
    public void aPurchaseNotSubmittedIsSubmittedAndConsumedAtLogin() throws Exception {
        BillingClient.setPaymentsCompleteForTests(true);
        // Payments complete but the gateway cannot be reached, so the submit fails and the
        // purchase stays unconsumed.
        init(deadUrl());
        gateway.doSdkPay(game, "gem_1", "u1", "order-1", payCallback);
        runPurchaseActivity(() -> !results.isEmpty());
        assertEquals("[failure]", results.toString());
        // still owned, so buying it again is refused
        gateway.doSdkPay(game, "gem_1", "u1", "order-2", payCallback);
        runPurchaseActivity(() -> results.size() == 2);
        assertEquals("failure", results.get(1));

        init(server.url());
        gateway.loginSuccessConsume(game, "u1");
        // A separate client on the same store, used to see when the owned purchase has been
        // consumed.
        BillingClient store = BillingClient.newBuilder(game).build();
        idleUntil(() -> store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
        // The purchase submitted at login carries an empty order_id.
        assertEquals("", server.submits().get(0).get("order_id"));
        gateway.doSdkPay(game, "gem_1", "u1", "order-3", payCallback);
        runPurchaseActivity(() -> results.size() == 3);
        assertEquals("success:order-3", results.get(2));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void ordersAreCreatedOnTheGateway() throws Exception {
        init(server.url());
        final List<String> orders = new ArrayList<>();
        IGWSdkAPICallback.ISdkOrderCallback callback = new IGWSdkAPICallback.ISdkOrderCallback() {
            @Override
            public void onOrderSuccess(String serial) {
                orders.add(serial);
            }

            @Override
            public void onOrderFailure(String msg) {
                orders.add("failure:" + msg);
            }
        };
        gateway.doSdkOrder(game, "gem_1", "u1", "order-1", null, callback);
        // An empty order id makes this order fail.
        gateway.doSdkOrder(game, "gem_1", "u1", "", null, callback);
        idleUntil(() -> orders.size() == 2);
        // The callbacks may arrive in either order, so only membership is checked.
        assertTrue(orders.contains("GW1-order-1"));
        assertTrue(orders.contains("failure:user_id, sku and order_id are required"));
    }
}
