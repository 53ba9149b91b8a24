/*
 * Diagnoses a login server string on a new thread. It resolves the host, pings the first address,
 * opens a TCP connection to it and also times a connection to a random log host. The texts go into
 * the LoginCheckDetail and the result code goes to the callback, which runs on that thread. Only
 * the TCP connect to the game server decides the code.
 */
package com.tortatix.dfga.sdk.netcheck.checker;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.LoginCheckDetail;
import com.tortatix.dfga.sdk.net.HostConfig;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Arrays;

/**
 * Network diagnosis of a game login server ("host:port", "[ipv6]:port" or a URL): DNS, reachability
 * and a TCP connect, plus a connect to the SDK's log host. Runs on its own thread.
 */
public class LoginChecker {
    public static final int RESULT_OK = 9000000;
    public static final int RESULT_DNS_FAILED = 9000001;
    public static final int RESULT_CONNECT_FAILED = 9000002;
    private static final int TIMEOUT_MS = 5000;

    public interface LoginCheckCallback {
        void onResult(Context context, String taskId, String sn, String deviceId, int type, LoginCheckDetail detail);
    }

    private final Context context;

    public LoginChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void check(final int taskId, final String sn, final String deviceId, final LoginCheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginCheckDetail detail = new LoginCheckDetail();
                int type = diagnose(sn, detail);
                callback.onResult(context, String.valueOf(taskId), sn, deviceId, type, detail);
            }
        }, "dfga-login-check").start();
    }

    private static int diagnose(String sn, LoginCheckDetail detail) {
        URI uri = URI.create(sn.contains("://") ? sn : "tcp://" + sn);
        // Without an explicit port, https uses 443 and any other scheme uses 80.
        int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(uri.getHost());
            detail.setDnsParse(Arrays.toString(addresses));
        } catch (Exception e) {
            detail.setDnsParse("fail: " + e);
            // Returns here, leaving the ping and telnet fields unset.
            return RESULT_DNS_FAILED;
        }
        try {
            // Only the first resolved address is tested. The ping outcome is recorded but does not
            // change the code.
            detail.setGamePing(addresses[0].isReachable(TIMEOUT_MS) ? "reachable" : "unreachable");
        } catch (Exception e) {
            detail.setGamePing("fail: " + e);
        }
        String telnet = connect(new InetSocketAddress(addresses[0], port));
        detail.setGameTelnet(telnet);
        URI logHost = URI.create(HostConfig.randomLogHost());
        // The same port rule applies to the log host URL, so an https host without a port is tried
        // on 443.
        detail.setSdkCheck(connect(new InetSocketAddress(logHost.getHost(),
                logHost.getPort() > 0 ? logHost.getPort() : ("https".equals(logHost.getScheme()) ? 443 : 80))));
        // connect prefixes success with "ok", so the code is RESULT_OK exactly when the game
        // server accepted the connection.
        return telnet.startsWith("ok") ? RESULT_OK : RESULT_CONNECT_FAILED;
    }

    static String connect(InetSocketAddress address) {
        long start = System.currentTimeMillis();
        // try-with-resources closes the socket on both paths. The text is "ok <elapsed>ms" on
        // success or "fail: " plus the exception on failure.
        try (Socket socket = new Socket()) {
            socket.connect(address, TIMEOUT_MS);
            return "ok " + (System.currentTimeMillis() - start) + "ms";
        } catch (Exception e) {
            return "fail: " + e;
        }
    }
}
