/*
 * Base observer that unpacks a StandardBaseResult and turns each server reply into onSuccess or
 * onError for subclasses. Code 0 passes the result on. Any other code may first show the server's
 * message as a toast or as a non-cancelable alert, chosen by the message type, before onError
 * runs.
 */
package com.tortatix.pwrdsdk_lib.observer.base;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.observer.BaseObserver;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.util.DialogUtil;

/**
 * 数据观察者
 */
public abstract class DataObserver<T> extends BaseObserver<T> {

    /**
     * 创建Observer
     *
     * @param context 上下文
     */
    protected DataObserver(Context context) {
        super(context);
    }

    /**
     * 接收数据
     *
     * @param data 数据
     */
    @Override
    public void onNext(StandardBaseResult<T> data) {
        // A null context drops the reply with no callback at all.
        if (mContext == null) {
            return;
        }

        // A null reply is reported as code 0 with a fixed message, so a subclass can receive code
        // 0 in onError as a failure.
        if (data == null) {
            onError(0, "data from server is null");
            return;
        }

        if (data.getCode() == 0) {
            onSuccess(data.getResult());
        } else {
            // With no message or no message type, the code and message go to onError with no UI.
            if (!TextUtils.isEmpty(data.getMessage()) && !TextUtils.isEmpty(data.getMessageType())) {
                switch (data.getMessageType()) {
                    case "TOAST": {
                        ToastUtil.show(String.valueOf(data.getMessage()));
                        onError(data.getCode(), data.getMessage());
                    }
                    break;
                    // For an alert, onError runs only when the user taps the OK button. The dialog
                    // can't be cancelled, so that tap is the only way to close it.
                    case "ALERT": {
                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setMessage(String.valueOf(data.getMessage()))
                                .setCancelable(false)
                                .setPositiveButton(ResourceHelper.getString(mContext, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onError(data.getCode(), data.getMessage());
                                    }
                                }).create();
                        DialogUtil.show(dialog);
                    }
                    break;
                    // An unknown message type is reported as code -1 with the type string as the
                    // message, and the server's own code and message are dropped.
                    default: {
                        onError(-1, data.getMessageType());
                        Logger.error("---DataObserver---message type not exist");
                    }
                }
            } else {
                onError(data.getCode(), data.getMessage());
            }
        }
    }
}
