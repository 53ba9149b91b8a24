/*
 * Drives PwrdSDKUIPlatform as a game would, under Robolectric, against local stubs for the account
 * API, the payment gateway and the analytics log hosts. setUp clears ApiCallChecker's static call
 * times, releases SdkManager, builds a fresh game activity, points the SDK at the stubs and waits
 * for initSdk. Every game callback appends a line to the shared events list, and awaitEvent idles
 * the main looper until a line with a given prefix arrives, then clears the list. Facade calls
 * within one test are separated by later(), which moves the clock past ApiCallChecker's repeat
 * window. Screens the SDK starts are built from their started intents by open(), which also draws
 * each to a PNG.
 */
package com.tortatix.pwrdsdk_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;
import com.google.android.gms.common.api.Status;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.db.AccountManager;
import com.tortatix.pwrdsdk_lib.push.FMPushService;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityPhone;
import com.tortatix.pwrdsdk_lib.ui.ActivityPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.ActivityTransparent;
import com.tortatix.pwrdsdk_lib.ui.ActivityUserCenter;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentTitleWebView;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenErrorGame;
import com.tortatix.pwrdsdk_base.util.ApiCallChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import stubs.AccountServer;
import stubs.GatewayServer;
import stubs.LogServer;
import testing.StoredEvents;

/** The account SDK's calls that the game makes itself, as PwrdSDKUIPlatform hands them on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PwrdSdkGameCallsTest {
    /**
     * Stub account API; tests set its public fields to shape its answers and read back the paths
     * and data it received.
     */
    private AccountServer server;
    private GatewayServer gateway;
    private LogServer logs;
    /**
     * The game's activity, built fresh for each test; the screens the SDK starts are read from its
     * shadow.
     */
    private Activity game;
    /** What the game's callbacks were told, in order. */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Records the login type, uid and token separated by spaces, so callers split the line: field
     * 1 is the type, field 2 the uid, field 3 the token.
     */
    private final IPwrdSdkAPICallback.IPwrdLoginCallback login = new IPwrdSdkAPICallback.IPwrdLoginCallback() {
        public void onLoginSuccess(String uid, String token, String loginType) {
            events.add("login " + loginType + " " + uid + " " + token);
        }

        // Only the code is recorded, so tests compare lines such as "login fail -1" or "login fail
        // 102".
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

    /**
     * The logout type goes into the line; the tests expect "game", "ui_switch" and "new_guest".
     */
    private final IPwrdSdkAPICallback.IPwrdLogoutCallback logout = new IPwrdSdkAPICallback.IPwrdLogoutCallback() {
        public void onLogoutSuccess(String type) {
            events.add("logout " + type);
        }

        public void onLogoutFail(int code, String msg) {
            events.add("logout fail " + code);
        }
    };

    /**
     * Only the uid is recorded; tests compare it with the guest's uid to show that the guest
     * account itself was bound.
     */
    private final IPwrdSdkAPICallback.IPwrdThirdBindCallback bind = new IPwrdSdkAPICallback.IPwrdThirdBindCallback() {
        public void onBindSuccess(String uid, String token) {
            events.add("bound " + uid);
        }

        public void onBindFail(int code, String msg) {
            events.add("bind fail " + code);
        }
    };

    /**
     * The avatar is not recorded; a found account gives "check <uid> <type> <username>".
     */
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
        // ApiCallChecker keeps its last call times in a static map that outlives a test; clearing
        // it by reflection keeps this test's first calls from being dropped as repeats of the
        // previous test's calls.
        Field calls = ApiCallChecker.class.getDeclaredField("sLastCallTimes");
        calls.setAccessible(true);
        ((Map<?, ?>) calls.get(null)).clear();
        // The SdkManager singleton also outlives a test, so it is released before initSdk sets it
        // up again below.
        SdkManager.getInstance().release();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The stub is built with the app id and game key from the app's own resources.
        server = new AccountServer(ResourceHelper.getString(game, "appId"), ResourceHelper.getString(game, "game_key"));
        server.facebookAppId = ResourceHelper.getString(game, "facebook_app_id");
        server.afDevKey = ResourceHelper.getString(game, "af_dev_key");
        // tearDown clears this property again so the stub's address does not carry over into later
        // tests.
        System.setProperty("pwrdsdk.api.url", server.url());
        gateway = new GatewayServer();
        // the gateway domain, pointed at this machine (applyGatewayDomain builds the live one)
        SdkManager.getInstance().getGameDomainConfig().setGateWayDomain(gateway.url());
        // the analytics SDK's log hosts too, which its net-error reports go to at once
        logs = new LogServer();
        PwrdSDKUIPlatform.applyDfgaDomain(logs.url(), new String[]{logs.url(), logs.url()});
        // Purchases stay incomplete until payThroughTheGateway turns this on after its
        // not-logged-in case.
        BillingClient.setPaymentsCompleteForTests(false);
        // A one-element array, because the lambda can only capture an effectively final local.
        boolean[] ready = new boolean[1];
        PwrdSDKUIPlatform.initSdk(game, () -> ready[0] = true, login, logout);
        idleUntil(() -> ready[0]);
        // A failed init would otherwise surface later as a confusing failure inside the test
        // itself.
        assertTrue(SdkManager.getInstance().isInitialized());
    }

    @After
    public void tearDown() {
        server.stop();
        gateway.stop();
        logs.stop();
        System.clearProperty("pwrdsdk.api.url");
    }

    /** The game's calls come at least a second apart (ApiCallChecker drops quicker repeats). */
    private static void later() {
        // Two seconds, so each call is safely past the one-second window whatever else ran in
        // between.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private String awaitEvent(String prefix) throws InterruptedException {
        // Waits for a match, keeps the last matching line (reduce keeps b), then clears the whole
        // list, unmatched lines included. For example, with ["check none", "check fail -1"] and
        // prefix "check " it returns "check fail -1", and the next wait starts from an empty list.
        idleUntil(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        String found = events.stream().filter(e -> e.startsWith(prefix)).reduce((a, b) -> b).get();
        events.clear();
        return found;
    }

    /**
     * AccountManager hands its list to an Observer, so this waits for the first onNext. Errors are
     * ignored, so a load that fails leaves idleUntil waiting.
     */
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

    /**
     * Reloads the stored accounts on every poll until the predicate holds; InterruptedException is
     * wrapped because the lambda cannot throw a checked exception.
     */
    private void awaitStored(Predicate<List<AccountInfo>> done) throws InterruptedException {
        idleUntil(() -> {
            try {
                return done.test(storedAccounts());
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Logs in as this device's guest; its uid and token. */
    private String[] guest() throws InterruptedException {
        PwrdSDKUIPlatform.guestLogin(game);
        // The guest login line is "login guest <uid> <token>", so fields[2] and fields[3] are the
        // uid and token.
        String[] fields = awaitEvent("login ").split(" ");
        assertEquals("guest", fields[1]);
        return new String[]{fields[2], fields[3]};
    }

    @Test
    public void tokenLoginByGame() throws Exception {
        String[] guest = guest();
        // Waits until the guest is saved, so the device-token query below finds it.
        awaitStored(stored -> stored.size() == 1);

        // Logs in with the uid and token the guest login returned, as a game that kept them would.
        PwrdSDKUIPlatform.loginByGame(game, guest[0], guest[1], "guest");
        String[] fields = awaitEvent("login ").split(" ");
        assertEquals(guest[0], fields[2]);
        // the device's saved account, as the game asks for it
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
        // Compares with the token from this second login (fields[3]), not the one from the guest
        // login.
        assertEquals(guest[0] + " " + fields[3], tokens.get(0).get(0).getUid() + " " + tokens.get(0).get(0).getToken());

        // an ended session opens the token-error screen
        server.expireTokens(guest[0]);
        later();
        PwrdSDKUIPlatform.loginByGame(game, guest[0], fields[3], "guest");
        // The SDK starts a host activity whose fragmentClazz extra names the screen to show.
        idleUntil(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(FragmentTokenErrorGame.class, Shadows.shadowOf(game).peekNextStartedActivity().getSerializableExtra("fragmentClazz"));
        // logging in again the original way: as this device's guest
        click(open(game, ActivityLogin.class, "token-error-game"), "global_token_error_ensure");
        assertTrue(awaitEvent("login ").contains(" " + guest[0] + " "));

        // the server out of reach: the game is told
        server.stop();
        later();
        PwrdSDKUIPlatform.loginByGame(game, guest[0], fields[3], "guest");
        // An unreachable server reaches the game as code -1.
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
        // The new-guest callback fires before the new_guest logout, so it is first in the list
        // that guest() emptied. Its uid must differ from the old guest's.
        idleUntil(() -> events.contains("logout new_guest"));
        assertNotEquals("new guest " + guest[0], events.get(0));
        assertTrue(events.get(0).startsWith("new guest "));
    }

    /**
     * Puts third-party sign-in data into SdkManager; the calls below that pass false go on with it
     * without any sign-in screen. The username is "Player <id>", which the check test reads back.
     */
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
        googleAnswers(game, statusCode);
    }

    /**
     * Takes the sign-in activity started for a result and answers it through the facade with
     * request code 10001 and a Status in the "googleSignInStatus" extra. In Google sign-in's codes
     * 12501 is a cancelled sign-in and 12500 a failed one; the tests expect a cancel and code 102
     * for them.
     */
    private static void googleAnswers(Activity host, int statusCode) {
        Intent signIn = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertTrue(signIn.toUri(0).contains("signin"));
        PwrdSDKUIPlatform.onActivityResult(10001, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(statusCode)));
    }

    @Test
    public void thirdPartyLoginByGame() throws Exception {
        cacheThirdInfo("facebook", "fb-1");
        PwrdSDKUIPlatform.thirdLoginByGame(game, "facebook", false);
        String[] fields = awaitEvent("login ").split(" ");
        // A login with cached third-party info reports the type "third", not "facebook".
        assertEquals("third", fields[1]);

        // a fresh sign-in that the user cancels, then one that fails
        later();
        PwrdSDKUIPlatform.thirdLoginByGame(game, "google", true);
        googleAnswers(12501);
        awaitEvent("login cancel");
        later();
        PwrdSDKUIPlatform.thirdLoginByGame(game, "google", true);
        googleAnswers(12500);
        assertEquals("login fail 102", awaitEvent("login fail"));

        // Facebook with an unexpired token cached goes on with it at once: its profile request
        // (refused here by a proxy on this machine) answers the game
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Answers each connection with 403 until the server socket is closed by the try block;
            // accept then throws and the thread ends.
            new Thread(() -> {
                while (true) {
                    try (Socket client = proxy.accept()) {
                        client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes());
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            // The standard Java HTTPS proxy properties send the profile request to the local
            // proxy; the finally block clears them for the tests that follow.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            Shadows.shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET);
            // Sets up the Facebook SDK's provider, as the system would when the app starts.
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.brimemex.flzj.FacebookInitProvider");
            // A current Facebook token for user "fb-3" under the app's own Facebook app id; the
            // remaining fields are left null.
            AccessToken.setCurrentAccessToken(new AccessToken("fb-token", ResourceHelper.getString(game, "facebook_app_id"), "fb-3",
                    null, null, null, null, null, null, null));
            later();
            PwrdSDKUIPlatform.thirdLoginByGame(game, "facebook", true);
            // The refused profile request ends the login with code 102.
            assertEquals("login fail 102", awaitEvent("login fail"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void guestBindsAndChecksThirdAccounts() throws Exception {
        String[] guest = guest();
        cacheThirdInfo("facebook", "fb-2");
        // false: the bind goes on with the cached fb-2 info and binds it to the guest's uid.
        PwrdSDKUIPlatform.guestBindThirdByGame(game, guest[0], guest[1], "facebook", false, bind);
        assertEquals("bound " + guest[0], awaitEvent("bound"));

        // bound now, so no longer a guest
        later();
        PwrdSDKUIPlatform.guestBindThirdByGame(game, guest[0], guest[1], "facebook", false, bind);
        // The account is no longer a guest, so a second bind is refused with 301.
        assertEquals("bind fail 301", awaitEvent("bind fail"));

        later();
        PwrdSDKUIPlatform.checkThirdUserByGame(game, "facebook", false, check);
        // The fb-2 account now belongs to the guest's uid and carries the username from the cached
        // info.
        assertTrue(awaitEvent("check ").startsWith("check " + guest[0] + " facebook Player fb-2"));
        // fb-3 was never bound, so the check finds nothing.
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
    public void logoutEndsTheSession() throws Exception {
        String[] guest = guest();
        PwrdSDKUIPlatform.logout(game);
        assertEquals("logout game", awaitEvent("logout"));
        // After logout the facade has no user to report.
        assertNull(PwrdSDKUIPlatform.getUserInfo(game));
        // the session is gone on the server too
        later();
        PwrdSDKUIPlatform.loginByGame(game, guest[0], guest[1], "guest");
        idleUntil(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        // getNextStartedActivity also takes the intent off the shadow's queue.
        assertEquals(FragmentTokenErrorGame.class, Shadows.shadowOf(game).getNextStartedActivity().getSerializableExtra("fragmentClazz"));
    }

    /** Runs the purchase screen the gateway started, as the system would. */
    private Activity runPurchaseScreen() throws InterruptedException {
        // Robolectric does not run started activities itself, so the purchase screen is built from
        // the intent the SDK started.
        idleUntil(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        Intent purchase = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(GooglePurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        return Robolectric.buildActivity(GooglePurchaseActivity.class, purchase).setup().get();
    }

    @Test
    public void payThroughTheGateway() throws Exception {
        // not logged in: the product is found, but no order is made and the game is told it failed
        PwrdSDKUIPlatform.addCash(game, "gem_1", "order-0", "role-1", "s1", "https://game/cb", "extra", pay, true);
        Activity query = runPurchaseScreen();
        // The query screen finishes on its own once the product is found.
        idleUntil(query::isFinishing);
        // No path containing "/order/" reached the server: nothing was ordered while logged out.
        assertTrue(server.paths().stream().noneMatch(p -> p.contains("/order/")));
        assertEquals("pay fail 402", awaitEvent("pay"));

        guest();
        // From here on purchases complete, so after login the flow goes on to create an order.
        BillingClient.setPaymentsCompleteForTests(true);
        later();
        PwrdSDKUIPlatform.addCash(game, "gem_1", "order-1", "role-1", "s1", "https://game/cb", "extra", pay, true);
        // The first screen finds the product; once the order exists a second purchase screen is
        // started, and running it completes the payment.
        runPurchaseScreen();
        idleUntil(() -> server.paths().contains("/c/api/order/android/create"));
        runPurchaseScreen();
        awaitEvent("paid");
        // Waits until the stub records confirmation of GW1.
        idleUntil(() -> server.confirmed("GW1"));
    }

    @Test
    public void pushTokenIsRegisteredForTheUser() throws Exception {
        String[] guest = guest();
        FMPushService service = Robolectric.buildService(FMPushService.class).create().get();
        // The push token arrives before registerPush; the registration then sends it together with
        // the logged-in uid and the role id.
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
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.brimemex.flzj.FacebookInitProvider");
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
        // The share dialog is started for a result; its request code is handed back with the
        // answer.
        ShadowActivity.IntentForResult dialog = Shadows.shadowOf(game).getNextStartedActivityForResult();
        // the dialog's answer: the user closed it without posting
        Bundle results = new Bundle();
        results.putString("completionGesture", "cancel");
        // NativeProtocol builds the result intent the Facebook dialog would return;
        // completionGesture "cancel" reaches the game as onShareCancel.
        PwrdSDKUIPlatform.onActivityResult(dialog.requestCode, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(dialog.intent, results, null));
        assertEquals("share cancel", awaitEvent("share"));
    }

    @Test
    public void helpDeskOpensOnlyWhenConfigured() throws Exception {
        // With no help config from the server, opening help fails.
        PwrdSDKUIPlatform.openElva(game, "{}", help);
        assertEquals("help fail", awaitEvent("help"));

        server.aiHelpConfig = "{\"appId\":\"help-app\",\"appSecret\":\"s3cret\",\"domain\":\"help.example\",\"showVip\":\"1\"}";
        boolean[] ready = new boolean[1];
        // initSdk runs again so the SDK reads the help config the stub now serves.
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
        // Two events, one with parameters, for the analytics store to keep.
        PwrdSDKUIPlatform.sendAnalyticsEventWithParams(game, "gameOpenShop", new LinkedHashMap<>(Map.of("shop", "1")));
        PwrdSDKUIPlatform.sendAnalyticsEvent(game, "levelUp");
        // Waits until both events are stored, the shop event with its parameters as JSON.
        idleUntil(() -> StoredEvents.hints(game, "gameOpenShop").contains("{\"shop\":\"1\"}")
                && !StoredEvents.hints(game, "levelUp").isEmpty());

        List<String> answer = new ArrayList<>();
        LinkedHashMap<String, String> asked = new LinkedHashMap<>();
        asked.put(Manifest.permission.CAMERA, "camera");
        asked.put(Manifest.permission.RECORD_AUDIO, "microphone");
        PwrdSDKUIPlatform.requestPermissions(game, false, new String[]{"why"}, asked, (granted, denied, never) ->
                answer.add(granted + " " + denied + " " + never));
        // Only the camera is granted in the app; the microphone stays denied.
        Shadows.shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PwrdSDKUIPlatform.onRequestPermissionsResult(Shadows.shadowOf(game).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The camera comes back granted and the microphone lands in the third list, the
        // never-ask-again one.
        assertEquals("[android.permission.CAMERA] [] [android.permission.RECORD_AUDIO]", answer.get(0));
    }

    // ---- the SDK's own login screens, opened the way the facade opens them ----

    /** Runs the screen that the context started last, as the system would, and draws it to target/screens/. */
    private Activity open(Activity from, Class<? extends Activity> type, String picture) throws Exception {
        // Waits for the started intent, checks it names the expected class, and builds that
        // activity through create, start and resume.
        idleUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the new screen posted to the main looper, so it is drawn in its settled
        // state.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        draw(screen.getWindow(), new File("target/screens", picture + ".png"));
        return screen;
    }

    /** Draws a window (an activity's or a dialog's) to a PNG file; the game's start test uses it too. */
    public static File draw(Window window, File file) throws Exception {
        View root = window.getDecorView();
        // At least one pixel each way, because Bitmap.createBitmap throws for a width or height of
        // zero, as an unmeasured window has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target/screens folder on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static <T extends View> T view(Activity screen, String id) {
        // Ids are looked up by name through ResourceHelper; the caller's type is an unchecked cast
        // and fails at the caller if it is wrong.
        return screen.findViewById(ResourceHelper.getId(screen, id));
    }

    private static void click(Activity screen, String id) {
        // performClick returns false when the view has no click listener; the id is the
        // assertion's message.
        assertTrue(id, view(screen, id).performClick());
        // Runs what the click posted before the caller checks the screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyPolicyGatesTheLogin() throws Exception {
        // privacyAgree 0 means not yet agreed, so the policy screen comes first.
        server.privacyAgree = 0;
        server.privacyContent = "We keep your account and device ids.";
        server.privacyContentDisagree = "Without them you cannot play.";
        PwrdSDKUIPlatform.loginByPwrdView(game);
        Activity policy = open(game, ActivityPrivacyPolicy.class, "privacy");
        // the link's page and its retry show only for an open link
        assertFalse(view(policy, "global_privacy_web").isShown() || view(policy, "global_privacy_retry").isShown());
        // The first Disagree shows the disagree text instead of refusing; only the second ends the
        // login with onDisagreePrivacy.
        click(policy, "global_privacy_disagree");
        assertEquals(server.privacyContentDisagree, ((TextView) view(policy, "global_privacy_content")).getText().toString());
        click(policy, "global_privacy_disagree");
        assertEquals("privacy refused", awaitEvent("privacy"));

        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        policy = open(game, ActivityPrivacyPolicy.class, "privacy");
        click(policy, "global_privacy_agree");
        // agreed: the server is told and the login goes on to the login screen (no accounts yet)
        Activity login = open(game, ActivityLogin.class, "login");
        // Agreeing sets the stub's flag to 1.
        assertEquals(1, server.privacyAgree);
        assertTrue(view(login, "global_btn_login_guest").isShown());

        later();
        PwrdSDKUIPlatform.openTerms(game);
        idleUntil(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        // Terms open in the title web view screen named by the fragmentClazz extra.
        assertEquals(FragmentTitleWebView.class, Shadows.shadowOf(game).getNextStartedActivity().getSerializableExtra("fragmentClazz"));
    }

    @Test
    public void loginScreenOffersGuestAndTheServersLoginTypes() throws Exception {
        PwrdSDKUIPlatform.loginByPwrdView(game);
        Activity login = open(game, ActivityLogin.class, "login");
        RecyclerView types = view(login, "global_login_recycle");
        // One row per login type the SDK got from the server.
        assertEquals(SdkManager.getInstance().getLoginTypes().size(), types.getAdapter().getItemCount());
        // the phone type opens the phone login
        types.findViewHolderForAdapterPosition(types.getAdapter().getItemCount() - 1).itemView.performClick();
        Activity phone = open(login, ActivityPhone.class, "phone-login");
        assertTrue(view(phone, "global_edit_sms").isShown());
        phone.finish();
        // Google, named under its image, whose sign-in the user cancels
        View google = types.findViewHolderForAdapterPosition(SdkManager.getInstance().getLoginTypes().indexOf(2)).itemView;
        assertEquals("Google", ((TextView) google.findViewById(ResourceHelper.getId(login, "global_item_login_type_name"))).getText().toString());
        google.performClick();
        // The sign-in was started from the login screen, so that screen's shadow holds it.
        googleAnswers(login, 12501);
        // The cancelled sign-in shows the cancel toast instead of telling the game.
        idleUntil(() -> ShadowToast.showedToast(ResourceHelper.getString(login, "global_lib_login_cancel")));

        click(login, "global_btn_login_guest");
        // Waits for the guest login request and a login line whose uid is a 1 followed by digits.
        idleUntil(() -> server.paths().contains("/c/api/user/guest/login")
                && events.stream().anyMatch(e -> e.matches("login \\S* 1\\d+ \\w+")));
    }

    /** Picks the country, types the phone and asks for a code; the code the phone receives. */
    private String requestCode(Activity phone, String number) throws Exception {
        click(phone, "global_view_country");
        // The country list fills in asynchronously, so this waits for at least one row before
        // picking the first.
        idleUntil(() -> view(phone, "global_phone_country_list") != null
                && ((ListView) view(phone, "global_phone_country_list")).getCount() > 0);
        ListView countries = view(phone, "global_phone_country_list");
        countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(phone, "global_edit_phone")).setText(number);
        // The country code is read after the pick, since the stub keys codes by country and
        // number.
        String country = ((TextView) view(phone, "global_tv_country_code")).getText().toString();
        click(phone, "global_btn_get_sms");
        // sent: one code a minute
        idleUntil(() -> server.smsCode(country, number) != null && !view(phone, "global_btn_get_sms").isClickable());
        return server.smsCode(country, number);
    }

    private void submit(Activity phone, String code) {
        ((EditText) view(phone, "global_edit_sms")).setText(code);
        click(phone, "global_btn_login");
    }

    @Test
    public void phoneLoginAndPhoneBind() throws Exception {
        // Gives the stub a country to list, so the first entry in the picker is Singapore, code
        // 65.
        server.countryCodes.put("Singapore", "65");
        PwrdSDKUIPlatform.loginByMobilePhone(game);
        Activity phone = open(game, ActivityPhone.class, "phone-login");
        // dark text and hints on the white panel
        EditText number = view(phone, "global_edit_phone");
        // Luminance below 0.5 means dark text and hints.
        assertTrue(Color.luminance(number.getCurrentTextColor()) < 0.5f && Color.luminance(number.getCurrentHintTextColor()) < 0.5f);
        String code = requestCode(phone, "91234567");
        // Always a wrong code: "111111" when the real one is "000000", else "000000".
        submit(phone, code.equals("000000") ? "111111" : "000000");
        // The wrong code reaches the server but tells the game nothing.
        idleUntil(() -> server.paths().contains("/c/api/phone/login"));
        assertTrue(events.isEmpty());
        submit(phone, code);
        awaitEvent("login phone ");

        later();
        String[] guest = guest();
        // The bind opens the phone screen; the bound uid is the guest's own.
        PwrdSDKUIPlatform.guestBindMobilePhone(game, bind);
        phone = open(game, ActivityPhone.class, "phone-bind");
        submit(phone, requestCode(phone, "98765432"));
        assertEquals("bound " + guest[0], awaitEvent("bound"));
    }

    @Test
    public void savedAccountLogsInByToken() throws Exception {
        String[] guest = guest();
        awaitStored(stored -> stored.size() == 1);
        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        // A saved account logs in through the transparent screen without showing a login screen.
        open(game, ActivityTransparent.class, "token-auto");
        assertTrue(awaitEvent("login ").contains(" " + guest[0] + " "));

        // an expired token: the token-error screen, then a new guest login
        server.expireTokens(guest[0]);
        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        Activity auto = open(game, ActivityTransparent.class, "token-auto");
        // The token-error screen is started from the transparent screen, so it is taken from that
        // screen's shadow.
        Activity error = open(auto, ActivityLogin.class, "token-error");
        click(error, "global_token_error_ensure");
        // Confirming on the error screen logs in as a new guest.
        assertTrue(awaitEvent("login ").startsWith("login guest "));

        // any other failure (the server out of reach) opens the saved-account screen
        awaitStored(stored -> !stored.isEmpty());
        server.stop();
        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        Activity offline = open(game, ActivityTransparent.class, "token-auto");
        idleUntil(() -> Shadows.shadowOf(offline).peekNextStartedActivity() != null);
        // The saved-account screen is FragmentTokenLogin, started from the transparent screen.
        assertEquals(FragmentTokenLogin.class, Shadows.shadowOf(offline).getNextStartedActivity().getSerializableExtra("fragmentClazz"));
    }

    @Test
    public void accountChooserAndBindHint() throws Exception {
        String[] guest = guest();
        awaitStored(stored -> stored.size() == 1);
        // the chooser opens when the flag is set
        BindHintPrefs.setSwitchAccountFlag(game, true);
        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        Activity chooser = open(game, ActivityLogin.class, "token-login");
        assertTrue(((TextView) view(chooser, "tv_token_name")).getText().toString().contains(guest[0]));
        click(chooser, "btn_token_login");
        assertTrue(awaitEvent("login ").contains(" " + guest[0] + " "));

        // a guest of three days is reminded to bind
        server.age(guest[0], 73);
        BindHintPrefs.setSwitchAccountFlag(game, false);
        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        Activity auto = open(game, ActivityTransparent.class, "token-auto");
        // The bind hint is started from the transparent screen once the token login succeeds.
        Activity hint = open(auto, ActivityLogin.class, "bind-hint");
        // "bind now" leads to the account binding list; the user comes back for the hint
        Activity bindNow = Robolectric.buildActivity(ActivityLogin.class, hint.getIntent()).setup().get();
        click(bindNow, "global_bind_hint_go");
        assertTrue(view(bindNow, "global_account_bind_list").isShown());
        // "not now", the box left unticked: reminded at the next login
        click(hint, "global_bind_hint_not");
        assertTrue(awaitEvent("login ").contains(" " + guest[0] + " "));
        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        hint = open(open(game, ActivityTransparent.class, "token-auto"), ActivityLogin.class, "bind-hint");
        // "don't remind me again": the next login goes straight through
        view(hint, "global_bind_hint_check").performClick();
        click(hint, "global_bind_hint_not");
        awaitEvent("login ");
        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        auto = open(game, ActivityTransparent.class, "token-auto");
        assertTrue(awaitEvent("login ").contains(" " + guest[0] + " "));
        // No hint screen this time: nothing was started from the transparent screen.
        assertNull(Shadows.shadowOf(auto).peekNextStartedActivity());
    }

    @Test
    public void savedAccountsCanBeRemovedOrLeftForOtherWays() throws Exception {
        String[] guest = guest();
        cacheThirdInfo("facebook", "fb-9");
        later();
        PwrdSDKUIPlatform.thirdLoginByGame(game, "facebook", false);
        awaitEvent("login third ");
        // A guest and a third-party account are saved.
        awaitStored(stored -> stored.size() == 2);
        BindHintPrefs.setSwitchAccountFlag(game, true);
        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        Activity chooser = open(game, ActivityLogin.class, "token-login");
        click(chooser, "img_token_login_show_more");
        // The account list opens in a popup window, so it is found in the popup's view and not the
        // activity's.
        View popup = Shadows.shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView accounts = popup.findViewById(ResourceHelper.getId(chooser, "rv_token_login_list"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, accounts.getAdapter().getItemCount());
        // a guest's row shows the guest word and the uid
        List<String> names = new ArrayList<>();
        // Only rows the RecyclerView has laid out are children; with two accounts both are.
        for (int i = 0; i < accounts.getChildCount(); i++) {
            names.add(((TextView) accounts.getChildAt(i).findViewById(ResourceHelper.getId(chooser, "global_item_token_name"))).getText().toString());
        }
        assertTrue(names.toString(), names.contains(ResourceHelper.getString(chooser, "global_lib_guest") + " " + guest[0]));
        // Deleting the first row tells the server and removes the account locally, leaving one.
        accounts.getChildAt(0).findViewById(ResourceHelper.getId(chooser, "global_item_token_delete")).performClick();
        idleUntil(() -> server.paths().contains("/c/api/user/token/delete"));
        awaitStored(stored -> stored.size() == 1);
        assertEquals(1, accounts.getAdapter().getItemCount());

        click(chooser, "tv_token_login_other_ways");
        // Other ways swaps in the login screen with its guest button.
        assertTrue(view(chooser, "global_btn_login_guest").isShown());
        // Back leaves the login: the game is told it was cancelled
        chooser.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A second Back ends the login with onLoginCancel.
        chooser.onBackPressed();
        awaitEvent("login cancel");
    }

    // ---- the user center ----

    private final IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback center = new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback() {
        public void onOpenSuccess() {
            events.add("center open");
        }

        public void onOpenFail() {
            events.add("center fail");
        }
    };

    /**
     * Moves the clock first, since openUserCenter goes through the repeat check too.
     */
    private Activity openCenter(String picture) throws Exception {
        later();
        PwrdSDKUIPlatform.openUserCenter(game, center);
        assertEquals("center open", awaitEvent("center"));
        return open(game, ActivityUserCenter.class, picture);
    }

    /** Taps the row of a list whose text is this string, as a user would. */
    private static void tapRow(Activity screen, String list, String text) {
        RecyclerView rows = view(screen, list);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Looks only at laid-out rows and matches on the text of all their text views; a missing
        // row fails with the list's id.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (rowText(row).contains(text)) {
                row.performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + list);
    }

    /**
     * Collects text depth-first, each view's text followed by a space; views that are neither text
     * views nor groups add nothing.
     */
    private static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                text.append(rowText(((ViewGroup) row).getChildAt(i))).append(' ');
            }
        }
        return text.toString();
    }

    @Test
    public void userCenterShowsTheAccountAndCopiesItsIds() throws Exception {
        // Not logged in, the user center does not open.
        PwrdSDKUIPlatform.openUserCenter(game, center);
        assertEquals("center fail", awaitEvent("center"));
        String[] guest = guest();
        Activity screen = openCenter("user-center");
        // a guest: "Guest <uid>" as the name, no id line
        assertTrue(((TextView) view(screen, "tv_center_name")).getText().toString().contains(guest[0]));
        assertFalse(view(screen, "tv_center_id").isShown());
        assertTrue(((RecyclerView) view(screen, "rv_center_function")).getAdapter().getItemCount() > 0);
        // Five taps on the title copy the device ids; the clip holds "ndid:" followed by the
        // facade's ndid value.
        for (int i = 0; i < 5; i++) {
            view(screen, "sdkHeadTitleView").performClick();
        }
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("ndid:" + PwrdSDKUIPlatform.getDeviceIdentifiers(game).get("ndid")));

        // the game switches the language: the list is redrawn with its one divider
        PwrdSDKUIPlatform.setLanguage(game, Locale.FRENCH);
        // Robolectric does not pass configuration changes to the activity, so the test calls the
        // handler itself.
        screen.onConfigurationChanged(new Configuration(screen.getResources().getConfiguration()));
        // Exactly one divider after redrawing, so the redraw does not add a second.
        assertEquals(1, ((RecyclerView) view(screen, "rv_center_function")).getItemDecorationCount());
    }

    @Test
    public void changeAccountLeadsToTheChooser() throws Exception {
        guest();
        Activity screen = openCenter("user-center");
        click(screen, "btn_center_change_account");
        // Change account logs out with the type ui_switch.
        assertEquals("logout ui_switch", awaitEvent("logout"));
        assertNull(PwrdSDKUIPlatform.getUserInfo(game));
        later();
        PwrdSDKUIPlatform.loginByPwrdView(game);
        idleUntil(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        // The saved guest makes the next login open the account chooser.
        assertEquals(FragmentTokenLogin.class, Shadows.shadowOf(game).getNextStartedActivity().getSerializableExtra("fragmentClazz"));
    }

    @Test
    public void guestBindsAPhoneThenManagesDevices() throws Exception {
        server.countryCodes.put("Singapore", "65");
        String[] guest = guest();
        Activity screen = openCenter("user-center-guest");
        tapRow(screen, "rv_center_function", ResourceHelper.getString(screen, "global_lib_center_bind_account"));
        tapRow(screen, "global_account_bind_list", ResourceHelper.getString(screen, "global_lib_account_bind_phone"));
        Activity phone = open(screen, ActivityPhone.class, "phone-bind");
        submit(phone, requestCode(phone, "90001111"));
        // Binding a phone turns the guest into a "third" account.
        idleUntil(() -> "third".equals(PwrdSDKUIPlatform.getUserInfo(game).getType()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rowText(view(screen, "global_account_bind_list")).contains(ResourceHelper.getString(screen, "global_lib_account_bind_bound")));

        // a bound account manages its devices: it removes the one it logged in on
        final Activity bound = openCenter("user-center-bound");
        tapRow(bound, "rv_center_function", ResourceHelper.getString(bound, "global_lib_center_device_manager"));
        idleUntil(() -> view(bound, "rv_devices_list") != null && ((RecyclerView) view(bound, "rv_devices_list")).getAdapter() != null
                && ((RecyclerView) view(bound, "rv_devices_list")).getAdapter().getItemCount() == 1);
        // The first word of the only device row is taken as the device name.
        String device = rowText(((RecyclerView) view(bound, "rv_devices_list")).getChildAt(0)).trim().split(" ")[0];
        tapRow(bound, "rv_devices_list", device);
        idleUntil(() -> server.paths().contains("/c/api/device/delete"));
        // The delete toast names that device through the hint's format string.
        idleUntil(() -> ShadowToast.showedToast(String.format(ResourceHelper.getString(bound, "global_lib_delete_device_hint"), device)));

        // a bound account is shown what a new guest replaces before it confirms
        Activity hint = openCenter("user-center-bound");
        tapRow(hint, "rv_center_function", ResourceHelper.getString(hint, "global_lib_center_new_guest"));
        assertTrue(((TextView) view(hint, "global_create_hint_id")).getText().toString().contains(guest[0]));
        // Confirming replaces the bound account with a new guest.
        click(hint, "global_create_hint_ensure");
        idleUntil(() -> events.contains("logout new_guest"));
    }

    @Test
    public void newGuestAccountAfterTypingOk() throws Exception {
        String[] guest = guest();
        Activity screen = openCenter("user-center");
        tapRow(screen, "rv_center_function", ResourceHelper.getString(screen, "global_lib_center_new_guest"));
        EditText input = view(screen, "global_create_input");
        input.setText("no");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Anything other than "OK" keeps the confirm button from taking clicks.
        assertFalse(view(screen, "global_create_ensure").isClickable());
        input.setText("OK");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(screen, "global_create_ensure").isClickable());
        click(screen, "global_create_ensure");
        idleUntil(() -> events.contains("logout new_guest"));
        // the new guest replaces the old one in the store
        awaitStored(stored -> stored.size() == 1 && !stored.get(0).getUid().equals(guest[0]));
    }

    @Test
    public void helpAndLegalPages() throws Exception {
        guest();
        server.urlHelp = "https://help.game.example/faq";
        server.urlProtocol = "https://help.game.example/terms";
        boolean[] ready = new boolean[1];
        // initSdk runs again so the SDK reads the help and terms URLs the stub now serves.
        PwrdSDKUIPlatform.initSdk(game, () -> ready[0] = true, login, logout);
        idleUntil(() -> ready[0]);
        Activity screen = openCenter("user-center");
        tapRow(screen, "rv_center_function", ResourceHelper.getString(screen, "global_lib_center_help"));
        WebView web = view(screen, "global_title_web_view_web");
        // The help page loads with ".html" after the configured URL.
        assertEquals("https://help.game.example/faq.html", Shadows.shadowOf(web).getLastLoadedUrl());
        // a linked page fails to load, as the web view reports it: the error panel, and retry loads that page again
        String page = "https://help.game.example/faq/pay.html";
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // The page is first followed as a link, so retry has a page to load again.
        client.shouldOverrideUrlLoading(web, page);
        // Error -2 for that page brings up the error panel.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", page);
        assertTrue(view(screen, "global_warm_prompt_error").isShown());
        click(screen, "global_title_web_view_retry");
        assertFalse(view(screen, "global_warm_prompt_error").isShown());
        assertEquals(page, Shadows.shadowOf(web).getLastLoadedUrl());
        // a missing image on the page leaves the page shown
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        client.onReceivedHttpError(web, image, new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        assertFalse(view(screen, "global_warm_prompt_error").isShown());

        // the terms start page is no subpage view; a page reached from it is one
        Activity terms = openCenter("user-center");
        tapRow(terms, "rv_center_function", ResourceHelper.getString(terms, "global_lib_center_legal_item"));
        WebView law = view(terms, "global_title_web_view_web");
        assertEquals("https://help.game.example/terms.html", Shadows.shadowOf(law).getLastLoadedUrl());
        // The start page finishing adds no subpage view; only the privacy page, reached from it,
        // adds one.
        Shadows.shadowOf(law).getWebViewClient().onPageFinished(law, "https://help.game.example/terms.html");
        Shadows.shadowOf(law).getWebViewClient().onPageFinished(law, "https://help.game.example/terms/privacy.html");
        idleUntil(() -> !StoredEvents.hints(game, "openTermsSubpageView").isEmpty());
        List<String> subpageViews = StoredEvents.hints(game, "openTermsSubpageView");
        // Exactly one subpage view, the one for privacy.html.
        assertEquals(1, subpageViews.size());
        assertTrue(subpageViews.get(0).contains("privacy.html"));
    }
}
