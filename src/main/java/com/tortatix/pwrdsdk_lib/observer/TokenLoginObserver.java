/*
 * Finishes a token login request. On success it passes the LoginBean to
 * LoginHelper.handleLoginSuccess and logs a token login success. On failure it either opens the
 * token error screen or calls the shared login callback, and in both cases it logs a token login
 * failure.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenErrorGame;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;

/**
 * token登录Callback
 */


public class TokenLoginObserver extends GameObserver {
    private int loginType;

    public TokenLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    /**
     * Expects a non-null bean. The login type in the success log comes from the bean, not from the
     * loginType field.
     */
    protected void handleLogin(LoginBean loginBean) {
        Logger.debug("---GameTokenLoginObserver---onSuccess : " + loginBean.toString());
        LoginHelper.handleLoginSuccess(mContext, loginBean);
        // dfga log
        EventLogger.logLoginSuccess(mContext, LoginTypeHelper.getTypeName(loginBean.getLoginType()), loginBean.getUid(), "token");
    }

    /**
     * Code 20001 opens FragmentTokenErrorGame inside ActivityLogin, passes this observer's
     * loginType under the key login_type, and does not call onLoginFail. Any other code calls
     * onLoginFail with the login type held by SdkManager. The failure log runs after either
     * branch.
     */
    @Override
    protected void onError(int code, String msg) {
        Logger.error("---GameTokenLoginObserver---onError：" + code + msg);
        // token 错误
        if (code == 20001) {
            Bundle data = new Bundle();
            data.putInt("login_type", loginType);
            // 跳转到token错误页面
            Intent intent = ActivityLogin.getIntent(mContext, FragmentTokenErrorGame.class, data);
            mContext.startActivity(intent);
        } else {
            // 回调请求失败
            SdkManager.getInstance().getLoginCallback().onLoginFail(code, msg, SdkManager.getInstance().getLoginType());
        }
        // dfga log
        EventLogger.logLoginFail(mContext, LoginTypeHelper.getTypeName(loginType),
                "token", code + ":" + msg);
    }

    @Override
    protected void onSuccess(Object data) {
        handleLogin((LoginBean) data);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
