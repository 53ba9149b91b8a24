package com.tortatix.pwrdsdk_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.api.Status;
import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.db.AccountManager;
import com.tortatix.pwrdsdk_lib.push.FMPushService;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenErrorGame;
import com.tortatix.pwrdsdk_base.util.ApiCallChecker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import stubs.AccountServer;
import stubs.GatewayServer;

/** The account SDK's calls that the game makes itself, as PwrdSDKUIPlatform hands them on. */
@RunWith(RobolectricTestRunner.class)
public class PwrdSdkGameCallsTest {
    private AccountServer server;
    private GatewayServer gateway;
    private Activity game;
    /** What the game's callbacks were told, in order. */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final IPwrdSdkAPICallback.IPwrdLoginCallback login = new IPwrdSdkAPICallback.IPwrdLoginCallback() {
        public void onLoginSuccess(String uid, String token, String loginType) {
            events.add("login " + loginType + " " + uid + " " + token);
        }

        public void onLoginFail(int code, String msg, String loginType) {
            events.add("login fail " + code);
        }

        public void onLoginCancel() {
            events.add("login cancel");
        }

        public void onDisagreePrivacy() {
            events.add("privacy refused");
        }
    };

    private final IPwrdSdkAPICallback.IPwrdLogoutCallback logout = new IPwrdSdkAPICallback.IPwrdLogoutCallback() {
        public void onLogoutSuccess(String type) {
            events.add("logout " + type);
        }

        public void onLogoutFail(int code, String msg) {
            events.add("logout fail " + code);
        }
    };

    private final IPwrdSdkAPICallback.IPwrdThirdBindCallback bind = new IPwrdSdkAPICallback.IPwrdThirdBindCallback() {
        public void onBindSuccess(String uid, String token) {
            events.add("bound " + uid);
        }

        public void onBindFail(int code, String msg) {
            events.add("bind fail " + code);
        }
    };

    private final IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback check = new IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback() {
        public void onCheckSuccess(String uid, String thirdType, String username, String avatar) {
            events.add("check " + uid + " " + thirdType + " " + username);
        }

        public void onCheckIsNull() {
            events.add("check none");
        }

        public void onCheckFail(int code, String msg) {
            events.add("check fail " + code);
        }
    };

    private final IPwrdSdkAPICallback.IPwrdPayCallback pay = new IPwrdSdkAPICallback.IPwrdPayCallback() {
        public void onPaySuccess() {
            events.add("paid");
        }

        public void onPayFail(int code, String msg) {
            events.add("pay fail " + code);
        }

        public void onPayCancel() {
            events.add("pay cancel");
        }
    };

    private final IPwrdSdkAPICallback.IOpenAIHelpCallback help = new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
        public void onOpenSuccess() {
            events.add("help open");
        }

        public void onOpenFail() {
            events.add("help fail");
        }
    };

    @Before
    public void setUp() throws Exception {
        Field calls = ApiCallChecker.class.getDeclaredField("sLastCallTimes");
        calls.setAccessible(true);
        ((Map<?, ?>) calls.get(null)).clear();
        SdkManager.getInstance().release();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        server = new AccountServer(ResourceHelper.getString(game, "appId"), ResourceHelper.getString(game, "game_key"));
        server.facebookAppId = ResourceHelper.getString(game, "facebook_app_id");
        server.afDevKey = ResourceHelper.getString(game, "af_dev_key");
        System.setProperty("pwrdsdk.api.url", server.url());
        gateway = new GatewayServer();
        // the gateway domain, pointed at this machine (applyGatewayDomain builds the live one)
        SdkManager.getInstance().getGameDomainConfig().setGateWayDomain(gateway.url());
        BillingClient.setPaymentsCompleteForTests(false);
        boolean[] ready = new boolean[1];
        PwrdSDKUIPlatform.initSdk(game, () -> ready[0] = true, login, logout);
        idleUntil(() -> ready[0]);
        assertTrue(SdkManager.getInstance().isInitialized());
    }

    @After
    public void tearDown() {
        server.stop();
        gateway.stop();
        System.clearProperty("pwrdsdk.api.url");
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The game's calls come at least a second apart (ApiCallChecker drops quicker repeats). */
    private static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private String awaitEvent(String prefix) throws InterruptedException {
        idleUntil(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        String found = events.stream().filter(e -> e.startsWith(prefix)).reduce((a, b) -> b).get();
        events.clear();
        return found;
    }

    private List<AccountInfo> storedAccounts() throws InterruptedException {
        List<List<AccountInfo>> loaded = new ArrayList<>();
        AccountManager.getInstance().loadAccountsByLastLogin(new Observer<List<AccountInfo>>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(List<AccountInfo> accounts) {
                loaded.add(accounts);
            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        });
        idleUntil(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    /** Logs in as this device's guest; its uid and token. */
    private String[] guest() throws InterruptedException {
        PwrdSDKUIPlatform.guestLogin(game);
        String[] fields = awaitEvent("login ").split(" ");
        assertEquals("guest", fields[1]);
        return new String[]{fields[2], fields[3]};
    }

    @Test
    public void tokenLoginByGame() throws Exception {
        String[] guest = guest();
        idleUntil(() -> {
            try {
                return storedAccounts().size() == 1;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });

        PwrdSDKUIPlatform.loginByGame(game, guest[0], guest[1], "guest");
        String[] fields = awaitEvent("login ").split(" ");
        assertEquals(guest[0], fields[2]);
        AccountInfo stored = storedAccounts().get(0);
        assertEquals(guest[0], stored.getUid());

        // an ended session opens the token-error screen
        server.expireTokens(guest[0]);
        later();
        PwrdSDKUIPlatform.loginByGame(game, guest[0], fields[3], "guest");
        idleUntil(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(FragmentTokenErrorGame.class, Shadows.shadowOf(game).getNextStartedActivity().getSerializableExtra("fragmentClazz"));

        // the server out of reach: the game is told
        server.stop();
        later();
        PwrdSDKUIPlatform.loginByGame(game, guest[0], fields[3], "guest");
        assertEquals("login fail -1", awaitEvent("login fail"));
    }

    @Test
    public void newGuestReplacesTheGuest() throws Exception {
        String[] guest = guest();
        PwrdSDKUIPlatform.newGuestLogin(game, guest[0], guest[1], new IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback() {
            public void onNewGuestSuccess(String uid, String token) {
                events.add("new guest " + uid);
            }

            public void onNewGuestFail(int code, String msg) {
                events.add("new guest fail " + code);
            }
        });
        idleUntil(() -> events.contains("logout new_guest"));
        assertNotEquals("new guest " + guest[0], events.get(0));
        assertTrue(events.get(0).startsWith("new guest "));
    }

    private static void cacheThirdInfo(String type, String id) {
        ThirdInfo info = new ThirdInfo();
        info.setThirdType(type);
        info.setThirdId(id);
        info.setThirdAuthToken("auth-" + id);
        info.setThirdUsername("Player " + id);
        info.setThirdAvatar("");
        SdkManager.getInstance().setThirdInfo(info);
    }

    /** The Google sign-in screen's answer, handed back as the host activity does. */
    private void googleAnswers(int statusCode) {
        Intent signIn = Shadows.shadowOf(game).getNextStartedActivityForResult().intent;
        assertTrue(signIn.toUri(0).contains("signin"));
        PwrdSDKUIPlatform.onActivityResult(10001, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(statusCode)));
    }

    @Test
    public void thirdPartyLoginByGame() throws Exception {
        cacheThirdInfo("facebook", "fb-1");
        PwrdSDKUIPlatform.thirdLoginByGame(game, "facebook", false);
        String[] fields = awaitEvent("login ").split(" ");
        assertEquals("third", fields[1]);

        // a fresh sign-in that the user cancels, then one that fails
        later();
        PwrdSDKUIPlatform.thirdLoginByGame(game, "google", true);
        googleAnswers(12501);
        assertEquals("login cancel", awaitEvent("login cancel"));
        later();
        PwrdSDKUIPlatform.thirdLoginByGame(game, "google", true);
        googleAnswers(12500);
        assertEquals("login fail 102", awaitEvent("login fail"));
    }

    @Test
    public void guestBindsAndChecksThirdAccounts() throws Exception {
        String[] guest = guest();
        cacheThirdInfo("facebook", "fb-2");
        PwrdSDKUIPlatform.guestBindThirdByGame(game, guest[0], guest[1], "facebook", false, bind);
        assertEquals("bound " + guest[0], awaitEvent("bound"));

        // bound now, so no longer a guest
        later();
        PwrdSDKUIPlatform.guestBindThirdByGame(game, guest[0], guest[1], "facebook", false, bind);
        assertEquals("bind fail 301", awaitEvent("bind fail"));

        later();
        PwrdSDKUIPlatform.checkThirdUserByGame(game, "facebook", false, check);
        assertTrue(awaitEvent("check ").startsWith("check " + guest[0] + " facebook Player fb-2"));
        cacheThirdInfo("facebook", "fb-3");
        later();
        PwrdSDKUIPlatform.checkThirdUserByGame(game, "facebook", false, check);
        assertEquals("check none", awaitEvent("check "));
        server.stop();
        later();
        PwrdSDKUIPlatform.checkThirdUserByGame(game, "facebook", false, check);
        assertEquals("check fail -1", awaitEvent("check "));
    }

    @Test
    public void logoutUserInfoAndDeviceTokens() throws Exception {
        assertNull(PwrdSDKUIPlatform.getUserInfo(game));
        String[] guest = guest();
        assertEquals("ge", PwrdSDKUIPlatform.getUserInfo(game).getType());
        assertFalse(PwrdSDKUIPlatform.getDeviceIdentifiers(game).get("ndid").isEmpty());

        List<List<DeviceToken>> tokens = new ArrayList<>();
        PwrdSDKUIPlatform.getDeviceToken(game, new IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback() {
            public void onGetSuccess(List<DeviceToken> list) {
                tokens.add(list);
            }

            public void onGetFail() {
                events.add("tokens fail");
            }

            public void onDisagreePrivacy() {
                events.add("privacy refused");
            }
        });
        idleUntil(() -> !tokens.isEmpty());
        assertEquals(guest[0], tokens.get(0).get(0).getUid());
        assertEquals(guest[1], tokens.get(0).get(0).getToken());

        PwrdSDKUIPlatform.logout(game);
        assertEquals("logout ", awaitEvent("logout").substring(0, 7));
        assertNull(PwrdSDKUIPlatform.getUserInfo(game));
        // the session is gone on the server too
        later();
        PwrdSDKUIPlatform.loginByGame(game, guest[0], guest[1], "guest");
        idleUntil(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(FragmentTokenErrorGame.class, Shadows.shadowOf(game).getNextStartedActivity().getSerializableExtra("fragmentClazz"));
    }

    /** Runs the purchase screen the gateway started, as the system would. */
    private void runPurchaseScreen() throws InterruptedException {
        idleUntil(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        Intent purchase = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(GooglePurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        Robolectric.buildActivity(GooglePurchaseActivity.class, purchase).setup();
    }

    @Test
    public void payThroughTheGateway() throws Exception {
        // not logged in: no order
        PwrdSDKUIPlatform.addCash(game, "gem_1", "order-0", "role-1", "s1", "https://game/cb", "extra", pay, true);
        runPurchaseScreen();
        idleUntil(() -> true);
        assertTrue(server.paths().stream().noneMatch(p -> p.contains("/order/")));

        guest();
        later();
        PwrdSDKUIPlatform.addCash(game, "gem_1", "order-1", "role-1", "s1", "https://game/cb", "extra", pay, true);
        runPurchaseScreen();
        idleUntil(() -> server.paths().contains("/c/api/order/android/create"));
        runPurchaseScreen();
        assertEquals("pay cancel", awaitEvent("pay"));

        BillingClient.setPaymentsCompleteForTests(true);
        later();
        PwrdSDKUIPlatform.addCash(game, "gem_1", "order-2", "role-1", "s1", "https://game/cb", "extra", pay, true);
        runPurchaseScreen();
        idleUntil(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        runPurchaseScreen();
        assertEquals("paid", awaitEvent("paid"));
        idleUntil(() -> server.confirmed("GW2"));

        List<List<SkuDetails>> products = new ArrayList<>();
        PwrdSDKUIPlatform.getProductList(game, new ArrayList<>(Arrays.asList("gem_1")), new IPwrdSdkAPICallback.IPwrdGetProductsCallback() {
            public void onQuerySuccess(List<SkuDetails> list) {
                products.add(list);
            }

            public void onQueryFail() {
                events.add("query fail");
            }
        });
        runPurchaseScreen();
        idleUntil(() -> !products.isEmpty());
        assertEquals("gem_1", products.get(0).get(0).getSku());
    }

    @Test
    public void pushTokenIsRegisteredForTheUser() throws Exception {
        String[] guest = guest();
        FMPushService service = Robolectric.buildService(FMPushService.class).create().get();
        service.onNewToken("fcm-token-1");
        PwrdSDKUIPlatform.registerPush(game, "role-9", "s9");
        idleUntil(() -> !server.pushRegistrations().isEmpty());
        Map<String, String> sent = server.pushRegistrations().get(0);
        assertEquals("fcm-token-1", sent.get("pushToken"));
        assertEquals(guest[0], sent.get("uid"));
        assertEquals("role-9", sent.get("gameRoleId"));
    }

    @Test
    public void shareResultReachesTheGame() throws Exception {
        // the Facebook SDK's provider, which the system starts with the app (Robolectric does
        // not), and the normal permission the system grants at install
        Shadows.shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.brimemex.flzj.FacebookInitProvider");
        PwrdSDKUIPlatform.shareFacebook(game, "https://game.example/invite", new IPwrdSdkAPICallback.IShareCallback() {
            public void onShareSuccess() {
                events.add("shared");
            }

            public void onShareCancel() {
                events.add("share cancel");
            }

            public void onShareFail() {
                events.add("share fail");
            }
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult dialog = Shadows.shadowOf(game).getNextStartedActivityForResult();
        // the dialog's answer: the user closed it without posting
        android.os.Bundle results = new android.os.Bundle();
        results.putString("completionGesture", "cancel");
        PwrdSDKUIPlatform.onActivityResult(dialog.requestCode, Activity.RESULT_OK,
                com.facebook.internal.NativeProtocol.createProtocolResultIntent(dialog.intent, results, null));
        assertEquals("share cancel", awaitEvent("share"));
    }

    @Test
    public void helpDeskOpensOnlyWhenConfigured() throws Exception {
        PwrdSDKUIPlatform.openElva(game, "{}", help);
        assertEquals("help fail", awaitEvent("help"));

        server.aiHelpConfig = "{\"appId\":\"help-app\",\"appSecret\":\"s3cret\",\"domain\":\"help.example\",\"showVip\":\"1\"}";
        boolean[] ready = new boolean[1];
        PwrdSDKUIPlatform.initSdk(game, () -> ready[0] = true, login, logout);
        idleUntil(() -> ready[0]);
        later();
        PwrdSDKUIPlatform.openElva(game, "{}", help);
        assertEquals("help open", awaitEvent("help"));
        later();
        PwrdSDKUIPlatform.openAIHelpFaq(game, help);
        assertEquals("help open", awaitEvent("help"));
    }

    @Test
    public void analyticsAndPermissions() throws Exception {
        long before = EventStore.getInstance().count(game, "1") + EventStore.getInstance().count(game, "3");
        PwrdSDKUIPlatform.sendAnalyticsEventWithParams(game, "gameOpenShop", new LinkedHashMap<>(Map.of("shop", "1")));
        idleUntil(() -> EventStore.getInstance().count(game, "1") + EventStore.getInstance().count(game, "3") > before);

        List<String> answer = new ArrayList<>();
        LinkedHashMap<String, String> asked = new LinkedHashMap<>();
        asked.put(Manifest.permission.CAMERA, "camera");
        asked.put(Manifest.permission.RECORD_AUDIO, "microphone");
        PwrdSDKUIPlatform.requestPermissions(game, false, new String[]{"why"}, asked, (granted, denied, never) ->
                answer.add(granted + " " + denied + " " + never));
        Shadows.shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PwrdSDKUIPlatform.onRequestPermissionsResult(Shadows.shadowOf(game).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("[android.permission.CAMERA] [] [android.permission.RECORD_AUDIO]", answer.get(0));
    }

    private boolean phoneScreenLogsIn() {
        Intent phone = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(FragmentPhone.class, phone.getSerializableExtra("fragmentClazz"));
        return phone.getBundleExtra("fragmentBundle").getBoolean(FragmentPhone.FRAGMENT_PHONE_LOGIN_KEY);
    }

    @Test
    public void phoneScreensOpenInTheirOwnMode() throws Exception {
        PwrdSDKUIPlatform.loginByMobilePhone(game);
        assertTrue(phoneScreenLogsIn());
        PwrdSDKUIPlatform.guestBindMobilePhone(game, bind);
        assertFalse(phoneScreenLogsIn());
    }
}
