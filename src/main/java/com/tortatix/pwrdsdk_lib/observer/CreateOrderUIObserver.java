/*
 * Runs the same create, pay and confirm sequence as the game-side order observer, but is built on
 * DataObserver. On success the gateway order id starts gateway SDK payment for the current user.
 * Payment success is reported to the pay callback, then confirmed with the server, whose reply
 * decides which purchase events are logged. Its error path adds a localized toast when the
 * create-order code is -1 before forwarding the failure to the pay callback.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.util.LanguageUtil;

public class CreateOrderUIObserver extends DataObserver {

    /**
     * Prefix for this class's log lines.
     */
    private final String tag = "--CreateOrderUIObserver--";
    private String gameId;
    private String serverId;
    private String channel;
    private String extraInfo;

    /**
     * Stored values feed the later payment and confirm-order calls.
     */
    public CreateOrderUIObserver(Context context, String gameId, String serverId, String channel, String extraInfo) {
        super(context);
        this.gameId = gameId;
        this.serverId = serverId;
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    protected void handleOrderCreated(CreateOrderBean createOrderBean) {
        Logger.i(tag + "下单成功GateWayOrderId=" + createOrderBean.getGatewayOrderId());
        // 接入内购支付，拉起支付接口
        doPay(createOrderBean.getGatewayOrderId());
    }

    /**
     * Returns silently when no user is logged in; no pay callback is notified then. The captured
     * user gives the uid and token for the confirm call.
     */
    private void doPay(final String orderId) {
        final UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) return;
        GWSdkPlatform.getInstance().doSdkPay(mContext, gameId, userInfo.getUid(), orderId, new IGWSdkAPICallback.ISdkPayCallback() {
            @Override
            public void onPaySuccess(String s) {
                // 调用SdkSDK接口上报支付成功
                if (SdkManager.getInstance().getPayCallback() != null) {
                    SdkManager.getInstance().getPayCallback().onPaySuccess();
                }
                Logger.i(tag + "支付成功" + s);
                // 调用游戏服务端确认支付接口上报支付结果
                ApiServiceManager.confirmOrder(mContext, userInfo.getUid(), serverId, channel, extraInfo, s,
                        userInfo.getToken(), new DataObserver(mContext) {
                            // Events are logged only when addAdLog is 1. firstConfirm 1 adds a
                            // first-pay event before the purchase event, so a first confirmed
                            // order logs two events and later ones log one.
                            protected void handleConfirmOrder(ConfirmOrderBean confirmOrderBean) {
                                Logger.i(confirmOrderBean.toString());
                                Logger.i(confirmOrderBean.toString());
                                // 仅在addAdLog为1时上报充值事件
                                if (confirmOrderBean.getAddAdLog() != 1) {
                                    return;
                                }
                                // 首次充值
                                if (confirmOrderBean.getFirstConfirm() == 1) {
                                    //SDK事件上报
                                    EventLogger.reportFirstPay(userInfo.getUid(), channel, extraInfo);
                                }
                                //addAdLog普通充值
                                //SDK事件上报
                                EventLogger.trackPurchase(userInfo.getUid(), channel, extraInfo, confirmOrderBean.getAdLogAmount(), confirmOrderBean.getAdLogCurrency());
                            }

                            // A failed confirm is only logged, after success was already reported
                            // to the game.
                            @Override
                            protected void onError(int code, String errorMsg) {
                                Logger.e(tag + "confirmOrder--" + "\tcode:" + code + "\terrorMsg:" + errorMsg);
                            }

                            @Override
                            protected void onSuccess(Object o) {
                                ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean) o;
                                handleConfirmOrder(confirmOrderBean);
                            }

                            @Override
                            protected String setTag() {
                                return mContext.toString();
                            }
                        });
            }

            @Override
            public void onPayCancel() {
                if (SdkManager.getInstance().getPayCallback() != null) {
                    // 调用SdkSDK接口上报支付取消
                    SdkManager.getInstance().getPayCallback().onPayCancel();
                }
                Logger.i(tag + "支付取消");
            }

            // Payment failures always reach the pay callback as code 401 with the same fixed
            // message.
            @Override
            public void onPayFailure() {
                if (SdkManager.getInstance().getPayCallback() != null) {
                    // 调用SdkSDK接口上报支付失败
                    SdkManager.getInstance().getPayCallback().onPayFail(401, "error related to Google Play");
                }
                Logger.e(tag + "支付失败");
            }
        });
    }

    /**
     * The toast and the pay-callback failure are independent: a -1 code gets both, and other codes
     * get only the callback.
     */
    @Override
    protected void onError(int code, String errorMsg) {
        Logger.e(tag + "error" + "\tcode:" + code + "\terrorMsg:" + errorMsg);
        if (code == -1) {
            // The string is resolved through a context with the SDK's stored locale applied, so
            // the hint follows that language rather than the device default.
            ToastUtil.show(ResourceHelper.getString(LanguageUtil.applyLocale(mContext, LanguageUtil.getLocale(mContext)), "global_lib_warm_prompt_hint"));
        }
        if (SdkManager.getInstance().getPayCallback() != null) {
            SdkManager.getInstance().getPayCallback().onPayFail(code, errorMsg);
        }
    }

    @Override
    protected void onSuccess(Object o) {
        CreateOrderBean createOrderBean = (CreateOrderBean) o;
        handleOrderCreated(createOrderBean);

    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

}
