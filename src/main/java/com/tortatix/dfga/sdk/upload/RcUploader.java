/*
 * Uploads stored type 1 events as the head of the chain, attaching a JSON tag built for each
 * request. It reads its own batch size setting. A shared sequence counter advances only after a
 * successful upload, so the tag's seq field counts successful batches since the class was loaded.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.tortatix.dfga.sdk.config.AccessManager;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.OpsResult;
import com.tortatix.dfga.sdk.device.DeviceUtil;
import com.tortatix.dfga.sdk.net.ApiRequests;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RcUploader extends EventUploader {
    /**
     * Shared by all instances and starts at 0 each time the class is loaded.
     */
    private static int sequence = 0;

    RcUploader(EventUploader uploader) {
        super(uploader);
    }

    @Override
    protected long countPending() {
        return countByType("1");
    }

    @Override
    public void dispatch(Context ctx, String type) {
        Logger.debug("type = " + type);
        if ("1".equals(type)) {
            uploadPending(ctx);
        } else {
            super.dispatch(ctx, type);
        }
    }

    @Override
    protected void uploadBatch(DeviceInfo deviceInfo, long limit) {
        List<Event> events = queryEvents(limit, "1");
        // Events are queried before the disabled check, so a disabled run still reads the store
        // but leaves it unchanged.
        boolean isBlocked = AccessManager.getInstance().isRcUploadDisabled(context);
        Logger.debug("XYZ->eventSize = " + (events == null ? "null" : events.size()));
        if (events != null && events.size() > 0 && !isBlocked) {
            String tag = buildParams(context, deviceInfo);
            OpsResult result = ApiRequests.uploadEventsWithTag(context, deviceInfo, events, tag);
            handleUploadResult(result, events);
        }
    }

    private String buildParams(Context context, DeviceInfo deviceInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("aid", String.valueOf(DeviceUtil.getAppId(context, DeviceUtil.getAppKey(context))));
        map.put("dss", deviceInfo.getDeviceSys());
        map.put("dtp", deviceInfo.getDeviceType());
        // Counted before this batch is deleted, so the count includes the events being sent now.
        long eventCount = countPending();
        int batchSize = batchSize();
        long reCount;
        // ecount is the size of this batch and recount is what remains after it. For example, 25
        // pending with batch size 10 gives 10 and 15, while 4 pending gives 4 and 0.
        if (eventCount > batchSize) {
            reCount = eventCount - batchSize;
        } else {
            reCount = 0;
            batchSize = (int) eventCount;
        }
        map.put("ecount", String.valueOf(batchSize));
        map.put("recount", String.valueOf(reCount));
        map.put("sdk", "2.2.1");
        map.put("seq", String.valueOf(sequence));
        map.put("os", String.valueOf(2));
        map.put("udid",deviceInfo.getUniqueDeviceId());
        return JsonUtils.mapToJson(map);
    }

    @Override
    protected void handleUploadResult(OpsResult result, List<Event> events) {
        boolean isSuc = result != null && result.getResult() == 0;
        if (isSuc) {
            // Advanced before deletion, so the next batch's tag carries the new sequence even if
            // deleting fails.
            sequence++;
            deleteEvents(events);
            Logger.debug("upload rc event succeed.");
        } else {
            Logger.warn("upload rc event failed.");
        }
    }

    @Override
    protected int batchSize() {
        return AccessManager.getInstance().getRcBatchSize(context);
    }
}
