/*
 * Declares the native update and version calls that C2Java uses: getServerXml,
 * selectServerCompareVersion, getAnnouncementContent and GetIsForceUpdate, and GetServerXml from
 * the server-list download thread. The other methods cover package checks, copies, downloads and
 * incremental updates. Their results come back as booleans, int codes or strings whose meaning is
 * set on the native side.
 */
package shell.jni;

import android.content.res.AssetManager;

/**
 * 描述: JAVA调用C++的方法
 */

public class UpdateResJava2C {

    public native static void setPlatForm(String PlatForm);

    // -----------------------------------------
    // ----------- 游戏媒体相关 -----------
    // -----------------------------------------

    public native static boolean checkPakBag(String path,String md5 ,String sign);

    // 拷贝对应文件至指定目录
    public native static int copyMediaPak(String path, String filePath);

    /**
     * One indexed method downloads any media package and returns a boolean, where UpdateCodeJava2C
     * has one method per package.
     */
    public native static boolean downLoadMediaPak(int index,String md5);

    //检查媒体完整性
    public native static boolean validationMedia(int index, String check, String Url);
    // --------------------------------------------
    // ----------- 版本相关 -----------
    // ------------------------------------------

    // 本地引擎包版本号
    public native static int checkCodeVersion();

    public native static String getCurVersion(String sign);

    public native static String getBaseVersion(String sign);

    /**
     * C2Java.DownLoadSeverList calls this with 2 on a new thread and sets serverListFinish right
     * after it returns.
     */
    public native static void  GetServerXml(int isNoticeUpdate);

    // 获取服务器的XML
    public native static void getServerXml();

    // 服务器版本和本地版本比较
    public native static int  selectServerCompareVersion();

    // 初始化
    public native static void  initHttpJava2C(AssetManager am);

    // 是否校验
    public native static boolean getIsValidation();

    // 设置引擎版本变更
    public native static void setCodeVersionChange();

    //增量更新
    public native static int updateResPak();

    //增量更新引擎包
    public native static int updateCrossResPak();

    //下载强更包
    public native static int downLoadForcePak(String url, String path);

    //下载引擎包
    public native static int downLoadCodePak(String url);

    //获取更新文件大小
    public native static String getUpdateFileSize(int index);

    //返回待下载的文件个数
    public native static int getDownLoadSize();

    //获取当前下载文件的个数
    public native static int getCurDownLoadSize();

    //检查版本
    public native static int checkVersion(String update, String version);

    //获取公告数据
    public native static String getAnnouncementContent();

    public native static boolean getAnnouncementMsgFunction(int isFirst);

    public native static boolean isDeletePak(String BaseVersion, int choose);

    // 获取更新后的版本
    public native static String getUpVersion();

    // 强更通知
    public native static boolean GetIsForceUpdate();
}
