package com.tortatix.dfga.sdk.net;

import com.tortatix.dfga.sdk.util.Logger;

/**
 * Result of an asynchronous request; a failure is only logged unless overridden.
 */
public abstract class DefaultCallback<T> {
    public abstract void onSuccess(T result);

    /**
     * Override to react to failures. By default they are only logged.
     */
    public void onFailure(Exception e) {
        Logger.error("DfgaSDK request failed: " + e);
    }
}
