package mobi.normerio.app.ptt.client;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.net.ServerConnection;
import mobi.normerio.lib.wire.control.SessionRequest;
import mobi.raltetec.wire.control.ControlProto;

/**
 * Sends one session request and waits for the server's answer, which ServerConnection hands to
 * handleSessionResponse.
 */
public final class CallHandler {
    private static final long TIMEOUT_SECONDS = 10;

    /**
     * The latch is one-shot. A second sendRequest on the same instance returns at once with the
     * first answer.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile ControlProto.SessionResponse response;

    /**
     * The server's answer, or null when none came within 10 seconds.
     */
    public ControlProto.SessionResponse sendRequest(SessionRequest request) {
        ServerConnection.getInstance().sendSessionRequest(request, this);
        try {
            // The result of await is not checked. After a timeout the response is still null.
            answered.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller. Whatever answer has arrived, possibly
            // null, is returned.
            Thread.currentThread().interrupt();
        }
        return response;
    }

    public void handleSessionResponse(ControlProto.SessionResponse sessionResponse) {
        // The answer is stored before countDown, so the waiting thread sees it when await returns.
        response = sessionResponse;
        answered.countDown();
    }
}
