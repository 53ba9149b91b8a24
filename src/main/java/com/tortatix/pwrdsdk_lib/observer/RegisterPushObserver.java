/*
 * Observer for a push registration request that only logs the outcome; it ignores the success
 * data, and neither path calls back into the game.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;

/**
 * Declared with Object as the result type, so any result body is accepted.
 */
public class RegisterPushObserver extends GameObserver<Object> {

    public RegisterPushObserver(Context context) {
        super(context);
    }

    @Override
    protected void onError(int code, String msg) {
        Logger.error("--RegisterPwrdPushObserver--code:" + code + "\tmessage:" + msg);
    }

    @Override
    protected void onSuccess(Object data) {
        Logger.debug("--RegisterPwrdPushObserver--success");
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
