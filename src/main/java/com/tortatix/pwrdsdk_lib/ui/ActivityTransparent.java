/*
 * Performs a silent token login with no visible UI. onInitData reads the token, uid and thirdType
 * extras and calls loginByLast, which sends them to ApiServiceManager.loginWithToken. On success,
 * an old guest account gets the bind hint; any other result is finished through
 * LoginHelper.handleLoginSuccess. On failure, a login screen chosen by the error code is opened.
 * Both paths log an analytics event and close this activity.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountManager;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;
import com.tortatix.pwrdsdk_lib.util.TimeUtil;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityTransparent extends BaseLanguageActivity {
    private static final String TAG = "ActivityTransparent---";
    private int mLoginType;
    private String mToken;
    private String mUid;
    private Context mContext;

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }


    @Override
    protected void onInitData(Intent intent) {
        if (intent != null) {
            mContext = this;
            mToken = intent.getStringExtra("token");
            mUid = intent.getStringExtra("uid");
            // thirdType defaults to 0 when absent. It only labels the analytics events and fills
            // login_type for the token error screen.
            mLoginType = intent.getIntExtra("thirdType",0);
            loginByLast();
        }
    }

    @Override
    protected void onInitViews() {
    }

    private void loginByLast() {
        ApiServiceManager.loginWithToken(mContext, mToken, mUid, new DataObserver<LoginBean>(mContext) {
            // Example: a guest whose createTime is 300000 seconds in the past exceeds 72 * 60 * 60
            // = 259200 and gets the hint if hints are enabled. At 200000 seconds, or for any
            // non-guest, login finishes at once.
            @Override
            protected void onSuccess(LoginBean loginBean) {
                // Guest accounts older than 72 hours are asked to bind
                if (loginBean.getLoginType() == LoginTypeHelper.GUEST && BindHintPrefs.isBindHintEnabled(mContext)
                        && TimeUtil.currentSeconds() - loginBean.getCreateTime() > 72 * 60 * 60) {
                    // Login info is saved before the hint opens, because the hint completes login
                    // only via LoginHelper.handleLoginSuccess.
                    SdkManager.getInstance().setLoginBean(loginBean);
                    AccountManager.getInstance().updateAccount(loginBean);
                    BindHintPrefs.setBindHintShown(mContext, false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(FragmentBindHint.BIND_HINT_LOGINBEAN, loginBean);
                    Intent intent = ActivityLogin.getIntent(mContext, FragmentBindHint.class, bundle);
                    // The hint is started from this activity, which then finishes itself below, so
                    // only the hint screen is left.
                    mContext.startActivity(intent);
                 } else {
                    LoginHelper.handleLoginSuccess(mContext, loginBean);
                }
                // Logged in both branches with the fixed method label token, even when the user
                // still has to answer the hint.
                EventLogger.logLoginSuccess(mContext, LoginTypeHelper.getTypeName(mLoginType), loginBean.getUid(), "token");
                finishSelf();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger.error(TAG + "auth tokenLogin fail: code:" + errorCode + "  errorMsg" + errorMsg);
                Intent intent;
                // Any error code other than 20001 falls back to FragmentTokenLogin with no
                // arguments.
                if (errorCode == 20001) {
                    // 保存上次登录方式，token失效，需请求token失效页面
                    Bundle bundle = new Bundle();
                    bundle.putInt("login_type", mLoginType);
                    intent = ActivityLogin.getIntent(mContext, FragmentTokenErrorUI.class, bundle);
                } else {
                    intent = ActivityLogin.getIntent(mContext, FragmentTokenLogin.class, null);
                }
                mContext.startActivity(intent);
                finishSelf();
                EventLogger.logLoginFail(mContext, LoginTypeHelper.getTypeName(mLoginType), "token", errorCode + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

}
