/*
 * Upload rules for the analytics SDK. Both batch sizes are fixed at 10. Net and rc uploads are
 * disabled until init stores a non-null access type in this process. The field is volatile, so
 * upload threads see the type as soon as init stores it.
 */
package com.tortatix.dfga.sdk.config;

import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;

/**
 * Upload rules: batch sizes, and uploads held back until initAppInfo has set the access type in
 * this process.
 */
public class AccessManager {
    private static final int BATCH_SIZE = 10;
    private static final int RC_BATCH_SIZE = 10;
    private static final AccessManager INSTANCE = new AccessManager();

    private volatile AccessType accessType;

    private AccessManager() {
    }

    public static AccessManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the access type is kept; context and taskId are not stored. Passing null disables
     * uploads again.
     */
    public void init(Context context, int taskId, AccessType accessType) {
        this.accessType = accessType;
    }

    public int getBatchSize(Context context) {
        return BATCH_SIZE;
    }

    public int getRcBatchSize(Context context) {
        return RC_BATCH_SIZE;
    }

    public boolean isNetUploadDisabled(Context context) {
        return accessType == null;
    }

    public boolean isRcUploadDisabled(Context context) {
        return accessType == null;
    }
}
