/*
 * Shows the prompt that asks a guest to bind an account before login finishes. It receives the
 * pending LoginBean under BIND_HINT_LOGINBEAN. Declining completes login with that bean and closes
 * the activity. Accepting replaces this screen with FragmentAccountBind, carrying the same bean
 * and the login-flow flag. The checkbox turns the hint on or off in BindHintPrefs.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentBindHint extends BaseLanguageFragment {
    /**
     * Argument key that ActivityTransparent, this fragment and FragmentAccountBind share for the
     * LoginBean that still has to complete login.
     */
    public static final String BIND_HINT_LOGINBEAN = "bind_hint_loginbean";
    @ViewMapping(str_ID = "global_bind_hint_check", type = "id")
    CheckBox mGlobalBindHintCheck;
    @ViewMapping(str_ID = "global_bind_hint_go", type = "id")
    Button mGlobalBindHintGo;
    @ViewMapping(str_ID = "global_bind_hint_not", type = "id")
    Button mGlobalBindHintNot;

    private static final String TAG = "---FragmentBindHint---";
    private LoginBean mLoginBean;

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout viewRoot = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_bind_hint_view"), null);
        ViewInjector.inject(this, viewRoot);
        initOnClickAction();
        return viewRoot;
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(BIND_HINT_LOGINBEAN);
        }
    }


    @Override
    protected void refreshViewForLanguageChanged(Context activity) {
    }

    private void initOnClickAction() {
        mGlobalBindHintNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no LoginBean the activity still closes, but login is not completed.
                if (mLoginBean != null) {
                    LoginHelper.handleLoginSuccess(mActivity, mLoginBean);
                }
                finishActivity();
            }
        });
        mGlobalBindHintGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // FROM_OPEN_LOGIN makes the bind screen finish login on success or on back,
                // instead of returning a refresh flag.
                bundle.putBoolean(FragmentAccountBind.FROM_OPEN_LOGIN, true);
                bundle.putParcelable(BIND_HINT_LOGINBEAN, mLoginBean);
                switchFragment(FragmentAccountBind.class, bundle, 1);
            }
        });
        mGlobalBindHintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is inverted: checking the box disables later hints, and unchecking
                // it enables them again.
                BindHintPrefs.setBindHintEnabled(mActivity, !isChecked);
            }
        });
    }

    /**
     * This fragment's back handler does nothing, so leaving goes through the two buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
