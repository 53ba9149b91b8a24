/*
 * Handles a third-party account bind response. A non-null result is reported to the bind callback,
 * stored as SdkManager's login bean and written to the account store. Errors go to the callback's
 * fail method. The callback is used without a null check, so one must be supplied.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountManager;

public class GameThirdBindObserver extends GameObserver {

    private IPwrdSdkAPICallback.IPwrdThirdBindCallback callback;

    public GameThirdBindObserver(Context context, IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * A null result does nothing at all: neither bind callback method is called. Otherwise the
     * callback runs first, then the in-memory and stored account data are updated.
     */
    protected void handleBindSuccess(LoginBean loginBean) {
        if (loginBean != null) {
            callback.onBindSuccess(loginBean.getUid(), loginBean.getToken());
            SdkManager.getInstance().setLoginBean(loginBean);
            AccountManager.getInstance().updateAccount(loginBean);
        }
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger.e("---GameThirdBindObserver---onError：" + code + errorMsg);
        callback.onBindFail(code, errorMsg);
    }

    @Override
    protected void onSuccess(Object o) {
        LoginBean data = (LoginBean) o;
        handleBindSuccess(data);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
