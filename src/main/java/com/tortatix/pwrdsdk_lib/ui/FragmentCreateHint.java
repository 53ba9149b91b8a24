/*
 * Confirmation screen shown before a guest account is created, which shows the current account's
 * avatar, login-type icon, uid and name, with a cancel and an ensure button. onInitView inflates
 * the layout, injects the annotated views and calls setViews, which fills the texts and user
 * details, wires both buttons and records the show event. Unlike a typed confirmation, the ensure
 * button here works at once: it sends the current token and uid to the server to create a guest
 * account. On success the SDK logs in with that guest account and the fragment closes, while
 * cancel and the back key return to the user center.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentCreateHint extends BaseLanguageFragment {

    /**
     * Prefix for this fragment's log lines, including the unknown-event and unknown-type messages.
     */
    private static final String TAG = "---FragmentCreateHint---";


    /**
     * These fields are filled by ViewInjector.inject from the layout ids named in their
     * annotations and stay null until onInitView runs it.
     */
    @ViewMapping(str_ID = "global_create_hint_avatar", type = "id")
    private ImageView mAvatarView;

    @ViewMapping(str_ID = "global_create_hint_icon_type", type = "id")
    private ImageView mTypeView;

    @ViewMapping(str_ID = "global_create_hint_id", type = "id")
    private TextView mIdView;

    @ViewMapping(str_ID = "global_create_hint_nickname", type = "id")
    private TextView mNickName;

    @ViewMapping(str_ID = "global_create_hint_content", type = "id")
    private TextView mHintContentView;

    @ViewMapping(str_ID = "global_create_hint_cancel", type = "id")
    private Button mCancelView;

    @ViewMapping(str_ID = "global_create_hint_ensure", type = "id")
    private Button mEnsureView;

    /**
     * Cancel and the back key both go through here, so they end on the same user center screen.
     */
    private void goBackBySwitchFragment() {
        switchFragment(FragmentUserCenter.class, null, 1);
    }

    /**
     * With no current user, or an empty token, it returns without any request, event or message.
     */
    private void goNewGuest() {
        if (SdkManager.getInstance().getUserInfo() == null) {
            return;
        }

        String token = SdkManager.getInstance().getUserInfo().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Asynchronous: the outcome is delivered to the observer below.
        ApiServiceManager.createGuestAccount(mActivity, token,
                SdkManager.getInstance().getUserInfo().getUid(),
                new DataObserver<LoginBean>(mActivity) {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        // The create-click event is logged with its outcome only after the server
                        // replies.
                        recordEvent(TYPE_CLICK_CREATE_BUTTON, "success");
                        Logger.info("---DataObserver---newGuest onError : " + loginBean.toString());
                        // The app switches to the new guest login before this fragment closes.
                        LoginHelper.switchToGuest(mActivity, loginBean);
                        finishSelf();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        recordEvent(TYPE_CLICK_CREATE_BUTTON, "failed");
                        Logger.error("---DataObserver---newGuest onError : " + msg);
                        // Code -1 gets the network error toast; other error codes are only written
                        // to the log.
                        if (code == -1) {
                            ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        // The request is tagged with this fragment instance's string form.
                        return FragmentCreateHint.this.toString();
                    }
                });
    }

    /**
     * Event kinds understood by recordEvent; any other value only logs an error.
     */
    private static final int TYPE_SHOW_NEW_GUEST = 0;
    private static final int TYPE_CLICK_CREATE_BUTTON = 1;
    private static final int TYPE_CLICK_CANCEL_BUTTON = 2;

    /**
     * Events carry the current account's login type name and uid; result is used only by the
     * create-click event, so the other callers pass null.
     */
    private void recordEvent(int type, String result) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // No current user means no uid, so nothing is logged.
        if (userInfo == null) {
            return;
        }

        // The numeric login type is turned into a name by LoginTypeHelper, so events are labelled
        // with the account's own login type.
        String loginType = LoginTypeHelper.getTypeName(Integer.valueOf(userInfo.getType()));
        switch (type) {
            case TYPE_SHOW_NEW_GUEST:
                EventLogger.logShowNewGuestView(mActivity, loginType, userInfo.getUid());
                break;
            case TYPE_CLICK_CREATE_BUTTON:
                EventLogger.logClickCreateButton(mActivity, loginType, userInfo.getUid(), result);
                break;
            case TYPE_CLICK_CANCEL_BUTTON:
                EventLogger.logClickCancelButton(mActivity, loginType, userInfo.getUid());
                break;
            default:
                Logger.error(TAG + "recordEvent type is error");
                break;
        }
    }

    /**
     * Needs the injected views, so it must run only after ViewInjector.inject.
     */
    private void setViews() {

        initResourcesView(mActivity);
        // User details are filled here once; a language change does not reload them.
        showUserInfoView();

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel event is recorded first, then the fragment goes back.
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

        // Recorded each time the view is built.
        recordEvent(TYPE_SHOW_NEW_GUEST, null);
    }

    /**
     * Only translatable texts are set here, so this same method serves both first setup and
     * language changes.
     */
    private void initResourcesView(Context context) {
        mHintContentView.setText(ResourceHelper.getString(context, "global_lib_create_hint_content"));
        mCancelView.setText(ResourceHelper.getString(context, "global_lib_create_cancel"));
        mEnsureView.setText(ResourceHelper.getString(context, "global_lib_create_ensure"));
    }

    /**
     * Without a current user the avatar, icon, uid and name keep whatever the layout gives them.
     */
    private void showUserInfoView() {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Loads the avatar as a circle, using the same drawable as the placeholder while loading
        // and as the image on failure.
        Glide.with(mActivity).load(userInfo.getAvatar())
                .apply(RequestOptions.errorOf(ResourceHelper.getDrawableId(mActivity, "global_lib_center_avatar")))
                .apply(RequestOptions.placeholderOf(ResourceHelper.getDrawableId(mActivity, "global_lib_center_avatar")))
                .apply(RequestOptions.circleCropTransform())
                .into(mAvatarView);


        // login type of the current account decides the icon
        int type = Integer.valueOf(userInfo.getType());
        // Only the four listed login types get an icon; any other type is logged and the icon view
        // keeps its layout image.
        switch (type) {
            case LoginTypeHelper.FACEBOOK:
                mTypeView.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_lib_login_facebook_logo"));
                break;
            case LoginTypeHelper.GOOGLE:
                mTypeView.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_lib_login_google_logo"));
                break;
            case LoginTypeHelper.GOOGLE_PLAY:
                mTypeView.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_lib_login_google_play_logo"));
                break;
            case LoginTypeHelper.PHONE:
                mTypeView.setImageResource(ResourceHelper.getDrawableId(mActivity, "global_lib_login_phone"));
                break;
            default:
                Logger.info(TAG + "unknown type " + userInfo.getType());
        }
        // Uid and name are shown as stored on the current user.
        mIdView.setText(userInfo.getUid());

        mNickName.setText(userInfo.getName());
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected View onInitView(View view) {
        // Inflated without a parent; the returned root is the fragment's view.
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_create_hint_view"), null);
        // Injection comes before setViews, which dereferences the mapped fields.
        ViewInjector.inject(this, rootView);
        setViews();
        return rootView;
    }

    @Override
    public void onBackPressed() {
        // Returns to the user center without recording a cancel event.
        goBackBySwitchFragment();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Only the hint and button texts are reapplied; the user details stay as first shown.
        initResourcesView(context);
    }
}
