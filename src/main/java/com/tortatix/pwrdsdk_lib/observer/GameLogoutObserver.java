/*
 * Handles the logout response. On success it deletes the current user's stored account, clears the
 * user info in SdkManager and reports success with SdkManager's logout type. On failure it passes
 * the code and message to the logout callback. Both paths need a logout callback set in
 * SdkManager.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountManager;

public class GameLogoutObserver extends GameObserver<Object> {
    public GameLogoutObserver(Context context) {
        super(context);
    }

    @Override
    protected void onError(int code, String errorMsg) {
        Logger.e("---GameLogoutObserver---onError : " + code + errorMsg);
        SdkManager.getInstance().getLogoutCallback().onLogoutFail(code, errorMsg);
    }

    /**
     * The uid is read before clearUserInfo, since the account deletion needs it. A current user
     * must exist, and success is reported only after local data is removed.
     */
    @Override
    protected void onSuccess(Object o) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // 清除从缓存中当前用户信息，SdkUId和SdkToken
        AccountManager.getInstance().deleteAccountByUid(userInfo.getUid());
        SdkManager.getInstance().clearUserInfo();
        SdkManager.getInstance().getLogoutCallback().onLogoutSuccess(SdkManager.getInstance().getLogoutType());

    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
