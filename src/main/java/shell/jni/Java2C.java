/*
 * Declares the static native entry points through which Java passes events and data to the C++
 * game and engine: lifecycle, frame ticks, touch input, text-input results, audio and recording,
 * channel and device settings, live-room data and payment queries. JNI resolves each method at its
 * first call. Calling one before the library that implements it is loaded throws
 * UnsatisfiedLinkError. C2Java calls GetRoleMsg from a new thread and JCPthreadDownMessage from
 * GameContext.HANDLER, and calls StopMovie from PlayMovie.
 */
package shell.jni;

import android.content.res.AssetManager;

/**
 * 描述: JAVA调用C++的方法
 */

public class Java2C {

    // ==============================================
    // ----------- 游戏与引擎关联的Java2C -------------
    // ==============================================

    // 游戏初始化
    public static native boolean initGame(String path, String firstScene, String platform, int width, int height, AssetManager am);

    public native static void tick();

    public native static void onSaveToAlbumClicked();

    public native static void onShareToFriendClicked();

    public native static void onPhotoShowCloseClicked();

    /**
     * touchBegin, touchEnd and touchMove share one signature, an int id and integer x and y, so
     * positions reach native code without fractions.
     */
    public native static void touchBegin(int id, int x, int y);

    public native static void touchEnd(int id, int x, int y);

    public native static void touchMove(int id, int x, int y);

    public native static void resetWindow(int width, int height);

    // 输入框文字结果
    public native static void setEditTextResult(String text);

    // 输入框是否显示
    public native static void setEditTextShow(boolean result);

    public native static void setAccountString(String account);

    public native static void keycodeBack();

    public native static void onDestory();
    public native static void accountChange();

    public native static void setBatteryLevel(int level);

    public native static void pauseBackGroundMusic();

    public native static void resumeBackGroundMusic();

    public native static void onGamePause();

    public native static void onGameResume();

    public native static void onPhoneShake();

    public native static void setCurrentQCloudState(int playState, String url);

    /**
     *　设置分享的链接
     *
     * @param message
     * @param url
     */
    public native static void setScreenShotLink(String message, String url);

    // 设置录音参数
    public native static void setRecordParam(String strs, int btnInvalTime, String title);

//开始语音播放
    public native static void soundRecordingPlayStart();

//结束语音
    public native static void soundRecordingStop();
    /**
     * 缓存状态
     */
    public native static void setRecordDownLoadState();

    // 返回错误码
    public native static void setRecordErrorCode(int error_code);

    // 获取角色信息
    public native static void GetRoleMsg();

    /**
     * C2Java.PthreadDownMessage runs this on the handler. Only after it returns does it queue
     * SetBackResultSuf(true) on the GL thread.
     */
    public native static void JCPthreadDownMessage(String url);

    /**
     * 事件发送，使用eventName为入口
     *
     * @param params
     */
    public native static void SendEventFireLuaEx(String params);

    // Java发送消息给C++
    public native static void sendMsgToClient(String jsonInfo);


    // ==============================================
    // ----------------- 渠道服相关 ----------------
    // ==============================================

    /**
     * 设置登陆的mac地址
     * @param loginMac
     */
    public native static void setLoginMac(String loginMac);

    /**
     * 设置platformChannel（渠道服）
     * @param platformChannel
     */
    public native static void setPlatformChannel(String platformChannel);
    /**
     * Takes the sub-channel string next to setPlatformChannel; both pass plain strings to native
     * code.
     */
    public native static void setPlatformChannelSub(String platformChannelSub);

    // 设备信息
    public native static void setDeviceMsg(String deviceMsg);

    // 设置是否有新的版本
    public native static void setNewVersion(boolean newVersion);

    // ==============================================
    // ---------------- 视频直播相关 -----------------
    // ==============================================

    // 设置美女直播相关的信息
    public native static void setGirlInfo(int roleId, String qcloudSercet);

    // 发送直播间数据
    public native static void sendShowRoomsData(int type, String info);

    public native static void SendService(String serverPreId);

    // 获取直播地址
    public native static String getQCloudUrl();

    // ==============================================
    // ----------------- 充值相关 ------------------
    // ==============================================

    // 获取充值回调URL
    public native static String getChongCallbackUrl();

    public native static String getOpentionText();

    /**
     * PlayMovie calls this instead of starting a player when a request arrives within two seconds
     * of the last accepted one.
     */
    public native static void StopMovie();

}
