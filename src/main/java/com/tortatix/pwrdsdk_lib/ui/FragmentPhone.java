/*
 * Runs the phone screen in one of two modes set by the FRAGMENT_PHONE_LOGIN_KEY argument: signing
 * in with a phone number, or binding a phone to the current user. The user picks a country code in
 * FragmentPhoneCountry, whose choice comes back through onFragmentResult. The user then requests
 * an SMS code, which locks the send button for 60 seconds, and submits the number and code.
 * Results go to the PhoneResultListener held by SdkManager: success notifies it and closes this
 * fragment, back navigation goes back and reports a cancel, and onDestroy stops the timer and
 * clears the listener. Each step also logs an analytics event for the current mode.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.DrawableColorHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

/**
 * 手机登录或者绑定手机界面
 */

public class FragmentPhone extends BaseLanguageFragment {

    /**
     * Argument key: true opens login mode. A missing key or false opens bind mode.
     */
    public static final String FRAGMENT_PHONE_LOGIN_KEY = "fragment_phone_login_key";

    @ViewMapping(type = "id", str_ID = "global_nav_bar_phone")
    SdkHeadTitleView mGlobalNavBarPhone;
    @ViewMapping(type = "id", str_ID = "global_view_country")
    View mGlobalViewCountry;
    @ViewMapping(type = "id", str_ID = "global_tv_country_code")
    TextView mGlobalTvCountryCode;
    @ViewMapping(type = "id", str_ID = "global_edit_phone")
    EditText mGlobalEditPhone;
    @ViewMapping(type = "id", str_ID = "global_btn_get_sms")
    Button mGlobalBtnGetSms;
    @ViewMapping(type = "id", str_ID = "global_edit_sms")
    EditText mGlobalEditSms;
    @ViewMapping(type = "id", str_ID = "global_btn_login")
    Button mGlobalBtnLogin;

    // 若为true，是登录窗口，否则为绑定窗口
    private boolean mIsLogin;

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * This fragment keeps no reference to a listener of this type; callSuccess and callCancel
     * fetch the current one from SdkManager each time they run.
     */
    public interface PhoneResultListener {
        void onSuccess(LoginBean loginBean);
        void onCancel();
    }

    /**
     * Hardware back and the nav bar back arrow share one path, so both report a cancel.
     */
    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    /**
     * Cancelling the timer stops ticks and the final restore once the fragment is gone. Clearing
     * the listener means a later callSuccess or callCancel finds no listener to notify.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        SdkManager.getInstance().clearPhoneResultListener();
    }

    /**
     * Reads the country picker's result under country_code. A null bundle leaves the displayed
     * code unchanged.
     */
    @Override
    protected void onFragmentResult(Bundle result) {
        super.onFragmentResult(result);
        if (result != null) {
            String number = result.getString("country_code");
            mGlobalTvCountryCode.setText(number);
        }
    }

    @Override
    protected void onInitData() {
        // Without arguments, mIsLogin keeps its default of false, so the screen opens in bind
        // mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLogin = bundle.getBoolean(FRAGMENT_PHONE_LOGIN_KEY, false);
        }
    }

    @Override
    protected View onInitView(View view) {
        ConstraintLayout root = (ConstraintLayout) LayoutInflater.from(mActivity)
                .inflate(ResourceHelper.getLayoutId(mActivity, "global_fragment_login_phone"), null);
        ViewInjector.inject(this, root);

        initView();
        initOnClickAction();

        return root;
    }

    private void initView() {
        mGlobalNavBarPhone.setLeftVisibility(View.VISIBLE);

        // The mode decides the title and the text of the submit button.
        if (mIsLogin) {
            mGlobalNavBarPhone.setTitleText(ResourceHelper.getString(mActivity,
                    "global_lib_phone_login"));
            mGlobalBtnLogin.setText(ResourceHelper.getString(mActivity,
                    "global_lib_login"));
        } else {
            mGlobalNavBarPhone.setTitleText(ResourceHelper.getString(mActivity,
                    "global_lib_phone_bind"));
            mGlobalBtnLogin.setText(ResourceHelper.getString(mActivity,
                    "global_lib_phone_bind_text"));
        }

        mGlobalNavBarPhone.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            // The close action does nothing on this screen.
            @Override
            public void clickNavClose() {

            }
        });

        recordOnViewOpen();
    }

    private void initOnClickAction() {
        mGlobalViewCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordClickArea();
                // Opens the country picker with no arguments; the chosen code returns through
                // onFragmentResult.
                switchFragment(FragmentPhoneCountry.class, null);
            }
        });

        mGlobalBtnGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });

        mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPhoneLoginOrBind();
            }
        });
    }

    /**
     * Only the length of the trimmed number is checked, and the country code is sent as shown. For
     * example, "1234" is rejected with a toast, while "12345" is accepted.
     */
    private void clickGetSms() {
        String number = mGlobalEditPhone.getText().toString().trim();
        String country = mGlobalTvCountryCode.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_phone_get_phone_hint"));
            return;
        } else if (number.length() < 5 || number.length() > 25) {
            ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_phone_number_error_hint"));
            return;
        }

        recordClickSend();

        ApiServiceManager.sendSmsCode(mActivity, number, country, new DataObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object o) {
                ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_success"));
                // After a successful send, the button greys out and becomes unclickable. It stays
                // that way until the timer's onFinish calls restoreTimeView.
                mCountTimer.start();

                mGlobalBtnGetSms.setTextColor(DrawableColorHelper.getColor(
                        getActivity(), ResourceHelper.getColorId(mActivity, "global_lib_token_bg_color")));
                mGlobalBtnGetSms.setBackground(DrawableColorHelper.getDrawable(getActivity(),
                        ResourceHelper.getDrawableId(mActivity, "global_lib_grey_stroke_bg")));
                mGlobalBtnGetSms.setClickable(false);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("clickGetSms error: code:" + code + "  errorMsg:" + errorMsg);
                // Only code -1 shows a toast; other errors are only logged, and the button stays
                // usable.
                if (code == -1) {
                    ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentPhone.this.toString();
            }
        });
    }

    /**
     * The timer runs for 60,000 ms and ticks every 1,000 ms. The button shows whole seconds left:
     * a tick at 59,400 ms gives 59400 / 1000 = 59 and the text "59 s".
     */
    private CountDownTimer mCountTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long mill) {
            // A null activity means the fragment is detached, so the views are left untouched.
            if (getActivity() == null) {
                return;
            }
            mGlobalBtnGetSms.setText(String.valueOf(mill / 1000 + " s").toLowerCase());
        }

        @Override
        public void onFinish() {
            if (getActivity() == null) {
                return;
            }
            restoreTimeView();
        }
    };

    /**
     * The listener is notified before this fragment closes itself.
     */
    private void callSuccess(LoginBean loginBean) {
        if (SdkManager.getInstance().getPhoneResultListener() != null) {
            SdkManager.getInstance().getPhoneResultListener().onSuccess(loginBean);
        }
        finishSelf();
    }

    /**
     * This does not navigate; goBackAndCallCancel performs goBack first.
     */
    private void callCancel() {
        if (SdkManager.getInstance().getPhoneResultListener() != null) {
            SdkManager.getInstance().getPhoneResultListener().onCancel();
        }
    }

    /**
     * Applies the same 5 to 25 length rule as clickGetSms and also requires a non-empty SMS code.
     * An empty phone number and an empty code share one toast.
     */
    private void clickPhoneLoginOrBind() {
        String phone = mGlobalEditPhone.getText().toString().trim();
        String country = mGlobalTvCountryCode.getText().toString().trim();
        String code = mGlobalEditSms.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_phone_to_login_hint"));
            return;
        } else if (phone.length() < 5 || phone.length() > 25) {
            ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_phone_number_error_hint"));
            return;
        }

        recordClickSure();

        if (mIsLogin) { // 手机登录
            // Login mode: a success goes to the listener, then the success event is logged with
            // the returned uid.
            ApiServiceManager.phoneLogin(mActivity, phone, country, code, new DataObserver<LoginBean>(mActivity) {
                @Override
                protected void onSuccess(LoginBean loginBean) {
                    callSuccess(loginBean);
                    EventLogger.logLoginSuccess(mActivity, "phone", loginBean.getUid(), "user");
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    Logger.error("clickPhoneLoginOrBind (login) error: code:" + code + "  errorMsg:" + errorMsg);
                    if (code == -1) {
                        ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                    }
                    EventLogger.logLoginFail(mActivity, "phone", "user", code + ":" + errorMsg);
                }

                @Override
                protected String setTag() {
                    return FragmentPhone.this.toString();
                }
            });
        } else { // 绑定手机
            // Binding needs the current user's uid and token. When there is no user info, no
            // request is made.
            UserInfo userInfo = SdkManager.getInstance().getUserInfo();
            if (userInfo != null) {
                ApiServiceManager.bindPhone(mActivity, userInfo.getUid(), userInfo.getToken(), phone, country, code,
                        new DataObserver<LoginBean>(mActivity) {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        // A bind success reaches the listener but logs no login event.
                        callSuccess(loginBean);
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger.error("clickPhoneLoginOrBind (bind) error: code:" + code + "  errorMsg:" + errorMsg);
                        if (code == -1) {
                            ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        return FragmentPhone.this.toString();
                    }
                });
            }
        }
    }

    /**
     * Navigation happens first, so the listener is notified after this screen has gone back.
     */
    private void goBackAndCallCancel() {
        goBack();
        callCancel();
    }

    /**
     * Undoes what a successful send applied: it restores the label, the red text color and the
     * selector background, and makes the button clickable again.
     */
    private void restoreTimeView() {
        mGlobalBtnGetSms.setText(ResourceHelper.getString(mActivity, "global_lib_phone_get_sms"));
        mGlobalBtnGetSms.setTextColor(DrawableColorHelper.getColor(getActivity(),
                ResourceHelper.getColorId(mActivity, "global_lib_primary_red")));
        mGlobalBtnGetSms.setBackground(DrawableColorHelper.getDrawable(getActivity(),
                ResourceHelper.getDrawableId(mActivity, "global_lib_red_white_selector")));
        mGlobalBtnGetSms.setClickable(true);
    }

    /**
     * Each record method picks the login-view or binding-view event according to mIsLogin.
     */
    private void recordOnViewOpen() {
        if (mIsLogin) {
            EventLogger.logOpenPhoneLoginView(mActivity);
        } else {
            EventLogger.logOpenPhoneBindingView(mActivity);
        }
    }

    private void recordClickArea() {
        if (mIsLogin) {
            EventLogger.logClickAreaButtonOnPhoneLoginView(mActivity);
        } else {
            EventLogger.logClickAreaButtonOnPhoneBingingView(mActivity);
        }
    }

    private void recordClickSend() {
        if (mIsLogin) {
            EventLogger.logClickSendButtonOnPhoneLoginView(mActivity);
        } else {
            EventLogger.logClickSendButtonOnPhoneBingdingView(mActivity);
        }
    }

    private void recordClickSure() {
        if (mIsLogin) {
            EventLogger.logClickLoginButtonOnPhoneLoginView(mActivity);
        } else {
            EventLogger.logClickLoginButtonOnPhoneBingdingView(mActivity);
        }
    }
}
