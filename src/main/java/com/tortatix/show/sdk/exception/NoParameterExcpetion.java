/*
 * A checked exception whose message only names the missing parameter.
 */
package com.tortatix.show.sdk.exception;

public class NoParameterExcpetion extends Exception {
    public NoParameterExcpetion(String paramName) {
        super("缺少参数" + paramName);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
