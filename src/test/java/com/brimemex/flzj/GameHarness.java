package com.brimemex.flzj;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Window;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_lib.PwrdSdkGameCallsTest;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.show.sdk.ShowHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowStatFs;

import shell.game3d.lib.Game3dRenderer;
import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.support.DialogTipsManager;
import shell.support.GameCosService;
import shell.support.UpdateRelatedEnum;
import stubs.AccountServer;
import stubs.VoiceServer;

/**
 * Starts MainActivity as a device would, with the stand-ins it reaches (account server, voice
 * server, the engine library): storage permission, free space, then the activity. Robolectric has
 * no GL surface, so the harness stands in for the GL thread's frame loop: once the game plays, it
 * queues a frame of the game's renderer on the GL thread at each step.
 */
final class GameHarness {
    static final String ENGINE_LOG = "yttl";

    /** One voice server for the run: the voice library's connection and URL pool outlive a start. */
    private static VoiceServer voice;
    AccountServer account;
    /** Whether the account server refuses the SDK (a wrong game key), so that init fails. */
    boolean refuseSdk;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    private Game3dRenderer renderer;
    private boolean surfaceReady;
    private final AtomicBoolean framePending = new AtomicBoolean();

    /** The update the engine's server offers ("none", "resource", "code", "package"...). */
    void offerUpdate(String kind) {
        System.setProperty("engine.update", kind);
    }

    void start(boolean grantStorage) throws Exception {
        resetShell();
        Application app = RuntimeEnvironment.getApplication();
        account = new AccountServer(ResourceHelper.getString(app, "appId"), refuseSdk ? "wrong key" : ResourceHelper.getString(app, "game_key"));
        account.facebookAppId = ResourceHelper.getString(app, "facebook_app_id");
        account.afDevKey = ResourceHelper.getString(app, "af_dev_key");
        System.setProperty("pwrdsdk.api.url", account.url());
        if (voice == null) {
            voice = new VoiceServer();
        }
        voice.install();
        if (grantStorage) {
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // external storage mounted, 4 GB free on the game's part of it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1<<20 blocks of 4096 bytes each gives the 4 GB, all of it free and available.
        ShadowStatFs.registerStats(new File(Environment.getExternalStorageDirectory(), app.getPackageName()), 1 << 20, 1 << 20, 1 << 20);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // setup() alone does not give the window focus; this delivers it as a device would.
        controller.windowFocusChanged(true);
    }

    void stop() throws Exception {
        // what the run left due on the UI thread goes before another start
        for (int i = 0; i < 3; i++) {
            step();
        }
        // Cleared here, so an update must be offered again before each start.
        System.clearProperty("engine.update");
        System.clearProperty("pwrdsdk.api.url");
        if (account != null) {
            account.stop();
        }
    }

    /** Ends the voice server once a class has run: the voice library's connections in other sandboxes must not keep using it. */
    static void stopVoice() throws Exception {
        if (voice != null) {
            voice.stop();
            voice = null;
        }
    }

    /** Starts the game and runs it until the engine's frame loop ticks. */
    void play() throws Exception {
        start(true);
        runUntil(() -> engineLogged("tick"), 60);
    }

    /** Makes a call as the engine does, on the GL thread, and runs the UI thread until it returns. */
    void engine(Runnable call) throws Exception {
        // Set only after the call returns: if the call throws, runUntil fails after 10 seconds.
        AtomicBoolean done = new AtomicBoolean();
        GameManager.getInstance().runOnGLThread(() -> {
            call.run();
            done.set(true);
        });
        runUntil(done::get, 10);
        // what the call posted to the UI thread
        step();
        step();
    }

    /** Runs the UI thread (its clock 100 ms a step) and, once the game plays, its frames. */
    void runUntil(BooleanSupplier done, int seconds) throws Exception {
        // Each step is 100 ms of UI clock, so 60 seconds allow 600 steps; the real sleep gives the
        // GL thread time to run what was queued on it.
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            step();
            if (GameContext.GAME_STATUS == GameManager.GameStatus.PLAYING) {
                frame();
            }
            Thread.sleep(10);
        }
        // On failure the message holds the engine's last five log lines: with 12 lines, the first
        // 7 are skipped.
        assertTrue("engine log: " + ShadowLog.getLogsForTag(ENGINE_LOG).stream().skip(Math.max(0, ShadowLog.getLogsForTag(ENGINE_LOG).size() - 5)).map(item -> item.msg).collect(Collectors.toList()), done.getAsBoolean());
    }

    /** The UI thread's tasks due in the next 100 ms, a bounded number: the shell has tasks that post themselves again at once while they wait. */
    private static void step() {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long until = SystemClock.uptimeMillis() + 100;
        // With the cap, a step still ends when a task keeps posting itself again at once, and the
        // clock below still moves, so delayed tasks come due.
        for (int n = 0; n < 5000; n++) {
            Duration next = looper.getNextScheduledTaskTime();
            // getNextScheduledTaskTime is zero when nothing is queued; a task due after the window
            // stays queued for a later step.
            if (next.isZero() || next.toMillis() > until) {
                break;
            }
            looper.runOneTask();
        }
        // Running a delayed task can already move the clock to its due time; only the rest of the
        // 100 ms window is added, so each step ends exactly at the window's end.
        if (SystemClock.uptimeMillis() < until) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(until - SystemClock.uptimeMillis()));
        }
    }

    private void frame() throws Exception {
        final GameManager game = GameManager.getInstance();
        if (renderer == null) {
            // The renderer sits in a private field of the surface view's class; it is read once
            // and kept for the run.
            Field field = game.mGLSurfaceView.getClass().getDeclaredField("mRenderer");
            field.setAccessible(true);
            renderer = (Game3dRenderer) field.get(game.mGLSurfaceView);
        }
        // With no real surface, nothing calls onSurfaceChanged; it is queued once, ahead of the
        // first draw, with the view's laid-out size.
        if (!surfaceReady) {
            surfaceReady = true;
            final int width = game.mGLSurfaceView.getWidth();
            final int height = game.mGLSurfaceView.getHeight();
            game.runOnGLThread(() -> renderer.onSurfaceChanged(null, width, height));
        }
        // one frame at a time, as the GL thread draws them: no backlog ahead of other GL events
        if (framePending.compareAndSet(false, true)) {
            game.runOnGLThread(() -> {
                renderer.onDrawFrame(null);
                framePending.set(false);
            });
        }
    }

    boolean engineLogged(String prefix) {
        return engineLog(prefix) != null;
    }

    /** How many of the engine's log lines start so. */
    long engineLogCount(String prefix) {
        return ShadowLog.getLogsForTag(ENGINE_LOG).stream().filter(item -> item.msg.startsWith(prefix)).count();
    }

    /** The engine's last log line that starts so, or null. */
    String engineLog(String prefix) {
        // The last match is kept, not the first.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ENGINE_LOG)) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg;
            }
        }
        return found;
    }

    /** Draws the activity's window to target/start/<name>.png. */
    File screenshot(String name) throws Exception {
        return screenshot(name, activity.getWindow());
    }

    /** Draws a window (the activity's, or a dialog's over it) to target/start/<name>.png. */
    File screenshot(String name, Window window) throws Exception {
        return PwrdSdkGameCallsTest.draw(window, new File("target/start", name + ".png"));
    }

    /** The shell keeps its state in statics; each start begins from a fresh process's. */
    private static void resetShell() throws Exception {
        // Enum constants keep their stage across starts, so every status goes back to START.
        for (GameManager.GameStatus status : GameManager.GameStatus.values()) {
            status.changeStage(GameContext.START);
        }
        GameContext.GAME_STATUS = GameManager.GameStatus.INIT;
        GameContext.UPDATE_TYPE = UpdateRelatedEnum.UPDATE_NONE;
        GameContext.CAN_INIT_GAME = false;
        GameContext.SDK_INIT_SUCCESS = false;
        GameContext.SDK_INIT_FAIL = false;
        SdkManager.getInstance().release();
        GameContext.SCRIPT_APP_NAMES.clear();
        // Nulling each singleton's static field makes getInstance build a new one; ShowHelper
        // keeps its instance in mInstance.
        for (Class<?> type : new Class<?>[]{GameManager.class, DialogTipsManager.class, GameCosService.class, ShowHelper.class}) {
            Field instance = type.getDeclaredField(type == ShowHelper.class ? "mInstance" : "INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
