/*
 * Base of a chain of uploaders for stored events, keyed by type. Each subclass claims its types in
 * dispatch and otherwise passes them to its parent. A claimed type goes through uploadPending,
 * which sizes the run from countPending and batchSize and then calls uploadBatch repeatedly.
 * Subclasses send a batch and hand the reply to handleUploadResult, which deletes the events only
 * on success, so events from a failed batch stay stored for a later run.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.config.AccessManager;
import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.OpsResult;
import com.tortatix.dfga.sdk.device.DeviceInfoProvider;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.List;

abstract class EventUploader {
    /**
     * Next uploader asked when this one does not claim a type; null ends the chain.
     */
    private EventUploader parent;
    /**
     * Set from the first context passed to uploadPending and kept afterwards; the store, config
     * and request helpers all read it.
     */
    protected Context context;

    EventUploader(EventUploader uploader) {
        parent = uploader;
    }

    protected abstract long countPending();

    // Number of batches needed for the pending events, at least one and at most the limit
    private long calcTimes(long total, int piece, int limit) {
        long times = total / piece;
        if (total % piece != 0) {
            times++;
        }
        // An empty store still yields one pass: total 0 and piece 10 gives 0, then 1. Total 25
        // gives 2 plus 1 for the remainder, so 3, and total 250 is capped at the limit.
        if (times == 0) {
            times++;
        }
        Logger.debug("upload event times = " + times);
        return times > limit ? limit : times;
    }

    long countByType(String type) {
        return EventStore.getInstance().count(context, type);
    }

    List<Event> queryEvents(long limit, String type) {
        return EventStore.getInstance().query(context, limit, type);
    }

    void uploadPending(Context ctx) {
        if (context == null) {
            context = ctx;
        }
        int piece = batchSize();
        // Caps a run at 10 passes, so events beyond that wait for the next dispatch of this type.
        long times = calcTimes(countPending(), piece, 10);
        Logger.warn("piece = " + piece + ", times = " + times);
        DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo(context);
        while (times > 0) {
            uploadBatch(deviceInfo, piece);
            times--;
        }
    }

    // Hands the type on to the next uploader in the chain
    public void dispatch(Context ctx, String type) {
        if (parent != null) {
            parent.dispatch(ctx, type);
        } else {
            Logger.debug("the type is %s which is invalid.", type);
        }
    }

    protected abstract void uploadBatch(DeviceInfo deviceInfo, long limit);

    protected void handleUploadResult(OpsResult result, List<Event> events) {
        // Success means a non-null result whose code is 0; anything else leaves the events in the
        // store to be queried again.
        boolean isSuc = result != null && result.getResult() == 0;
        if (isSuc) {
            deleteEvents(events);
            Logger.debug("upload net event succeed.");
        } else {
            Logger.warn("upload net event failed.");
        }
    }

    // Deletes the uploaded events, retrying once on failure
    void deleteEvents(List<Event> events) {
        boolean result = EventStore.getInstance().delete(context, events);
        Logger.debug("delete result: " + result);
        if (!result) {
            EventStore.getInstance().delete(context, events);
        }
    }

    protected int batchSize() {
        return AccessManager.getInstance().getBatchSize(context);
    }

}
