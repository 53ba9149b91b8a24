/*
 * A checked exception whose message names the missing parameter and asks the caller to log in
 * first.
 */
package com.tortatix.show.sdk.exception;

public class NoLoginExcpetion extends Exception {
    public NoLoginExcpetion(String paramName) {
        super("缺少参数" + paramName+",请确定已经登录");
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
