/*
 * Uploads stored type 2 events as the middle link of the chain, between the rc and combined
 * uploaders. Each pass queries one batch and skips sending when the configuration disables net
 * upload. Otherwise it posts the batch and lets the base class delete it on success.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.config.AccessManager;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.OpsResult;
import com.tortatix.dfga.sdk.net.ApiRequests;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.List;

final class NetUploader extends EventUploader {
    NetUploader(EventUploader uploader) {
        super(uploader);
    }

    @Override
    protected long countPending() {
        long eventSize = countByType("2");
        Logger.debug("eventSize = " + eventSize);
        return eventSize;
    }

    @Override
    public void dispatch(Context ctx, String type) {
        if ("2".equals(type)) {
            uploadPending(ctx);
        } else {
            super.dispatch(ctx, type);
        }
    }

    @Override
    protected void uploadBatch(DeviceInfo deviceInfo, long limit) {
        List<Event> events = queryEvents(limit, "2");
        // When disabled, the queried events are neither sent nor deleted, so they remain for a
        // later run.
        boolean isBlocked = AccessManager.getInstance().isNetUploadDisabled(context);
        if (events != null && events.size() > 0 && !isBlocked) {
            OpsResult result = ApiRequests.uploadEvents(context, deviceInfo, events);
            handleUploadResult(result, events);
        }
    }
}
