package com.tortatix.dfga.sdk.core;

import android.content.Context;

import java.util.UUID;

/**
 * One session per process: a new id is made at each initAppInfo and sent with every event.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    /**
     * The field initialiser gives an id before any init, so events made earlier in the process
     * still carry one.
     */
    private volatile String sessionId = newId();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        sessionId = newId();
    }

    public String getSessionId() {
        return sessionId;
    }

    private static String newId() {
        // 32 hex characters: a random UUID with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
