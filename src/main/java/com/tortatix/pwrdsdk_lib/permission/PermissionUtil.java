/*
 * Runs runtime-permission requests one after another through a static FIFO queue shared by all
 * callers. enqueueRequest adds a request and starts it only when nothing is ahead of it. start
 * asks the system, optionally after a rationale dialog, for the permissions not yet granted. The
 * activity must pass its result to onRequestPermissionsResult, which sorts the permissions and
 * calls finish. finish removes the head, reports to the callback and starts the next queued
 * request, so a result that is never forwarded holds up every later request.
 */
package com.tortatix.pwrdsdk_lib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 权限申请队列：一次处理一个申请，结果经 onRequestPermissionsResult 交回
 */
public class PermissionUtil {
    /**
     * onRequestPermissionsResult ignores any result that does not carry this code.
     */
    public static final int REQUEST_CODE = 0x5057;

    public interface PermissionCallback {
        /**
         * Together the three lists hold every key of the request's map, each exactly once.
         */
        void onResult(List<String> permissionAllowed, List<String> permissionBanned, List<String> permissionNoAsk);
    }

    private static final class Request {
        final Activity activity;
        final boolean showRationale;
        final String[] messages;
        final LinkedHashMap<String, String> permissions;
        final PermissionCallback callback;

        Request(Activity activity, boolean showRationale, String[] messages,
                LinkedHashMap<String, String> permissions, PermissionCallback callback) {
            this.activity = activity;
            this.showRationale = showRationale;
            this.messages = messages;
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    /**
     * The head is the request in progress and the rest wait; every access happens inside the
     * synchronized public methods.
     */
    private static final LinkedList<Request> QUEUE = new LinkedList<>();

    /**
     * Asks for the permissions (the keys, with their titles as values). With showRationale the
     * first message is shown before the system asks.
     */
    public static synchronized void enqueueRequest(Activity activity, boolean showRationale, String[] messages,
                                                   LinkedHashMap<String, String> permissions, PermissionCallback callback) {
        QUEUE.add(new Request(activity, showRationale, messages, permissions, callback));
        // Size 1 means the new request is alone, so nothing is in progress. For example, with A
        // pending, B waits until A's result arrives and finish starts it.
        if (QUEUE.size() == 1) {
            start(QUEUE.getFirst());
        }
    }

    private static void start(final Request request) {
        final List<String> missing = new ArrayList<>();
        for (String permission : request.permissions.keySet()) {
            if (ActivityCompat.checkSelfPermission(request.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted the system is not asked. The callback runs at once,
        // still inside enqueueRequest or finish, with every key allowed.
        if (missing.isEmpty()) {
            finish(request, new ArrayList<>(request.permissions.keySet()), new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        if (request.showRationale && request.messages != null && request.messages.length > 0) {
            // The rationale text is the first message plus one line per missing permission that
            // has a non-empty title. For example, "We need:" with a missing permission titled
            // "Camera" gives "We need:", a new line, then "Camera".
            StringBuilder text = new StringBuilder(request.messages[0]);
            for (String permission : missing) {
                String title = request.permissions.get(permission);
                if (!TextUtils.isEmpty(title)) {
                    text.append('\n').append(title);
                }
            }
            new AlertDialog.Builder(request.activity)
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(request.activity, missing.toArray(new String[0]), REQUEST_CODE);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(request.activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * The system's answer, forwarded by the activity.
     */
    public static synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or arriving with no request queued, are dropped.
        if (requestCode != REQUEST_CODE || QUEUE.isEmpty()) {
            return;
        }
        Request request = QUEUE.getFirst();
        List<String> allowed = new ArrayList<>();
        List<String> banned = new ArrayList<>();
        List<String> noAsk = new ArrayList<>();
        // The passed arrays are not read; each permission of the request, including those granted
        // before asking, is checked again now. Granted goes to allowed, denied but still askable
        // goes to banned, and denied with no rationale goes to noAsk.
        for (Map.Entry<String, String> entry : request.permissions.entrySet()) {
            String permission = entry.getKey();
            if (ActivityCompat.checkSelfPermission(request.activity, permission) == PackageManager.PERMISSION_GRANTED) {
                allowed.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permission)) {
                banned.add(permission);
            } else {
                noAsk.add(permission);
            }
        }
        finish(request, allowed, banned, noAsk);
    }

    private static void finish(Request request, List<String> allowed, List<String> banned, List<String> noAsk) {
        // The finished request leaves the queue before its callback runs; the next request starts
        // only after the callback returns.
        QUEUE.remove(request);
        request.callback.onResult(allowed, banned, noAsk);
        if (!QUEUE.isEmpty()) {
            start(QUEUE.getFirst());
        }
    }
}
