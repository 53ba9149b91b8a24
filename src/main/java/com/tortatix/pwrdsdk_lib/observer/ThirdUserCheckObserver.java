/*
 * Checks whether a third-party account exists and reports the result to the given callback. An
 * exist value of 1 calls onCheckSuccess with the uid, type name, user name and avatar; an exist
 * value of 0 calls onCheckIsNull; a request error calls onCheckFail.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;

public class ThirdUserCheckObserver extends GameObserver {
    /**
     * Must be non-null, because it is called without a null check.
     */
    private IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback;

    public ThirdUserCheckObserver(Context context, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * The bean must be non-null. Any exist value other than 0 or 1 produces no callback at all.
     */
    protected void handleCheck(LoginBean loginBean) {
        if (loginBean.getExist() == 1){
            callback.onCheckSuccess(loginBean.getUid(), LoginTypeHelper.getTypeName(loginBean.getLoginType()),loginBean.getUsername(),loginBean.getAvatar());
        }else if (loginBean.getExist() == 0){
            callback.onCheckIsNull();
        }
    }

    @Override
    protected void onError(int code, String msg) {
        Logger.error("---GameThirdGetInfoObserver---onError：" + code + msg);
        callback.onCheckFail(code, msg);
    }

    @Override
    protected void onSuccess(Object data) {
        handleCheck((LoginBean) data);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

}
