/*
 * Manages the screenshot overlay and uploads files through the Tencent COS SDK. initConfig builds
 * the COS client with a credential provider whose URL comes from native code, and initService sets
 * the bucket used by uploads. upload reports the task's start, success or failure to native code
 * through Java2C.setCurrentQCloudState on the GL thread, and posts toasts through
 * GameContext.HANDLER. The screenshot methods find FragmentGameScreenshot by its tag and either
 * create it, reshow it, or forward calls to it.
 */
package shell.support;

import android.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.brimemex.flzj.R;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.Java2C;

public class GameCosService {
    /**
     * Lazily created by getInstance and shared by all callers.
     */
    private static GameCosService INSTANCE;

    private String appId = "YOUR_COS_APP_ID";

    private String region = "ap-singapore";

    /**
     * Set by initService and used as the target bucket by upload.
     */
    private String bucketName = "";

    private CosXmlSimpleService cosXmlSimpleService;
    private CosXmlServiceConfig serviceConfig;

    public static GameCosService getInstance() {
        if (null == INSTANCE)
            INSTANCE = new GameCosService();
        return INSTANCE;
    }

    /**
     * Builds the config from appId and region, and a SessionCredentialProvider that fetches
     * credentials with GET from the URL returned by Java2C.getQCloudUrl.
     */
    public void initConfig() {
        serviceConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(appId, region)
                .setDebuggable(true)
                .builder();
        // If the native URL is malformed, the stack trace is printed and url stays null when it is
        // handed to the request builder.
        URL url = null;
        try {
            url = new URL(Java2C.getQCloudUrl());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        SessionCredentialProvider sessionCredentialProvider = new SessionCredentialProvider(new HttpRequest.Builder<String>()
                .url(url)
                .method("GET")
                .build());
        cosXmlSimpleService = new CosXmlSimpleService(GameContext.CONTEXT, serviceConfig, sessionCredentialProvider);
    }

    /**
     * Builds the client only the first time, then records bucketName; it must run before upload,
     * which uses both.
     */
    public void initService(String tmpSecretId, String tmpSecretKey, String sessionToken, String bucketName) {
        if (null == cosXmlSimpleService) initConfig();

        this.bucketName = bucketName;
    }

    /**
     * The first call creates the fragment and adds it to R.id.fragment_layout under its tag. Later
     * calls overwrite the fields of the existing instance and show it, and the change reaches the
     * view through onHiddenChanged.
     */
    public void showImage(String path, boolean needUpLoad, int titleType, String titleText) {
        FragmentManager manager = GameContext.CONTEXT.getFragmentManager();
        FragmentGameScreenshot screenshot = (FragmentGameScreenshot) manager.findFragmentByTag(FragmentGameScreenshot.FRAGMENT_TAG);
        if (null == screenshot) {
            FragmentGameScreenshot temp = new FragmentGameScreenshot();
            temp.path = path;
            temp.needUpLoad = needUpLoad;
            temp.titleType = titleType;
            temp.titleText = titleText;
            manager.beginTransaction().add(R.id.fragment_layout, temp, FragmentGameScreenshot.FRAGMENT_TAG).commit();
        } else {
            screenshot.path = path;
            screenshot.needUpLoad = needUpLoad;
            screenshot.titleType = titleType;
            screenshot.titleText = titleText;
            manager.beginTransaction().show(screenshot).commit();
        }
    }

    /**
     * Starts an asynchronous upload of the local file at path under the object key fileName, with
     * a new TransferManager for each call. Native state 4 is sent once the task has been created,
     * then state 5 on success or state 6 on failure, each tagged with fileName.
     */
    public void upload(final String fileName, String path) {
        // 创建 TransferConfig，用来配置传输参数
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        // 初始化 TransferManager
        TransferManager transferManager = new TransferManager(cosXmlSimpleService, transferConfig);

        // 上传文件：fileName 即对象在 COS 上的保存路径，path 是需要上传的本地文件路径
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucketName, fileName, path, null);

        GameManager.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Java2C.setCurrentQCloudState(4, fileName);
            }
        });

        // Progress updates are received but ignored.
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override public void onProgress(long complete, long target) {
            }
        });
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            // On success, a toast is posted through GameContext.HANDLER and state 5 is set on the
            // GL thread.
            @Override public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(GameContext.CONTEXT, GameContext.CONTEXT.getString(R.string.photo_upload_success), Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                GameManager.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Java2C.setCurrentQCloudState(5, fileName);
                    }
                });
            }

            // On failure, for either a client or a service exception, a toast is posted and state
            // 6 is set on the GL thread.
            @Override public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                                         CosXmlServiceException serviceException) {
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(GameContext.CONTEXT, GameContext.CONTEXT.getString(R.string.photo_upload_fail), Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                GameManager.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Java2C.setCurrentQCloudState(6, fileName);
                    }
                });
            }
        });
        // State changes are only logged.
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override public void onStateChanged(TransferState state) {
                Log.d("TEST", "Task state:" + state.name());
            }
        });
    }

    /**
     * Does nothing if the fragment was never added; a hidden fragment is still found by its tag.
     */
    public void closeScreenShotImage() {
        FragmentGameScreenshot screenshot = (FragmentGameScreenshot) GameContext.CONTEXT.getFragmentManager().findFragmentByTag(FragmentGameScreenshot.FRAGMENT_TAG);
        if (null != screenshot) {
            screenshot.closeScreenShotImage();
        }
    }

    /**
     * Does nothing if no fragment exists yet.
     */
    public void setAutoCloseCountDown(String time) {
        FragmentGameScreenshot screenshot = (FragmentGameScreenshot) GameContext.CONTEXT.getFragmentManager().findFragmentByTag(FragmentGameScreenshot.FRAGMENT_TAG);
        if (null != screenshot) {
            screenshot.setAutoCloseCountDown(time);
        }
    }
}
