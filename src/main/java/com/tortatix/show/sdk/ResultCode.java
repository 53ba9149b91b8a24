/*
 * Holds result codes: zero means success, and each negative value names a distinct failure.
 */
package com.tortatix.show.sdk;

/**
 * 错误码常量
 */

public class ResultCode {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_MISS_PARAMTER = -1;
    public static final int CODE_PLAY_FAIL = -2;
    public static final int CODE_NO_ARTIST = -3;
}
