/*
 * Handles the create-new-guest response. On success it reports the new uid and token to the
 * optional callback, then switches the session to that guest through LoginHelper. On failure only
 * the callback, if any, is told.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;

public class GameNewGuestObserver extends GameObserver {

    private IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback;

    public GameNewGuestObserver(Context context, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * The callback hears of the new guest before LoginHelper switches to it. A null callback skips
     * the report, but the switch still happens.
     */
    protected void handleLoginSuccess(LoginBean loginBean) {
        Logger.i("---GameNewGuestObserver---onSuccess : " + loginBean.toString());
        if (callback != null) callback.onNewGuestSuccess(loginBean.getUid(), loginBean.getToken());
        LoginHelper.switchToGuest(mContext, loginBean);
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger.e("---GameNewGuestObserver---onError : " + code + errorMsg);
        if (callback != null) {
            callback.onNewGuestFail(code, errorMsg);
        }
    }

    @Override
    protected void onSuccess(Object o) {
        LoginBean loginBean = (LoginBean) o;
        handleLoginSuccess(loginBean);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
