/*
 * Handles the guest login response: on success it hands the login data to LoginHelper and logs a
 * login-success event tagged "ge". On failure it informs the login callback, if set, and logs a
 * login-fail event with the code and message.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;

public class GameGuestLoginObserver extends GameObserver {
    public GameGuestLoginObserver(Context context) {
        super(context);
    }

    /**
     * LoginHelper runs before the event, so the success event is logged after the login result is
     * applied.
     */
    protected void handleLoginSuccess(LoginBean loginBean) {
        Logger.i("---GameGuestLoginObserver---onSuccess : " + loginBean.toString());
        LoginHelper.handleLoginSuccess(mContext, loginBean);
        // 游客登录成功数据上报
        EventLogger.logLoginSuccess(mContext, "ge", loginBean.getUid(), "user");
    }

    /**
     * The failure event is logged even when no login callback is registered. The callback also
     * receives the login type currently held by SdkManager.
     */
    @Override
    protected void onError(int code, String errorMsg) {
        Logger.e("---GameGuestLoginObserver---onError : " + code + errorMsg);
        if (SdkManager.getInstance().getLoginCallback() != null) {
            SdkManager.getInstance().getLoginCallback().onLoginFail(code, errorMsg, SdkManager.getInstance().getLoginType());
        }
        // 游客登录失败数据上报
        EventLogger.logLoginFail(mContext, "ge", "user", code + ":" + errorMsg);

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
