/*
 * Shows the quick-login screen for accounts whose tokens are saved on the device. It loads the
 * stored accounts, makes the first one current, and shows that account's type icon, name,
 * last-login date and a logo. The login button sends the current account's token to the server: a
 * token error 20001 opens FragmentTokenErrorUI with the account's type, and a success may first
 * open a bind prompt for older guest accounts. A popup list lets the user switch the current
 * account, delete one, or add another through FragmentLogin. mAccountInfos and mCurrentAccountInfo
 * are shared by the list, deletion and every view refresh, so mCurrentAccountInfo must be set
 * before any of these runs.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_base.util.ViewSizeUtils;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.adapter.TokenAdapter;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.db.AccountManager;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;
import com.tortatix.pwrdsdk_lib.util.TimeUtil;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"unused", "ConstantConditions"})
public class FragmentTokenLogin extends BaseLanguageFragment {
    private final static String TAG = "---FragmentTokenLogin---";
    // Upper bound on the rows the popup shows at once. With more accounts, its height stays at
    // three rows.
    private final static int MAX_ITEM_COUNT = 3;
    // Exact pixel size a game-supplied token logo must have to be used. Any other size falls back
    // to the library's logo.
    private static final int TOKEN_LOGO_WIDTH = 200;
    private static final int TOKEN_LOGO_HEIGHT = 50;
    @ViewMapping(str_ID = "btn_token_login", type = "id")
    Button mBtnTokenLogin;
    @ViewMapping(str_ID = "tv_token_login_other_ways", type = "id")
    TextView mTvTokenLoginOtherWays;
    @ViewMapping(str_ID = "img_token_login_show_more", type = "id")
    ImageView mImgTokenLoginShowMore;
    @ViewMapping(str_ID = "img_token_type", type = "id")
    ImageView mImgTokenType;
    @ViewMapping(str_ID = "tv_token_name", type = "id")
    TextView mTvTokenName;
    @ViewMapping(str_ID = "view_last_token", type = "id")
    View mViewLastToken;
    @ViewMapping(str_ID = "tv_token_login_time", type = "id")
    TextView mTvTokenLoginTime;
    @ViewMapping(str_ID = "global_iv_token_login_logo", type = "id")
    ImageView mTokenLoginLogo;
    // Accounts from the database in the order the query returns them. This list is passed to
    // TokenAdapter and is changed when an account is deleted.
    private List<AccountInfo> mAccountInfos = new ArrayList<>();
    private PopupWindow mTokenPopupWindow;
    // Account shown on the main card and used by tokenLogin. It starts as the first loaded account
    // and is changed by a list tap or a deletion.
    private AccountInfo mCurrentAccountInfo;
    // Measured size of the last-token card. It is reused as the popup's width and as the height of
    // one list row.
    private int mViewLastTokenWidth;
    private int mViewLastTokenHeight;
    private RecyclerView mRvTokenList;
    private TokenAdapter mTokenAdapter;

    @Override
    protected void onInitData() {
        AccountManager.getInstance().loadAccountsByLoginCount(new Observer<List<AccountInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<AccountInfo> accountInfos) {
                mAccountInfos.addAll(accountInfos);
                // Index 0 becomes the current account. setViews runs only after the data arrives,
                // because the click handlers, the popup and the card all read this list and
                // mCurrentAccountInfo.
                mCurrentAccountInfo = mAccountInfos.get(0);
                setViews();
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG + "DB query fail：" + e.getMessage());
                // If the account query fails, the user is sent to the full login screen instead of
                // seeing an empty quick-login card.
                switchFragment(FragmentLogin.class, null, 1);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected View onInitView(View container) {
        ConstraintLayout mConstraintLayout = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity,"global_fragment_token_login"), null);
        // Fills the @ViewMapping fields, which setViews and refreshView rely on once the account
        // data arrives.
        ViewInjector.inject(this, mConstraintLayout);
        //进入token登录界面页，埋点事件
        EventLogger.logShowFastLoginView(mActivity);
        return mConstraintLayout;
    }

    // Sets up the click handlers, then the popup, which measures the card and builds the adapter,
    // then calls refreshView to fill the card for the current account.
    private void setViews() {

        initOnClickAction();

        initPopupWindow();

        refreshView();

    }

    private void initOnClickAction() {
        //token登录
        mBtnTokenLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击一键登陆按钮，埋点事件
                EventLogger.logClickFastLoginButton(mActivity);
                tokenLogin();
            }
        });

        //其他登录方式
        mTvTokenLoginOtherWays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击其他登录方式，埋点事件
                EventLogger.logClickFastOtherLoginButton(mActivity);
                switchFragment(FragmentLogin.class, null);
            }
        });

        //显示全部账号
        mImgTokenLoginShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击切换账号按钮，埋点事件
                EventLogger.logOpenFastLoginListView(mActivity);

                // The popup list is one card height tall per account, capped at MAX_ITEM_COUNT
                // rows. With a card 120 px tall, 2 accounts give 240 px and 5 accounts give 360
                // px.
                ConstraintLayout.LayoutParams rvTokenParams =
                        new ConstraintLayout.LayoutParams
                                (mViewLastTokenWidth,
                                        mViewLastTokenHeight * (mAccountInfos.size() > MAX_ITEM_COUNT ? MAX_ITEM_COUNT : mAccountInfos.size()));
                mRvTokenList.setLayoutParams(rvTokenParams);
                // The four-argument showAsDropDown with a gravity exists only from API 19, so on
                // older devices tapping this icon shows nothing.
                if (Build.VERSION.SDK_INT >= 19) {
                    // A negative y offset equal to the card's height lifts the popup so it opens
                    // over the card instead of below it.
                    mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight, 1);
                }
            }
        });
    }

    private void initPopupWindow() {
        mViewLastTokenWidth = ViewSizeUtils.getSize(mViewLastToken)[0];
        mViewLastTokenHeight = ViewSizeUtils.getSize(mViewLastToken)[1];
        @SuppressLint("InflateParams") View popupWindowView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity,"global_popupwindow_token"), null);
        mTokenPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mTokenPopupWindow.setAnimationStyle(ResourceHelper.getStyleId(mActivity,"pop_anim_style"));
        // Outside touches, together with a background drawable, let a tap outside the popup
        // dismiss it.
        mTokenPopupWindow.setOutsideTouchable(true);
        mTokenPopupWindow.setBackgroundDrawable(new ColorDrawable());

        mRvTokenList = popupWindowView.findViewById(ResourceHelper.getId(mActivity,"rv_token_login_list"));
        mRvTokenList.setLayoutManager(new LinearLayoutManager(mActivity));
        mTokenAdapter = new TokenAdapter(mActivity, mAccountInfos);
        mTokenAdapter.setItemActionListener(new TokenAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                mCurrentAccountInfo = mAccountInfos.get(position);
                refreshView();
                mTokenPopupWindow.dismiss();
            }

            @Override
            public void onDeleteClick(int position) {
                //token切换前埋点事件－删除按钮
                EventLogger.logClickDeleteTokenButton(mActivity);
                // Deletion goes to the server first, and the local removal happens in the
                // callback.
                deleteFromServer(mAccountInfos.get(position), position);
            }
        });
        mRvTokenList.setAdapter(mTokenAdapter);
        popupWindowView.findViewById(ResourceHelper.getId(mActivity,"view_token_login_add")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击添加账号按钮，埋点事件
                EventLogger.logClickNewLoginButton(mActivity);
                if (mTokenPopupWindow != null) {
                    mTokenPopupWindow.dismiss();
                }
                switchFragment(FragmentLogin.class, null);
            }
        });
    }

    private void deleteFromServer(final AccountInfo accountInfo, final int pos) {
        // Both the error callback and the success callback call notifyRecycle, so the account is
        // dropped locally even when the server logout fails.
        ApiServiceManager.logoutToken(mActivity, accountInfo.getToken(),
                accountInfo.getUid(), new GameObserver<Object>(mActivity) {
                    @Override
                    protected String setTag() {
                        return FragmentTokenLogin.this.toString();
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        Logger.error(TAG + "tokenDelete error:  code:" + errorNo + "    errorMsg:" + errorMsg);
                        notifyRecycle(accountInfo, pos);
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        Logger.info(TAG + "tokenDelete success");
                        notifyRecycle(accountInfo, pos);

                    }
                });
    }

    private void notifyRecycle(AccountInfo accountInfo, int pos) {
        // Removes the account from the database and from the list, then tells the adapter that the
        // row at pos was removed and the rows after it shifted. With 4 accounts and pos 1, 3
        // accounts remain and rows 1 and 2 are rebound.
        AccountManager.getInstance().deleteAccount(accountInfo);
        mAccountInfos.remove(accountInfo);
        mTokenAdapter.notifyItemRemoved(pos);
        mTokenAdapter.notifyItemRangeChanged(pos, mAccountInfos.size() - pos);
        // Accounts are matched by uid. If the deleted account was the current one, the first
        // remaining account takes its place.
        if (mCurrentAccountInfo.getUid().equals(accountInfo.getUid())) {
            if (mAccountInfos.size() != 0) {
                mCurrentAccountInfo = mAccountInfos.get(0);
            }
        }
        // With no account left, the quick-login screen has nothing to show, so the popup closes
        // and the full login screen replaces it.
        if (mAccountInfos.size() == 0) {
            if (mTokenPopupWindow != null) {
                mTokenPopupWindow.dismiss();
            }
            switchFragment(FragmentLogin.class, null, 1);
        } else {
            refreshView();
        }
    }

    private void refreshView() {
        // Picks the type icon for the current account. An unmatched type only logs an error and
        // leaves the previous icon in place, while the texts are still refreshed.
        int loginType = mCurrentAccountInfo.getType();
        switch (loginType) {
            case LoginTypeHelper.GUEST:
                mImgTokenType.setImageResource(ResourceHelper.getDrawableId(mActivity,"global_lib_login_guest_logo"));
                break;
            case LoginTypeHelper.FACEBOOK:
                mImgTokenType.setImageResource(ResourceHelper.getDrawableId(mActivity,"global_lib_login_facebook_logo"));
                break;
            case LoginTypeHelper.GOOGLE:
                mImgTokenType.setImageResource(ResourceHelper.getDrawableId(mActivity,"global_lib_login_google_logo"));
                break;
            case LoginTypeHelper.GOOGLE_PLAY:
                mImgTokenType.setImageResource(ResourceHelper.getDrawableId(mActivity,"global_lib_login_google_play_logo"));
                break;
            case LoginTypeHelper.PHONE:
                mImgTokenType.setImageResource(ResourceHelper.getDrawableId(mActivity,"global_lib_login_phone"));
                break;
            default:
                Logger.error(TAG + "third login type is error");
                break;
        }

        initResourcesView(mActivity);
    }

    private void tokenLogin() {
        ApiServiceManager.loginWithToken(mActivity,
                mCurrentAccountInfo.getToken(),
                mCurrentAccountInfo.getUid(),
                new DataObserver<LoginBean>(mActivity) {
                    @Override
                    protected String setTag() {
                        return FragmentTokenLogin.this.toString();
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        Logger.error(TAG + "tokenLogin error: " + "code:" + errorNo + "errorMsg:" + errorMsg);
                        // Code 20001 opens FragmentTokenErrorUI and passes the account's type
                        // under the key that screen reads as LOGIN_TYPE. Code -1 only shows a
                        // toast, and other codes are only logged and reported.
                        if (errorNo == 20001) {
                            //token错误弹框
                            Bundle bundle = new Bundle();
                            bundle.putInt("login_type", mCurrentAccountInfo.getType());
                            switchFragment(FragmentTokenErrorUI.class, bundle, 1);
                        } else if (errorNo == -1) {
                            ToastUtil.show(ResourceHelper.getString(mActivity,"global_lib_warm_prompt_hint"));
                        }
                        EventLogger.logLoginFail(mContext, LoginTypeHelper.getTypeName(mCurrentAccountInfo.getType()), "token", errorNo + ":" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        // The bind prompt needs a login type of 0, the bind hint preference
                        // enabled, and an account older than 3 * 24 * 60 * 60 = 259200 seconds. An
                        // account created 300000 seconds ago opens the prompt, while one created
                        // 200000 seconds ago goes straight to handleLoginSuccess.
                        if (loginBean.getLoginType() == 0 &&
                                BindHintPrefs.isBindHintEnabled(mActivity)) {
                            //当前账号是游客账号，并且需要提示绑定
                            if (TimeUtil.currentSeconds() - loginBean.getCreateTime() > 3 * 24 * 60 * 60) {
                                //并且当前账号在创建后超过了72小时,则在登录后提示绑定
                                //将新的LoginBean对象放入SDK单例中
                                SdkManager.getInstance().setLoginBean(loginBean);
                                // In the prompt branch, the bean is stored in SdkManager and the
                                // saved account is updated here. handleLoginSuccess is not called
                                // in this method; instead the bean goes to FragmentBindHint inside
                                // ActivityLogin.
                                AccountManager.getInstance().updateAccount(loginBean);
                                BindHintPrefs.setBindHintShown(mActivity, false);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("bind_hint_loginbean", loginBean);
                                Intent intent = ActivityLogin.getIntent(mContext, FragmentBindHint.class, bundle);
                                mContext.startActivity(intent);
                            } else {
                                LoginHelper.handleLoginSuccess(mContext, loginBean);
                            }
                        } else {
                            LoginHelper.handleLoginSuccess(mContext, loginBean);
                        }
                        //登陆成功，埋点事件
                        EventLogger.logLoginSuccess(mContext, LoginTypeHelper.getTypeName(loginBean.getLoginType()), loginBean.getUid(), "token");
                        // finishSelf runs on every success path, including the one that started
                        // the bind prompt activity.
                        finishSelf();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        Logger.error("onBackPressed");
        // After the default back handling, a registered login callback is told the login was
        // cancelled. Without a callback, only the default handling runs.
        super.onBackPressed();
        if (SdkManager.getInstance().getLoginCallback() != null) {
            SdkManager.getInstance().getLoginCallback().onLoginCancel();
        }
    }

    private boolean checkLogoSize(int width, int height) {
        Logger.info(TAG + "游戏设置token登录logo；宽 = " + width + "\t高 = " + height);
        // Both sides must match exactly, so a 400 x 100 logo is rejected even though it has the
        // right ratio.
        return TOKEN_LOGO_WIDTH == width && TOKEN_LOGO_HEIGHT == height;
    }

    private int getTokenLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes BitmapFactory fill only outWidth and outHeight without
        // returning a bitmap, which is all the size check needs.
        options.inJustDecodeBounds = true;

        int logoID;
        logoID = ResourceHelper.getDrawableId(mActivity,"game_token_login_logo");

        // A drawable id of 0 means no drawable of that name was found, so the size check is
        // skipped and the library logo is used.
        if (logoID != 0) {
            BitmapFactory.decodeResource(getResources(), logoID, options);
            if (checkLogoSize(options.outWidth, options.outHeight)) {
                Logger.info(TAG + "setting token login logo success");
                return logoID;
            }
        }
        Logger.info(TAG + "The game failed to set guest login logo");
        return ResourceHelper.getDrawableId(mActivity,"global_lib_token_login_logo");
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        initResourcesView(context);
    }

    // Fills every text and image that depends on the language or on the current account. It is
    // called from refreshView and on a language change, so mCurrentAccountInfo must already be
    // set.
    private void initResourcesView(Context context) {
        mBtnTokenLogin.setText(ResourceHelper.getString(context,"global_lib_login"));
        mTvTokenLoginOtherWays.setText(ResourceHelper.getString(context,"global_lib_other_ways_login"));
        mTvTokenName.setText(LoginTypeHelper.getAccountName(context, mCurrentAccountInfo));
        // The last-login line is the localized label, a space, and the date from
        // TimeUtil.formatMonthDay.
        mTvTokenLoginTime.setText(String.format(Locale.getDefault(), "%s %s",
                ResourceHelper.getString(context,"global_lib_last_login"), TimeUtil.formatMonthDay(mCurrentAccountInfo.getLastLoginTime())));
        mTokenLoginLogo.setImageResource(getTokenLoginLogo());
    }
}
