/*
 * Lists the account types a guest can bind and performs the binding. setViews builds the list from
 * SdkManager's bound accounts and wires each row to onClickBindTypeItem. That method either runs
 * the phone flow through LoginHelper.loginByPhone, or runs a third-party authorization whose
 * credentials thirdBind sends to ApiServiceManager.bindGuestThird. Every successful bind ends in
 * processBindSuccess. How the screen exits depends on where it was opened from: from the bind hint
 * it completes login with a LoginBean, otherwise it returns a refresh flag to the caller through
 * goBack.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.adapter.BindListAdapter;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountManager;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.List;

public class FragmentAccountBind extends BaseLanguageFragment {

    public static final String TAG = "---FragmentAccountBind---";
    /**
     * FragmentBindHint sets this argument key to true. It switches both success handling and back
     * navigation to the login-completion path.
     */
    public static final String FROM_OPEN_LOGIN = "from_open_login";

    @ViewMapping(str_ID = "global_account_bind_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_account_bind_hint", type = "id")
    private TextView mBindHintText;
    @ViewMapping(str_ID = "global_account_bind_list", type = "id")
    private RecyclerView mRecyclerView;
    private BindListAdapter mAdapter;
    /**
     * The adapter gets this same list instance, and updateBindType later changes it in place, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private List<BindListAdapter.BindItem> mBindDatas;

    /**
     * Supplies the token and uid for third-party bind requests. It is taken from SdkManager and
     * reloaded after each successful bind outside the login flow.
     */
    private UserInfo mUserInfo;
    /**
     * Becomes true after a successful bind outside the login flow and is returned under
     * user_center_need_refresh when the screen is left.
     */
    private boolean isRefresh;
    private boolean isFromLoginView;
    /**
     * The LoginBean handed over by the bind hint. It is used to finish login when the user backs
     * out without binding.
     */
    private LoginBean mLoginBeanFromBindHint;

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout viewRoot = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_account_bind_view"), null);
        ViewInjector.inject(this, viewRoot);
        setViews();
        return viewRoot;
    }

    @Override
    protected void onInitData() {
        // Arguments are optional; without them the screen behaves as if opened from the user
        // center.
        if (getArguments() != null) {
            isFromLoginView = getArguments().getBoolean(FROM_OPEN_LOGIN, false);
            mLoginBeanFromBindHint = getArguments().getParcelable(FragmentBindHint.BIND_HINT_LOGINBEAN);
        }
        mUserInfo = SdkManager.getInstance().getUserInfo();
    }

    @Override
    public void onBackPressed() {
        goBackByType();
    }

    private void goBackByType() {
        if (isFromLoginView) {
            // On the login-flow path with no LoginBean, back does nothing and the screen stays
            // open.
            if (mLoginBeanFromBindHint != null) {
                goBackAndCallLoginSuccess(mLoginBeanFromBindHint);
            }
        } else {
            goBackAndCallOnActivityResult();
        }
    }

    private void goBackAndCallLoginSuccess(LoginBean loginBean) {
        LoginHelper.handleLoginSuccess(mActivity, loginBean);
        finishSelf();
    }

    private void goBackAndCallOnActivityResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("user_center_need_refresh", isRefresh);
        goBack(bundle);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void setViews() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackByType();
            }

            @Override
            public void clickNavClose() {

            }
        });

        // Rows come from the accounts SdkManager reports as bound. The list is built once here and
        // afterwards only updated in place.
        mBindDatas = BindListAdapter.buildBindItems(mActivity, SdkManager.getInstance().getBoundAccounts());
        Logger.info(TAG + "mBindDatas : " + mBindDatas);
        mAdapter = new BindListAdapter(mActivity, mBindDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickBindItemListener(new BindListAdapter.OnClickBindItemListener() {
            @Override
            public void onClickBindItem(View view, int position) {
                // Positions index mBindDatas, the list the adapter was built with.
                onClickBindTypeItem(position);
            }
        });
        initResourcesView(mActivity);
        EventLogger.logShowBindView(mActivity);
    }

    private void onClickBindTypeItem(int position) {
        BindListAdapter.BindItem bindItem = mBindDatas.get(position);
        // Type 7 is bound by phone, the others by third-party authorization
        if (bindItem.type != LoginTypeHelper.PHONE) {
            thirdAuth(LoginTypeHelper.getTypeName(bindItem.type));
        } else {
            // Phone binding reuses the phone login screen, and its successful result goes through
            // processBindSuccess just like a third-party bind result.
            LoginHelper.loginByPhone(mActivity, new FragmentPhone.PhoneResultListener() {
                @Override
                public void onCancel() {
                    Logger.error(TAG + "onCancel");
                    // A cancelled phone flow is recorded as a failed bind, and no toast is shown,
                    // unlike a third-party cancel.
                    recordBindEvent(LoginTypeHelper.PHONE, "failed");
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    Logger.error(TAG + "onSuccess");
                    processBindSuccess(loginBean);
                    recordBindEvent(LoginTypeHelper.PHONE, "success");
                }
            });
        }
    }

    private void processBindSuccess(LoginBean loginBean) {
        // The success toast is shown on both paths, before a login-flow bind closes the screen.
        ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_bind_success_hint"));
        if (isFromLoginView) {
            // In the login flow, the LoginBean returned by the bind replaces the one from the hint
            // when login is completed.
            goBackAndCallLoginSuccess(loginBean);
        } else {
            isRefresh = true;
            // The bound account becomes the current login and is saved to AccountManager, and the
            // list is redrawn with the new type.
            SdkManager.getInstance().setLoginBean(loginBean);
            // Reloaded after setLoginBean so refreshBindView reads the new type.
            mUserInfo = SdkManager.getInstance().getUserInfo();
            AccountManager.getInstance().updateAccount(loginBean);
            refreshBindView();
        }
    }

    /**
     * Maps a login type to its own analytics event. Any type not listed here is only logged as an
     * error.
     */
    private void recordBindEvent(int thirdKind, String bindResult) {
        switch (thirdKind) {
            case LoginTypeHelper.FACEBOOK:
                EventLogger.logClickFbBindButton(mActivity, bindResult);
                break;
            case LoginTypeHelper.GOOGLE:
                EventLogger.logClickGoogleBindButton(mActivity, bindResult);
                break;
            case LoginTypeHelper.PHONE:
                EventLogger.logClickPhoneBindButton(mActivity, bindResult);
                break;
            case LoginTypeHelper.GOOGLE_PLAY:
                EventLogger.logClickGooglePlayBindButton(mActivity, bindResult);
                break;
            default:
                Logger.error(TAG + "recordBindEvent unknown type : " + thirdKind);
                break;
        }
    }

    private void refreshBindView() {
        if (mUserInfo != null) {
            // The type is held as a string and parsed with Integer.valueOf, which throws
            // NumberFormatException if it is not numeric.
            BindListAdapter.updateBindType(Integer.valueOf(mUserInfo.getType()), mBindDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void thirdAuth(String thirdKind) {
        // thirdKind is the type name from LoginTypeHelper. toLoginType turns it back into the int
        // passed to bindGuestThird and recordBindEvent.
        ThirdAuthManager.getInstance().login(mActivity, thirdKind, new ThirdAuthListener() {
            @Override
            public void onLoginSuccess(String id, String token, String name, String email, String avatar, String extra) {
                Logger.info(TAG + "onLoginSuccess : " + thirdKind);
                thirdBind(id, token, LoginTypeHelper.toLoginType(thirdKind), name, avatar, extra);
            }

            // An authorization failure or cancel only shows a toast; no bind event is recorded in
            // these cases.
            @Override
            public void onLoginFail() {
                Logger.error(TAG + "onLoginFail : ");
                ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_authority_fail"));
            }

            @Override
            public void onLoginCancel() {
                Logger.info(TAG + "onLoginCancel : ");
                ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_bind_cancel_hint"));
            }
        });
    }

    private void thirdBind(String id, String token, final int thirdKind, String name, String avatar, String extra) {
        // Without a user from SdkManager, no request is sent and nothing is shown.
        if (mUserInfo != null) {
            // The current user's token and uid identify the guest account. The third-party id,
            // token, name, avatar and extra are attached to it.
            ApiServiceManager.bindGuestThird(mActivity, mUserInfo.getToken(), mUserInfo.getUid(), id, token, thirdKind, name, avatar, extra,  new DataObserver<LoginBean>(mActivity) {

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    recordBindEvent(thirdKind, "success");
                    Logger.info("---DataObserver---onSuccess : " + loginBean.toString());
                    processBindSuccess(loginBean);
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    recordBindEvent(thirdKind, "failed");
                    Logger.error("---DataObserver--- errorMsg : " + errorMsg);
                    // Only errorCode -1 gets a network error toast; other errors are recorded and
                    // logged without any message to the user.
                    if (errorCode == -1) {
                        ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                    }
                }

                @Override
                protected String setTag() {
                    return FragmentAccountBind.this.toString();
                }
            });

        }

    }

    private void initResourcesView(Context activity) {
        mHeadTitleView.setTitleText(ResourceHelper.getString(activity,
                "global_lib_account_bind_title"));
        mBindHintText.setText(ResourceHelper.getString(activity,
                "global_lib_account_bind_hint"));
    }


}
