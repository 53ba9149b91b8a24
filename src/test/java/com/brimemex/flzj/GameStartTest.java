/*
 * Drives MainActivity through GameHarness from a granted storage permission, account SDK init and
 * an update check offering nothing, to the engine's frame loop, then checks a tap, a pause and
 * resume, and the back key's exit dialog. Each phase waits with runUntil on a condition, prints a
 * step line and saves a screenshot. The second test withholds the permission and denies it,
 * expecting the activity to finish before SDK init reports either outcome.
 */
package com.brimemex.flzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;

/**
 * The start (README's start command): MainActivity with the stand-ins, from the permission check
 * through SDK init, the welcome and update screens to the game loop taking touches; it prints
 * each step and writes a PNG of each screen to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest extends GameTestBase {

    private static void say(String step) {
        System.out.println("[start] " + step);
    }

    @Test
    public void start() throws Exception {
        // The offer must be set before start, so the first update check already sees it.
        harness.offerUpdate("none");
        harness.start(true);
        say("MainActivity created, storage permission granted, account SDK init started");
        // Waiting on either flag ends the wait as soon as init fails, and the assert then reports
        // that failure instead of a timeout.
        harness.runUntil(() -> GameContext.SDK_INIT_SUCCESS || GameContext.SDK_INIT_FAIL, 30);
        assertTrue(GameContext.SDK_INIT_SUCCESS);
        say("account SDK ready (server config fetched); welcome screen: " + harness.screenshot("1-welcome"));

        // With nothing to update, the game may already be playing by this check, so that also ends
        // the wait.
        harness.runUntil(() -> GameContext.CAN_INIT_GAME || GameManager.onGoing(GameManager.GameStatus.PLAYING), 30);
        say("resources copied, no update offered; progress screen: " + harness.screenshot("2-progress"));

        // The harness queues frames only once the status is PLAYING, so "tick" shows the frame
        // loop really runs.
        harness.runUntil(() -> harness.engineLogged("tick"), 30);
        assertTrue(harness.engineLogged("initGame"));
        assertNotNull(harness.activity.findViewById(R.id.fragment_layout));
        say("engine initialised, welcome layout removed, game loop running; game screen: " + harness.screenshot("3-game"));

        // Both events share the down time and the point 120,80; the up comes 50 ms later.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 80, 0);
        GameManager.getInstance().mGLSurfaceView.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 80, 0);
        GameManager.getInstance().mGLSurfaceView.dispatchTouchEvent(up);
        // Waiting for the end and then checking the begin relies on the begin being logged first.
        harness.runUntil(() -> harness.engineLogged("touchEnd 0 120 80"), 10);
        assertTrue(harness.engineLogged("touchBegin 0 120 80"));
        say("a tap reached the engine");

        harness.controller.pause();
        harness.runUntil(() -> harness.engineLogged("onGamePause"), 10);
        assertFalse(GameContext.CAN_RENDER_FRAME);
        harness.controller.resume();
        harness.runUntil(() -> harness.engineLogged("onGameResume"), 10);
        say("paused and resumed");

        // The key goes straight to onKeyDown rather than through dispatch.
        harness.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits until the dialog is laid out, so its screenshot is not empty.
        harness.runUntil(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 0, 5);
        say("back shows the exit dialog: " + harness.screenshot("4-exit-dialog", ShadowDialog.getLatestDialog().getWindow()));
        ShadowDialog.getLatestDialog().dismiss();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameHarness.ENGINE_LOG)) {
            System.out.println("[engine] " + item.msg);
        }
        assertEquals(GameManager.GameStatus.PLAYING, GameContext.GAME_STATUS);
    }

    @Test
    public void refusedStoragePermissionEndsTheGame() throws Exception {
        // Without the grant the activity asks for storage; the test answers with the request's own
        // code and permissions.
        harness.start(false);
        harness.runUntil(() -> Shadows.shadowOf(harness.activity).getLastRequestedPermission() != null, 10);
        String[] asked = Shadows.shadowOf(harness.activity).getLastRequestedPermission().requestedPermissions;
        harness.activity.onRequestPermissionsResult(Shadows.shadowOf(harness.activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(harness.activity.isFinishing());
        assertFalse(GameContext.SDK_INIT_SUCCESS || GameContext.SDK_INIT_FAIL);
    }
}
