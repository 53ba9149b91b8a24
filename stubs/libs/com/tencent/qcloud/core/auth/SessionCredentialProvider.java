/*
 * Stand-in for the Tencent Cloud core library: temporary credentials fetched from the game's
 * credential URL, a JSON {"credentials":{"tmpSecretId","tmpSecretKey","sessionToken"}}.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class SessionCredentialProvider {
    private final HttpRequest<String> request;

    public static class Credentials {
        public final String secretId;
        public final String sessionToken;

        Credentials(String secretId, String sessionToken) {
            this.secretId = secretId;
            this.sessionToken = sessionToken;
        }
    }

    public SessionCredentialProvider(HttpRequest<String> request) {
        this.request = request;
    }

    public Credentials getCredentials() throws IOException {
        if (request.url == null) {
            throw new IOException("no credential URL");
        }
        HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
        try {
            connection.setRequestMethod(request.method);
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject credentials = new JSONObject(body).getJSONObject("credentials");
            // Only tmpSecretId and sessionToken are kept; the SDK's session credentials also carry
            // tmpSecretKey and the expiry time.
            return new Credentials(credentials.getString("tmpSecretId"), credentials.getString("sessionToken"));
        } catch (JSONException e) {
            throw new IOException("bad credentials", e);
        } finally {
            connection.disconnect();
        }
    }
}
