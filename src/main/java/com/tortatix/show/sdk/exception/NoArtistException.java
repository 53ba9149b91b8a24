/*
 * A checked exception whose message names the missing parameter and asks the caller to fetch
 * artist info first.
 */
package com.tortatix.show.sdk.exception;

public class NoArtistException extends Exception {
    public NoArtistException(String paramName) {
        super("缺少参数" + paramName+",请确定已经获取主播信息");
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
