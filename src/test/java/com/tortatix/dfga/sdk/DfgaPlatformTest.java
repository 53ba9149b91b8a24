/*
 * Tests the event reporting platform against a local LogServer. Events are stored in EventStore
 * under types "1" to "4", and UploadEventService sends stored events in batches. Net errors and
 * check failures go out at once, and device info reflects the saved ids. DfgaPlatform and
 * EventStore are singletons whose state outlives a test, so setUp empties the four stored types
 * and initialises again with task 4; a test that needs another task or host list calls init again.
 * deadHost is a local address where nothing listens, used to make a host fail.
 */
package com.tortatix.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.brimemex.framework.base.device.DeviceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.dfga.sdk.receiver.DfgaReceiver;
import com.tortatix.dfga.sdk.service.UploadEventService;
import com.tortatix.dfga.sdk.util.Md5Util;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class DfgaPlatformTest {
    private final DfgaPlatform dfga = DfgaPlatform.getInstance();
    private LogServer server;
    private String deadHost;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LogServer();
        // Binds a free port and closes it, leaving an address where no server listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadHost = "http://127.0.0.1:" + socket.getLocalPort();
        }
        app = RuntimeEnvironment.getApplication();
        // the store outlives a test class: start from an empty one
        for (String type : new String[]{"1", "2", "3", "4"}) {
            // Deletes up to 10000 stored events of each type, as returned by query.
            EventStore.getInstance().delete(app, EventStore.getInstance().query(app, 10000, type));
        }
        init(4, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As EventLogger.initDfga (task 4) and DfgaEventReporter.initDfga (task 3) set it up. */
    private void init(int taskId, String... logx) {
        // Only the logx host list varies between calls; in every init the client log domain is the
        // live server.
        dfga.initAppInfo(app, new DfgaConfig.Builder().setTaskId(taskId).setAppId(1001).setChannelId(0)
                .setTaskVersion("1.2.0").setAccessType(AccessType.OVERSEA).setAdId("ad-1").setAfId("af-1")
                .setDebugMode(true).setClientLogDomain(server.url()).setLogxDomain(logx).builder());
    }

    private static void drainEventTasks() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The executor runs tasks one at a time in order, so once the latch task has run, every
        // task queued on it before has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 200 tries, about 10 s, then asserts the condition once more
        // so that a timeout fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private long stored(String type) {
        return EventStore.getInstance().count(app, type);
    }

    /** Starts the service as the system would and waits until it has handled the intent. */
    private ServiceController<UploadEventService> runService(String action) throws InterruptedException {
        // Flags 0 and start id 1, as for a first start of the service.
        ServiceController<UploadEventService> controller =
                Robolectric.buildService(UploadEventService.class, new Intent(action)).create().startCommand(0, 1);
        // The service stops itself once it has handled the intent.
        waitUntil(() -> Shadows.shadowOf(controller.get()).isStoppedBySelf());
        return controller;
    }

    private static List<JsonObject> events(List<LogServer.Upload> uploads) {
        List<JsonObject> events = new ArrayList<>();
        for (LogServer.Upload upload : uploads) {
            // Each upload body is a JSON object, and its events array is appended in upload order.
            JsonArray array = JsonParser.parseString(upload.body).getAsJsonObject().getAsJsonArray("events");
            array.forEach(e -> events.add(e.getAsJsonObject()));
        }
        return events;
    }

    @Test
    public void hintEventsAreStoredAndUploadedInBatchesByTheService() throws Exception {
        for (int i = 0; i < 25; i++) {
            Map<String, String> kvs = new HashMap<>();
            kvs.put("i", String.valueOf(i));
            dfga.uploadEvent(app, 4, "batchKey", kvs);
        }
        drainEventTasks();
        // Hint events of task 4 are stored under type "1".
        assertEquals(25, stored("1"));

        ServiceController<UploadEventService> service = runService(UploadEventService.ACTION_CLIENT_LOG_UPLOAD);
        // Waits for three uploads on the clientlog path.
        List<LogServer.Upload> batches = server.await("/clientlog", 3);
        assertEquals(0, stored("1"));
        assertEquals(3, batches.size());
        int[] ecount = new int[3];
        int[] recount = new int[3];
        for (int i = 0; i < 3; i++) {
            JsonObject tag = JsonParser.parseString(batches.get(i).tag).getAsJsonObject();
            ecount[i] = tag.get("ecount").getAsInt();
            recount[i] = tag.get("recount").getAsInt();
        }
        // 25 events go out 10 at a time: ecount is each batch's size and recount is what is left
        // afterwards, so 25 - 10 = 15, 15 - 10 = 5 and 5 - 5 = 0.
        assertEquals("[10, 10, 5]", Arrays.toString(ecount));
        assertEquals("[15, 5, 0]", Arrays.toString(recount));

        JsonObject event = events(batches).get(0);
        assertEquals("batchKey", event.get("k").getAsString());
        assertEquals("1001", event.get("aid").getAsString());
        assertEquals("0", event.get("chn").getAsString());
        // the token joins task id and app id as text, as the server rebuilds it
        assertEquals(Md5Util.md5("4" + "1001" + "batchKey" + event.get("ts").getAsString() + "YOUR_PRODUCT_SECRET"),
                event.get("to").getAsString());

        // after a run, the service schedules its action again
        service.destroy();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next alarm's pending intent restarts the service with the client log action.
        assertEquals(UploadEventService.ACTION_CLIENT_LOG_UPLOAD,
                Shadows.shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void netErrorsAreSentAtOnceWithOneRetryAndNetCorrectWaitsForTheBatch() throws Exception {
        init(4, deadHost, server.url());
        Map<String, String> kvs = new HashMap<>();
        kvs.put("uid", "u1");
        // A NetCorrect event, stored under type "2" for the monitor batch rather than sent.
        dfga.uploadNetCorrect(app, 4, "https://game.example/api", "200", 35, kvs);
        for (int i = 0; i < 8; i++) {
            // as EventLogger.logNetError sends it
            dfga.uploadNetError(app, 4, "netErr" + i, "/c/api/config/get", "timeout", "retrofit", "2.4.0", kvs);
        }
        drainEventTasks();
        // whichever host was picked first, each error reached the live one exactly once
        assertEquals(8, server.await("/rcwarn", 8).size());
        // await returns the same eight uploads again, and the first one's event is checked.
        JsonObject error = events(server.await("/rcwarn", 8)).get(0);
        assertEquals("NetError", error.get("k").getAsString());
        // hint is a JSON string nested inside the event.
        JsonObject hint = JsonParser.parseString(error.get("hint").getAsString()).getAsJsonObject();
        assertEquals("retrofit", hint.get("l").getAsString());
        // Only the NetCorrect event is stored; the eight errors were not kept after sending.
        assertEquals(1, stored("2"));

        // a batch that no host takes stays stored for the next run
        init(4, deadHost);
        runService(UploadEventService.ACTION_MONITOR_LOG_UPLOAD);
        assertEquals(1, stored("2"));
        init(4, server.url());
        runService(UploadEventService.ACTION_MONITOR_LOG_UPLOAD);
        JsonObject correct = events(server.await("/netlog", 1)).get(0);
        assertEquals("NetCorrect", correct.get("k").getAsString());
        assertEquals("2", correct.get("typ").getAsString());
        assertEquals(0, stored("2"));
    }

    @Test
    public void gameResultsAndNetworkChecksReachTheNetCheckHost() throws Exception {
        init(3, server.url());
        // The port is the text after the last colon of the server URL.
        String serverPort = server.url().substring(server.url().lastIndexOf(':') + 1);
        dfga.gameLoginCorrect(app, 3, "127.0.0.1:" + serverPort);
        dfga.gameUpdateError(app, 3, "https://cdn.example/res.zip", "404", "not found");
        dfga.checkLogin(app, 4, "127.0.0.1:" + serverPort, "dev-1", 0);
        dfga.checkLogin(app, 4, deadHost, "dev-1", 0);
        dfga.checkUpdate(app, 4, "dev-1", 0);

        // the failures went out at once and were deleted after the host took them
        List<LogServer.Upload> sent = server.await("/netcheck", 2);
        List<String> keys = new ArrayList<>();
        List<String> loginChecks = new ArrayList<>();
        for (JsonObject event : events(sent)) {
            keys.add(event.get("k").getAsString() + event.get("typ").getAsString());
            JsonObject hint = JsonParser.parseString(event.get("hint").getAsString()).getAsJsonObject();
            // Only login checks carry det in their hint, and their netw is another nested JSON
            // string.
            if (hint.has("det")) {
                JsonObject netw = JsonParser.parseString(event.get("netw").getAsString()).getAsJsonObject();
                loginChecks.add(hint.get("uid").getAsString() + " " + netw.get("url").getAsString());
            }
        }
        assertEquals("[NetError3, NetError3]", keys.toString());
        // the failed login check names the device as its user and the checked address as its url
        assertEquals("[dev-1 " + deadHost + "]", loginChecks.toString());
        // The three successful results are stored, split across types "3" and "4".
        waitUntil(() -> stored("3") == 2 && stored("4") == 1);

        runService(UploadEventService.ACTION_MONITOR_LOG_UPLOAD);
        assertEquals(0, stored("3") + stored("4"));
        // The third netcheck upload is the monitor batch; the first two were the immediate
        // failures.
        List<JsonObject> batch = events(server.await("/netcheck", 3).subList(2, 3));
        assertEquals(3, batch.size());
        for (JsonObject event : batch) {
            assertEquals("NetCorrect", event.get("k").getAsString());
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    public void deviceInfoCarriesTheSavedIds() {
        dfga.setAfId(app, "af-2");
        dfga.setGooglePlayAdId(app, "ad-2");
        // The deprecated overload, called after the ids were saved, keeps them.
        dfga.initAppInfo(app, 4, 1001, 0, "1.2.0");
        HashMap<String, String> info = dfga.getDeviceInfo(app);
        assertEquals("ad-2", info.get("adid"));
        assertEquals("af-2", info.get("afid"));
        // the advertising id outranks the AppsFlyer id as udid
        assertEquals("ad-2", info.get("udid"));
        assertEquals(DeviceUtils.getDeviceUUID(app), dfga.getDeviceId(app));
    }

    @Test
    public void installsOfOtherAppsAreReported() throws Exception {
        // Robolectric registers the manifest's receiver without its data scheme, so the system's
        // delivery is done by hand
        DfgaReceiver receiver = new DfgaReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game")));
        // The second intent removes the app's own package, and only one event ends up stored.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app.getPackageName())));
        drainEventTasks();
        assertEquals(1, stored("1"));

        // The combined action uploads the client log batch that holds the install event.
        runService(UploadEventService.ACTION_CLIENT_AND_MONITOR_LOG_UPLOAD);
        JsonObject event = events(server.await("/clientlog", 1)).get(0);
        assertEquals("appIns", event.get("k").getAsString());
        assertTrue(event.get("hint").getAsString().contains("com.other.game"));
        assertEquals(0, stored("1"));
    }
}
