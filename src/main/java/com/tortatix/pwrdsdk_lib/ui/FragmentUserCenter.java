/*
 * Builds and refreshes the user center screen: the current account's avatar, name, id and
 * login-type icon, plus a grid of function items whose set depends on the account type.
 * refreshView runs refreshDataForRefreshView to rebuild mCurrentUserInfo and mFunctionBeans, then
 * setUserInfoView and setRecycleView render them. That chain runs on creation, when a result
 * bundle carries USER_CENTER_NEED_REFRESH as true, and on a language change. Item clicks are
 * routed by drawable resource id to other fragments or a web view. The change-account button
 * clears the stored user and reports a logout, and repeated header taps copy device ids to the
 * clipboard.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.ClickUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.adapter.CenterFunctionAdapter;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.util.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.util.ScreenUtil;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.DividerGridItemDecoration;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户中心view
 */

public class FragmentUserCenter extends BaseLanguageFragment {

    private static final String TAG = "---FragmentUserCenter---";

    /**
     * Filled by ViewInjector.inject in onInitView from the id named in the annotation, so it is
     * null until the layout is inflated.
     */
    @ViewMapping(str_ID = "img_center_avatar", type = "id")
    ImageView mImgCenterAvatar;

    @ViewMapping(str_ID = "img_center_account_type", type = "id")
    ImageView mImgCenterAccountType;

    @ViewMapping(str_ID = "tv_center_name", type = "id")
    TextView mTvCenterName;

    @ViewMapping(str_ID = "tv_center_id", type = "id")
    TextView mTvCenterId;

    @ViewMapping(str_ID = "btn_center_change_account", type = "id")
    Button mBtnCenterChangeAccount;

    @ViewMapping(str_ID = "rv_center_function", type = "id")
    RecyclerView mRvCenterFunction;

    @ViewMapping(str_ID = "sdkHeadTitleView", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    /**
     * Root of the inflated layout, passed to ViewInjector as the view to search and returned as
     * this fragment's view.
     */
    private ConstraintLayout mRootView;

    /**
     * 返回刷新标识符 key
     */
    public static final String USER_CENTER_NEED_REFRESH = "user_center_need_refresh";

    /**
     * 连点用户中心 标题栏 多次次数
     */
    private static final int CLICK_TIMES = 5;

    /**
     * 连续点击时间 限制 ms
     */
    private static final long DURATION = 2 * 1000;

    /**
     * 当前用户信息
     */
    private UserInfo mCurrentUserInfo;

    /**
     * 用户中心 功能项 列表
     */
    private List<FunctionBean> mFunctionBeans;

    @Override
    protected View onInitView(View view) {
        // The layout is inflated with a null parent, so the root is not attached here;
        // ViewInjector must run before setViews because setViews dereferences the injected fields.
        mRootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_user_center"),
                null);
        ViewInjector.inject(this, mRootView);
        setViews();
        return mRootView;
    }

    @Override
    protected void onInitData() {

    }

    /**
     * Order matters: refreshView loads the user and builds the list before the button listener and
     * the localized header and button texts are set, and the screen-shown event is logged last.
     */
    private void setViews() {
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                goBack();
            }
        });
        mSdkHeadTitleView.setOnClickHeaderListener(new SdkHeadTitleView.OnClickHeaderListener() {
            @Override
            public void onClickHeader() {
                // With CLICK_TIMES 5 and DURATION 2000 ms, the copy only runs when
                // ClickUtil.checkClick reports true for these values, so single taps on the header
                // do nothing.
                if (ClickUtil.checkClick(CLICK_TIMES, DURATION)) {
                    copyIDToClipboard();
                }
            }
        });
        refreshView(mActivity);
        initOnClickAction();
        refreshTextView(mActivity);
        EventLogger.logShowUserCenterView(mActivity);
    }

    /**
     * 拷贝 ndid 和 udid 到剪贴板
     */
    private void copyIDToClipboard() {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds both ids in one line, e.g. "ndid:<ndid>  udid:<udid>", with two spaces
        // between the parts.
        ClipData mClipData = ClipData.newPlainText(
                "ID",
                String.format("ndid:%s  udid:%s",
                        DeviceIdUtil.getNdid(mActivity),
                        DeviceIdUtil.getUdid(mActivity)
                ));
        cm.setPrimaryClip(mClipData);
        ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_copy_id_hint"));
    }


    @Override
    protected void onFragmentResult(Bundle result) {
        super.onFragmentResult(result);
        // A null bundle or a missing key, which defaults to false, leaves the screen as it is.
        if (result == null) {
            return;
        }
        boolean needRefresh = result.getBoolean(USER_CENTER_NEED_REFRESH, false);
        if (needRefresh) {
            Logger.debug(TAG + "back from bind view, need and need refresh");
            // Only the data, user info and list are rebuilt here; the header and button texts keep
            // their current language.
            refreshView(mActivity);
        }
    }

    private void initOnClickAction() {
        mBtnCenterChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更换账号按钮点击事件上报
                EventLogger.logClickChangeAccountButton(mActivity);
                // The switch-account flag is saved before the user is cleared; the logout callback
                // is only called when one is registered, with "ui_switch" as its argument, and the
                // fragment closes in every case.
                BindHintPrefs.setSwitchAccountFlag(mActivity, true);
                // 移除当前用户,需要重新登录
                SdkManager.getInstance().clearUserInfo();
                if (SdkManager.getInstance().getLogoutCallback() != null) {
                    SdkManager.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                finishSelf();
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context applyContext) {
        // refreshView resolves the user info through applyContext, but the list labels are read
        // through mActivity, and the header title and button are refreshed separately by
        // refreshTextView.
        refreshView(applyContext);
        // 部分用户中心的文本信息需要手动改变
        refreshTextView(applyContext);
    }

    /**
     * 刷新 文本 资源文件 的语言
     */
    private void refreshTextView(Context applyContext) {
        mSdkHeadTitleView.setTitleText(ResourceHelper.getString(applyContext, "global_lib_center"));
        mBtnCenterChangeAccount.setText(ResourceHelper.getString(applyContext, "global_lib_center_change_account"));
    }

    private void refreshView(Context applyContext) {
        refreshDataForRefreshView();
        setUserInfoView(applyContext);
        setRecycleView();
    }

    /**
     * Expects SdkManager to hold a user whose type parses as an int; a null user or a non-numeric
     * type throws here. The list is rebuilt from scratch on every call, in this order: bind
     * account for guests only, new guest, device manager when the parsed type is not 0, help, then
     * legal terms.
     */
    private void refreshDataForRefreshView() {
        mCurrentUserInfo = SdkManager.getInstance().getUserInfo();
        mFunctionBeans = new ArrayList<>();
        // Each FunctionBean pairs a drawable id with a label, and that drawable id is later what
        // setOnItemClickAction matches clicks against.
        if (Integer.parseInt(mCurrentUserInfo.getType()) == LoginTypeHelper.GUEST) {
            mFunctionBeans.add(new FunctionBean(
                    ResourceHelper.getDrawableId(mActivity, "global_lib_center_bind_account"),
                    ResourceHelper.getString(mActivity, "global_lib_center_bind_account")));
        }
        mFunctionBeans.add(new FunctionBean(
                ResourceHelper.getDrawableId(mActivity, "global_lib_center_new_guest"),
                ResourceHelper.getString(mActivity, "global_lib_center_new_guest")));

        // 游客账号 不显示 设备管理
        if (Integer.parseInt(mCurrentUserInfo.getType())
                != 0) {
            mFunctionBeans.add(new FunctionBean(
                    ResourceHelper.getDrawableId(mActivity, "global_lib_center_device_manager"),
                    ResourceHelper.getString(mActivity, "global_lib_center_device_manager")));
        }
        mFunctionBeans.add(new FunctionBean(
                ResourceHelper.getDrawableId(mActivity, "global_lib_center_help"),
                ResourceHelper.getString(mActivity, "global_lib_center_help")));
        mFunctionBeans.add(new FunctionBean(
                ResourceHelper.getDrawableId(mActivity, "global_lib_center_legal_item"),
                ResourceHelper.getString(mActivity, "global_lib_center_legal_item")));
    }

    /**
     * 刷新用户信息view
     */
    private void setUserInfoView(Context applyContext) {
        // The type is parsed again here, so the same parse rule as refreshDataForRefreshView
        // applies.
        int accountType = Integer.parseInt(mCurrentUserInfo.getType());
        // 首先设置用户信息
        switch (accountType) {
            case LoginTypeHelper.FACEBOOK:
                mImgCenterAccountType.setImageResource(
                        ResourceHelper.getDrawableId(applyContext, "global_lib_login_facebook_logo"));
                break;
            case LoginTypeHelper.GOOGLE:
                mImgCenterAccountType.setImageResource(
                        ResourceHelper.getDrawableId(applyContext, "global_lib_login_google_logo")
                );
                break;
            case LoginTypeHelper.GOOGLE_PLAY:
                mImgCenterAccountType.setImageResource(
                        ResourceHelper.getDrawableId(applyContext, "global_lib_login_google_play_logo")
                );
                break;
            case LoginTypeHelper.PHONE:
                mImgCenterAccountType.setImageResource(
                        ResourceHelper.getDrawableId(applyContext, "global_lib_login_phone")
                );
                break;
            case LoginTypeHelper.GUEST:
                mImgCenterAccountType.setImageResource(
                        ResourceHelper.getDrawableId(applyContext, "global_lib_login_guest_logo")
                );
                break;
            // An unknown type only logs an error, so the type icon keeps whatever image it had
            // before.
            default:
                Logger.error("please check login type");
                break;
        }
        // For a guest the name becomes the guest label followed by the uid, e.g. "<guest label>
        // 12345", and the id row is hidden; other accounts show their own name and a visible id
        // row.
        if (accountType == LoginTypeHelper.GUEST) {
            mTvCenterName.setText(String.format(Locale.getDefault(),
                    "%s %s",
                    ResourceHelper.getString(applyContext, "global_lib_guest"),
                    mCurrentUserInfo.getUid()));
            mTvCenterId.setVisibility(View.GONE);
        } else {
            mTvCenterName.setText(mCurrentUserInfo.getName());
            mTvCenterId.setVisibility(View.VISIBLE);
        }
        // 游客账户的id 只能显示 uid
        mTvCenterId.setText(String.format(Locale.getDefault(),
                "%s %s",
                ResourceHelper.getString(applyContext, "global_lib_create_hint_id"),
                mCurrentUserInfo.getUid()));

        // The same default avatar is used as placeholder while loading and as fallback on error,
        // and every result is cropped to a circle.
        Glide.with(applyContext)
                .load(mCurrentUserInfo.getAvatar())
                .apply(RequestOptions.errorOf(
                        ResourceHelper.getDrawableId(applyContext, "global_lib_center_avatar")
                ))
                .apply(RequestOptions.placeholderOf(
                        ResourceHelper.getDrawableId(applyContext, "global_lib_center_avatar")
                ))
                .apply(RequestOptions.circleCropTransform())
                .into(mImgCenterAvatar);
    }

    /**
     * 刷新 功能 列表
     */
    private void setRecycleView() {
        // Tablets get two columns, other devices one.
        int spanCount = ScreenUtil.isTablet(mActivity) ? 2 : 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                mActivity
                , spanCount);
        mRvCenterFunction.setLayoutManager(gridLayoutManager);
        // A new adapter is made on every refresh from the freshly built mFunctionBeans, so the old
        // adapter and its listener are dropped.
        CenterFunctionAdapter centerFunctionAdapter = new CenterFunctionAdapter(
                mActivity, mFunctionBeans);
        mRvCenterFunction.setAdapter(centerFunctionAdapter);
        // A refresh keeps the one divider added the first time.
        if (mRvCenterFunction.getItemDecorationCount() == 0) {
            RecyclerView.ItemDecoration mDivider = new DividerGridItemDecoration(mActivity);
            mRvCenterFunction.addItemDecoration(mDivider);
        }

        // The listener hands back the clicked item's drawable id, which setOnItemClickAction maps
        // to an action.
        centerFunctionAdapter.setOnItemClickListener(new CenterFunctionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int imageRes) {
                setOnItemClickAction(imageRes);
            }
        });
    }


    /**
     * Each branch compares the clicked id with a drawable id resolved through mActivity, so the
     * ids in mFunctionBeans must come from the same resource names for a click to match; an id
     * that matches no branch does nothing.
     */
    private void setOnItemClickAction(int imageRes) {
        Bundle bundle = null;
        if (imageRes == ResourceHelper.getDrawableId(mActivity, "global_lib_center_bind_account")) {
            // 绑定账号按钮点击事件上报
            EventLogger.logClickBindAccountButton(mActivity);
            switchFragment(FragmentAccountBind.class, bundle);
        }

        if (imageRes == ResourceHelper.getDrawableId(mActivity, "global_lib_center_device_manager")) {
            // 设备管理按钮点击事件上报
            EventLogger.logClickDeviceButton(mActivity);
            switchFragment(FragmentDevicesManager.class, bundle);
        }
        if (imageRes == ResourceHelper.getDrawableId(mActivity, "global_lib_center_help")) {
            // 帮助按钮点击事件上报
            EventLogger.logClickHelpButton(mActivity);
            goToWebViewLoad(0);
        }
        if (imageRes == ResourceHelper.getDrawableId(mActivity, "global_lib_center_new_guest")) {
            // new guest按钮点击事件上报
            EventLogger.logClickNewGuestButton(mActivity);
            // A guest is sent to FragmentCreateEnsure and any other account to FragmentCreateHint;
            // with no current user the click is only logged.
            if (SdkManager.getInstance().getUserInfo() != null) {
                switchFragment(Integer.parseInt(SdkManager.getInstance().getUserInfo().getType()) == LoginTypeHelper.GUEST ?
                        FragmentCreateEnsure.class : FragmentCreateHint.class, null, 1);
            }
        }
        if (imageRes == ResourceHelper.getDrawableId(mActivity, "global_lib_center_legal_item")) {
            // 法律条款按钮点击事件上报
            EventLogger.logClickTermsButton(mActivity);
            goToWebViewLoad(1);
        }
    }

    /**
     * Type 0, used for help, sets webview_show_type to true; any other type, such as 1 for legal
     * terms, passes an empty bundle.
     */
    private void goToWebViewLoad(int type) {
        Bundle bundle = new Bundle();
        if (type == 0) {
            bundle.putBoolean("webview_show_type", true);
        }
        switchFragment(FragmentTitleWebView.class, bundle);
    }


    /**
     * One grid item: a drawable resource id that serves both as the icon and as the item's
     * identity for clicks, plus its display label.
     */
    public static class FunctionBean {
        int functionImage;
        String funcText;

        FunctionBean(int functionImage, String funcText) {
            this.functionImage = functionImage;
            this.funcText = funcText;
        }

        public String getFuncText() {
            return funcText;
        }

        public void setFuncText(String funcText) {
            this.funcText = funcText;
        }

        public int getFunctionImage() {
            return functionImage;
        }

        public void setFunctionImage(int functionImage) {
            this.functionImage = functionImage;
        }
    }
}
