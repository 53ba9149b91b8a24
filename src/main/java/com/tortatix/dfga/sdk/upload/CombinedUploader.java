/*
 * Uploads stored events of types 3 and 4 together as the last link of the uploader chain. dispatch
 * claims either type and runs the shared batch loop, whose pass count comes from the summed
 * pending count, and each pass merges both types into one device-events request.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.OpsResult;
import com.tortatix.dfga.sdk.net.ApiRequests;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class CombinedUploader extends EventUploader {
    CombinedUploader(EventUploader uploader) {
        super(uploader);
    }

    @Override
    protected long countPending() {
        long eventSize = countByType("3") + countByType("4");
        Logger.debug("eventSize = " + eventSize);
        return eventSize;
    }

    @Override
    public void dispatch(Context ctx, String type) {
        // Both types start the same run, so a dispatch of 3 also drains the stored type 4 events.
        if ("3".equals(type) || "4".equals(type)) {
            uploadPending(ctx);
        } else {
            super.dispatch(ctx, type);
        }
    }

    @Override
    protected void uploadBatch(DeviceInfo deviceInfo, long limit) {
        // Each type is queried with the full limit, so one request can carry up to twice the batch
        // size.
        List<Event> sEvents = queryEvents(limit, "3");
        List<Event> mEvents = queryEvents(limit, "4");
        List<Event> events = new ArrayList<>();
        if (sEvents != null && sEvents.size() > 0) {
            events.addAll(sEvents);
        }
        if (mEvents != null && mEvents.size() > 0) {
            events.addAll(mEvents);
        }
        if (events.size() > 0) {
            OpsResult result = ApiRequests.uploadDeviceEvents(context, deviceInfo, events);
            handleUploadResult(result, events);
        }
    }
}
