/*
 * Drives ShowHelper against a stub live server, reached through the show.api.url property, on the
 * Robolectric main looper. setUp clears the helper's singleton by reflection, so every test works
 * on a fresh instance bound to the application context. Every info callback is recorded as an id
 * plus its first argument, and the tests assert on those ids. Outcome captures each asynchronous
 * result, and idleUntil runs the looper until that result arrives. The stream URL is registered
 * with ShadowMediaPlayer, so playback is played by the shadow.
 */
package com.tortatix.show.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.idleUntil;

import android.app.Application;

import com.tortatix.show.sdk.exception.NoArtistException;
import com.tortatix.show.sdk.exception.NoLoginExcpetion;
import com.tortatix.show.sdk.http.HttpCallBackListener;
import com.tortatix.show.sdk.model.LoginInfo;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.Rooms;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.LiveServer;

@RunWith(RobolectricTestRunner.class)
public class ShowHelperTest {
    private static final String GAME_ID = "1247";
    /**
     * Stream URL given to room r1 in the tests that play. ShadowMediaPlayer answers for it through
     * the entry added in setUp.
     */
    private static final String AUDIO = "http://127.0.0.1:9/live/r1.flv";

    private LiveServer server;
    private Application app;
    private ShowHelper show;
    /**
     * infos and infoArgs grow together, so index i of infoArgs belongs to the callback whose id is
     * infos[i]; the barrage test looks up an argument through infos.indexOf for this reason.
     */
    private final List<Integer> infos = new ArrayList<>();
    private final List<Object> infoArgs = new ArrayList<>();

    /** Records a callback's outcome. */
    static class Outcome<T> implements HttpCallBackListener<T> {
        T response;
        /**
         * Boxed so that null means fail was never called; a fail with code 0 still counts as done.
         */
        Integer code;
        Throwable error;

        @Override
        public void success(T response) {
            this.response = response;
        }

        @Override
        public void fail(int code, Throwable e) {
            this.code = code;
            this.error = e;
        }

        boolean done() {
            return response != null || code != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new LiveServer();
        System.setProperty("show.api.url", server.url());
        app = RuntimeEnvironment.getApplication();
        // mInstance is private static, so it is reset by reflection. The getInstance call below
        // then builds a helper that was not carried over from an earlier test.
        Field instance = ShowHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // as LiveShow173 gets it, with the game's context
        show = ShowHelper.getInstance(app);
        show.setInfoListener((infoId, args) -> {
            infos.add(infoId);
            infoArgs.add(args.length > 0 ? args[0] : null);
        });
        // MediaInfo takes a duration and a preparation delay in milliseconds: 600000 ms is ten
        // minutes, and 0 makes preparation complete with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() {
        show.release();
        server.stop();
    }

    /**
     * Callers must add a room streaming AUDIO first; doStart succeeds with that room's stream URL.
     */
    private void start() throws InterruptedException {
        Outcome<String> started = new Outcome<>();
        show.doStart(GAME_ID, "nick", "user-1", started);
        idleUntil(started::done);
        assertEquals(AUDIO, started.response);
    }

    @Test
    public void loginIsSignedAndCached() throws Exception {
        Outcome<LoginInfo> login = new Outcome<>();
        show.doLogin(GAME_ID, "acc-1", "nick", login);
        idleUntil(login::done);
        assertEquals("p-acc-1", login.response.getUuid());
        // The login is persisted in the "173sdk" preferences under "account_" plus the account id.
        assertNotNull(app.getSharedPreferences("173sdk", 0).getString("account_acc-1", null));

        Outcome<LoginInfo> again = new Outcome<>();
        // Not idled: the cached login answers synchronously. That is why again.response is already
        // set, and why the server has seen only one login. Each login, cached or not, still emits
        // 1000 then 1002.
        show.doLogin(GAME_ID, "acc-1", "nick", again);
        assertEquals(login.response.getSid(), again.response.getSid());
        assertEquals(Arrays.asList("login"), server.calls());
        assertEquals(Arrays.asList(1000, 1002, 1000, 1002), infos);
    }

    @Test
    public void roomListFollowsLogin() throws Exception {
        server.addRoom("r1", "Room one", "a-1", "Artist", AUDIO);
        server.addRoom("r2", "Room two", "a-2", "Other", "");
        Outcome<Rooms> rooms = new Outcome<>();
        show.getRoomList(GAME_ID, "hot", "1", rooms);
        idleUntil(rooms::done);
        assertEquals(2, rooms.response.getRooms().size());
        assertEquals("Room two", rooms.response.getRooms().get(1).getRoomname());
        // No login was made beforehand, so getRoomList logs in first and the server sees the two
        // calls in this order.
        assertEquals(Arrays.asList("login", "getgamerooms"), server.calls());
        assertTrue(infos.contains(1021));
    }

    @Test
    public void startPlaysTheArtistAndKeepsTheRoomAlive() throws Exception {
        server.addRoom("r1", "Room one", "a-1", "Artist", AUDIO);
        start();
        // Playback starts asynchronously after doStart's callback, so the looper is idled until
        // the player reports playing.
        idleUntil(show::isAudioPlaying);
        assertTrue(infos.containsAll(Arrays.asList(1005, 1008, 1009)));
        show.pause();
        assertFalse(show.isAudioPlaying());
        show.resume();
        assertTrue(show.isAudioPlaying());

        // the first keep-alive goes out 10 s after the start
        idleUntil(() -> server.calls().contains("roomkeepalive"));
        // doStop halts the player and emits 1010.
        show.doStop();
        assertFalse(show.isAudioPlaying());
        assertTrue(infos.contains(1010));
    }

    @Test
    public void chatAndGiftsShowUpInTheBarrage() throws Exception {
        server.addRoom("r1", "Room one", "a-1", "Artist", AUDIO);
        start();
        Outcome<Result> chat = new Outcome<>();
        show.sendChat("hello", chat);
        Outcome<Result> gift = new Outcome<>();
        // in LiveShow173's order: user id, nick, room id, gift id, count, gift name, vip
        show.sendGift("user-1", "nick", "r1", "g7", "3", "rose", "0", gift);
        idleUntil(() -> chat.done() && gift.done());
        assertEquals(0, chat.response.getResult());

        // The barrage arrives as info 1018 with the text as its first argument.
        show.loadBarrage(true);
        idleUntil(() -> infos.contains(1018));
        String barrage = (String) infoArgs.get(infos.indexOf(1018));
        assertTrue(barrage, barrage.contains("hello"));
        assertTrue(infos.containsAll(Arrays.asList(1013, 1016)));
    }

    @Test
    public void withoutLoginOrArtistNothingStarts() throws Exception {
        Outcome<String> byRoom = new Outcome<>();
        // These failures come back synchronously, so their codes are checked without idling.
        // doStartByRoomId without a login gives -1, and sendChat before any artist is chosen gives
        // NoArtistException.
        show.doStartByRoomId("r1", byRoom);
        assertEquals(Integer.valueOf(-1), byRoom.code);
        assertTrue(byRoom.error instanceof NoLoginExcpetion);
        Outcome<Result> chat = new Outcome<>();
        show.sendChat("hello", chat);
        assertTrue(chat.error instanceof NoArtistException);

        Outcome<String> empty = new Outcome<>();
        // With no rooms on the server, doStart fails with code 200 and emits 1007.
        show.doStart(GAME_ID, "nick", "user-1", empty);
        idleUntil(empty::done);
        assertEquals(Integer.valueOf(200), empty.code);
        assertTrue(infos.contains(1007));

        server.addRoom("r2", "Room two", "a-2", "Other", "");
        Outcome<String> silent = new Outcome<>();
        // This time the call gets past the login check. Room r2 has an empty stream URL, so it
        // fails with -3 and no response.
        show.doStartByRoomId("r2", silent);
        idleUntil(silent::done);
        assertEquals(Integer.valueOf(-3), silent.code);
        assertNull(silent.response);
    }
}
