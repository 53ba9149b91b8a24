/*
 * Offers a retry after a saved-token login was rejected. The screen reads the account's login type
 * from its arguments and shows a message with a confirm button and a cancel button. On confirm it
 * repeats the login by that type: a guest type calls the guest login API, a phone type opens the
 * phone registration flow, and any other type first runs third-party authorization and then sends
 * that result to the server through thirdLogin. A successful path hands the LoginBean to
 * LoginHelper, logs a success event and closes this screen, while a failure or a cancel returns to
 * FragmentTokenLogin.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

@SuppressWarnings("unused")
public class FragmentTokenErrorUI extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenErrorUI---";
    /**
     * Argument key for the server login type. FragmentTokenLogin puts the same "login_type" key
     * when it opens this screen after error 20001.
     */
    public static final String LOGIN_TYPE = "login_type";
    @ViewMapping(str_ID = "tv_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;
    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    Button mGlobalTokenErrorCancel;
    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    Button mGlobalTokenErrorEnsure;
    /**
     * Server login type that picks the retry path. When no arguments are given, it keeps the int
     * default 0.
     */
    private int mServerLoginType;


    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so a bundle without the type behaves like
            // one that carries 0.
            mServerLoginType = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected View onInitView(View container) {
        ConstraintLayout mConstraintLayout = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity,"global_fragment_token_error"), null);
        // Injection fills the @ViewMapping fields from the inflated layout, so it must run before
        // setViews, which dereferences those buttons and the text view.
        ViewInjector.inject(this, mConstraintLayout);
        setViews();
        return mConstraintLayout;
    }

    /**
     * Sets all three visible strings from the given context. It runs at setup and again from
     * refreshViewForLanguageChanged, so a language switch relabels the screen without rebuilding
     * it.
     */
    private void refreshLanguageText(Context context) {
        mGlobalTokenErrorEnsure.setText(ResourceHelper.getString(context,"global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceHelper.getString(context,"global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceHelper.getString(context,"global_lib_token_error"));
    }

    private void setViews() {


        refreshLanguageText(mActivity);

        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel gives up the retry and goes back to the saved-account list rather than
                // closing the flow.
                switchFragment(FragmentTokenLogin.class, null, 1);
                ToastUtil.show(ResourceHelper.getString(mActivity,"global_lib_login_cancel"));
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GUEST and PHONE are matched explicitly, so every other value, including
                // unknown ones, is treated as a third-party type whose name comes from
                // LoginTypeHelper.getTypeName.
                if (mServerLoginType == LoginTypeHelper.GUEST) {
                    //游客登录
                    guestLogin();
                } else if (mServerLoginType == LoginTypeHelper.PHONE) {
                    //手机登录
                    phoneLogin();
                } else {
                    //三方登录
                    thirdAuth();
                }
            }
        });

    }

    private void thirdAuth() {
        // The provider is chosen by type name. Its callback either continues to the server login
        // or, on failure or cancel, shows a toast, returns to FragmentTokenLogin and records the
        // failure with a code string.
        ThirdAuthManager.getInstance().login(mActivity, LoginTypeHelper.getTypeName(mServerLoginType), new ThirdAuthListener() {
            @Override
            public void onLoginSuccess(String id, String token, String name, String email, String avatar, String extra) {
                // The email is not forwarded.
                thirdLogin(id, token, name, avatar, mServerLoginType, extra);
            }

            @Override
            public void onLoginFail() {
                Logger.error(TAG + "三方登录失败");
                ToastUtil.show(ResourceHelper.getString(mActivity,"global_lib_authority_fail"));
                switchFragment(FragmentTokenLogin.class, null, 1);
                EventLogger.logLoginFail(mActivity, LoginTypeHelper.getTypeName(mServerLoginType), "user", "102:third_auth_fail");
            }

            @Override
            public void onLoginCancel() {
                Logger.error(TAG + "三方登录取消");
                ToastUtil.show(ResourceHelper.getString(mActivity,"global_lib_login_cancel"));
                switchFragment(FragmentTokenLogin.class, null, 1);
                EventLogger.logLoginFail(mActivity, LoginTypeHelper.getTypeName(mServerLoginType), "user", "101:101");
            }

        });
    }

    private void guestLogin() {

        // The guest retry asks the server directly, with no third-party step.
        ApiServiceManager.guestLogin(mActivity, new DataObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorUI.this.toString();
            }

            @Override
            protected void onError(int errorNo, String errorMsg) {
                Logger.error(TAG + "thirdLogin fail: " + "code:" + errorNo + "  errorMsg:" + errorMsg);
                // Only error -1 gets a user-facing toast. Other codes are only logged and reported
                // before the screen goes back to the token list.
                if (errorNo == -1) {
                    ToastUtil.show(ResourceHelper.getString(mActivity,"global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentTokenLogin.class, null, 1);
                EventLogger.logLoginFail(mContext, "ge", "user", errorNo + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                // The success handler runs before the analytics event and finishSelf, so the login
                // result is delivered before this screen closes.
                LoginHelper.handleLoginSuccess(mActivity, loginBean);
                EventLogger.logLoginSuccess(mContext, "ge", loginBean.getUid(), "user");
                finishSelf();
            }
        });
    }

    private void phoneLogin() {
        // The phone retry hands off to the phone registration flow, and only a successful result
        // is acted on here.
        LoginHelper.registerByPhone(mActivity, new FragmentPhone.PhoneResultListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(LoginBean bean) {
                LoginHelper.handleLoginSuccess(mActivity, bean);
                // The event's type name comes from the returned bean's login type, not from
                // mServerLoginType.
                EventLogger.logLoginSuccess(mActivity, LoginTypeHelper.getTypeName(bean.getLoginType()), bean.getUid(), "user");
                finishSelf();
            }
        });
    }

    private void thirdLogin(
            String id, String token, String name,
            String avatar, int serverLoginType, String extra) {

        // Sends the provider's id, token, name, avatar and extra, together with the server login
        // type, to the server, which answers with the LoginBean.
        ApiServiceManager.loginThird(mActivity, id, token,
                name, avatar, serverLoginType, extra,
                new DataObserver<LoginBean>(mActivity) {
                    @Override
                    protected String setTag() {
                        return FragmentTokenErrorUI.this.toString();
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        Logger.error(TAG + "thirdLogin fail: " + "code:" + errorNo + "  errorMsg:" + errorMsg);
                        if (errorNo == -1) {
                            ToastUtil.show(ResourceHelper.getString(mActivity,"global_lib_warm_prompt_hint"));
                        }
                        switchFragment(FragmentTokenLogin.class, null, 1);
                        // The failure event uses the serverLoginType parameter, which the caller
                        // fills from mServerLoginType.
                        EventLogger.logLoginFail(mContext, LoginTypeHelper.getTypeName(serverLoginType), "user", errorNo + ":" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(LoginBean loginBean) {

                        LoginHelper.handleLoginSuccess(mActivity, loginBean);
                        EventLogger.logLoginSuccess(mContext, LoginTypeHelper.getTypeName(loginBean.getLoginType()), loginBean.getUid(), "user");
                        finishSelf();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        //重写此方法屏蔽掉使用物理按键返回
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        refreshLanguageText(context);
    }
}
