/*
 * Static bridge methods that native game code calls into Java for the shell: pre-game checks,
 * update and download queries, login, payment and sharing through the SDK object, rendering
 * settings, media playback, live rooms and screenshots. Work that touches the UI, the SDK or
 * system services is posted or sent to GameContext.HANDLER, so it runs on that handler's thread
 * and not on the native caller's. Other methods only read or write shared static state in
 * GameContext, AppUtil or this class, such as login flags, download-finished flags and the
 * back-result fields, which the native side polls. Role info and the server list download on new
 * threads and report completion through AppUtil flags. The URL download reports completion on the
 * GL thread through GameManager.
 */
package shell.jni;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brimemex.flzj.MainActivity;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shell.game3d.lib.Game3dEditBoxDialog;
import shell.game3d.lib.Game3dMusic;
import shell.game3d.lib.Game3dRenderer;
import shell.game3d.lib.Game3dSystemHelp;
import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.gamelib.GameUIHandler;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.GameCosService;
import shell.thirdpart.LiveShow173;

/**
 * 描述: 游戏Shell内供C++调用的Java方法<进游戏前的逻辑调用,库游戏相关判断调用,sdk相关的调用,渲染游戏,下载方面,进游戏>
 */

public class C2Java {

    /**
     * Runnable built by the last accepted PthreadDownMessage call; it is replaced on each accepted
     * request.
     */
    public static Runnable sendUrlRunnable;
    /**
     * While true, PthreadDownMessage ignores new requests. Within this class only
     * PthreadDownMessage sets it, and it sets it to true.
     */
    public static boolean lockThread = false;
    public static String m_BackResult;
    /**
     * Set to true on the GL thread once JCPthreadDownMessage has returned; native code polls it
     * through GetBackResultSuf.
     */
    public static boolean m_BackResultSuf = false;
    /**
     * Wall-clock milliseconds of the last PlayMovie call that started playback. Its start value of
     * 0 means the first call always passes the two-second check.
     */
    public static long MEDIA_START_TIME = 0;

    /**
     * 显示EditText
     */
    public static void showMyEditTextDialog() {
        Game3dSystemHelp.showMyEditTextDialog();
    }

    public static boolean unZipFolder(String path, String pathDest) {
        boolean result = false;

        // result stays false when the unzip throws, so the caller gets false after the stack trace
        // is printed.
        try {
            result = AppUtil.unZipFolder(path, pathDest);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean copyFile(String pathSrc, String pathDest) {
        return AppUtil.copyFile(pathSrc, pathDest);
    }

    // 存入Media1的MD5
    public static void setMedia1PakMD5(String str) {
        // commit writes synchronously and overwrites any earlier value under this key.
        // setMedia2PakMD5 does the same under its own key.
        GameContext.SHELL_SP.edit().putString("media1Md5", str).commit();
    }

    // 存入Media2的MD5
    public static void setMedia2PakMD5(String str) {
        GameContext.SHELL_SP.edit().putString("media2Md5", str).commit();
    }

    // 输出Log
    public static void lordLog(String context) {
        Log.e("yttl", context);
    }

    // 兼容性的KeyBoard关闭方法
    public static void closeKeyboard() {
        // Posted to the handler, so the keyboard is closed on the handler's thread rather than on
        // the native caller's.
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Game3dEditBoxDialog.closeKeyboardClient();
            }
        });
    }

    // 获取电池电量
    public static int getBatteryLevel() {
        // Returns the level cached in GameContext; nothing is asked of the system here.
        return GameContext.BATTERY_LEVEL;
    }

    // 游戏震动
    public static void gameVibration() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Game3dSystemHelp.GameVibrate();
            }
        });
    }

    // 获取音乐/音效总时长
    public static float getSoundDuration(String s) {
        return Game3dMusic.GetSoundDuration(s);
    }

    // 游戏内开始录音
    public static void startRecording() {
        // Only a message code is sent; the recording itself is started wherever GameUIHandler
        // handles MSG_KEY_RECORD_START.
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_RECORD_START);
    }

    // 游戏内停止录音
    public static void stopRecording() {
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_RECORD_STOP);
    }

    // 游戏内播放录音
    public static void playRecording(final String recordingPath) {
        // The path travels in the message under the key "recordingPath".
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_PLAY_RECORD, "recordingPath", recordingPath);

    }

    // 停止声音
    public static void StopSound() {
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_PLAYRECORD_STOP);
    }

    public static String setlocationForUrl(String url) {
        return "";
    }

    /**
     * Passes the url through setlocationForUrl. goToUrl treats an empty result as "no redirect
     * target".
     */
    private static String getLocation(String url) {
        return C2Java.setlocationForUrl(url);
    }

    /**
     * The whole routine runs later on the handler. Mode 1 opens the in-game web view; any other
     * mode, for example 0, opens the url with an external VIEW intent.
     */
    public static void goToUrl(final String url, final int mode) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                String httpUrl = url;
                // Stored in GameContext before the switch because openGameWebView takes no
                // argument and the default branch also reads the url from here.
                GameContext.HTTP_REQUEST_URL = httpUrl;
                switch (mode) {
                    case 1:
                        if (httpUrl.contains("zone_sd")) { // 取不到跳转地址时不打开WebView
                            final String goToUrl = C2Java.getLocation(GameContext.HTTP_REQUEST_URL);
                            // For a zone_sd url, an empty redirect target returns before any web
                            // view opens. Otherwise the target replaces the stored url.
                            if (goToUrl.isEmpty())
                                return;
                            else
                                GameContext.HTTP_REQUEST_URL = goToUrl;
                        }
                        AppUtil.openGameWebView();
                        break;
                    default:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(GameContext.HTTP_REQUEST_URL);
                        intent.setData(content_url);
                        GameContext.CONTEXT.startActivity(intent);
                        // Finishes the current activity right after handing the url to another
                        // app.
                        GameContext.CONTEXT.finish();
                        break;
                }
            }
        });

    }

    // 兼容性的刷新率、亮度、渲染一次绘制画面所用的时间（帧间隔）
    public static void limitframe(int fps, float bright) {
        // Frame interval in nanoseconds. For fps 60 this is (1/60)*1e9, about 16,666,666. For fps
        // 0 the double is infinite and the cast gives Long.MAX_VALUE.
        Game3dRenderer.sAnimationInterval = (long) ((1.0 / fps) * 1000000000);
        AppUtil.setBrightness(GameContext.CONTEXT, bright);
    }

    // 兼容性的获取亮度
    public static float Getbright() {
        return AppUtil.getBrightness(GameContext.CONTEXT);
    }

    // 类似游戏内获取FPS的渲染绘制一次的间隔
    public static int getCPUTickCount() {
        // 渲染频率间隔
        int i = (int) Game3dRenderer.INTERVAL;
        // 处于该守护状态时固定返回1000
        if (GameContext.GUARD_STATUS_ON_RESUME)
            i = 1000;
        return i;
    }

    // 获取服务器的XML判断版本
    public static void getServerXml() {
        UpdateResJava2C.getServerXml();
    }

    // 比较服务器版本和本机的Version参数及检测是否为强更版本
    public static int selectServerCompareVersion() {
        return UpdateResJava2C.selectServerCompareVersion();
    }

    // 退出游戏,1秒后重新启动应用
    public static void exitGame() {
        // Restart: an alarm one second ahead launches MainActivity again, then the process kills
        // itself.
        final Intent intent = new Intent(GameContext.CONTEXT, MainActivity.class);
        // FLAG_CANCEL_CURRENT cancels any pending intent already made for this request code and
        // intent, and creates a fresh one.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        final PendingIntent restartIntent = PendingIntent.getActivity(GameContext.CONTEXT, 0, intent, flags);
        final AlarmManager mgr = (AlarmManager) GameContext.CONTEXT.getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time and does not wake a sleeping device, so the relaunch can wait
        // until the device is awake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000/*1秒后通过restartIntent重启应用*/, restartIntent);
        // killProcess ends the process at once; the alarm has to be set before this line or it
        // would never be scheduled.
        Process.killProcess(Process.myPid()); // 关闭自己
    }

    // 判断是否有有效的网络连接
    public static int getConnectedState() {
        ConnectivityManager manager = (ConnectivityManager) GameContext.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // 0 means no active or no connected network, 1 a connected Wi-Fi network, and 2 any other
        // connected type such as mobile data.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return 1;
            return 2;
        } else
            return 0;

    }

    /**
     * 游戏内弹出登陆界面
     */
    public static void popupLogin(final int type) {
        // Checked in order: a failed SDK init shows the failure dialog. An SDK that has not
        // succeeded yet, for example one still initializing, gets a toast. Only after success is
        // login scheduled.
        if (GameContext.SDK_INIT_FAIL) {
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager
                    .DialogEnum.SDK_INIT_FAIL);
            return;
        }
        if (!GameContext.SDK_INIT_SUCCESS) {
            GameContext.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GameContext.CONTEXT, AppUtil.getTextString("toast_sdkinit_fial"), Toast
							.LENGTH_SHORT)
                            .show();
                }
            });
            return;
        }
        // Login starts one second later on the handler; type is passed to the SDK unchanged.
        GameContext.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.login(GameContext.CONTEXT, type);
            }
        }, 1000);
    }

    // 登出游戏
    public static void backToLogin() {
        // Logout is posted with a 100 ms delay, so the native caller returns before the SDK logs
        // out.
        GameContext.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.logout(GameContext.CONTEXT);
            }
        }, 100);
    }

    // 返回登陆成功的状态
    public static boolean IsLoginSuccess() {
        return GameContext.USER_LOGIN;
    }

    // 判断是否使用弹窗登陆
    public static boolean IsUsePopUpLogin() {
        return GameContext.GAME_LOGIN;
    }

    // 登陆成功的状态标记
    public static void SetLoginSuccess(boolean isLogin) {
        // Plain static flags. IsLoginSuccess and IsUsePopUpLogin return whatever these setters
        // last stored.
        GameContext.USER_LOGIN = isLogin;
    }

    // 是否使用弹窗登陆
    public static void SetUsePopUpLogin(boolean gameLogin) {
        GameContext.GAME_LOGIN = gameLogin;
    }

    // 游戏内充值
    public static void gamePay(final String produceId,
                               final String produceName, final int produceCount,
                               final String extraInfo, final int extraInfoSecond) {
        // The payment arguments are captured as finals and handed to the SDK unchanged on the
        // handler's thread.
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.pay(GameContext.CONTEXT, produceId, produceName, produceCount, extraInfo, extraInfoSecond);
            }
        });
    }

    // 获取公告内容
    public static String getAnnouncementContent() {
        return UpdateResJava2C.getAnnouncementContent();
    }

    // 判断是否是缩小游戏媒体（降级游戏）
    public static boolean getIsSmall() {
        // True whenever GameContext does not report the full media set.
        return !GameContext.isFullyMedia();
    }

    /**
     * 直接下载角色信息
     */
    public static void DownLoadHeroInfo() {
        // AppUtil.heroInfoFinish is false while the native fetch runs on a new thread. Callers
        // poll IsDownLoadHeroInfoComplete, so the flag is cleared before the thread starts.
        AppUtil.heroInfoFinish = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Java2C.GetRoleMsg();
                // Set only after the native call returns. A true flag means GetRoleMsg finished,
                // not that it succeeded.
                AppUtil.heroInfoFinish = true;
            }
        }).start();
    }

    /**
     * 直接下载服务器列表
     */
    public static void DownLoadSeverList() {
        // Same pattern as DownLoadHeroInfo: the flag is cleared first, then set once the native
        // call on the worker thread returns.
        AppUtil.serverListFinish = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The argument 2 is passed to the native GetServerXml as is.
                UpdateResJava2C.GetServerXml(2);
                AppUtil.serverListFinish = true;
            }
        }).start();
    }


    /**
     * 是否下载角色信息完成
     */
    public static boolean IsDownLoadHeroInfoComplete() {
        return AppUtil.heroInfoFinish;
    }

    /**
     * 是否下载服务器列表完成
     */
    public static boolean IsDownLoadSeverListComplete() {
        return AppUtil.serverListFinish;
    }

    /**
     * 播放视频(处理防止快速点击报错问题)
     */
    public static void PlayMovie(String path) {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - MEDIA_START_TIME;
        // Example: playback accepted at t=10000. A call at 11500 gives a delta of 1500 and stops
        // the movie. A call at 12100 gives 2100 and plays the new path.
        if (deltaTime < 2000) { // 2秒的间隔才能创建新的播放器
            Java2C.StopMovie();
        } else {
            // Updated only when playback is accepted, so rejected calls do not extend the
            // two-second window.
            MEDIA_START_TIME = currentTime;
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_PLAYVIDEO, "videoPath", path);
        }
    }

    /**
     * 是否强更新
     */
    public static boolean GetIsForceUpdate() {
        return UpdateResJava2C.GetIsForceUpdate();
    }

    /**
     * 复制文字到粘贴板
     */
    public static void copyToPasteBoard(final String content) {
        GameContext.HANDLER.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) GameContext.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE);
                // Plain-text clip labelled "game"; it replaces whatever the clipboard held.
                ClipData myClip = ClipData.newPlainText("game", content);
                cm.setPrimaryClip(myClip);
            }
        });

    }

    /**
     * SDK提交用户信息
     */
    public static void submitUserInfo(final int submitType, final String roleId, final String roleName, final String
            serverId, final String serverName,
                                      final int roleLevel, final int vipLevel, final String unionName, final
                                      String roleBalance) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.submitUserInfo(GameContext.CONTEXT, submitType, roleId, roleName, serverId, serverName,
                        roleLevel, vipLevel, unionName, roleBalance);
            }
        });

    }

    //设置老虎服务的分享参数
    public static void setLaoHuShareFun(final String sharetitle, final String content, String iconURL, String share2friendURL) {

    }

    public static void laoHuaAnalysisEvent(final String str) {

    }

    public static void PthreadDownMessage(final String _url) {
        // Only one request is accepted: the lock is set right after posting, so later calls do
        // nothing while it stays true.
        if (C2Java.lockThread == false) {
            // The runnable is built for each request, around this call's _url.
            sendUrlRunnable = new Runnable() {
                @Override
                public void run() {
                    Java2C.JCPthreadDownMessage(_url);
                    // Completion is handed to the GL thread, so GetBackResultSuf becomes true
                    // there after the native call has returned on the handler.
                    GameManager.getInstance().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            C2Java.SetBackResultSuf(true);
                        }
                    });
                }
            };
            GameContext.HANDLER.post(sendUrlRunnable);
            C2Java.lockThread = true;
        }
    }

    public static void SetBackResult(String backResult) {
        m_BackResult = backResult;
    }

    public static String GetBackResult() {
        return m_BackResult;
    }

    public static boolean GetBackResultSuf() {
        return m_BackResultSuf;
    }

    public static void SetBackResultSuf(boolean value) {
        m_BackResultSuf = value;
    }


    /* -------------- 美女直播 ----------------- */
    /**
     * 请求美女直播间列表信息
     */
    public static void requestBeautifulGirlsRoom(String _role_id, String _login_key) {
        LiveShow173.execute(LiveShow173.Behavior.GET_ROOM_LIST, _role_id, _login_key);
    }

    public static void setRecordID(final String id) {

    }

    /**
     * 开播
     *
     * @param _role_id   角色ID
     * @param _roomId    房间ID
     * @param _login_key 登陆需要的key
     */
    public static void startBeautifulGirls(String _role_id, String _roomId, String _login_key) {

        LiveShow173.execute(LiveShow173.Behavior.DO_START, _role_id, _roomId, _login_key);
    }

    /**
     * 退出房间
     */
    public static void stopBeautifulGirls() {
        // The playing flag is cleared before the stop request is executed.
        LiveShow173.ON_PLAYING = false;
        LiveShow173.execute(LiveShow173.Behavior.DO_STOP);
    }

    /**
     * 发送直播间消息
     */
    public static void sendBeautifulGirlsMsg(String message) {
        LiveShow173.execute(LiveShow173.Behavior.SEND_MSG, message);
    }

    public static void sendBeautifulGirlsGift(String _zone, String _role_id, int _product_id, String _product_name, String _product_number, String _curRoom_id, String _login_key) {
        // The numeric product id is turned into a string by concatenation; for example, 12 becomes
        // "12".
        LiveShow173.execute(LiveShow173.Behavior.SEND_GIFT, _zone, _role_id, _product_id + "", _product_name, _product_number, _curRoom_id, _login_key);

    }

    /**
     * SDK显示客服
     */
    public static void ShowKF(final int status, final int level,
                              final String role) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.ShowKF(GameContext.CONTEXT, status, level, role);
            }
        });
    }

    /**
     * 是否可以显示客服
     */
    public static boolean CanShowKF() {
        return GameContext.CAN_SHOW_KF;
    }

    /**
     * 获取当前设备的唯一ID
     */
    public static String GetUniqueDeviceId() {
        return GameContext.NEW_DEVICE_ID;
    }

    /**
     * 获取当前设备的时区和是否使用夏令时
     */
    public static String GetLocalTimeZoneInfo() {
        TimeZone tz = TimeZone.getDefault();
        // Integer division of the raw offset in milliseconds, truncated toward zero. UTC+8 gives
        // 8; UTC+5:30 (19,800,000 ms) gives 5; UTC-3:30 gives -3. The daylight-saving shift is not
        // included.
        int fTimeOffset = tz.getRawOffset() / 3600 / 1000;
        // True when the zone observes daylight saving at all, not only when it is in effect right
        // now.
        boolean rSDST = tz.useDaylightTime();
        JSONObject object = new JSONObject();
        try {
            object.put("timeOffset", fTimeOffset);
            object.put("isDst", rSDST ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example output for UTC+8 without daylight saving: {"timeOffset":8,"isDst":"0"}.
        return object.toString();
    }

    public static void screenShotFun() {
        // No capture runs here; the request is only recorded in GameContext as type "1" plus the
        // take-picture flag. screenShotAndShare records type "2" the same way.
        GameContext.SCREEN_TYPE = "1";
        GameContext.IS_TAKEPIC = true;
    }

    public static void screenShotAndShare() {
        GameContext.SCREEN_TYPE = "2";
        GameContext.IS_TAKEPIC = true;
    }

    /**
     * 微信分享
     *
     * @param title
     * @param summary
     * @param imagePath
     * @param shareType
     */
    public static void setWeiXinShareFun(final String title,
                                         final String summary, final String imagePath, final String authorPortraitUrl, final int shareType) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // shareType is narrowed to a byte, so values above 127 wrap; for example, 200
                // becomes -56.
                GameContext.SDK.ShareImage(GameContext.CONTEXT, title, summary, imagePath, (byte) shareType);
            }
        });
    }

    public static void setWeiBoShareFun(final String title,
                                        final String summary, final String imagePath, final String authorPortraitUrl) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The portrait URL, not imagePath, is passed as the image.
                GameContext.SDK.ShareImage(GameContext.CONTEXT, title, summary, authorPortraitUrl, GameContext.SHARE_TO_SINA);
            }
        });
    }

    /**
     * 上报打点事件，资源请求、资源更新、资源解压、获取服务器列表使用专用接口
     */
    public static void AddTrackingEvent(final String eventKey, final String jsonParams) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Converts the JSON object into string-to-string pairs; null or empty jsonParams
                // gives a null map.
                Gson gson = new Gson();
                Type mapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> map = gson.fromJson(jsonParams, mapType);
                String url = "";
                // Without params, the generic event gets a one-entry map eventKey to "0" and url
                // stays empty. With params, url is the "url" entry, or null if that entry is
                // absent.
                if (map == null) {
                    map = new HashMap<>();
                    map.put(eventKey, "0");
                } else {
                    url = map.get("url");
                }
                String status = "";
                // Status comes from the key's suffix. "gameResReqBegin" gives "begin"; a key with
                // none of the three suffixes gives an empty status.
                if (eventKey.endsWith("Begin")) {
                    status = "begin";
                } else if (eventKey.endsWith("Error")) {
                    status = "error";
                } else if (eventKey.endsWith("Success")) {
                    status = "success";
                }
                // Routed by prefix: four prefixes go to dedicated SDK calls, and the
                // resource-decompress call gets no url. Any other key goes to the generic track
                // event with the full map.
                if (eventKey.startsWith("gameResReq")) {
                    PwrdSDKUIPlatform.getInstance().tortatixGameResReqEvent(GameContext.CONTEXT, status, url);
                } else if (eventKey.startsWith("gameUpdateAsset")) {
                    PwrdSDKUIPlatform.getInstance().tortatixGameUpdateAssetEvent(GameContext.CONTEXT, status, url);
                } else if (eventKey.startsWith("gameResDec")) {
                    PwrdSDKUIPlatform.getInstance().tortatixGameResDecEvent(GameContext.CONTEXT, status);
                } else if (eventKey.startsWith("gameGetServerList")) {
                    PwrdSDKUIPlatform.getInstance().tortatixGameGetServerListEvent(GameContext.CONTEXT, status, url);
                } else {
                    PwrdSDKUIPlatform.getInstance().tortatixTrackEvent(GameContext.CONTEXT, eventKey, map);
                }
            }
        });
    }

    /**
     * 渠道特殊功能
     */
    public static void specialFunctionForChannel(final String channelKey, final int functionId, final String jsonParams) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameContext.SDK.specialFunctionForChannel(channelKey, functionId, jsonParams);
            }
        });
    }

    /**
     * 设置脚本插件的应用名列表并检测是否运行了脚本
     */
    public static void setPluginAppName(String jsonArray) {
        try {
            // Each array entry is appended to SCRIPT_APP_NAMES. On a parse error, entries added
            // before it stay, and the script check below still runs.
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                GameContext.SCRIPT_APP_NAMES.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // When a listed script app is detected, the error dialog is shown and the game is
                // paused.
                if (AppUtil.checkScript(GameContext.CONTEXT)) {
                    DialogTipsManager.getInstance()
                            .show(DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR,
                                    DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR.getMessage());
                    GameManager.getInstance().onPause(GameContext.CONTEXT);
                }
            }
        });
    }

    /**
     * 显示截图
     */
    public static void showScreenShotImage(final String path, final boolean needUpLoad, final int titleType, final String titleText) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameCosService.getInstance().showImage(path, needUpLoad, titleType, titleText);
            }
        });
    }

    /**
     * 上传文件
     */
    public static void upLoadFile(final String objName, final String urlStr) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameCosService.getInstance().upload(objName, urlStr);
            }
        });
    }

    /**
     * 设置云存储的临时密钥
     */
    public static void setQcloudSercet(final String tempSercetId, final String tempSecretKey, final String sessionKey, final String bucketName) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Handler posts from one thread run in the order they were made, so credentials
                // set here apply to upLoadFile calls posted after this one.
                GameCosService.getInstance().initService(tempSercetId, tempSecretKey, sessionKey, bucketName);
            }
        });
    }

    /**
     * 设置自动关闭倒计时文字
     */
    public static void setAutoCloseCountDown(final String showText) {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameCosService.getInstance().setAutoCloseCountDown(showText);
            }
        });
    }

    /**
     * 关闭截图显示
     */
    public static void closeScreenShotImage() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                GameCosService.getInstance().closeScreenShotImage();
            }
        });
    }

    /**
     * 返回键，弹出退出游戏提示
     */
    public static void systemKeycodeBace() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Only the exit prompt is shown; nothing exits the game in this method.
                DialogTipsManager.getInstance()
                        .show(DialogTipsManager.DialogEnum.EXIT_GAME,
                                DialogTipsManager.DialogEnum.EXIT_GAME.getMessage());
            }
        });
    }

}
