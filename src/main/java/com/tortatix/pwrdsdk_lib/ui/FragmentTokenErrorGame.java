/*
 * Shows a prompt when the server rejects the login token and offers to sign in again with the
 * login type passed in the arguments. Cancel reports onLoginCancel to the SDK login callback and
 * closes, and the back key is blocked, so the buttons are the only way out. Ensure dispatches on
 * the stored type: guest goes to the server guest login, phone to the phone registration flow, and
 * any other value to third-party sign-in followed by a server third-party login. Server successes
 * go through LoginHelper.handleLoginSuccess, are logged and close the fragment. Server errors
 * notify the callback and also close it, while third-party cancel or failure only logs.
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
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 *
 * <h3>用途</h3><br/>对服务器token错误弹框的处理<br/>
 */
public class FragmentTokenErrorGame extends BaseLanguageFragment{
    private static final String TAG = "---FragmentTokenErrorGame---";
    /**
     * Argument key for the previous login type. Without arguments or the key, mServerLoginType
     * stays 0.
     */
    public static final String LOGIN_TYPE = "login_type";

    /**
     * Filled by ViewInjector.inject from layout ids, so these fields are null until onInitView.
     */
    @ViewMapping(str_ID = "tv_token_error_msg" , type = "id")
    TextView mTvTokenErrorMsg;
    @ViewMapping(str_ID = "global_token_error_cancel" , type = "id")
    Button mGlobalTokenErrorCancel;
    @ViewMapping(str_ID = "global_token_error_ensure" , type = "id")
    Button mGlobalTokenErrorEnsure;

    private int mServerLoginType; // 上次登录的方式

    @Override
    protected void onInitData() {
        if (getArguments()!=null){
            mServerLoginType = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected View onInitView(View view) {
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_token_error"), null);
        // Views must be injected before setViews sets their text and listeners.
        ViewInjector.inject(this, rootView);
        setViews();
        return rootView;
    }

    private void setViews() {
        // Texts are set through the same method used on language change, so both paths show
        // identical strings.
        refreshLanguageText(mActivity);
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理取消
                if (null != SdkManager.getInstance().getLoginCallback()){
                    // The callback may be unset. The fragment closes either way.
                    SdkManager.getInstance().getLoginCallback().onLoginCancel();
                }
                finishSelf();
            }
        });
        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理确定 , 游客登录、手机登录或者第三方登录
                if (mServerLoginType == LoginTypeHelper.GUEST){
                    guestLogin();
                }else if (mServerLoginType == LoginTypeHelper.PHONE){
                    phoneLogin();
                }else {
                    thirdAuth();
                }
            }
        });
    }

    /**
     * The empty override swallows back presses, so the prompt stays until a button leads to
     * closing.
     */
    @Override
    public void onBackPressed() {
        //禁止返回
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        refreshLanguageText(context);
    }



    /**
     * 游客登录
     */
    private void guestLogin() {
        // The observer tag is this fragment instance's toString().
        ApiServiceManager.guestLogin(mActivity, new DataObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean data) {
                //请求游客登录成功
                LoginHelper.handleLoginSuccess(mActivity, data);
                // Logged with the fixed type name "ge" and category "user".
                EventLogger.logLoginSuccess(mActivity , "ge" , data.getUid() , "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String msg) {
                Logger.error(TAG + "thirdLogin fail: code:"+code+"  errorMsg:"+msg);
                // Code -1 additionally shows a hint toast. The callback and failure event happen
                // for every error code.
                if(code == -1)
                    ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                //请求游客登录失败，回调给之前游戏
                if (null != SdkManager.getInstance().getLoginCallback()){
                    // Reports the login type held by SdkManager, not mServerLoginType.
                    SdkManager.getInstance().getLoginCallback().onLoginFail(code, msg, SdkManager.getInstance().getLoginType());
                }
                EventLogger.logLoginFail(mActivity , "ge" , "user" , code+":"+msg);
                // The prompt closes on failure too, leaving recovery to the game through
                // onLoginFail.
                finishSelf();
            }

            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }
        });
    }

    /**
     * 手机登录
     */
    private void phoneLogin() {
        // The listener's onCancel is empty, so cancelling the phone flow leaves this prompt open
        // for another choice.
        LoginHelper.registerByPhone(mActivity, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                LoginHelper.handleLoginSuccess(mActivity, bean);
                // The event uses the type from the returned bean, not the stored type.
                EventLogger.logLoginSuccess(mActivity , LoginTypeHelper.getTypeName(bean .getLoginType()) , bean.getUid() , "user" );

                finishSelf();
            }
            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Looks up all three texts through the given context, so passing the new context after a
     * language change refreshes them.
     */
    private void refreshLanguageText(Context context) {
        mGlobalTokenErrorEnsure.setText(ResourceHelper.getString(context,"global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceHelper.getString(context,"global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceHelper.getString(context,"global_lib_token_error"));
    }

    // ========================================= third auth ===========================================================

    private void thirdAuth() {
        // The third-party provider is chosen by the name derived from the stored login type.
        ThirdAuthManager.getInstance().login(mActivity, LoginTypeHelper.getTypeName(mServerLoginType), new ThirdAuthListener() {
            @Override
            public void onLoginCancel() {
                Logger.debug(TAG + "onLoginCancel");
                // Only a fail event with fixed code 101 is logged. There is no callback and no
                // finish, so the user can press Ensure again.
                EventLogger.logLoginFail(mActivity, LoginTypeHelper.getTypeName(mServerLoginType), "user", "101:third_auth_cancel");

            }

            @Override
            public void onLoginSuccess(String id, String token, String name, String email,
                                       String avatar, String extra) {
                // The email from the sign-in result is not passed on to the server login.
                thirdLogin(id, token, name, avatar, mServerLoginType, extra);
            }

            @Override
            public void onLoginFail() {
                Logger.error(TAG + "onLoginFail");
                // As with cancel, only an event with fixed code 102 is logged and the prompt stays
                // open.
                EventLogger.logLoginFail(mActivity, LoginTypeHelper.getTypeName(mServerLoginType), "user", "102:third_auth_fail");
            }
        });
    }

    // ========================================= third login interface ===========================================================

    private void thirdLogin(final String id, final String token, final String name, final String avatar,
                            final int loginType, final String extra) {
        ApiServiceManager.loginThird(mActivity, id, token, name, avatar, loginType, extra, new DataObserver<LoginBean>(mActivity) {

            @Override
            protected void onSuccess(LoginBean bean) {
                LoginHelper.handleLoginSuccess(mActivity, bean);
                // The event uses the loginType passed in, which equals mServerLoginType here.
                EventLogger.logLoginSuccess(mActivity , LoginTypeHelper.getTypeName(loginType), bean.getUid() , "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String msg) {
                Logger.error(TAG + "thirdLogin fail: code:"+code+"  errorMsg:"+msg);
                if(code == -1)
                    ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                // On any server error the callback gets SdkManager's login type, and the fragment
                // then closes.
                if (null != SdkManager.getInstance().getLoginCallback()){
                    SdkManager.getInstance().getLoginCallback().onLoginFail(code, msg, SdkManager.getInstance().getLoginType());
                }
                EventLogger.logLoginFail(mActivity , LoginTypeHelper.getTypeName(loginType), "user", code+":"+msg);
                finishSelf();
            }

            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }
        });
    }
}
