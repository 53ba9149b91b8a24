/*
 * Drives the game's launch screen: a message handler turns integer message codes into dialogs,
 * speech recording and playback, video playback, first-run asset copying, media downloads and the
 * update flow. Slow work (copying, downloading, updating) runs on new threads, which report
 * progress and results back by posting runnables or sending messages through GameContext.HANDLER
 * so that view calls run on that handler's thread. The update flow reads GameContext.UPDATE_TYPE
 * and ends by starting the game, showing a failure dialog, installing a package, or, after a code
 * update, re-checking the version and sending MSG_KEY_UPDATE to run itself again.
 */
package shell.gamelib;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import shell.game3d.lib.Game3dVideo;
import shell.jni.UpdateCodeJava2C;
import shell.jni.UpdateResJava2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.Param;
import shell.support.PermissionsManager;
import shell.support.UpdateRelatedEnum;

/**
 * 游戏启动首屏所用的handler
 *
 */
public class GameUIHandler extends Handler {

    /**
     * Message codes read in handleMessage; callers pass one to sendMsg together with the key-value
     * arguments that case reads from the Param.
     */
    public static final int MSG_KEY_DAILOG = 1;
    public static final int MSG_KEY_COPY = 2;
    public static final int MSG_KEY_UPDATE = 3;
    public static final int MSG_KEY_PLAY_RECORD = 4;
    public static final int MSG_KEY_RECORD_START = 5;
    public static final int MSG_KEY_RECORD_STOP = 6;

    public static final int MSG_KEY_DOWNLOAD_MEDIA = 7;
    public static final int MSG_KEY_PLAYRECORD_STOP = 8;
    public static final int MSG_KEY_PLAYVIDEO = 9;

    @Override
    public void handleMessage(Message msg) {
        final int what = msg.what;
        // Every message is expected to carry a Param in obj, which sendMsg always sets; cases that
        // read no keys ignore it.
        final Param params = (Param) msg.obj;
        switch (what) {
            case MSG_KEY_DAILOG:/**发送消息，弹出dailog框 一般用于在子线程中调用，在主线程中弹出框，转UI线程使用*/
                DialogTipsManager.DialogEnum dialogEnum = (DialogTipsManager.DialogEnum) params.get("dailogType");
                String msgString = dialogEnum.getMessage();
                // Only the UPDATE dialog has a format placeholder; the "updateSize" string is
                // substituted into its message, so it must be sent with that key.
                if (dialogEnum.equals(DialogTipsManager.DialogEnum.UPDATE)) {
                    String size = params.getString("updateSize");
                    msgString = String.format(dialogEnum.getMessage(), size);
                }
                DialogTipsManager.getInstance().show(dialogEnum, msgString);
                break;
            case MSG_KEY_COPY:/**复制首体资源*/
                gameCopy();
                break;
            case MSG_KEY_UPDATE://游戏资源更新
                GameContext.GAME_STATUS.changeStage(GameContext.ONGOING);
                gameUpdate();
                break;
            case MSG_KEY_PLAY_RECORD: {//播放录音
                String recodingPath = params.getString("recordingPath");
                GameSpeechManager.getInstance().playRecording(recodingPath);
                break;
            }
            case MSG_KEY_RECORD_START: {//开始录制
                // Recording starts only from the success callback, so nothing is recorded until
                // the audio permission is granted.
                PermissionsManager.audioPermission(GameContext.CONTEXT, new PermissionsManager.PermissionCallBack() {
                    @Override
                    public void success() {
                        GameSpeechManager.getInstance().startRecording();
                    }
                });
                break;
            }
            case MSG_KEY_RECORD_STOP://结束录制
                GameSpeechManager.getInstance().stopRecording();
                break;
            case MSG_KEY_PLAYRECORD_STOP:
                GameSpeechManager.getInstance().StopPlayRecordSound();
                break;
            case MSG_KEY_DOWNLOAD_MEDIA:/**实时从服务器下载媒体包*/
                GameContext.GAME_STATUS.changeStage(GameContext.ONGOING);
                int type = params.getInt("type");
                downloadMedia(type);
                break;
            case MSG_KEY_PLAYVIDEO:
                // A video is created only while VIDEO_VIEW is null, so a play request while one
                // already exists is ignored.
                if (GameContext.VIDEO_VIEW == null) {
                    String videoPath = params.getString("videoPath");
                    GameContext.VIDEO_VIEW = new Game3dVideo(GameContext.CONTEXT, videoPath);
                    GameContext.VIDEO_VIEW.playMedia();
                }
            default:
                break;
        }

    }

    /**
     * Wraps the varargs into a Param as key-value pairs, e.g. sendMsg(MSG_KEY_DAILOG,
     * "dailogType", DialogEnum.UPDATE_FAILD), and queues it for handleMessage.
     */
    public void sendMsg(int msgKey, Object... params) {
        Message msg = new Message();
        msg.what = msgKey;
        msg.obj = new Param(params);
        sendMessage(msg);
    }

    /**
     * 拷贝资源主方法.
     */
    private void gameCopy() {
        // The preference write and flag reset run after firstCopy returns, including when it
        // caught an IOException, so the stored version code marks the copy as done either way.
        new Thread(new Runnable() {

            @Override
            public void run() {
                firstCopy();
                GameContext.SHELL_SP.edit().putInt("versionNum", AppUtil.getVersionCode(GameContext.CONTEXT)).commit();
                GameWelcomeView.NEED_COPY_RES = false;
            }
        }).start();
    }

    /**
     * 首次安装游戏资源第一次拷贝.
     */
    private void firstCopy() {
        try {
            // The copy progress tip is shown only when the game is not in fully-media mode.
            if (!GameContext.isFullyMedia()) {
                notifyProgress(GameWelcomeView.PROGRESS_COPY, "progress_copy_tip", false);
            }
            String folder = AppUtil.getTextString("copy_res");
            //obb模式解压obb包
            if (GameContext.isObbMedia()) {
                // In OBB mode the expansion file is unzipped, COPY_FINISH is cleared and the asset
                // copy below is skipped.
                AppUtil.unzipApkExFile(GameContext.CONTEXT);
                GameContext.COPY_FINISH = false;
                return;
            }

            String[] listFiles = GameContext.CONTEXT.getResources().getAssets().list(folder);
            // Entries whose name contains a dot are copied as files; others are treated as folders
            // and copied one level deep only, e.g. "a.png" goes straight to PATH_SDCARD_RES, while
            // "ui" becomes PATH_SDCARD_RES+"ui" and receives each entry listed under copy_res/ui.
            for (int i = 0; i < listFiles.length; i++) {
                String fileName = listFiles[i];
                if (fileName.contains(".")) {
                    AppUtil.copyAssets(GameContext.CONTEXT, folder, GameContext.PATH_SDCARD_RES, fileName);
                } else {
                    String tempfromPath = folder + File.separator + fileName;//assert路径
                    String temptoPath = GameContext.PATH_SDCARD_RES + fileName;//sd卡位置
                    new File(temptoPath).mkdirs();//创建存放位置
                    String[] tempListFile = GameContext.CONTEXT.getResources().getAssets().list(tempfromPath);
                    for (int j = 0; j < tempListFile.length; j++) {
                        String tempFileName = tempListFile[j];
                        AppUtil.copyAssets(GameContext.CONTEXT, tempfromPath, temptoPath, tempFileName);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 资源更新返回后拷贝相关资源.
     */
    private void updateCopy() {
        // Re-copies the bundled assets after the resource folder has been cleared; same one-level
        // layout as firstCopy.
        try {
            String folder = AppUtil.getTextString("copy_res");
            String[] listFiles = GameContext.CONTEXT.getResources().getAssets().list(folder);
            for (int i = 0; i < listFiles.length; i++) {
                String fileName = listFiles[i];
                // codeVersion.xml is never re-copied here, so the version file already on storage
                // is kept.
                if (!"codeVersion.xml".equals(fileName)) {
                    if (fileName.contains(".")) {
                        AppUtil.copyAssets(GameContext.CONTEXT, folder, GameContext.PATH_SDCARD_RES, fileName);
                    } else {
                        String tempFolder = folder + File.separator + fileName;
                        // Unlike firstCopy, a separator is inserted between PATH_SDCARD_RES and
                        // the folder name.
                        String tempDestFolder = GameContext.PATH_SDCARD_RES + File.separator + fileName;
                        new File(tempDestFolder).mkdirs();
                        String[] tempListFiles = GameContext.CONTEXT.getResources().getAssets().list(tempFolder);
                        for (int j = 0; j < tempListFiles.length; j++) {
                            String tempFileName = tempListFiles[j];
                            AppUtil.copyAssets(GameContext.CONTEXT, tempFolder, tempDestFolder, tempFileName);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 实时从服务器下载资源，不建议在游戏过程中直接下载
     *
     * @param type
     */
    private void downloadMedia(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // type 0 downloads media packs into the temp folder and the sound pack into the
                // resource folder; 1 downloads sound and then copies the media packs from temp to
                // resource; 2 downloads sound only. Any other type downloads nothing but still
                // goes on to the update check.
                switch (type) {
                    case 0:/**同时下载声音包与媒体包*/
                        notifyProgress(GameWelcomeView.PROGRESS_DOWNLOAD_MEDIA, "progress_download_media", false);
                        // DOWNLOAD_MEDIA_TYPE 1 fetches pack 1, 2 fetches pack 2, 3 fetches both;
                        // any other value fetches no media pack.
                        switch (GameContext.DOWNLOAD_MEDIA_TYPE) {
                            case 1:
                                UpdateCodeJava2C.downLoadMedia1Pak(2, GameContext.PATH_SDCARD_RES_TEMP);
                                break;
                            case 2:
                                UpdateCodeJava2C.downLoadMedia2Pak(2, GameContext.PATH_SDCARD_RES_TEMP);
                                break;
                            case 3:
                                UpdateCodeJava2C.downLoadMedia1Pak(2, GameContext.PATH_SDCARD_RES_TEMP);
                                UpdateCodeJava2C.downLoadMedia2Pak(2, GameContext.PATH_SDCARD_RES_TEMP);
                                break;
                        }
                        //下载声音包
                        UpdateCodeJava2C.downLoadSound(2, GameContext.PATH_SDCARD_RES);
                        GameContext.GAME_STATUS.changeStage(GameContext.FINISH);
                        break;
                    case 1:/**单独下载声音包*/
                        notifyProgress(GameWelcomeView.PROGRESS_DOWNLOAD_MEDIA, "progress_download_sound", false);
                        UpdateCodeJava2C.downLoadSound(2, GameContext.PATH_SDCARD_RES);
                        // The stage is set to FINISH before the media packs are copied, so the
                        // copy runs after the status already reports completion.
                        GameContext.GAME_STATUS.changeStage(GameContext.FINISH);
                        /**拷贝所需要的媒体包*/
                        UpdateCodeJava2C.copyMediaPak(GameContext.PATH_SDCARD_RES_TEMP, GameContext.PATH_SDCARD_RES, GameContext.DOWNLOAD_MEDIA_TYPE);
                        break;
                    case 2:
                        notifyProgress(GameWelcomeView.PROGRESS_DOWNLOAD_MEDIA, "progress_download_media", false);
                        /**下载声音包*/
                        UpdateCodeJava2C.downLoadSound(2, GameContext.PATH_SDCARD_RES);
                        GameContext.GAME_STATUS.changeStage(GameContext.FINISH);
                        break;
                }

                // Runs after every branch, so the resource update check always follows a media
                // download.
                continueCheckUpdate();
            }
        }).start();
    }

    /**
     * 实时下载后的资源检查更新逻辑
     */
    private void continueCheckUpdate() {
        // The check is posted separately after the progress display is set, so checkUpdate runs in
        // a later message on the handler's thread than the display change.
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(GameWelcomeView.PROGRESS_CHECK_UPDATE, "progressTip", AppUtil.getTextString("progress_check_update"));
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        GameContext.WELCOM_AND_LOADING_VIEW.checkUpdate();
                    }
                });
            }
        });
    }

    /**
     * 游戏更新流程
     */
    public void gameUpdate() {
        new Thread(new Runnable() {
            // Fields of the anonymous runnable; result starts as success, so UPDATE_NONE and any
            // type without a case reach the start-game branch at the end.
            int result = UpdateRelatedEnum.RESULT_SUCCESS.typeCode;
            String basePath = "";

            @Override
            public void run() {
                switch (GameContext.UPDATE_TYPE) {
                    case UPDATE_RESOURCE:
                        notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_resource_update", true);
                        result = UpdateResJava2C.updateResPak();
                        if (result == UpdateRelatedEnum.RESULT_SUCCESS.typeCode) {}
                        break;
                    case UPDATE_CROSS_RES:
                        // Cross-version updates reset progress, wipe the resource folder and
                        // restore the bundled assets before the cross pack is applied.
                        GameContext.I_PROGRESS_VALUE = 0;
                        AppUtil.clearResFile(GameContext.CONTEXT, GameContext.PATH_SDCARD_RES);
                        updateCopy();
                        notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_resource_update", true);
                        result = UpdateResJava2C.updateCrossResPak();
                        break;
                    case UPDATE_CROSS_AND_NOMAL_RES:
                        GameContext.I_PROGRESS_VALUE = 0;
                        AppUtil.clearResFile(GameContext.CONTEXT, GameContext.PATH_SDCARD_RES);
                        updateCopy();
                        notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_resource_update_cross1", true);
                        result = UpdateResJava2C.updateCrossResPak();
                        // The normal resource pack is applied only if the cross pack succeeded;
                        // otherwise the failure code goes to the result dispatch below.
                        if (result != UpdateRelatedEnum.RESULT_SUCCESS.typeCode) break;
                        notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_resource_update_cross2", true);
                        result = UpdateResJava2C.updateResPak();
                        if (result == UpdateRelatedEnum.RESULT_SUCCESS.typeCode) {
                        }
                        break;
                    case UPDATE_CODE:
                        // UPDATE_CODE stays true only while the code pack downloads and is cleared
                        // whatever the result.
                        GameWelcomeView.UPDATE_CODE = true;
                        notifyProgress(GameWelcomeView.PROGRESS_UPDATE_CODE, "progress_code_update", false);
                        basePath = GameContext.PATH_SDCARD_RES + "libLordGame.code";
                        result = UpdateCodeJava2C.downLoadCodePak(basePath);
                        GameWelcomeView.UPDATE_CODE = false;
                        // A failed code download falls through to the result dispatch like the
                        // resource cases.
                        if (result != UpdateRelatedEnum.RESULT_SUCCESS.typeCode) {
                            break;
                        }
                        try {
                            // The archive is unpacked into PATH_DATA and deleted, and the native
                            // library loaded from there is re-initialised with assets and platform
                            // before the version is checked again.
                            AppUtil.unZipFolder(basePath, GameContext.PATH_DATA);
                            AppUtil.delete(new File(basePath));
                            UpdateCodeJava2C.setCodeVersionChange();
                            // 加载更新后的原生库并重新初始化
                            System.load(GameContext.PATH_DATA + "/libInterfaceJava2C.so");
                            UpdateResJava2C.initHttpJava2C(GameContext.CONTEXT.getAssets());
                            UpdateResJava2C.setPlatForm(GameContext.CHANNEL_BI_KEY);
                            continueCheckResUpdate();
                        } catch (Exception | UnsatisfiedLinkError e) {
                            e.printStackTrace();
                            GameContext.HANDLER.sendMsg(MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE_FAILD);
                        }
                        // Returns so the result dispatch is skipped; continueCheckResUpdate or the
                        // catch block decides what comes next.
                        return;
                    case UPDATE_PACKAGE:
                        notifyProgress(GameWelcomeView.PROGRESS_UPDATE_RES, "progress_package_update", false);
                        String android_key = AppUtil.getPackageName(GameContext.CONTEXT) + GameContext.CHANNEL_SUB;
                        basePath = GameContext.PATH_SDCARD_RES + "force.apk";
                        result = UpdateResJava2C.downLoadForcePak(android_key, basePath);
                        // GOTOURL and success both return without the dispatch; other results fall
                        // through to it.
                        if (result == UpdateRelatedEnum.UPDATE_PACKAGE_GOTOURL.typeCode) {
                            return;
                        } else if (result == UpdateRelatedEnum.RESULT_SUCCESS.typeCode) {
                            //下载成功再写入md5
                            GameContext.SHELL_SP.edit().putString("forceMd5", GameWelcomeView.fileMd5(new File(basePath))).commit();
                            AppUtil.installApk(GameContext.CONTEXT, basePath);
                            return;
                        }
                        break;
                    case UPDATE_NONE:
                        //do nothing here;
                        break;
                }
                System.err.println("------------------------------" + result);
                // FAILURE shows the update-failed dialog, DOWNLOAD_FILE_FAILURE offers to continue
                // checking, and every other code marks the announcement for display and posts the
                // task that starts the game.
                if (result == UpdateRelatedEnum.RESULT_FAILURE.typeCode) {
                    GameContext.HANDLER.sendMsg(MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE_FAILD);
                } else if (result == UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE.typeCode) {
                    GameContext.HANDLER.sendMsg(MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE_CONTINUE_CHECK);
                } else {//运行游戏首体
                    GameContext.NEED_SHOW_ANNOUNCEMENT = true;
                    GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
                }
            }
        }).start();
    }


    /**
     * 更新完代码后检查是否还需要资源更新
     */
    private void continueCheckResUpdate() {
        // Runs on the update worker thread; the new UPDATE_TYPE is what gameUpdate reads when
        // MSG_KEY_UPDATE brings it back through handleMessage.
        GameContext.UPDATE_TYPE = UpdateRelatedEnum.getType(UpdateResJava2C.checkVersion(GameContext.PATH_SDCARD_RES, AppUtil.getPackageName(GameContext.CONTEXT)));
        if (GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.UPDATE_NONE)) {
            // With no further update the game is started directly.
            GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
        } else {
            GameContext.GAME_STATUS = GameManager.GameStatus.UPDATE;
            GameContext.HANDLER.sendMsg(MSG_KEY_UPDATE);
        }

    }

    /**
     * 提供进度更新的方法
     *
     * @param type
     * @param tips
     * @param showVersion
     */
    private void notifyProgress(final int type, final String tips, final boolean showVersion) {
        // Called from worker threads, so the view update is posted to run on GameContext.HANDLER's
        // thread; showVersion is passed to the view with the tip text.
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(type, "progressTip", AppUtil.getTextString(tips), "showVersion", showVersion);
            }
        });
    }

}
