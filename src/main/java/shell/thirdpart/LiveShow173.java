/*
 * Connects the game's native side to a live-show SDK. Callers pass a Behavior and string arguments
 * to execute, which posts the work to GameContext.HANDLER and dispatches to private helpers that
 * call ShowHelper. Room lists come back through an HTTP callback and are filtered into a JSON
 * array, which goes to native code on the GL thread through Java2C. setInfoListener registers one
 * listener that turns each SDK event into a text or JSON message and forwards it, with the event
 * code, on the GL thread. IS_OPEN gates both entry points, and ON_PLAYING is state shared with
 * other code and set from that listener.
 */
package shell.thirdpart;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tortatix.show.sdk.InfoListener;
import com.tortatix.show.sdk.ShowHelper;
import com.tortatix.show.sdk.http.HttpCallBackListener;
import com.tortatix.show.sdk.model.Artist;
import com.tortatix.show.sdk.model.ArtistData;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.RoomData;
import com.tortatix.show.sdk.model.Rooms;

import java.util.List;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.Java2C;

public class LiveShow173 {

    /**
     * Sent with room-list and start-by-user requests; it is public and not final, so other code
     * can replace it before those calls are made.
     */
    public static String GAMEID = "1247";//游戏ID
    /**
     * Starts false; in this class it is written only inside the info listener, on whatever thread
     * the SDK delivers events, and it is public so other code can read it.
     */
    public static boolean ON_PLAYING;//是否在播放中
    /**
     * Private and never reassigned in this class, so it stays true; if set to false, execute and
     * setInfoListener return at once and no SDK call is made.
     */
    private static boolean IS_OPEN = true;//是否使用直播

    public enum Behavior {
        /**
         * DO_LOGIN has no case in execute, so it reaches the default branch and nothing happens.
         */
        DO_LOGIN,//登陆
        DO_START,//开始直播
        DO_STOP,//停止直播
        SEND_MSG,//发送弹幕
        SEND_GIFT,//发送礼物
        GET_ROOM_LIST,//房间列表
    }

    /**
     * 直播
     */
    public static void execute(Behavior behavior, String... param) {
        // Returns before posting, so a disabled build never touches ShowHelper.
        if (!IS_OPEN) {
            return;
        }
        // All SDK calls run later inside this Runnable, so execute returns at once and gives the
        // caller no result; the param array is read only when the Runnable runs.
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // A null behavior throws NullPointerException here, on the handler's thread rather
                // than in the caller.
                switch (behavior) {
                    case DO_START: //开启直播
                        doStart(param);
                        break;
                    case DO_STOP: //停止直播
                        ShowHelper.getInstance(GameContext.CONTEXT).doStop();
                        break;
                    case SEND_MSG: //发送普通弹幕
                        sendChat(param);
                        break;
                    case SEND_GIFT: //发送礼物
                        sendGift(param);
                        break;
                    case GET_ROOM_LIST: //获取房间列表
                        getRoomList(param);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取房间列表
     */
    private static void getRoomList(String[] args) {
        // Needs at least two entries, page first and then sort; fewer throw
        // ArrayIndexOutOfBoundsException on the handler thread, and neither value is checked or
        // parsed.
        String page = args[0];//页数
        String sort = args[1];//排序
        // ShowHelper takes sort before page, the reverse of the order they arrive in args.
        ShowHelper.getInstance(GameContext.CONTEXT).getRoomList(GAMEID, sort, page, new HttpCallBackListener<Rooms>() {

            @Override
            public void success(Rooms rooms) {
                List<RoomData> roomList = rooms.getRooms();
                JSONArray array = new JSONArray();
                // Rooms with a null or empty uuid are dropped: three rooms where one has an empty
                // uuid produce a two-element array.
                for (RoomData room : roomList) {
                    if (TextUtils.isEmpty(room.getUuid()))
                        continue;//过滤掉非法房间
                    // Uses the same four keys as the INFO_ARTIST_SUCCESS payload built in the
                    // listener.
                    JSONObject json = new JSONObject();
                    json.put("Roomid", room.getRoomid());
                    json.put("Roomname", room.getRoomname());
                    json.put("Nick", room.getNick());
                    json.put("Uuid", room.getUuid());
                    array.add(json);
                }
                final String roomDataJsons = array.toJSONString();//获取房间列表回调
                // An empty list, or one whose rooms were all dropped, is sent as "[]".
                // The native side is only called on the GL thread, so the JSON is built here
                // and handed over as a final string.
                GameManager.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Java2C.sendShowRoomsData(InfoListener.INFO_ROOM_LIST_SUCCESS, roomDataJsons);
                    }
                });
            }

            @Override
            public void fail(int errorCode, Throwable arg1) {
                // On the GL thread, as the success path.
                GameManager.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error code and throwable are discarded; the native side gets a fixed
                        // text instead of JSON, so it must tell the cases apart by the event code.
                        Java2C.sendShowRoomsData(InfoListener.INFO_ROOM_LIST_FAIL, "获取房间列表失败");//获取房间列表失败
                    }
                });
            }

        });
    }

    /**
     * 开始直播
     */
    private static void doStart(String[] args) {
        // Needs three entries: user id, nickname, room id; an empty or null room id picks the
        // first branch below.
        String userId = args[0];//用户id
        String nick = args[1];//用户昵称
        String roomId = args[2];//房间id
        if (TextUtils.isEmpty(roomId)) { // 如果roomId不存在的话，就根据userId+nick获取用户的房间
            // doStart takes the nickname before the user id, the reverse of the args order.
            ShowHelper.getInstance(GameContext.CONTEXT).doStart(GAMEID, nick, userId, new HttpCallBackListener<String>() {

                // Both outcomes are ignored here; the game hears of the start only if the SDK also
                // raises an event to the listener set by setInfoListener.
                @Override
                public void success(String paramT) {

                }

                @Override
                public void fail(int arg0, Throwable arg1) {

                }

            });
        } else {
            // With a room id, only that id is sent; userId and nick are read but unused on this
            // branch.
            ShowHelper.getInstance(GameContext.CONTEXT).doStartByRoomId(roomId, new HttpCallBackListener<String>() { // 根据roomId开启直播

                @Override
                public void success(String paramT) {

                }

                @Override
                public void fail(int arg0, Throwable arg1) {

                }

            });
        }
    }

    /**
     * 发送普通弹幕
     */
    private static void sendChat(String[] args) {
        // Only the first entry is used; extra arguments are ignored.
        String msg = args[0];//聊天内容
        ShowHelper.getInstance(GameContext.CONTEXT).sendChat(msg, new HttpCallBackListener<Result>() {

            @Override
            public void success(Result paramT) {

            }

            @Override
            public void fail(int arg0, Throwable arg1) {

            }

        });

    }

    /**
     * 发送礼物
     */
    private static void sendGift(String[] args) {
        // Needs seven entries in this order; count and vip are passed on as strings without
        // parsing.
        String userId = args[0];//用户uuid
        String nick = args[1];//用户昵称
        String roomId = args[2];//房间id
        String giftId = args[3];//礼物id
        String num = args[4];//礼物数量
        String giftName = args[5];//礼物名称
        String vip = args[6];//玩家vip
        ShowHelper.getInstance(GameContext.CONTEXT).sendGift(userId, nick, roomId, giftId, num, giftName, vip, new HttpCallBackListener<Result>() {

            // Results are ignored here as well, as for chat and start.
            @Override
            public void success(Result result) {

            }

            @Override
            public void fail(int errorCode, Throwable e) {

            }
        });
    }

    /**
     * 这里将各种回调事件抛给cocos,event可以作为switch的条件
     */
    public static void setInfoListener() {
        if (!IS_OPEN) {
            return;
        }
        // This must be called before any execute so that the SDK's events, including the play
        // start, stop and failure that drive ON_PLAYING, reach the game.
        ShowHelper.getInstance(GameContext.CONTEXT).setInfoListener(new InfoListener() {

            public void onInfo(final int event, Object... objs) {
                // Event codes not listed below keep this empty string and are still forwarded to
                // native code.
                String info = "";
                switch (event) {
                    case INFO_INIT_PLAY_ERROR:
                        info = "加载so包出错";
                        break;
                    case INFO_START_LOGIN:
                        info = "开始登录";
                        break;
                    case INFO_GAME_PARAM_ERROR:
                        info = "参数错误";
                        break;
                    case INFO_LOGIN_SUCCESS:
                        // String concatenation turns a null objs[0] into the text "null"; an empty
                        // objs array throws ArrayIndexOutOfBoundsException.
                        info = "登录成功\n" + objs[0];
                        break;
                    case INFO_LOGIN_FAIL:
                        info = "登录失败";
                        break;
                    case INFO_ARTIST:
                        info = "开始获取艺人信息";
                        break;
                    case INFO_ARTIST_SUCCESS:
                        info = "";
                        // For this event, info carries JSON holding the artist's Nick, Roomid, Roomname
                        // and Uuid instead of a text message.
                        ArtistData data = ((Artist) objs[0]).getData();
                        JSONObject json = new JSONObject();
                        // If a put fails, the stack trace is printed and the keys set before it
                        // are still sent.
                        try {
                            json.put("Nick", data.getNick());
                            json.put("Roomid", data.getRoomid());
                            json.put("Roomname", data.getRoomname());
                            json.put("Uuid", data.getUuid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        info = json.toString();
                        break;
                    case INFO_ARTIST_FAIL:
                        info = "获取艺人失败";
                        break;
                    case INFO_ARTIST_EMPTY:
                        info = "此房间没有艺人";
                        break;
                    case INFO_PLAY:
                        info = "请求播放\n" + objs[0];
                        break;
                    // Only the play start sets ON_PLAYING to true, while its stop and failure clear
                    // it; events such as the end of the stream or the artist going offline leave it
                    // as it was.
                    case INFO_PLAY_START:
                        info = "播放开始";
                        ON_PLAYING = true;
                        break;
                    case INFO_PLAY_STOP:
                        info = "播放停止";
                        ON_PLAYING = false;
                        break;
                    case INFO_PLAY_FAIL:
                        info = "播放失败";
                        ON_PLAYING = false;
                        break;
                    case INFO_CHAT:
                        info = "发送消息";
                        break;
                    case INFO_CHAT_SUCCESS:
                        info = "发送消息成功";
                        break;
                    case INFO_CHAT_FAIL:
                        info = "发送消息失败";
                        break;
                    case INFO_GIFT:
                        info = "发送礼物";
                        break;
                    case INFO_GIFT_SUCCESS:
                        info = "发送礼物成功";
                        break;
                    case INFO_GIFT_FAIL:
                        info = "发送礼物失败";
                        break;
                    case INFO_BARRAGE_SUCCESS:
                        info = "获取消息成功\n" + objs[0];
                        break;
                    case INFO_BARRAGE_FAIL:
                        info = "获取消息失败";
                        break;
                    case INFO_ROOM_LIST:
                        info = "开始获取房间列表";
                        break;
                    case INFO_ROOM_LIST_SUCCESS:
                        // The room-list events here only carry a text; getRoomList sends the
                        // filtered list itself through another Java2C call.
                        info = "获取房间列表成功\n" + objs[0];
                        break;
                    case INFO_ROOM_LIST_FAIL:
                        info = "获取房间列表失败";
                        break;
                    case INFO_ALIVE:
                        info = "请求一次心跳";
                        break;
                    case INFO_ALIVE_SUCCESS:
                        info = "请求一次心跳成功";
                        break;
                    case INFO_ALIVE_FAIL:
                        info = "请求一次心跳失败";
                        break;
                    case INFO_ALIVE_LOOP:
                        info = "请求自动心跳";
                        break;
                    case INFO_ALIVE_LOOP_END:
                        info = "心跳失败超过最大次数";
                        break;
                    case INFO_PLAY_RETRY:
                        info = "视频源重新加载";
                        break;
                    case INFO_PLAY_RETRY_TIMEOUT:
                        info = "视频源重新加载失败次数太多";
                        break;
                    case INFO_PLAY_END:
                        info = "流文件已播放结束eof";
                        break;
                    case INFO_PLAY_BUFFERING_START:
                        info = "播放器缓冲开始";
                        break;
                    case INFO_PLAY_BUFFERING_END:
                        info = "播放器缓冲结束";
                        break;
                    case INFO_PLAY_RENDERING_START:
                        info = "播放器音频渲染开始";
                        break;
                    case INFO_ARTIST_CHANGE:
                        info = "房间主播改变";
                        break;
                    case INFO_ARTIST_OFFLINE:
                        info = "房间主播下麦";
                        break;
                    case INFO_ARTIST_CHECK_FINISH:
                        info = "房间主播检测停止";
                        break;

                    default:
                        break;
                }
                // info is reassigned in the switch, so a final copy is needed for the anonymous
                // Runnable to capture it.
                final String showInfo = info;
                GameManager.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event code travels with the text, so native code can switch on it;
                        // the room-list codes also reach native code through sendShowRoomsData,
                        // carrying JSON there.
                        Java2C.setGirlInfo(event, showInfo);
                    }
                });

            }
        });
    }

}
