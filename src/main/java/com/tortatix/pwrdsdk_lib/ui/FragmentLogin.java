/*
 * Shows the SDK's login screen: a guest button with a logo, plus a grid with one cell for each
 * configured login type, and sends each choice into its own login flow. Guest login calls the
 * guest API directly. Phone login opens the phone flow through LoginHelper.registerByPhone. Any
 * other type first signs in with ThirdAuthManager, then thirdLogin exchanges the returned
 * credentials with the server. A successful path hands the LoginBean to
 * LoginHelper.handleLoginSuccess and closes this fragment, while cancel and failure paths show a
 * toast or log, and each click is recorded through dfgaRecord.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.adapter.LoginTypeAdapter;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

import java.util.List;

public class FragmentLogin extends BaseLanguageFragment {
    private static final String TAG = "---FragmentLogin---";

    /**
     * These ViewMapping fields are filled by ViewInjector.inject in onInitView from the resource
     * ids named in str_ID, so they are null until that call has run.
     */
    @ViewMapping(type = "id", str_ID = "global_iv_login_logo")
    ImageView mGuestLoginLogo;
    @ViewMapping(type = "id", str_ID = "global_login_recycle")
    RecyclerView mGlobalLoginRecycle;
    @ViewMapping(type = "id", str_ID = "global_btn_login_guest")
    Button mGlobalBtnLoginGuest;

    /**
     * Login type codes read from SdkManager. Their order sets the order of the grid, and an
     * adapter position indexes straight into this list.
     */
    private List<Integer> mLoginTypes;

    /**
     * A game-supplied guest logo is used only at exactly this pixel size. For example, a 250x64
     * image is accepted, while a 500x128 image falls back to the library logo.
     */
    private static final int TOKEN_LOGO_WIDTH = 250;
    private static final int TOKEN_LOGO_HEIGHT = 64;

    /**
     * Nothing on this screen is refreshed when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * When this is the last fragment, going back abandons login, so the login callback hears of
     * the cancel before the default back handling runs. The null check covers the case where no
     * callback is registered.
     */
    @Override
    public void onBackPressed() {
        if (currentFragmentIsTheLastOne(this)) {
            if (SdkManager.getInstance().getLoginCallback() != null) {
                SdkManager.getInstance().getLoginCallback().onLoginCancel();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onInitData() {
        // Read once here; initRecycleView sizes the grid from this list and indexes into it.
        mLoginTypes = SdkManager.getInstance().getLoginTypes();
    }

    @Override
    protected View onInitView(View view) {
        // The layout is looked up by name at runtime through ResourceHelper and inflated with no
        // parent.
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_login_view"), null);

        // This must run before initOnClickAction and initRecycleView, because both use the
        // injected views.
        ViewInjector.inject(this, constraintLayout);

        EventLogger.logShowLoginView(mActivity);

        initOnClickAction();
        initRecycleView();
        return constraintLayout;
    }

    private void initOnClickAction() {
        // A guest click records the event with type 0 before the request starts, so the click
        // counts even if login later fails.
        mGlobalBtnLoginGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dfgaRecord(0);
                guestLogin();
            }
        });

        // 设置guest登录的logo
        mGuestLoginLogo.setImageResource(getGuestLoginLogo());
    }

    private void initRecycleView() {
        // The span count equals the number of types, so all buttons sit in one row. The list must
        // be non-empty, because GridLayoutManager rejects a span count below 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, mLoginTypes.size());
        mGlobalLoginRecycle.setLayoutManager(gridLayoutManager);
        LoginTypeAdapter loginTypeAdapter = new LoginTypeAdapter(mActivity, mLoginTypes);
        mGlobalLoginRecycle.setAdapter(loginTypeAdapter);

        loginTypeAdapter.setOnItemClickListener(new LoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mLoginTypes.get(position) == 7) { // 手机登录
                    // The phone flow reports back through PhoneResultListener. Only onSuccess
                    // closes this screen; a cancel leaves the login screen open for another
                    // choice.
                    LoginHelper.registerByPhone(mActivity, new FragmentPhone.PhoneResultListener() {
                        @Override
                        public void onSuccess(LoginBean loginBean) {
                            Logger.debug(TAG + "phoneLogin onSuccess : ");
                            LoginHelper.handleLoginSuccess(mActivity, loginBean);
                            finishSelf();
                        }

                        @Override
                        public void onCancel() {
                            Logger.error(TAG + "phoneLogin onCancel");
                        }
                    });
                } else {
                    // Every other type goes through the third-party provider first, then the
                    // server.
                    thirdAuth(mLoginTypes.get(position));
                }
                // The click is recorded after the flow starts, for every type including phone.
                dfgaRecord(mLoginTypes.get(position));
            }
        });
    }

    /**
     * Maps a login type to its click-tracking event. A type with no case only logs an error, and
     * no event is sent.
     */
    private void dfgaRecord(int loginType) {
        switch (loginType) {
            case LoginTypeHelper.GUEST:
                EventLogger.logClickGuestButton(mActivity);
                break;
            case LoginTypeHelper.FACEBOOK:
                EventLogger.logClickFbLoginButton(mActivity);
                break;
            case LoginTypeHelper.GOOGLE:
                EventLogger.logClickGoogleLoginButton(mActivity);
                break;
            case LoginTypeHelper.GOOGLE_PLAY:
                EventLogger.logClickGpLoginButton(mActivity);
                break;
            case LoginTypeHelper.PHONE:
                EventLogger.logClickPhoneLoginButton(mActivity);
                break;
            default:
                Logger.error(TAG + "dfgaRecord unknown type : " + loginType);
                break;
        }
    }

    /**
     * The logo must match exactly; there is no tolerance and no scaling. For example, 250x63
     * fails.
     */
    private boolean checkLogoSize(int width, int height) {
        Logger.debug(TAG + "游戏设置guest登录logo；宽：" + width + "\t高：" + height);
        return TOKEN_LOGO_WIDTH == width && TOKEN_LOGO_HEIGHT == height;
    }

    /**
     * inJustDecodeBounds makes decodeResource fill only outWidth and outHeight without loading
     * pixels. getDrawableId returning 0 means the game has no drawable by that name, so the decode
     * is skipped and the library logo is returned.
     */
    private int getGuestLoginLogo() {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        int userLogoId = ResourceHelper.getDrawableId(mActivity, "game_guest_login_logo");
        if (userLogoId != 0) {
            BitmapFactory.decodeResource(getResources(), userLogoId, bitmapOptions);
            if (checkLogoSize(bitmapOptions.outWidth, bitmapOptions.outHeight)) {
                Logger.debug(TAG + "setting guest login logo success");
                return userLogoId;
            }
        }
        Logger.debug(TAG + "The game failed to set guest login logo");
        return ResourceHelper.getDrawableId(mActivity, "global_lib_login_logo");
    }

    private void guestLogin() {

        // setTag ties the observer to this fragment instance by its toString value.
        ApiServiceManager.guestLogin(mActivity, new DataObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginHelper.handleLoginSuccess(mActivity, loginBean);
                EventLogger.logLoginSuccess(mContext, "ge", loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("---DataObserver---guestLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                // Only code -1 shows the generic prompt toast; other codes are just logged and
                // reported.
                if (code == -1) {
                    ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                // The failure reason has the form code:message. For example, code 500 with message
                // busy gives "500:busy".
                EventLogger.logLoginFail(mContext, "ge", "user", code + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                return FragmentLogin.this.toString();
            }
        });
    }

    /**
     * The type is passed to ThirdAuthManager by its name from LoginTypeHelper. It is captured as
     * final so the callbacks can name the provider in events and reuse it for the server login.
     */
    private void thirdAuth(final int serverLoginType) {
        ThirdAuthManager.getInstance().login(mActivity, LoginTypeHelper.getTypeName(serverLoginType), new ThirdAuthListener() {
            @Override
            public void onLoginSuccess(String id, String token, String name,
                                       String email, final String avatar, String extra) {
                // The email is not passed on.
                thirdLogin(id, token, name, avatar, serverLoginType, extra);
            }

            @Override
            public void onLoginCancel() {
                Logger.error(TAG + "third onLoginCancel");
                ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_login_cancel"));
                // A cancel is reported with reason 101:third_auth_cancel and a failure with
                // 102:third_auth_fail, using the same code:message form as server errors.
                EventLogger.logLoginFail(mActivity, LoginTypeHelper.getTypeName(serverLoginType), "user", "101:third_auth_cancel");
            }

            @Override
            public void onLoginFail() {
                Logger.error(TAG + "third onLoginFail");
                ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_authority_fail"));
                EventLogger.logLoginFail(mActivity, LoginTypeHelper.getTypeName(serverLoginType), "user", "102:third_auth_fail");
            }
        });
    }

    /**
     * Sends the provider's id, token, name, avatar and extra data to the server, together with the
     * requested type.
     */
    private void thirdLogin(String id, String token, String name,
                            String avatar, final int serverLoginType, String extra) {
        ApiServiceManager.loginThird(mActivity, id, token, name, avatar,
                serverLoginType, extra, new DataObserver<LoginBean>(mActivity) {
                    @Override
                    protected String setTag() {
                        return FragmentLogin.this.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger.error(TAG + "thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                        if (code == -1) {
                            ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                        }
                        EventLogger.logLoginFail(mContext, LoginTypeHelper.getTypeName(serverLoginType), "user",
                                code + ":" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        LoginHelper.handleLoginSuccess(mActivity, loginBean);
                        // The success event takes the type name from the server's LoginBean, while
                        // onError names the type that was requested.
                        EventLogger.logLoginSuccess(mContext, LoginTypeHelper.getTypeName(loginBean.getLoginType()),
                                loginBean.getUid(), "user");
                        finishSelf();
                    }
                });
    }
}
