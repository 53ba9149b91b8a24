/*
 * Stand-in for the Tencent COS SDK: one upload, an HTTP PUT of the file to the object's URL with
 * the temporary credentials, on its own thread. Listeners set right after upload() returns still
 * get every callback.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class COSXMLUploadTask {
    private final CosXmlSimpleService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private final CountDownLatch listenersSet = new CountDownLatch(1);
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        listenersSet.countDown();
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listenersSet.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                state(TransferState.IN_PROGRESS);
                String url = service.getConfig().objectUrl(request.bucket, request.cosPath);
                try {
                    int status = put(url);
                    if (status / 100 == 2) {
                        state(TransferState.COMPLETED);
                        if (resultListener != null) {
                            resultListener.onSuccess(request, new CosXmlResult(url));
                        }
                    } else {
                        state(TransferState.FAILED);
                        if (resultListener != null) {
                            resultListener.onFail(request, null, new CosXmlServiceException(status, "HTTP " + status));
                        }
                    }
                } catch (IOException e) {
                    state(TransferState.FAILED);
                    if (resultListener != null) {
                        resultListener.onFail(request, new CosXmlClientException(e.getMessage(), e), null);
                    }
                }
            }
        }, "cos-upload").start();
    }

    private int put(String url) throws IOException {
        File file = new File(srcPath);
        SessionCredentialProvider.Credentials credentials = service.getCredentialProvider().getCredentials();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            // This stub sends the bare secret id as the Authorization header, whereas the real COS
            // SDK computes a signed authorization from the temporary credentials for each request.
            connection.setRequestProperty("Authorization", credentials.secretId);
            connection.setRequestProperty("x-cos-security-token", credentials.sessionToken);
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progressListener != null) {
                        progressListener.onProgress(sent, file.length());
                    }
                }
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private void state(TransferState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
