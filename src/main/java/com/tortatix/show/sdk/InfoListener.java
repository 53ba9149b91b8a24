/*
 * Lists the event ids passed to onInfo, grouped by numeric range. The 1000s cover login, artist
 * lookup, playback, chat, gift, barrage and room-list requests. The 2000s cover keep-alive, the
 * 3000s hold deprecated retry events, the 4000s hold playback and artist state changes, and 5000
 * marks a playback init error. Receivers tell events apart only by these numbers, and each value
 * here is distinct.
 */
package com.tortatix.show.sdk;

public interface InfoListener {
    int INFO_START_LOGIN = 1000;
    int INFO_GAME_PARAM_ERROR = 1001;
    int INFO_LOGIN_SUCCESS = 1002;
    int INFO_LOGIN_FAIL = 1003;
    int INFO_ARTIST = 1004;
    int INFO_ARTIST_SUCCESS = 1005;// 主播信息获取成功
    int INFO_ARTIST_FAIL = 1006;// 主播信息获取失败
    int INFO_ARTIST_EMPTY = 1007;// 当前无主播信息
    int INFO_PLAY = 1008;

    /**
     * The 1009–1011 ids report playback start, stop and failure, while 1008 marks the playback
     * request itself.
     */
    int INFO_PLAY_START = 1009;
    int INFO_PLAY_STOP = 1010;
    int INFO_PLAY_FAIL = 1011;
    int INFO_CHAT = 1012;
    int INFO_CHAT_SUCCESS = 1013;
    int INFO_CHAT_FAIL = 1014;
    int INFO_GIFT = 1015;
    int INFO_GIFT_SUCCESS = 1016;
    int INFO_GIFT_FAIL = 1017;
    int INFO_BARRAGE_SUCCESS = 1018;
    int INFO_BARRAGE_FAIL = 1019;
    int INFO_ROOM_LIST = 1020;
    int INFO_ROOM_LIST_SUCCESS = 1021;
    int INFO_ROOM_LIST_FAIL = 1022;
    @Deprecated
    int INFO_PLAY_RETRY = 3000;//重试 [废弃]
    @Deprecated
    int INFO_PLAY_RETRY_TIMEOUT = 3001; //超时 [废弃]

    int INFO_PLAY_END = 4001; //播放结束
    int INFO_PLAY_BUFFERING_START = 4002;//开始缓冲数据
    int INFO_PLAY_BUFFERING_END = 4003;//缓冲结束
    int INFO_PLAY_RENDERING_START = 4004;//渲染开始
    int INFO_ARTIST_CHANGE = 4005;// 主播信息变化
    int INFO_ARTIST_OFFLINE = 4006;// 主播已下播
    int INFO_ARTIST_CHECK_FINISH = 4007;// 主播检查完毕
    /**
     * The keep-alive group keeps its 2000 range even though it is declared after the 4000s.
     */
    int INFO_ALIVE = 2000;
    int INFO_ALIVE_SUCCESS = 2001;
    int INFO_ALIVE_FAIL = 2002;
    int INFO_ALIVE_LOOP = 2003;
    @Deprecated
    int INFO_ALIVE_LOOP_END = 2004;
    int INFO_INIT_PLAY_ERROR = 5000;// 初始化播放错误

    /**
     * 播放信息回调
     *
     * @param infoId
     *            信息id 参考{@link InfoListener}中的常量
     */
    void onInfo(int infoId, Object... args);
}
