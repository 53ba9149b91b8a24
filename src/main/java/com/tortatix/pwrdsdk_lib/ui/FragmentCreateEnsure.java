/*
 * Second confirmation step before a guest account is created: the user must type OK into the input
 * before the ensure button works, and pressing it asks the server to create a guest account from
 * the current user's token and uid. onInitView inflates the layout, injects the annotated views
 * and calls setViews, which wires the listeners and records the show event. Each text change
 * switches the button between its enabled and disabled looks. On success the SDK switches to the
 * new guest login and this fragment closes itself, while cancel and the back key both return to
 * the user center.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * Description:
 * 创建访客账户的二次确认回复
 */
public class FragmentCreateEnsure extends BaseLanguageFragment {

    /**
     * Prefix for this fragment's log lines, including the unknown-event-type error in recordEvent.
     */
    private static final String TAG = "---FragmentCreateEnsure---";

    /**
     * Filled by ViewInjector.inject in onInitView from the layout id named in the annotation, so
     * these fields are null until then.
     */
    @ViewMapping(str_ID = "global_create_title", type = "id")
    private TextView mCreateTitle;

    @ViewMapping(str_ID = "global_create_cancel", type = "id")
    private Button mCancelView;

    @ViewMapping(str_ID = "global_create_ensure", type = "id")
    private Button mEnsureView;

    @ViewMapping(str_ID = "global_create_input", type = "id")
    private EditText mInputView;

    /**
     * Confirmation word the input is compared against, ignoring case and surrounding spaces.
     */
    public static final String OK = "OK";

    /**
     * Shared by the cancel button and the back key, so both lead to the same user center screen.
     */
    private void goBackBySwitchFragment() {
        switchFragment(FragmentUserCenter.class, null, 1);
    }

    /**
     * Returns silently, with no event and no message, when there is no current user or its token
     * is empty.
     */
    private void goNewGuest() {
        if (SdkManager.getInstance().getUserInfo() == null) {
            return;
        }

        String token = SdkManager.getInstance().getUserInfo().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The result arrives later through the observer, not as the return value of this call.
        ApiServiceManager.createGuestAccount(mActivity, token,
                SdkManager.getInstance().getUserInfo().getUid(),
                new DataObserver<LoginBean>(mActivity) {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        // The create-click event is recorded only once the server answers, with
                        // "success" or "failed" as its result.
                        recordEvent(TYPE_CLICK_CREATE_BUTTON, "success");
                        Logger.info("---DataObserver---newGuest onSuccess : " + loginBean.toString());
                        // Logs in with the returned guest account before the fragment is closed.
                        LoginHelper.switchToGuest(mActivity, loginBean);
                        finishSelf();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        recordEvent(TYPE_CLICK_CREATE_BUTTON, "failed");
                        Logger.error("---DataObserver---newGuest onError : " + msg);
                        // Only code -1 shows the network error toast; any other failure is only
                        // logged.
                        if (code == -1) {
                            ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        // Tags the request with this fragment instance's string form.
                        return FragmentCreateEnsure.this.toString();
                    }
                });
    }

    /**
     * Event kinds handled by recordEvent; any other value only logs an error.
     */
    private static final int TYPE_SHOW_NEW_GUEST = 0;
    private static final int TYPE_CLICK_CREATE_BUTTON = 1;
    private static final int TYPE_CLICK_CANCEL_BUTTON = 2;

    /**
     * result is read only for the create-click event, so callers pass null for the show and cancel
     * events.
     */
    private void recordEvent(int type, String result) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // Without a current user no uid is available, so the event is dropped.
        if (userInfo == null) {
            return;
        }
        switch (type) {
            case TYPE_SHOW_NEW_GUEST:
                EventLogger.logShowNewGuestView(mActivity, "ge", userInfo.getUid());
                break;
            case TYPE_CLICK_CREATE_BUTTON:
                EventLogger.logClickCreateButton(mActivity, "ge", userInfo.getUid(), result);
                break;
            case TYPE_CLICK_CANCEL_BUTTON:
                EventLogger.logClickCancelButton(mActivity, "ge", userInfo.getUid());
                break;
            default:
                Logger.error(TAG + "recordEvent type is error");
                break;
        }
    }

    /**
     * Must run after view injection, because it dereferences every injected field.
     */
    private void setViews() {

        // Text is set first so the buttons and hint show localized strings before any input.
        initResourcesView(mActivity);

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel event is recorded before leaving, while this fragment's activity is
                // still at hand.
                recordEvent(TYPE_CLICK_CANCEL_BUTTON, null);
                goBackBySwitchFragment();
            }
        });
        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewGuest();
            }
        });

        // Comes after setOnClickListener, which on Android makes a view clickable again, so the
        // ensure button starts disabled until OK is typed.
        mEnsureView.setClickable(false);

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.info(TAG + "onTextChanged : " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.info(TAG + "afterTextChanged : " + s.toString());
                // For example "ok" or " Ok " enables the button, while "okay" or an empty field
                // disables it again.
                if (OK.equalsIgnoreCase(s.toString().trim())) {
                    showCanClickView();
                } else {
                    showCannotClickView();
                }
            }
        });
        // Recorded once each time the view is built.
        recordEvent(TYPE_SHOW_NEW_GUEST, null);
    }

    /**
     * Takes a Context so that a language change can reapply the same strings with its own context.
     */
    private void initResourcesView(Context context) {
        mCreateTitle.setText(ResourceHelper.getString(context, "global_lib_create_title"));
        mCancelView.setText(ResourceHelper.getString(context, "global_lib_create_cancel"));
        mEnsureView.setText(ResourceHelper.getString(context, "global_lib_create_ensure"));
        mInputView.setHint(ResourceHelper.getString(context, "global_lib_create_input_hint"));
    }

    /**
     * Clickability, background and text color change together so the button looks active only when
     * it can be pressed.
     */
    private void showCanClickView() {
        mEnsureView.setClickable(true);
        mEnsureView.setBackground(DrawableColorHelper.getDrawable(mActivity,
                ResourceHelper.getDrawableId(mActivity, "global_lib_red_selector")));
        mEnsureView.setTextColor(DrawableColorHelper.getColor(mActivity,
                ResourceHelper.getColorId(mActivity, "global_lib_primary_white")));
    }

    /**
     * Reverses showCanClickView, using the grey stroke background and the muted text color.
     */
    private void showCannotClickView() {
        mEnsureView.setClickable(false);
        mEnsureView.setBackground(DrawableColorHelper.getDrawable(mActivity,
                ResourceHelper.getDrawableId(mActivity, "global_lib_grey_stroke_bg")));
        mEnsureView.setTextColor(DrawableColorHelper.getColor(mActivity,
                ResourceHelper.getColorId(mActivity, "global_lib_token_bg_color")));
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected View onInitView(View view) {
        // Inflated with no parent; the returned root becomes the fragment's view.
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_create_ensure_view"), null);
        // Injection has to come before setViews, which reads the mapped fields.
        ViewInjector.inject(this, rootView);
        setViews();
        return rootView;
    }

    @Override
    public void onBackPressed() {
        // Pressing back returns to the user center without recording a cancel event.
        goBackBySwitchFragment();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Only the static texts are refreshed; whatever the user has typed, and the button state,
        // stay as they are.
        initResourcesView(context);
    }
}
