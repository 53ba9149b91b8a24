/*
 * Runs engine-to-Java calls inside a started game and checks what reaches the device, the account
 * and analytics SDKs, local stub servers and the engine's log. Each test first brings the game up
 * through the harness of GameTestBase, then calls C2Java from the engine's side with
 * harness.engine and polls with harness.runUntil until a log line, a shadowed service or a stub's
 * record shows the result. Tests that start LiveServer or StorageServer keep them in fields and
 * point the shell at them through system properties, which tearDown stops and clears afterwards.
 */
package com.brimemex.flzj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest.permission;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talkray.arcvoice.ArcVoiceTest;
import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.ui.FragmentTitleWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import shell.game3d.lib.Game3dMusic;
import shell.game3d.lib.Game3dSound;
import shell.gamelib.GameContext;
import shell.jni.C2Java;
import shell.support.AppUtil;
import shell.support.DialogTipsManager.DialogEnum;
import shell.support.FragmentGameScreenshot;
import shell.thirdpart.LiveShow173;
import stubs.LiveServer;
import stubs.StorageServer;
import testing.StoredEvents;

/** What the engine calls in the running game (shell.jni.C2Java), made as the engine makes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of GameStartTest: the engine library loads into one class loader
public class EngineCallsTest extends GameTestBase {
    /**
     * The Robolectric application, whose shadow records started activities, granted permissions
     * and system services for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless a test starts the live-show stub, so tearDown only stops what was started.
     */
    private LiveServer live;
    private StorageServer storage;

    /**
     * Stops the stub servers, removes the storage properties and lowers LiveShow173.ON_PLAYING, a
     * static flag that would otherwise make the next test in this JVM start with a show still
     * playing.
     */
    @After
    public void tearDown() throws Exception {
        if (live != null) {
            live.stop();
        }
        if (storage != null) {
            storage.stop();
        }
        System.clearProperty("engine.qcloud.url");
        System.clearProperty("cos.endpoint");
        LiveShow173.ON_PLAYING = false;
    }

    /**
     * Takes the next started activity off the shadow's queue, unlike peekNextStartedActivity, so a
     * later check sees only the activities started after it.
     */
    private Intent nextStarted() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /**
     * True only when the newest dialog is showing and its title equals the title of that
     * DialogEnum kind; an older dialog left open does not count.
     */
    private boolean dialogShowing(DialogEnum kind) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && kind.getTitle().equals(String.valueOf(Shadows.shadowOf(dialog).getTitle()));
    }

    /**
     * Login, the channel's special functions and tracking events must each reach the account or
     * analytics SDK.
     */
    @Test
    public void channelSdkCallsReachTheAccountSdk() throws Exception {
        harness.play();
        // popupLogin(0) must start an activity of the account SDK's UI package.
        harness.engine(() -> C2Java.popupLogin(0));
        harness.runUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 10);
        assertTrue(nextStarted().getComponent().getClassName().startsWith("com.tortatix.pwrdsdk_lib.ui"));

        // The openTerms function must open the SDK's titled web page, passed as the fragmentClazz
        // extra of the started intent.
        harness.engine(() -> C2Java.specialFunctionForChannel("openTerms", 1, "{}"));
        harness.runUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 10);
        assertEquals(FragmentTitleWebView.class, nextStarted().getSerializableExtra("fragmentClazz"));

        // Counts the stored events of stores "1" and "3" before the tracking call, so the wait
        // below passes when either store grows.
        long before = EventStore.getInstance().count(app, "1") + EventStore.getInstance().count(app, "3");
        harness.engine(() -> C2Java.AddTrackingEvent("gameOpenBag", "{\"bag\":\"1\"}"));
        harness.runUntil(() -> EventStore.getInstance().count(app, "1") + EventStore.getInstance().count(app, "3") > before, 10);
    }

    /**
     * The role the engine submits must reach analytics on create and login and must be the role an
     * order is placed for.
     */
    @Test
    public void roleDataGoesToAnalyticsAndPayments() throws Exception {
        harness.play();
        PwrdSDKUIPlatform.guestLogin(harness.activity);
        harness.runUntil(() -> harness.engineLogged("setAccountString"), 20);
        // Strips the "setAccountString " prefix, 17 characters, to parse the JSON the engine got
        // and keep its uid.
        String uid = new JSONObject(harness.engineLog("setAccountString ").substring(17)).getString("uid");
        harness.engine(() -> C2Java.submitUserInfo(PwrdSDK.ROLE_CREATE, "R-77", "Wolfy", "S-3", "Server Three", 42, 5, "Wolves", "100"));
        // A create submit with level 42 and vip 5 must be stored as a Create_role hint carrying
        // the same uid, role and server, with the numbers as strings.
        harness.runUntil(() -> !StoredEvents.hints(app, "Create_role").isEmpty(), 10);
        JSONObject role = new JSONObject(StoredEvents.hints(app, "Create_role").get(0));
        assertEquals(uid, role.getString("uid"));
        assertEquals("R-77", role.getString("roleid"));
        assertEquals("S-3", role.getString("serverid"));
        assertEquals("42", role.getString("level"));
        assertEquals("5", role.getString("vip"));
        // A login submit with other numbers (12 and 2) must store its own hint, roleLoginSDK, with
        // those values.
        harness.engine(() -> C2Java.submitUserInfo(PwrdSDK.ROLE_LOGIN, "R-77", "Wolfy", "S-3", "Server Three", 12, 2, "Wolves", "100"));
        harness.runUntil(() -> !StoredEvents.hints(app, "roleLoginSDK").isEmpty(), 10);
        JSONObject login = new JSONObject(StoredEvents.hints(app, "roleLoginSDK").get(0));
        assertEquals("12", login.getString("level"));
        assertEquals("2", login.getString("vip"));
        // a submit of an unknown type changes neither the analytics role nor the one that pays
        harness.engine(() -> C2Java.submitUserInfo(9, "R-88", "Other", "S-9", "Server Nine", 1, 0, "", "0"));

        // Pays, then builds the purchase activity from the intent that was started, as the system
        // would.
        harness.engine(() -> C2Java.gamePay("gem_1", "Gems", 1, "order-9", 0));
        harness.runUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 10);
        Robolectric.buildActivity(GooglePurchaseActivity.class, nextStarted()).setup();
        harness.runUntil(() -> harness.account.order("GW1") != null, 20);
        Map<String, String> order = harness.account.order("GW1");
        // R-77 and S-3 rather than R-88 and S-9 show that the order carries the role of the create
        // and login submits.
        assertEquals("R-77", order.get("gameRoleId"));
        assertEquals("S-3", order.get("gameServerId"));
        assertEquals("order-9", order.get("gameOrderId"));
    }

    /**
     * While the SDK has not started, a login request must be answered by the shell and never open
     * the account SDK.
     */
    @Test
    public void loginWaitsForTheSdk() throws Exception {
        // Makes the harness refuse the SDK's start before the game starts.
        harness.refuseSdk = true;
        harness.start(true);
        harness.engine(() -> C2Java.popupLogin(0));
        // The first login request, before the start has failed, must show the toast text read by
        // that key from the shell's text asset.
        harness.runUntil(() -> ShadowToast.showedToast(AppUtil.getTextString("toast_sdkinit_fial")), 5);

        // Waits up to 30 s for the shell to give up on the SDK; only then does a login request
        // show the failure dialog.
        harness.runUntil(() -> GameContext.SDK_INIT_FAIL, 30);
        harness.engine(() -> C2Java.popupLogin(0));
        harness.runUntil(() -> dialogShowing(DialogEnum.SDK_INIT_FAIL), 10);
        assertNull(Shadows.shadowOf(app).peekNextStartedActivity());
    }

    /**
     * The live show must list rooms, play a room's stream, keep background music silent while it
     * plays and send chat and gifts to the stub.
     */
    @Test
    public void liveShowListsRoomsPlaysAndMutesMusic() throws Exception {
        live = new LiveServer();
        // Points the shell's live-show requests at the stub's address.
        System.setProperty("show.api.url", live.url());
        String audio = "http://127.0.0.1:9/live/r1.flv";
        // Gives the room's stream a 600000 ms length so the shadowed media player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(600000, 0));
        harness.play();

        // no rooms yet: an empty list
        harness.engine(() -> C2Java.requestBeautifulGirlsRoom("1", "hot"));
        // An empty stub must produce an empty JSON list under code 1021.
        harness.runUntil(() -> harness.engineLogged("sendShowRoomsData 1021 []"), 20);
        live.addRoom("r1", "Room one", "a-1", "Artist", audio);
        harness.engine(() -> C2Java.requestBeautifulGirlsRoom("1", "hot"));
        // After one room is added the list must start with an object and carry the room's name
        // under the Roomname key.
        harness.runUntil(() -> harness.engineLogged("sendShowRoomsData 1021 [{"), 20);
        assertTrue(harness.engineLog("sendShowRoomsData 1021 ").contains("\"Roomname\":\"Room one\""));

        harness.engine(() -> C2Java.startBeautifulGirls("1001", "Hero", "r1"));
        // Starting a room must set the static playing flag and send the girl info under code 1009.
        harness.runUntil(() -> LiveShow173.ON_PLAYING, 20);
        assertTrue(harness.engineLogged("setGirlInfo 1009"));
        File music = sound("bgm.ogg");
        harness.engine(() -> Game3dMusic.playBackgroundMusic(music.getName(), true));
        // Background music asked for during the show must not be playing.
        assertFalse(Game3dMusic.isBackgroundMusicPlaying());

        harness.engine(() -> C2Java.sendBeautifulGirlsMsg("hello"));
        harness.engine(() -> C2Java.sendBeautifulGirlsGift("z1", "1001", 7, "Rose", "2", "r1", "key"));
        harness.runUntil(() -> live.calls().contains("sendchat") && live.calls().contains("sendgiftmsg"), 20);
        // Stopping the show must lower the playing flag at once, inside the same engine call.
        harness.engine(C2Java::stopBeautifulGirls);
        assertFalse(LiveShow173.ON_PLAYING);
    }

    /**
     * Starts the storage stub and sends both the credential request and the storage endpoint to
     * it; the stub lands in the field so tearDown stops it.
     */
    private StorageServer storage() throws Exception {
        storage = new StorageServer();
        System.setProperty("engine.qcloud.url", storage.credentialUrl());
        System.setProperty("cos.endpoint", storage.url());
        return storage;
    }

    /**
     * A screenshot must be written to a file, shown in its overlay, saved from there and uploaded
     * byte for byte.
     */
    @Test
    public void screenshotIsTakenShownAndUploaded() throws Exception {
        storage();
        harness.play();
        harness.engine(C2Java::screenShotFun);
        harness.runUntil(() -> harness.engineLogged("setScreenShotLink"), 20);
        // Split on spaces, the logged link gives the screenshot's path at index 1 and "1" at index
        // 2.
        String[] link = harness.engineLog("setScreenShotLink ").split(" ");
        final String path = link[1];
        assertTrue(new File(path).exists());
        assertEquals("1", link[2]);

        harness.engine(() -> C2Java.showScreenShotImage(path, true, 1, "Victory"));
        harness.engine(() -> C2Java.setAutoCloseCountDown("5"));
        // The overlay is the fragment the shell adds under FRAGMENT_TAG; it must be visible and
        // lie whole on the screen before the picture is taken.
        FragmentGameScreenshot fragment = (FragmentGameScreenshot) harness.activity.getFragmentManager().findFragmentByTag(FragmentGameScreenshot.FRAGMENT_TAG);
        assertTrue(fragment.isVisible());
        assertWholeOnScreen((ViewGroup) fragment.getView());
        harness.screenshot("screenshot-overlay");
        // Clicking save must tell the engine and hide the overlay.
        fragment.getView().findViewById(R.id.sc_icon_up_save).performClick();
        harness.runUntil(() -> harness.engineLogged("onSaveToAlbumClicked") && fragment.isHidden(), 10);
        // the congratulations title saves at once
        harness.engine(() -> C2Java.showScreenShotImage(path, true, 0, "Victory"));
        assertTrue(fragment.isVisible());
        assertWholeOnScreen((ViewGroup) fragment.getView());
        harness.screenshot("screenshot-congratulations");

        // Sets the storage credentials and the bucket "shots", which the uploaded object is read
        // back from below.
        harness.engine(() -> C2Java.setQcloudSercet("id", "key", "token", "shots"));
        harness.engine(() -> C2Java.upLoadFile("shot.png", path));
        // The upload must log state 5 for the file's name and show the success toast; state 4 must
        // have been logged before it.
        harness.runUntil(() -> harness.engineLogged("setCurrentQCloudState 5 shot.png")
                && ShadowToast.showedToast(app.getString(R.string.photo_upload_success)), 20);
        assertTrue(harness.engineLogged("setCurrentQCloudState 4 shot.png"));
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), storage.object("shots", "shot.png"));
    }

    /** Each view that the overlay shows lies whole on the 640x360 screen. */
    private static void assertWholeOnScreen(ViewGroup overlay) {
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View child = overlay.getChildAt(i);
            Rect shown = new Rect();
            if (child.getVisibility() == View.VISIBLE) {
                assertTrue(child.getWidth() > 0 && child.getHeight() > 0 && child.getGlobalVisibleRect(shown));
                assertEquals(child.getWidth() + "x" + child.getHeight(), shown.width() + "x" + shown.height());
            }
        }
    }

    /**
     * A credential request the stub refuses must be reported to the engine and stored nowhere.
     */
    @Test
    public void refusedUploadIsReported() throws Exception {
        storage();
        // Replaces the credential address set by storage() with the stub's path that gives no
        // credentials.
        System.setProperty("engine.qcloud.url", storage.url() + "/no-credentials");
        harness.play();
        File photo = new File(app.getCacheDir(), "photo.png");
        // A three-byte file is enough, since the upload must fail before any content is sent.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        harness.engine(() -> C2Java.setQcloudSercet("id", "key", "token", "shots"));
        harness.engine(() -> C2Java.upLoadFile("photo.png", photo.getPath()));
        // The refusal must log state 6 for the file's name and show the failure toast.
        harness.runUntil(() -> harness.engineLogged("setCurrentQCloudState 6 photo.png")
                && ShadowToast.showedToast(app.getString(R.string.photo_upload_fail)), 20);
        assertNull(storage.object("shots", "photo.png"));
    }

    /**
     * A URL with flag 1 must open in the in-game web view; one with flag 0 must go to the browser
     * and finish the game's activity.
     */
    @Test
    public void urlsOpenInTheGameOrTheBrowser() throws Exception {
        harness.play();
        harness.engine(() -> C2Java.goToUrl("https://example.com/notice", 1));
        // The web view is the dialog that AppUtil.openGameWebView keeps in
        // GameContext.GAME_WEB_VIEW, and no activity may be started for it.
        harness.runUntil(() -> GameContext.GAME_WEB_VIEW != null && GameContext.GAME_WEB_VIEW.isShowing(), 10);
        assertNull(Shadows.shadowOf(app).peekNextStartedActivity());

        harness.engine(() -> C2Java.goToUrl("https://example.com/shop", 0));
        harness.runUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 10);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/shop", browser.getDataString());
        assertTrue(harness.activity.isFinishing());
    }

    /** A sound file of the game's resources, 4 s long to the media player. */
    private static File sound(String name) throws Exception {
        // PATH_SDCARD_RES is joined with "Sound" directly, so the path ends with a separator.
        File file = new File(GameContext.PATH_SDCARD_RES + "Sound", name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{0});
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        return file;
    }

    /**
     * Background music, sound effects and full-screen movies must follow the engine's calls.
     */
    @Test
    public void musicEffectsAndMovies() throws Exception {
        harness.play();
        File music = sound("bgm.ogg");
        File effect = sound("hit.ogg");
        // The movie file sits in the same Sound folder, where PlayMovie finds it by name.
        sound("cg.mp4");
        harness.engine(() -> Game3dMusic.playBackgroundMusic(music.getName(), true));
        assertTrue(Game3dMusic.isBackgroundMusicPlaying());
        // after a stop the same track plays again; the player refuses calls in a wrong state, as a device does
        Shadows.shadowOf(Game3dMusic.mBackgroundMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        harness.engine(Game3dMusic::stopBackgroundMusic);
        harness.engine(() -> Game3dMusic.playBackgroundMusic(music.getName(), true));
        assertTrue(Game3dMusic.isBackgroundMusicPlaying());
        // The 4000 ms length from sound() must come back unchanged as a float.
        assertEquals(4000f, C2Java.getSoundDuration(music.getName()), 0f);
        // an effect plays once its sound has loaded
        harness.engine(() -> Game3dSound.playEffect(effect.getName(), false));
        // The shadowed sound pool loads nothing on its own; the test reports the load itself,
        // after which the effect must have been played.
        Shadows.shadowOf(Game3dSound.mSoundPool).notifyPathLoaded(effect.getAbsolutePath(), true);
        assertTrue(Shadows.shadowOf(Game3dSound.mSoundPool).wasPathPlayed(effect.getAbsolutePath()));
        // unloading an effect that never loaded is no error
        harness.engine(() -> Game3dSound.unloadEffect("missing.ogg"));

        // A movie must stop background music while it shows.
        harness.engine(() -> C2Java.PlayMovie("cg.mp4"));
        harness.runUntil(() -> GameContext.VIDEO_VIEW != null, 10);
        assertFalse(Game3dMusic.isBackgroundMusicPlaying());
        // The test calls each surface callback itself, so the movie's player gets its surface.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(GameContext.VIDEO_VIEW).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(GameContext.VIDEO_VIEW.getHolder());
        }
        // a tap skips the movie only after 3 s
        tapVideo();
        assertNotNull(GameContext.VIDEO_VIEW);
        // Waits until more than 3000 ms have passed since the first tap before tapping again.
        long shown = SystemClock.uptimeMillis();
        harness.runUntil(() -> SystemClock.uptimeMillis() - shown > 3000, 5);
        tapVideo();
        harness.runUntil(() -> harness.engineLogged("StopMovie"), 10);
        // The skip must log StopMovie and drop the view from GameContext.
        assertNull(GameContext.VIDEO_VIEW);
    }

    /**
     * Sends a lone ACTION_UP at (10, 10) with the same down and event time, the event a tap ends
     * with.
     */
    private static void tapVideo() {
        long now = SystemClock.uptimeMillis();
        GameContext.VIDEO_VIEW.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * The engine's text dialog must report its showing, its text and its closing, and
     * closeKeyboard must close it.
     */
    @Test
    public void textInputGoesToTheEngine() throws Exception {
        harness.play();
        harness.engine(C2Java::showMyEditTextDialog);
        harness.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        harness.runUntil(() -> harness.engineLogged("setEditTextShow true"), 10);
        // The focused view of the dialog is its input field.
        EditText input = (EditText) dialog.getWindow().getDecorView().findFocus();
        input.setText("Hero");
        // The Done action must send the text "Hero", report the dialog closed and dismiss it.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        harness.runUntil(() -> harness.engineLogged("setEditTextResult Hero") && harness.engineLogged("setEditTextShow false"), 10);
        assertFalse(dialog.isShowing());

        harness.engine(C2Java::showMyEditTextDialog);
        // A second dialog is a new object, which is how the test knows it has opened.
        harness.runUntil(() -> ShadowDialog.getLatestDialog() != dialog, 10);
        harness.engine(C2Java::closeKeyboard);
        harness.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10);
    }

    /**
     * Network state, frame limit with brightness, clipboard, vibration and the time zone must each
     * reach the device or the engine.
     */
    @Test
    public void deviceServices() throws Exception {
        harness.play();
        assertTrue(C2Java.getConnectedState() > 0);
        // Thirty frames a second and brightness 0.5; the brightness is set on the UI thread, so
        // the test waits for it.
        harness.engine(() -> C2Java.limitframe(30, 0.5f));
        harness.runUntil(() -> harness.activity.getWindow().getAttributes().screenBrightness == 0.5f, 10);
        // 33333333 is one second in nanoseconds divided by the 30 frames asked for, with the
        // fraction dropped.
        assertEquals(33333333L, shell.game3d.lib.Game3dRenderer.sAnimationInterval);
        harness.engine(() -> C2Java.copyToPasteBoard("code-123"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        harness.runUntil(() -> clipboard.hasPrimaryClip(), 10);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        harness.engine(C2Java::gameVibration);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        harness.runUntil(() -> Shadows.shadowOf(vibrator).isVibrating(), 10);
        // One vibration call must vibrate for 500 ms.
        assertEquals(500, Shadows.shadowOf(vibrator).getMilliseconds());
        TimeZone zone = TimeZone.getDefault();
        // A zone nine hours ahead of UTC must give timeOffset 9; the finally puts the old default
        // back so later tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            assertEquals(9, new JSONObject(C2Java.GetLocalTimeZoneInfo()).getInt("timeOffset"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * URL downloads, the hero info and server list downloads, and file copies must each answer the
     * engine.
     */
    @Test
    public void downloadsAndServerData() throws Exception {
        harness.play();
        harness.engine(() -> C2Java.PthreadDownMessage("http://127.0.0.1/a"));
        harness.runUntil(() -> harness.engineLogged("SendEventFireLuaEx http://127.0.0.1/a"), 10);
        // the next request is answered for its own URL
        harness.engine(() -> C2Java.PthreadDownMessage("http://127.0.0.1/b"));
        harness.runUntil(() -> harness.engineLogged("SendEventFireLuaEx http://127.0.0.1/b"), 10);

        harness.engine(C2Java::DownLoadHeroInfo);
        // The hero info download must log GetRoleMsg and then count as complete.
        harness.runUntil(() -> harness.engineLogged("GetRoleMsg") && C2Java.IsDownLoadHeroInfoComplete(), 10);
        harness.engine(C2Java::DownLoadSeverList);
        harness.runUntil(() -> harness.engineLogged("UpdateRes GetServerXml 2") && C2Java.IsDownLoadSeverListComplete(), 10);
        // a second download is not complete as soon as it is asked for
        boolean[] completeAtOnce = new boolean[2];
        harness.engine(() -> {
            C2Java.DownLoadHeroInfo();
            completeAtOnce[0] = C2Java.IsDownLoadHeroInfoComplete();
            C2Java.DownLoadSeverList();
            completeAtOnce[1] = C2Java.IsDownLoadSeverListComplete();
        });
        assertArrayEquals(new boolean[2], completeAtOnce);

        // Copies the engine's code package named by the engine.codepak property into the data
        // folder and compares the bytes.
        File copy = new File(GameContext.PATH_DATA, "libInterfaceJava2C.zip");
        assertTrue(C2Java.copyFile(System.getProperty("engine.codepak"), copy.getPath()));
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("engine.codepak")).toPath()), Files.readAllBytes(copy.toPath()));
    }

    /**
     * The back key, a named script app and exit must each act on the game.
     */
    @Test
    public void backScriptsAndRestart() throws Exception {
        harness.play();
        harness.engine(C2Java::systemKeycodeBace);
        // The back key must show the exit dialog; it is dismissed so the next check sees a new
        // dialog.
        harness.runUntil(() -> dialogShowing(DialogEnum.EXIT_GAME), 10);
        ShadowDialog.getLatestDialog().dismiss();

        // Naming the app's own package as a script app guarantees a match among the installed
        // apps, so the robot-script dialog must show.
        harness.engine(() -> C2Java.setPluginAppName(new JSONArray().put(app.getPackageName()).toString()));
        harness.runUntil(() -> dialogShowing(DialogEnum.ROBOT_SCRIPT_ERROR), 10);

        // Exit must schedule an alarm whose intent starts MainActivity again and must kill the
        // game's process.
        harness.engine(C2Java::exitGame);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(Shadows.shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * A voice message must be recorded, uploaded with its length, then downloaded by URL and
     * played, and a stop must be reported once.
     */
    @Test
    public void voiceMessagesAreRecordedSentAndPlayed() throws Exception {
        // Feeds the shadowed microphone a tone and grants it before the game starts, so recording
        // starts without a request.
        ArcVoiceTest.hearTone();
        Shadows.shadowOf(app).grantPermissions(permission.RECORD_AUDIO);
        harness.play();
        harness.engine(C2Java::startRecording);
        // About 1.5 s of recording, which GameSpeechManager turns into whole seconds from the
        // file.
        Thread.sleep(1500);
        harness.engine(C2Java::stopRecording);
        harness.runUntil(() -> harness.engineLogged("setRecordParam http"), 30);
        // Split on spaces, the logged message gives the URL at index 1 and the seconds at index 2.
        final String[] message = harness.engineLog("setRecordParam ").split(" ");
        // the recording's whole seconds, not the time until its upload ended
        assertEquals("1", message[2]);

        // A plain path goes straight to GameSpeechManager.play, whose missing-file branch sends an
        // error code and skips the play-start report.
        harness.engine(() -> C2Java.playRecording(new File(app.getCacheDir(), "missing.ilbc").getPath()));
        harness.runUntil(() -> harness.engineLogged("setRecordErrorCode 7"), 10);
        assertFalse(harness.engineLogged("soundRecordingPlayStart"));

        // The URL has no cached file yet, so it is downloaded first; the download report comes
        // before the play start.
        harness.engine(() -> C2Java.playRecording(message[1]));
        harness.runUntil(() -> harness.engineLogged("setRecordDownLoadState") && harness.engineLogged("soundRecordingPlayStart"), 30);
        harness.engine(C2Java::StopSound);
        harness.runUntil(() -> harness.engineLogged("soundRecordingStop"), 10);
        // Two empty engine tasks after the wait give any late stop report its turn before the
        // count, which must stay at one.
        Thread.sleep(600); // the player's last frames drain for up to 500 ms before it reports its end
        harness.engine(() -> { });
        harness.engine(() -> { });
        assertEquals(1, harness.engineLogCount("soundRecordingStop"));
        // Removes the tone source so later tests start with a silent microphone.
        ShadowAudioRecord.clearSource();
    }

    /**
     * A refused microphone must produce neither an upload nor an error, and a later grant must let
     * the next recording through.
     */
    @Test
    public void refusedMicrophoneRecordsNothing() throws Exception {
        ArcVoiceTest.hearTone();
        harness.play();
        harness.engine(C2Java::startRecording);
        harness.runUntil(() -> Shadows.shadowOf(harness.activity).getLastRequestedPermission() != null, 10);
        // Answers the shell's own request code with a denial, as the system dialog would.
        harness.activity.onRequestPermissionsResult(Shadows.shadowOf(harness.activity).getLastRequestedPermission().requestCode,
                new String[]{permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // No recording started, so this stop has nothing to upload.
        harness.engine(C2Java::stopRecording);
        // allowed later in the settings: only the next recording reaches the engine
        Shadows.shadowOf(app).grantPermissions(permission.RECORD_AUDIO);
        harness.engine(C2Java::startRecording);
        Thread.sleep(800);
        harness.engine(C2Java::stopRecording);
        harness.runUntil(() -> harness.engineLogged("setRecordParam http"), 30);
        // One setRecordParam in all shows the refused attempt sent nothing.
        assertEquals(1, harness.engineLogCount("setRecordParam"));
        assertFalse(harness.engineLogged("setRecordErrorCode"));
        ShadowAudioRecord.clearSource();
    }

    /**
     * A push broadcast's extra must reach the game, seen as a log line under the PERFECT_PUSH tag
     * that contains its value.
     */
    @Test
    public void pushExtrasReachTheGame() throws Exception {
        harness.play();
        // The broadcast is limited to the app's own package so only its receiver gets it.
        Intent push = new Intent("com.brimemex.flzj.intent.action.PERFECT_PUSH_ARRIVED_NOTIFY_EXTRA").setPackage(app.getPackageName());
        app.sendBroadcast(push.putExtra("extra", "gift-42"));
        harness.runUntil(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PERFECT_PUSH")) {
                if (item.msg.contains("gift-42")) {
                    return true;
                }
            }
            return false;
        }, 10);
    }
}
