/*
 * Tests RetrofitClient against a local MockWebServer: setUp points the client at the server's
 * "/c/api/" path with a 10 s read timeout and a callback that counts network errors, and each test
 * queues a response, calls the one-method EchoApi through the client and reads what a Recorder
 * observer was handed. The tests cover the result reaching onSuccess, the per-call read_timeout
 * header staying off the wire while still shortening the wait, and the code and message that
 * onError gets for a timeout, an HTTP 500 and a missing network. They also check which of these
 * cases reach the network-error callback.
 */
package com.tortatix.pwrdsdk_base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tortatix.pwrdsdk_base.AppContext;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.observer.BaseObserver;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import retrofit2.http.GET;
import retrofit2.http.Headers;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    interface EchoApi {
        /**
         * Asks for a 300 ms read timeout on this one call; the first test checks that the header
         * itself never reaches the server.
         */
        @Headers({"read_timeout: 300"})
        @GET("echo")
        Observable<StandardBaseResult<String>> echo();
    }

    /** What the subclasses of BaseObserver get: the result, or the code and message of the error. */
    static class Recorder extends BaseObserver<String> {
        /**
         * Set only by onSuccess, so it stays null when the call fails.
         */
        String result;
        /**
         * The code and message joined by a colon, for example "-1:HTTP 500 Server Error".
         */
        String error;

        Recorder(Context context) {
            super(context);
        }

        @Override
        public void onNext(StandardBaseResult<String> data) {
            // Hands the envelope's result to onSuccess without looking at its code, so the body
            // {"code":0,"result":"hello"} gives "hello".
            onSuccess(data.getResult());
        }

        @Override
        protected String setTag() {
            return "test";
        }

        @Override
        protected void onSuccess(String s) {
            result = s;
        }

        @Override
        protected void onError(int code, String errorMsg) {
            error = code + ":" + errorMsg;
        }
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Counts calls of the callback given to init: the timeout case raises it to 1 and the HTTP 500
     * case leaves it there.
     */
    private int networkErrors;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server.start();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS);
        // The base URL ends in a slash, so Retrofit resolves the relative "echo" path to
        // /c/api/echo.
        RetrofitClient.getInstance().init(server.url("/c/api/").toString(), builder, () -> networkErrors++);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Recorder call() {
        Recorder recorder = new Recorder(RuntimeEnvironment.getApplication());
        // The tests read the recorder as soon as this returns, so they expect the call to finish
        // on the calling thread.
        RetrofitClient.getInstance().create(EchoApi.class).echo().subscribe(recorder);
        return recorder;
    }

    @Test
    public void resultArrivesAndTimeoutHeadersStayLocal() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":\"hello\"}"));
        Recorder recorder = call();
        assertEquals("hello", recorder.result);
        assertNull(server.takeRequest().getHeader("read_timeout"));
    }

    @Test
    public void errorsAreMapped() {
        // the header's 300 ms read timeout, not the client's 10 s
        server.enqueue(new MockResponse().setBody("{\"code\":0}").setBodyDelay(3, TimeUnit.SECONDS));
        assertEquals("-1:SocketTimeoutException（InterruptedIOException）", call().error);
        assertEquals(1, networkErrors);

        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("-1:HTTP 500 Server Error", call().error);
        // Still 1: an HTTP error status does not reach the network-error callback.
        assertEquals(1, networkErrors);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call fails before anything is sent, which the unchanged
        // request count below confirms.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        int requests = server.getRequestCount();
        assertEquals("-1:networkDisconnected", call().error);
        assertEquals(requests, server.getRequestCount());
    }
}
