/*
 * Declares native calls for checking, copying, downloading and incrementally updating game
 * packages and for reading versions and announcements. It has the same shape as UpdateResJava2C
 * but its own signatures: checkPakBag returns an int, copyMediaPak and validationMedia take an
 * extra type, media downloads are split into two methods, and getCurDownLoadIndex exists only
 * here. JNI binds natives per declaring class, so each method here is resolved independently of
 * its same-named counterpart.
 */
package shell.jni;

import android.content.res.AssetManager;

public class UpdateCodeJava2C {

    //设置当前平台参数
    public native static void setPlatForm(String PlatForm);

    //用于校验本地库游戏媒体md5是否正确
    public native static int checkPakBag(String path,String md5 ,String sign);

    //拷贝到下载完成后的正式媒体
    public native static int copyMediaPak(String path,String  filePath,int type);

    //下载媒体1包
    public native static boolean downLoadMedia1Pak(int downLoadNum,String downLoadPath);

    //下载媒体2包
    public native static boolean downLoadMedia2Pak(int downLoadNum,String downLoadPath);

    //本地当前媒体的版本号
    public native static int checkCodeVersion();

    public native static void downLoadSound(int number,String local);

    /**
     * getCurVersion and getBaseVersion both take a sign string and return a version string, while
     * checkCodeVersion returns an int.
     */
    public native static String getCurVersion(String sign);

    public native static String getBaseVersion(String sign);

    public native static void  GetServerXml(int isNoticeUpdate);

    // 获取服务器的XML
    public native static void getServerXml();

    // 比较服务器版本和本地版本
    public native static int selectServerCompareVersion();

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
    public native static int downLoadForcePak(String url,String path);

    //下载引擎包
    public native static int downLoadCodePak(String url);

    //检查媒体完整性
    public native static int validationMedia(int choose, String check, String Url, int type);

    //获取更新文件大小
    public native static String getUpdateFileSize(int index);

    //返回待下载的文件个数
    public native static int getDownLoadSize();

    //获取当前下载文件的序号
    public native static int getCurDownLoadIndex();

    //获取当前下载文件的个数
    public native static int getCurDownLoadSize();

    //检查版本
    public native static int checkVersion(String update, String version);

    //获取公告数据
    public native static String getAnnouncementContent();

    /**
     * Takes isFirst as an int, not a boolean; the value is passed to native code as given.
     */
    public native static boolean getAnnouncementMsgFunction(int isFirst );

    public native static boolean isDeletePak(String BaseVersion,int choose);

    // 获取更新后的版本
    public native static String getUpVersion();

    // 强更通知
    public native static boolean GetIsForceUpdate();
}
