/*
 * Decides which login screen to show, runs third-party login, check and bind flows, and finishes
 * successful logins, guest switches, phone screens and purchases. Most results come back
 * asynchronously through RxJava observers or auth and billing listeners. SdkManager holds the
 * state these methods share: the login, pay, phone, privacy and logout callbacks, the user info
 * and the cached third-party info. Local accounts come from AccountManager. When none are stored,
 * the server's token list for this device is imported before a screen is chosen or tokens are
 * reported.
 */
package com.tortatix.pwrdsdk_lib.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.AppContext;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.observer.CreateOrderGameObserver;
import com.tortatix.pwrdsdk_lib.observer.CreateOrderUIObserver;
import com.tortatix.pwrdsdk_lib.observer.GameThirdBindObserver;
import com.tortatix.pwrdsdk_lib.observer.PrivacyStateObserver;
import com.tortatix.pwrdsdk_lib.observer.ThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.observer.ThirdUserCheckObserver;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.TokenList;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.db.AccountManager;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityPhone;
import com.tortatix.pwrdsdk_lib.ui.ActivityTransparent;
import com.tortatix.pwrdsdk_lib.ui.FragmentLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenLogin;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods, so every call works on the global SdkManager and AccountManager
 * instances rather than on fields of this class.
 */
public class LoginHelper {

    /**
     * 检查本地账号
     * 1.如果有账号：显示选择界面，或打开透明界面使用最近的账号
     * 2.如果没有账号：从服务器拉取token列表
     *  -2.1：如果服务器返回不为空：将服务器token信息同步到本地，并显示选择界面
     *  -2.2：如果服务器返回为空：显示登录界面
     */
    public static void checkLocalAccounts(final Context context) {
        // The stored accounts arrive in onNext and are passed whole to showLoginScreen, which
        // picks the activity to start.
        AccountManager.getInstance().loadAccountsByLoginCount(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<AccountInfo> list) {
                Logger.debug("DB Info：" + list.toString());
                showLoginScreen(list, context);
            }

            @Override
            public void onError(Throwable e) {
                // A database failure opens no screen; it only reaches the game as code 201 with
                // "db_error".
                Logger.error("loginByPwrdViewInternal:" + e.getMessage());
                // The login callback may not be registered yet, so the failure is reported only
                // when one exists.
                if (SdkManager.getInstance().getLoginCallback() != null) {
                    SdkManager.getInstance().getLoginCallback().onLoginFail(201, "db_error", SdkManager.getInstance().getLoginType());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 使用第三方登录
     */

    public static void loginThird(final Context context, final int loginType) {
        // The int login type is turned into its type name before it goes to ThirdAuthManager; the
        // same name is reused below for caching and events.
        ThirdAuthManager.getInstance().login(context, LoginTypeHelper.getTypeName(loginType), new ThirdAuthListener() {
            @Override
            public void onLoginSuccess(String id, String token, String name, String email, String avatar, String extra) {
                // The server login is handed to a ThirdLoginObserver with this login type. This
                // method itself never calls the login success callback.
                ApiServiceManager.loginThird(context, id, token, name, avatar, loginType, extra, new ThirdLoginObserver(context, loginType));
                // Every successful third-party auth caches the raw id, token, name, avatar and extra
                // id in SdkManager, whichever flow asked for it.
                saveThirdInfo(id, token, LoginTypeHelper.getTypeName(loginType), name, avatar, extra);
            }

            @Override
            public void onLoginCancel() {
                // A cancel reaches the game with no code. The code 101 appears only in the event
                // logged next.
                SdkManager.getInstance().getLoginCallback().onLoginCancel();
                EventLogger.logLoginFail(context, LoginTypeHelper.getTypeName(loginType), "user",
                        "101:third_auth_cancel");
            }

            @Override
            public void onLoginFail() {
                // Code 102 goes to the game together with the login type held by SdkManager, not
                // the loginType argument of this method.
                SdkManager.getInstance().getLoginCallback().onLoginFail(102, "third_auth_fail", SdkManager.getInstance().getLoginType());
                EventLogger.logLoginFail(context, LoginTypeHelper.getTypeName(loginType), "user",
                        "102:third_auth_fail");
            }
        });
    }

    /**
     * 检查第三方游戏账号
     */
    public static void checkThirdUser(final Context context, final int loginType, final IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback) {
        // 1.登录第三方页面，获取明文id,token信息
        // 2.发送到服务器
        // 3.更新token信息
        ThirdAuthManager.getInstance().login(context, LoginTypeHelper.getTypeName(loginType), new ThirdAuthListener() {
            @Override
            public void onLoginSuccess(String id, String token, String name, String email, String avatar, String extra) {
                // The current session token comes from SdkManager's user info, so a user must
                // already be logged in before a third-party account is checked.
                ApiServiceManager.loadThirdUserInfo(context, loginType, id, token, name, avatar,
                        SdkManager.getInstance().getUserInfo().getToken(), extra, new ThirdUserCheckObserver(context, callback));
                // The third-party info is cached after the check request is sent, just as in
                // loginThird.
                saveThirdInfo(id, token, LoginTypeHelper.getTypeName(loginType), name, avatar, extra);
            }

            @Override
            public void onLoginCancel() {
                // Unlike loginThird, a cancel or failure here goes only to the check callback,
                // with codes 101 and 102, and logs no event.
                callback.onCheckFail(101, "third_auth_cancel");
            }

            @Override
            public void onLoginFail() {
                callback.onCheckFail(102, "third_auth_fail");
            }
        });
    }


    /**
     * 绑定第三方账号
     */
    public static void bindThird(final Context context, final int loginType, final String tokenGuest, final String uidGuest, final IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        // 1.登录第三方页面，获取明文id,token信息
        // 2.发送到服务器
        // 3.更新token信息
        ThirdAuthManager.getInstance().login(context, LoginTypeHelper.getTypeName(loginType), new ThirdAuthListener() {
            @Override
            public void onLoginSuccess(String id, String token, String name, String email, String avatar, String extra) {
                // The guest's token and uid are sent together with the third-party id and token,
                // so the server can attach the third-party account to that guest. The bind
                // callback is left to GameThirdBindObserver.
                ApiServiceManager.bindGuestThird(context, tokenGuest, uidGuest, id, token, loginType, name, avatar, extra, new GameThirdBindObserver(context, callback));
                saveThirdInfo(id, token, LoginTypeHelper.getTypeName(loginType), name, avatar, extra);
            }

            @Override
            public void onLoginCancel() {
                // Cancel and failure reuse codes 101 and 102 from the other third-party flows, but
                // only the bind callback hears about them.
                callback.onBindFail(101, "third_auth_cancel");
            }

            @Override
            public void onLoginFail() {
                Logger.debug("---CorePlatformInternal---三方认证失败");
                callback.onBindFail(102, "third_auth_fail");
            }
        });
    }


    /**
     * Reports the accounts known on this device. Stored accounts come from the local database, and
     * only when there are none is the server asked.
     */
    public static void getDeviceTokens(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
        AccountManager.getInstance().loadAccountsByLastLogin(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<AccountInfo> list) {
                Logger.debug("数据库数据：" + list.toString());
                // An empty list still goes to buildDeviceTokens, which then falls back to the
                // server token list.
                buildDeviceTokens(list, callback, context);
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("---CorePlatformInternal---getDeviceTokens:" + e.getMessage());
                // Only a database error reaches onGetFail. The server path in buildDeviceTokens
                // never calls it.
                callback.onGetFail();
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * The login is finished in this order: memory, revoke the oldest account's token, save the new
     * account, reset the flag, events, then the gateway and the game callback. The callback comes
     * last, so when the game hears of success the new account is already in memory and has been
     * handed to AccountManager.
     */
    public static void handleLoginSuccess(Context context, LoginBean loginBean) {
        // 更新内存
        SdkManager.getInstance().setLoginBean(loginBean);
        // 删除最早账号的token
            AccountInfo oldestAccount = AccountManager.getInstance().getOldestAccount();
            // The oldest account is looked up before the new login is saved. Its token is revoked
            // through an asynchronous server call whose result is only logged.
            if (oldestAccount != null) {
                deleteToken(context, oldestAccount);
            }
        // 存入数据库
        AccountManager.getInstance().saveLoginAccount(loginBean);
        // 重置切换账号标记
        BindHintPrefs.setSwitchAccountFlag(context, false);
        // 事件统计
        if (loginBean.getIsNewCreate() == 1) {
            // The new-account events are sent only when the server marks the login as newly
            // created (isNewCreate == 1). The general login events below are sent on every login.
            EventLogger.reportNewLogin(loginBean.getUid());
            EventLogger.logNewLogin(context, loginBean.getUid());
        }
        EventLogger.reportLogin(loginBean.getUid());
        EventLogger.logLoginSdk(context, loginBean.getUid());

        // The gateway platform is given the uid of the account that just logged in.
        GWSdkPlatform.getInstance().loginSuccessConsume(context,  loginBean.getUid());
        if (SdkManager.getInstance().getLoginCallback() != null) {
            // The game receives the new uid, the session token and the current login type from
            // SdkManager.
            SdkManager.getInstance().getLoginCallback().onLoginSuccess(loginBean.getUid(), loginBean.getToken(), SdkManager.getInstance().getLoginType());
        }
    }

    /**
     * A phone login ends like any other login, and is logged as a phone login success.
     */
    public static void handlePhoneLogin(Context context, LoginBean loginBean) {
        handleLoginSuccess(context, loginBean);
        // The phone-login event is logged after every step of handleLoginSuccess, the game
        // callback included.
        EventLogger.logLoginSuccess(context, LoginTypeHelper.getTypeName(LoginTypeHelper.PHONE), loginBean.getUid(), "user");
    }

    private static void deleteToken(final Context context, AccountInfo accountInfo) {
        // Only the server is asked to log the token out. This method does not remove the account
        // from AccountManager.
        ApiServiceManager.logoutTokenAsync(context, accountInfo.getToken(), accountInfo.getUid(), new GameObserver<Object>(context) {
            @Override
            protected void onSuccess(Object data) {
                Logger.debug("---CorePlatformInternal---tokenDeleteNoLoading onSuccess");
            }

            @Override
            protected String setTag() {
                // Uses the context's string form as the request tag, so requests can be grouped by
                // the screen that made them.
                return context.toString();
            }

            @Override
            protected void onError(int error, String msg) {
                // A failed revocation is only logged. The login that called this goes on
                // regardless.
                Logger.error("---CorePlatformInternal---tokenDeleteNoLoading error: code:" + error + "errorMsg:" + msg);
            }
        });
    }


    /** 获取隐私政策协议 */

    public static void showPrivacyPolicy(Context context, FragmentPrivacyPolicy.OnPrivacyStateListener l) {
        // The listener is stored in SdkManager before the fetch starts, because
        // PrivacyStateObserver receives only the context.
        SdkManager.getInstance().setPrivacyCallback(l);
        ApiServiceManager.fetchPrivacyState(context, new PrivacyStateObserver(context));
    }


    //**手机号登录*/

    public static void loginByPhone(Context context, FragmentPhone.PhoneResultListener l) {
        // Opens the phone screen non-transparent, with the register flag false.
        showPhoneFragment(context, false, l);
    }


    // **手机号注册*/

    public static void registerByPhone(Context context, FragmentPhone.PhoneResultListener l) {
        // Opens the same non-transparent phone screen as loginByPhone, but with the register flag
        // true.
        showPhoneFragment(context, true, l);
    }


    //**绑定手机号*/
    public static void bindPhone(Context context, FragmentPhone.PhoneResultListener l) {
        // Binding uses the same flags as loginByPhone except that the activity is transparent.
        // Register stays false.
        startPhoneFragment(context, false, l);
    }

    /*
     * 支付
     * */
    public static void payPurchase(final Context context, final String productId, final String serverId,
                                   final String zoneId, final String userId, final String userName, final String extra,
                                   IPwrdSdkAPICallback.IPwrdPayCallback l, final boolean isUiCall) {
        // Results come back through the callback stored in SdkManager. Every failure below reads
        // it from there and checks it for null.
        SdkManager.getInstance().setPayCallback(l);
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(productId);
        // Only one product id is queried, so at most the first returned detail is used.
        GWSdkPlatform.getInstance().getPurchaseProducts(context,ids, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQueryFailure() {
                if (SdkManager.getInstance().getPayCallback() != null) {
                    // Code 401 covers a failed billing query. The empty-result branch below uses
                    // the same code.
                    SdkManager.getInstance().getPayCallback().onPayFail(401, "error related to Google Play");
                }
                Logger.error("---CorePlatformInternal-----gameAddCash--onQueryFailure");
            }

            @Override
            public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    if (SdkManager.getInstance().getPayCallback() != null) {
                        SdkManager.getInstance().getPayCallback().onPayFail(401, "error related to Google Play");
                    }
                    Logger.error("---CorePlatformInternal---gameAddCash:QueryProducts is null or empty");
                } else {
                    // Only the first detail is used, matching the single id that was queried.
                    SkuDetails item = skuDetailsList.get(0);
                    UserInfo userInfo = SdkManager.getInstance().getUserInfo();
                    // With no logged-in user, no order is created and the payment fails.
                    if (userInfo == null) {
                        Logger.debug("---CorePlatformInternal---支付失败（用户未登录）");
                        if (SdkManager.getInstance().getPayCallback() != null) {
                            SdkManager.getInstance().getPayCallback().onPayFail(402, "user not logged in");
                        }
                        return;
                    }
                    // Both branches create the same order. They differ only in the observer:
                    // CreateOrderUIObserver when the call came from the SDK's own UI,
                    // CreateOrderGameObserver when it came from the game.
                    if (isUiCall) {
                        // The price goes as micros turned into a string. For example, 4990000
                        // micros, which is 4.99 in the currency code sent next, is sent as
                        // "4990000".
                        ApiServiceManager.createOrder(context, userInfo.getUid(), serverId, zoneId, userId, userName,
                                item.getPriceAmountMicros() + "", item.getPriceCurrencyCode(),
                                item.getSku(), item.getTitle(), userInfo.getToken(), extra,
                                new CreateOrderUIObserver(context, item.getSku(), serverId, zoneId, userId));
                    } else {
                        ApiServiceManager.createOrder(context, userInfo.getUid(), serverId, zoneId, userId, userName,
                                item.getPriceAmountMicros() + "", item.getPriceCurrencyCode(),
                                item.getSku(), item.getTitle(), userInfo.getToken(), extra,
                                new CreateOrderGameObserver(context, item.getSku(), serverId, zoneId, userId));
                    }
                }
            }
        });
    }

    /**
     * 启动透明的手机Activity
     *
     * @param context 上下文环境
     * @param l       手机Fragment注册、登录、绑定回调
     */
    private static void startPhoneFragment(Context context, boolean isRegister, FragmentPhone.PhoneResultListener l) {
        // Always transparent. Its only caller is bindPhone, which passes false for isRegister.
        startPhoneActivity(context, isRegister, true, l);
    }

    private static void startPhoneActivity(Context context, boolean isRegister, boolean isTransparent, FragmentPhone.PhoneResultListener l) {
        // The listener is kept in SdkManager, since only booleans travel in the bundle to
        // ActivityPhone.
        SdkManager.getInstance().setPhoneResultListener(l);
        Bundle bundle = new Bundle();
        // 设置透明状态
        bundle.putBoolean("activity_phone_transparent_key", isTransparent);
        // 设置注册和登录
        bundle.putBoolean("fragment_phone_login_key", isRegister);
        // fragment_phone_login_key carries the isRegister value: true for registerByPhone, false
        // for loginByPhone and bindPhone.
        context.startActivity(ActivityPhone.getIntent(context, FragmentPhone.class, bundle));

    }

    /**
     * 缓存第三方账号信息
     *
     * @param thirdId        第三方账号 ID
     * @param thirdAuthToken 第三方 token
     * @param thirdUsername  昵称
     */
    public static void saveThirdInfo(String thirdId, String thirdAuthToken, String thirdType, String thirdUsername, String thirdAvatar, String googleId) {
        // A new ThirdInfo replaces any cached one, so only the most recent third-party auth is
        // kept. Each caller in this class passes the auth's extra value as googleId.
        ThirdInfo info = new ThirdInfo();
        info.setThirdId(thirdId);
        info.setThirdAuthToken(thirdAuthToken);
        info.setThirdType(thirdType);
        info.setThirdUsername(thirdUsername);
        info.setThirdAvatar(thirdAvatar);
        info.setGoogleId(googleId);
        // No null checks are made. Whatever the auth listener supplied is stored as it is.
        SdkManager.getInstance().setThirdInfo(info);
    }

    /**
     * 执行切换到游客的动作。
     */
    public static void switchToGuest(Context context, LoginBean bean) {
        // 1。删除本地账号
        AccountManager.getInstance().deleteGuestAccounts();
        // 2。保存游客账号
        AccountManager.getInstance().saveLoginAccount(bean);
        // 3。重置切换账号标记
        BindHintPrefs.setSwitchAccountFlag(context, false);
        // 4.清空缓存信息
        SdkManager.getInstance().clearCache();
        // 4.事件统计
        EventLogger.reportNewLogin(bean.getUid());
        // 5.通知客户端
        if (SdkManager.getInstance().getLogoutCallback() != null) {
            // Unlike handleLoginSuccess, no login bean is set in memory and the login callback is
            // not called. The game learns of the new guest through the logout callback with
            // "new_guest".
            SdkManager.getInstance().getLogoutCallback().onLogoutSuccess("new_guest");
        }
    }

    /**
     * 非透明的启动手机Fragment
     *
     * @param context 上下文环境
     * @param l       手机Fragment注册、登录、绑定回调
     */
    private static void showPhoneFragment(Context context, boolean isBind, FragmentPhone.PhoneResultListener l) {
        // The isBind argument is passed on as isRegister. loginByPhone passes false and
        // registerByPhone passes true, so here it acts as the register flag.
        startPhoneActivity(context, isBind, false, l);
    }

    /**
     * 用于判断需要显示的Activity
     */
    private static void showLoginScreen(List<AccountInfo> list, Context context) {
        // Only stored accounts decide the branch. The server is asked only when the local list is
        // empty.
        if (list.size() > 0) {
            // When the switch-account flag is set, the account chooser opens. Otherwise the most
            // recent account is handed to the transparent activity, which uses its token, uid and type.
            if (BindHintPrefs.isSwitchAccountFlag(AppContext.getContext())) {
                // With the switch flag set, the user picks from the stored accounts in
                // FragmentTokenLogin.
                context.startActivity(ActivityLogin.getIntent(context, FragmentTokenLogin.class, null));
            } else {
                // The choice of account is left to AccountManager, working on the list that was
                // loaded.
                AccountInfo recentInfo = AccountManager.getInstance().getMostRecentAccount(list);
                // show Transparent Activity
                Intent intent = new Intent();
                intent.setClass(context, ActivityTransparent.class);
                intent.putExtra("token", recentInfo.getToken());
                intent.putExtra("uid", recentInfo.getUid());
                intent.putExtra("thirdType", recentInfo.getType());
                context.startActivity(intent);
            }
        } else {
            // The device id from DeviceIdUtil selects which server tokens are returned.
            ApiServiceManager.fetchTokenList(context, DeviceIdUtil.getNdid(context), new DataObserver(context) {
                @Override
                protected void onSuccess(Object data) {
                    handleTokenList((TokenList) data);
                }

                @Override
                protected void onError(int error, String msg) {
                    // A failed fetch falls back to the plain login screen, so the user can still
                    // log in.
                    Logger.error("pull token list form server:" + msg);
                    Intent intent = ActivityLogin.getIntent(context, FragmentLogin.class, null);
                    context.startActivity(intent);
                }

                @Override
                protected String setTag() {
                    return context.toString();
                }

                protected void handleTokenList(TokenList tokenList) {
                    Intent intent;
                    // The tokens are imported into AccountManager before the token-login screen
                    // opens, so that screen can find them locally. A null or empty list goes
                    // straight to the plain login screen.
                    if (tokenList.getTokens() != null && tokenList.getTokens().size() > 0) {
                        AccountManager.getInstance().importTokens(tokenList);
                        // 展示Token登录界面
                        intent = ActivityLogin.getIntent(context, FragmentTokenLogin.class, null);
                    } else {
                        intent = ActivityLogin.getIntent(context, FragmentLogin.class, null);
                    }

                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * 获取最后使用的tokens
     */
    private static void buildDeviceTokens(List<AccountInfo> list, IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback, Context context) {
        // Declared final so the anonymous observer below can add to it. When the local list is not
        // empty it is filled and returned at once.
        final List<DeviceToken> tokens = new ArrayList<>();
        if (list.size() > 0) {
            for (AccountInfo info : list) {
                DeviceToken token = new DeviceToken();
                token.setUid(info.getUid());
                token.setToken(info.getToken());
                token.setLastLoginTime(info.getLastLoginTime());
                token.setLoginCount(info.getLoginCount());
                // A null name or avatar becomes "", so the callback never receives null for these
                // two fields.
                token.setUsername(info.getName() == null ? "" : info.getName());
                token.setAvatar(info.getAvatar() == null ? "" : info.getAvatar());
                // Guest accounts are reported as type "ge" with an empty thirdType. Every other
                // login type is reported as "third" with its type name, for example the name
                // returned by LoginTypeHelper.getTypeName for that type.
                if (info.getType() == LoginTypeHelper.GUEST) {
                    token.setType("ge");
                    token.setThirdType("");
                } else {
                    token.setType("third");
                    token.setThirdType(LoginTypeHelper.getTypeName(info.getType()));
                }
                tokens.add(token);
            }
            // The tokens keep the order in which the database query returned the accounts.
            callback.onGetSuccess(tokens);
        } else {
            // Reached only when no account is stored locally. The server's list for this device is
            // used instead.
            ApiServiceManager.fetchTokenList(context, DeviceIdUtil.getNdid(context), new DataObserver(context) {
                @Override
                protected void onSuccess(Object data) {
                    final TokenList tokenList = (TokenList) data;
                    Logger.error(tokenList.toString());
                    if (tokenList.getTokens() != null && tokenList.getTokens().size() > 0) {
                        // Imported before the mapping, so the same accounts are stored locally for
                        // later calls.
                        AccountManager.getInstance().importTokens(tokenList);
                        for (TokenList.Token info : tokenList.getTokens()) {
                            DeviceToken token = new DeviceToken();
                            // The server uid is turned into a string. For example, a uid of 12345
                            // becomes "12345", matching the string uids from the database.
                            token.setUid(info.getUid() + "");
                            token.setToken(info.getToken());
                            token.setLastLoginTime(info.getLastLoginTime());
                            token.setLoginCount(info.getLoginCount());
                            token.setUsername(info.getUsername() == null ? "" : info.getUsername());
                            token.setAvatar(info.getAvatar() == null ? "" : info.getAvatar());
                            // The same mapping as the local branch: guests become "ge" with an
                            // empty thirdType, and every other type becomes "third" with its name.
                            if (info.getLoginType() == LoginTypeHelper.GUEST) {
                                token.setType("ge");
                                token.setThirdType("");
                            } else {
                                token.setType("third");
                                token.setThirdType(LoginTypeHelper.getTypeName(info.getLoginType()));
                            }
                            tokens.add(token);
                        }
                    }
                    // Called even when the server returns no tokens, so the game receives an empty
                    // list rather than onGetFail.
                    callback.onGetSuccess(tokens);
                }

                @Override
                protected String setTag() {
                    return context.toString();
                }

                @Override
                protected void onError(int error, String msg) {
                    Logger.error("pull token list form server:" + msg);
                    // A server error is also reported as success with the list, which is still
                    // empty here. Callers cannot tell a failed fetch from a device that has no
                    // tokens.
                    callback.onGetSuccess(tokens);
                }
            });
        }
    }

}
