/*
 * Handles the game-side create-order response and carries the order through payment and server
 * confirmation. On success the gateway order id is passed to the gateway SDK's payment for the
 * current user. A successful payment is reported to SdkManager's pay callback, then confirmed with
 * the server, whose reply decides which purchase events are logged. Cancel, payment failure and
 * order-creation errors go only to the pay callback, if one is set. The game id, server id,
 * channel and extra info stored at construction are reused in every step.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

public class CreateOrderGameObserver extends GameObserver {

    /**
     * Prefix for this class's log lines.
     */
    public final String tag = "--CreateOrderGameObserver--";
    private String gameId;
    private String serverId;
    private String channel;
    private String extraInfo;

    /**
     * Values are kept for the later payment and confirm-order calls, not used for the create-order
     * request itself.
     */
    public CreateOrderGameObserver(Context context, String gameId, String serverId, String channel, String extraInfo) {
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
     * With no logged-in user it returns without paying and without notifying the pay callback. The
     * user object is captured once, so the confirm call uses the same uid and token as the
     * payment.
     */
    private void doPay(final String orderId) {
        final UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) return;
        GWSdkPlatform.getInstance().doSdkPay(mContext, gameId, userInfo.getUid(), orderId, new IGWSdkAPICallback.ISdkPayCallback() {
            @Override
            public void onPaySuccess(String s) {
                if (SdkManager.getInstance().getPayCallback() != null) {
                    // 调用SdkSDK接口上报支付成功
                    SdkManager.getInstance().getPayCallback().onPaySuccess();
                }
                Logger.i(tag + "支付成功" + s);
                // 调用游戏服务端确认支付接口上报支付结果
                ApiServiceManager.confirmOrder(mContext, userInfo.getUid(), serverId, channel, extraInfo, s,
                        userInfo.getToken(), new DataObserver(mContext) {
                            // An addAdLog other than 1 logs no events. With addAdLog 1 a purchase
                            // event is always logged, and a first-pay event too when firstConfirm
                            // is 1. For example addAdLog 1 and firstConfirm 1 give both events,
                            // while addAdLog 0 gives none.
                            protected void handleConfirmOrder(ConfirmOrderBean confirmOrderBean) {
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

                            // A confirm failure is only logged; the pay callback already got
                            // success.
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

            // Every payment failure is reported with the fixed code 401 and message, whatever its
            // cause.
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
     * Order-creation failures pass the server's code and message straight to the pay callback; no
     * payment is started.
     */
    @Override
    protected void onError(int code, String errorMsg) {
        Logger.e(tag + "error" + "\tcode:" + code + "\terrorMsg:" + errorMsg);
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
