/*
 * Base observer that maps a StandardBaseResult to onSuccess or onError without showing any UI.
 * Code 0 passes the result to onSuccess, and any other code goes to onError.
 */
package com.tortatix.pwrdsdk_lib.observer.base;

import android.content.Context;

import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.observer.BaseObserver;
import com.tortatix.pwrdsdk_base.util.Logger;

/**
 * 游戏里面请求观察者
 */
public abstract class GameObserver<T> extends BaseObserver<T> {

    public static final String TAG = "---GameObserver---";

    /**
     * 创建Observer
     *
     * @param context 上下文
     */
    protected GameObserver(Context context) {
        super(context);
    }


    /**
     * 接收数据
     *
     * @param data 数据
     */
    @Override
    public void onNext(StandardBaseResult<T> data) {
        // A null context drops the reply silently.
        if (mContext == null) {
            return;
        }

        // A null reply becomes code -1, the same code used for a network error.
        if (data == null) {
            onError(-1, "data from server is null");
            return;
        }

        int code;
        String errorMsg;

        switch (data.getCode()) {
            // Code -1 keeps its code but replaces the server's message with the fixed text network
            // error.
            case -1: {
                code = data.getCode();
                errorMsg = "network error";
                break;
            }
            case 0: {
                onSuccess(data.getResult());
                return;
            }
            default: {
                Logger.error("---GameObserver---code : " + data.getCode() + " message : " + data.getMessage());
                code = data.getCode();
                errorMsg = data.getMessage();
                break;
            }
        }
        onError(code, errorMsg);
    }

}
