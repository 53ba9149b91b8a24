/*
 * Checks every configured log host on a new thread. The host set is built by walking HostConfig's
 * rotation from a random start, each host is resolved and fetched with a GET, and the results go
 * to the callback on that thread. The reported type is RESULT_OK unless any fetch failed, in which
 * case it becomes RESULT_CONNECT_FAILED.
 */
package com.tortatix.dfga.sdk.netcheck.checker;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.UpdateCheckResult;
import com.tortatix.dfga.sdk.net.HostConfig;
import com.tortatix.dfga.sdk.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Network diagnosis of the hosts the SDK sends to: each is resolved and fetched, with the MD5 of
 * what it answered. Runs on its own thread.
 */
public class UpdateChecker {
    private static final int TIMEOUT_MS = 5000;

    public interface UpdateCheckCallback {
        void onResult(Context context, int taskId, String deviceId, int type, List<UpdateCheckResult> results);
    }

    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void check(final int taskId, final String deviceId, final UpdateCheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> hosts = new LinkedHashSet<>();
                String first = HostConfig.randomLogHost();
                // Set.add returns false on the first repeat, which ends the walk. With hosts A and
                // B and a start at B, it visits B, then A, then stops on B again, giving [B, A].
                for (String host = first; hosts.add(host); host = HostConfig.selectLogHost(host)) {
                }
                List<UpdateCheckResult> results = new ArrayList<>();
                int type = LoginChecker.RESULT_OK;
                for (String host : hosts) {
                    // A failed host still appears in the list, with "NULL" for both ip and hash.
                    UpdateCheckResult result = fetch(host);
                    if (result == null) {
                        type = LoginChecker.RESULT_CONNECT_FAILED;
                        result = new UpdateCheckResult(host, "NULL", "NULL");
                    }
                    results.add(result);
                }
                callback.onResult(context, taskId, deviceId, type, results);
            }
        }, "dfga-update-check").start();
    }

    private static UpdateCheckResult fetch(String host) {
        try {
            URL url = new URL(host);
            // The host is resolved separately so the result records its address. A host that
            // cannot be resolved throws and yields null.
            String ip = InetAddress.getByName(url.getHost()).getHostAddress();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // For status 400 and above the error stream is read, so an error page is still hashed
            // instead of counting as a failure. getErrorStream may return null, which the loop
            // treats as an empty body.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            connection.disconnect();
            // The body is decoded as UTF-8 and hashed, so the result carries the MD5 of the text
            // rather than the content itself.
            return new UpdateCheckResult(host, ip, Md5Util.md5(body.toString("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
