/*
 * Finishes a third-party login request. A non-null LoginBean is passed to
 * LoginHelper.handleLoginSuccess and then logged as a successful user login, while a failed
 * request goes through onError. The loginType given at construction is used only for the failure
 * log.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;

/**
 * 第三方登录Callback
 */
public class ThirdLoginObserver extends GameObserver {
    private int loginType;

    public ThirdLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    /**
     * A null bean produces no callback and no log. The success log takes the login type from the
     * bean, not from the loginType field.
     */
    protected void handleLogin(LoginBean loginBean) {
        if (loginBean != null) {
            LoginHelper.handleLoginSuccess(mContext, loginBean);
            // dfga log
            EventLogger.logLoginSuccess(mContext, LoginTypeHelper.getTypeName(loginBean.getLoginType()), loginBean.getUid(), "user");
        }
    }

    @Override
    protected void onError(int code, String msg) {
        // Every failure goes to the shared login callback from SdkManager, with the login type
        // SdkManager holds, and is then logged as a "user" login failure.
        Logger.error("--GameThirdLoginObserver--:onError:" + code + msg);
        // 回调请求失败
        SdkManager.getInstance().getLoginCallback().onLoginFail(code, msg, SdkManager.getInstance().getLoginType());
        // dfga log
        EventLogger.logLoginFail(mContext, LoginTypeHelper.getTypeName(loginType),
                "user", code + ":" + msg);
    }

    /**
     * Casts without a check, so the request behind this observer must return a LoginBean.
     */
    @Override
    protected void onSuccess(Object data) {
        handleLogin((LoginBean) data);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
