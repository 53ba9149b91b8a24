/*
 * Runs the SDK's init on a Robolectric activity against a stub account server and checks whether
 * the SDK ends up ready. The server is built from the game's own resource strings and reached
 * through the pwrdsdk.api.url system property. Each test starts it with a game key, then calls
 * initSdk, which waits for the single completion callback. It then checks the initialized flag
 * together with the login types, an error dialog or a toast. setUp clears SdkManager's initialized
 * flag and tearDown stops the server, so no test inherits another's state.
 */
package com.tortatix.pwrdsdk_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class PwrdSdkInitTest {
    private AccountServer server;
    private Activity game;
    /**
     * Counts calls to init's completion callback; initSdk expects exactly one.
     */
    private int finished;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkManager is a singleton that outlives a test, so a ready state left by an earlier test
        // would otherwise pass the assertFalse checks.
        SdkManager.getInstance().setInitialized(false);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("pwrdsdk.api.url");
    }

    /** A server that knows this game by its own config, with the given game key. */
    private void startServer(String gameKey) throws Exception {
        // The server gets the same appId, facebook_app_id and af_dev_key as the game's resources.
        // Only the game key passed in, and any field a test changes afterwards, can differ from
        // the client's config.
        server = new AccountServer(ResourceHelper.getString(game, "appId"), gameKey);
        server.facebookAppId = ResourceHelper.getString(game, "facebook_app_id");
        server.afDevKey = ResourceHelper.getString(game, "af_dev_key");
        System.setProperty("pwrdsdk.api.url", server.url());
    }

    private void initSdk() throws InterruptedException {
        PwrdSDKUIPlatform.initSdk(game, () -> finished++, null, null);
        // idleUntil stops once the callback has fired at least once; the equality check that
        // follows catches a second call made by then.
        idleUntil(() -> finished > 0);
        assertEquals(1, finished);
        // Success and failure alike come from one request to the config endpoint; every test here
        // goes through this check.
        assertEquals(Arrays.asList("/c/api/config/get"), server.paths());
    }

    @Test
    public void initFetchesTheSignedConfigAndMakesTheSdkReady() throws Exception {
        startServer(ResourceHelper.getString(game, "game_key"));
        initSdk();
        assertTrue(SdkManager.getInstance().isInitialized());
        assertEquals(Arrays.asList(1, 2, 5, 7), SdkManager.getInstance().getLoginTypes());
        assertEquals(Arrays.asList(1, 2, 5, 7), SdkManager.getInstance().getBoundAccounts());
    }

    @Test
    public void aConfigThatDiffersFromTheServersNamesTheKeyAndLeavesTheSdkNotReady() throws Exception {
        startServer(ResourceHelper.getString(game, "game_key"));
        // Changed after construction, so only this one config value disagrees with the game's
        // resources, and the dialog message must name that key.
        server.afDevKey = "another-dev-key";
        initSdk();
        assertFalse(SdkManager.getInstance().isInitialized());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("af_dev_key"));
    }

    @Test
    public void aRefusedRequestFinishesInitWithoutTheSdkReady() throws Exception {
        // A key that does not match the resource makes the server refuse the request. Init still
        // calls back once, but the SDK stays not ready and the refusal shows as a toast.
        startServer("another-game-key");
        initSdk();
        assertFalse(SdkManager.getInstance().isInitialized());
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
    }
}
