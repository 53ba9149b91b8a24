/*
 * Holds process-wide mutable state in static fields: SDK and login flags, the current GameStatus,
 * the Activity, storage paths, screen size, shared views and handlers, channel and share settings,
 * and key names. GameManager.registerGameContext fills HANDLER, SHELL_SP, the paths, MEDIA_TYPE,
 * WIDTH and HEIGHT during onCreate. Code reading those fields must run after that. The three media
 * helpers at the end classify MEDIA_TYPE.
 */
package shell.gamelib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import shell.game3d.lib.Game3dVideo;
import shell.support.GameWebView;
import shell.support.UpdateRelatedEnum;
import shell.thirdpart.AdvertisingSdk;
import shell.thirdpart.ThirdPartSdk;

public class GameContext {
	
	public static boolean SDK_INIT_SUCCESS; 	// 游戏 SDK 初始化是否成功
	
	public static boolean SDK_INIT_FAIL;   // 游戏 SDK 初始化是否失败
	
	public static AdvertisingSdk ASDK;
	
	/**
	 * GameManager.onPause clears this on the UI thread while PLAYING is ongoing; onResume sets it
	 * back on the GL thread just before requesting a render.
	 */
	public static boolean CAN_RENDER_FRAME = true;
	
	public static boolean CAN_SHOW_KF;
	
	/**
	 * 是否需要显示公告
	 */
	public static    boolean NEED_SHOW_ANNOUNCEMENT = false; 
	
	/**
	 * 语音翻译开关
	 */
	public static boolean SPEECH_TRANSLATE = true;
	
	/**
	 * 下载资源类型
	 */
	public static int DOWNLOAD_MEDIA_TYPE;
	
	/**
	 * 是否可以初始化游戏
	 */
	public static boolean CAN_INIT_GAME;
	
	/**
	 * 当前进度值
	 */
	public static int I_PROGRESS_VALUE;
	
	/**
	 * 是否完成copy资源
	 */
	public static boolean COPY_FINISH = false;
	
	/**
	 * 保护卡触发标记
	 */
	public static boolean GUARD_STATUS_ON_RESUME = false;
	
	/**
	 * 更新功能类型
	 */
	public static UpdateRelatedEnum UPDATE_TYPE = UpdateRelatedEnum.UPDATE_NONE;
	
	/**
	 * 当前状态
	 */
	public static GameManager.GameStatus GAME_STATUS = GameManager.GameStatus.INIT;
	
	/**
	 * 上下文
	 */
	public static Activity CONTEXT;
	
	/**
	 * 手机设备信息
	 */
	public static HashMap<String, String> DEVICE_INFO;
	
	/**
	 * 设备电量
	 */
	public static int BATTERY_LEVEL;
	
	/**
	 * Only one video view at a time. Game3dVideo.removeMedia sets this to null. The skip handler
	 * and GameManager.onPause treat non-null as "a video is showing".
	 */
	public static  Game3dVideo VIDEO_VIEW;
	
	/**
	 * 渠道id
	 */
	public static  int CHANNEL_ID = 0;

	/**
	 * 渠道标记
	 */
	public static  String CHANNEL_SUB = "";

	/**
	 * 渠道 BI 标识
	 */
	public static  String CHANNEL_BI_KEY = "";

	/* 状态阶段 */
	public static final int START     = 0;
	/**
	 * Stage values stored in each GameStatus constant. Every constant starts at START (0), and
	 * onGoing/isFinish compare against ONGOING and FINISH.
	 */
	public static final int ONGOING   = 1;
	public static final int FINISH    = 2;
	
	/**********************************资源库**************************************/
	public static String KEY_CONFIG_PUSH_APPID         = "push_appId";
	
	public static String KEY_CONFIG_PUSH_APPKEY     = "push_appkey";
	
	/* 媒体类型 */
	public static       int    MEDIA_TYPE;
	
	/* 媒体编号 */
	public static       boolean    MEDIA_NO;
	
	public static final String S_FORCEAPK_NAME = "force.apk";
	
	public static final String DEVICE_GT_I9100 = "GT-I9100";
	
	
	/**
	 * Looked up through AppUtil.getTextString and parsed with Integer.valueOf into MEDIA_TYPE by
	 * registerGameContext. Non-numeric text throws there.
	 */
	public static final String KEY_CONFIG_MEDIA_TYPE        	= "media_type";
	
	public static final String KEY_CONFIG_MEDIA_NO        	= "media_no";

	public static final String KEY_SP_VERSION_NUM           = "versionNum";
	
	public static final String KEY_SP_MEDIA1_MD5            = "media1Md5";
	
	public static final String KEY_SP_MEDIA2_MD5       		= "media2Md5";
	
	public static final String KEY_SP_FORCE_MD5             = "forceMd5";
	
	public static final String KEY_PARAM_VIDEO_PATH         = "videoPath";
	
	/**
	 * Passed as the tip key to setProgressShow when goGameTask starts engine initialisation.
	 */
	public static final String KEY_PARAM_PROGRESS_TIP       = "progressTip";
	
	public static final String KEY_PARAM_RES_CUR_VERSION    = "resCurVersion";
	
	public static final String KEY_PARAM_RES_UP_VERSION     = "resUpVersion";
	
	public static final String KEY_PARAM_DIALOG_TYPE        = "dailogType";
	
	public static final String KEY_PARAM_UPDATE_TYPE        = "updateType";
	
	public static final String KEY_PARAM_RECORDING_PATH     = "recordingPath";
	
	public static final String KEY_PARAM_SHOW_VERSION       = "showVersion";
	
	public static final String KEY_PARAM_DIALOG_UPDATE_SIZE = "updateSize";
	
	/**
	 * Opened as the private "shell_sp" preferences file in registerGameContext; null before that.
	 */
	public static SharedPreferences SHELL_SP;
	
	/**
	 * 新设备id
	 */
	public static String NEW_DEVICE_ID = "";
	
	/**************************路径*********************************/
	/**
	 * sd卡资源路径
	 */
	public static String PATH_SDCARD_RES   = "";
	
	/**
	 * sd卡临时资源路径
	 */
	public static String PATH_SDCARD_RES_TEMP   = "";
	
	/**
	 * 外部存储file类
	 */
	public static File FILE_SDCARD_RES;
	
	/**
	 * 内置数据路径
	 */
	public static String PATH_DATA = "";
	
	/**************************屏幕***********************************/
	/**
	 * 屏幕宽度
	 */
	public static int WIDTH = 0;
	
	/**
	 * 屏幕高度
	 */
	public static int HEIGHT = 0;
	
	/**************************游戏中使用的view***********************************/
	/**
	 * 欢迎界面
	 */
	public static GameWelcomeView WELCOM_AND_LOADING_VIEW;
	
	/**
	 * 主线程事件处理
	 */
	public static GameUIHandler HANDLER;
	
	/**
	 * webView
	 */
	public static GameWebView GAME_WEB_VIEW;
	
	/**
	 * GPS对象
	 */
	public static LocationManager LOCATION_MANAGER; 
	
	/**
	 * 当前位置
	 */
	public static Location LOCATION; 
	
	public static final int SETTING_OPEN_GPS_RESULT_CODE = 65;
	
	/**************************注册SDK***********************************/
	
	public static final byte SHARE_TO_WX = 1;
	
	public static final byte SHARE_TO_WXM = 2;
	
	public static final byte SHARE_TO_SINA = 3;
	
	public static byte SHARE_TYPE;
	
	public static ThirdPartSdk SDK;
	
	public static String  SHARE_TITLE  = "";
	
	public static String  SHARE_CONTENT  = "";

	/**
	 * The reference is final but the set stays mutable. It starts empty, and only code that adds
	 * names fills it.
	 */
	public static final Set<String> SCRIPT_APP_NAMES = new HashSet<String>();  // 安卓脚本 APP 名称集合
	
	public static boolean IS_TAKEPIC = false;
	
	public static String SCREEN_TYPE = "1";
	
	/**
	 * 分享链接
	 */
	public static String shareLink="";
	
	/**
	 * 当前是否用游戏账号登陆
	 */
	public static boolean GAME_LOGIN = false;
	
	/**
	 * 是否完成用户验证
	 */
	public static boolean USER_LOGIN = false;
	
	/**
	 * 请求web后台url地址
	 */
	public static String HTTP_REQUEST_URL = "";
	
	/**
	 * Google Play支付请求Code
	 */
	public static int REQUEST_CODE_GOOGLE_PLAY_PAY = 1001;

	/**
	 * MEDIA_TYPE 0, 1 and 2 select full, CDN and OBB media. Any other value makes all three
	 * helpers false. Before registration MEDIA_TYPE is 0, so isFullyMedia returns true.
	 */
	public static boolean isFullyMedia(){
		return MEDIA_TYPE == 0;
	}

	public static boolean isCdnMedia(){
		return MEDIA_TYPE == 1;
	}

	public static boolean isObbMedia(){
		return MEDIA_TYPE == 2;
	}

}
