package com.brimemex.flzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.support.DialogTipsManager.DialogEnum;

/** The update paths the engine's answer selects, each from its dialog to the game or the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of GameStartTest: the engine library loads into one class loader
public class GameUpdateTest extends GameTestBase {

    /** Starts with the update offered and waits for the dialog that asks for it. */
    private AlertDialog offered(String kind) throws Exception {
        // The answer must be set before start, because the start's check reads it.
        harness.offerUpdate(kind);
        harness.start(true);
        // isShowing is checked too, because a dismissed dialog from an earlier step can still be
        // the latest one.
        harness.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 30);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void accept(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void runsGame() throws Exception {
        harness.runUntil(() -> harness.engineLogged("initGame"), 30);
        assertEquals(GameManager.GameStatus.PLAYING, GameContext.GAME_STATUS);
    }

    @Test
    public void resourceUpdateDownloadsThenPlays() throws Exception {
        AlertDialog dialog = offered("resource");
        assertEquals(DialogEnum.UPDATE.getTitle(), Shadows.shadowOf(dialog).getTitle().toString());
        assertTrue(Shadows.shadowOf(dialog).getMessage().toString().contains("2.0MB"));
        accept(dialog);
        runsGame();
        assertTrue(harness.engineLogged("UpdateRes updateResPak"));
        // the announcement of the new version reaches the engine once it is initialised
        harness.runUntil(() -> harness.engineLogged("setNewVersion true"), 10);
    }

    @Test
    public void crossUpdateCopiesResourcesAgainThenDownloads() throws Exception {
        accept(offered("cross"));
        runsGame();
        assertTrue(harness.engineLogged("UpdateRes updateCrossResPak"));
        assertTrue(new File(GameContext.PATH_SDCARD_RES, "resVersion.xml").exists());
        // what the update downloaded is still there at the next start
        File downloaded = new File(GameContext.PATH_SDCARD_RES, "MediaCross.pak");
        // createNewFile must return true: the file did not exist before, so exists() after the
        // restart proves the start kept it.
        assertTrue(downloaded.createNewFile());
        harness.stop();
        // Clearing the log makes runsGame wait for this start's initGame rather than match the
        // previous one.
        ShadowLog.clear();
        harness.offerUpdate("none");
        harness.start(true);
        runsGame();
        assertTrue(downloaded.exists());
    }

    @Test
    public void codeUpdateLoadsTheNewEngineCode() throws Exception {
        // a code pak cut short cannot be unpacked: the update fails as a failed check does
        String pak = System.getProperty("engine.codepak");
        byte[] whole = Files.readAllBytes(new File(pak).toPath());
        File cut = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.zip");
        // Only half the bytes are kept, e.g. 1,000 of 2,000, which leaves the zip without its end
        // so it cannot be opened.
        Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length / 2));
        // The property is restored in finally so later starts and tests read the whole pak.
        System.setProperty("engine.codepak", cut.getPath());
        try {
            AlertDialog code = offered("code");
            accept(code);
            // The wait is for a dialog other than the accepted one, which is the failure dialog.
            harness.runUntil(() -> ShadowDialog.getLatestDialog() != code && ShadowDialog.getLatestDialog().isShowing(), 30);
        } finally {
            System.setProperty("engine.codepak", pak);
        }
        assertEquals(DialogEnum.UPDATE_FAILD.getTitle(), Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        harness.stop();
        // This start reads the restored whole pak, so the same update now succeeds.
        accept(offered("code"));
        runsGame();
        assertTrue(harness.engineLogged("CodeUpdate downLoadCodePak"));
        assertTrue(harness.engineLogged("CodeUpdate setCodeVersionChange"));
        assertTrue(new File(GameContext.PATH_DATA, "libInterfaceJava2C.so").exists());
        assertFalse(new File(GameContext.PATH_SDCARD_RES, "libLordGame.code").exists());
    }

    @Test
    public void failedChecksEndTheGameOrRetry() throws Exception {
        // the check fails: the game ends once the player confirms
        AlertDialog failed = offered("failure");
        assertEquals(DialogEnum.UPDATE_FAILD.getTitle(), Shadows.shadowOf(failed).getTitle().toString());
        accept(failed);
        harness.runUntil(harness.activity::isFinishing, 5);

        // a download fails: retry checks again, and the game plays once the server has recovered
        harness.stop();
        AlertDialog retry = offered("download_failure");
        assertEquals(DialogEnum.UPDATE_CONTINUE_CHECK.getTitle(), Shadows.shadowOf(retry).getTitle().toString());
        // The answer changes before the retry, so the repeated check finds no update.
        harness.offerUpdate("none");
        accept(retry);
        runsGame();

        // or the player cancels, which ends the game
        harness.stop();
        offered("download_failure").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        harness.runUntil(harness.activity::isFinishing, 5);
    }

    @Test
    public void forceUpdateInstallsTheDownloadedApkAndKnowsItNextStart() throws Exception {
        AlertDialog dialog = offered("package");
        assertEquals(DialogEnum.UPDATE_FORCE.getTitle(), Shadows.shadowOf(dialog).getTitle().toString());
        // No "%" remains, so every placeholder in the message was filled.
        assertFalse(Shadows.shadowOf(dialog).getMessage().toString().contains("%"));
        accept(dialog);
        // peek leaves the intent queued; getNextStartedActivity below takes it, so the second
        // start's intent is the next one.
        harness.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30);
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the next start finds the downloaded APK by its MD5 and installs it without asking again
        harness.stop();
        harness.offerUpdate("package");
        harness.start(true);
        harness.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30);
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
