package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.tortatix.gateway.gwsdk_library.net.ApiCallback;
import com.tortatix.gateway.gwsdk_library.net.ApiService;
import com.tortatix.pwrdsdk_base.net.transformer.LoadingTransformer;
import com.tortatix.gateway.gwsdk_library.net.RequestParams;
import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.util.GWSdkDeviceUtils;
import com.tortatix.gateway.gwsdk_library.track.GWSdkTracker;
import com.tortatix.gateway.gwsdk_library.util.GWSdkLogger;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GWSdkCore {

    /**
     * Application context rather than the activity, so the singleton does not hold an activity;
     * null until initGateWaySDK runs.
     */
    private Context appContext;
    /**
     * True only when the most recent initGateWaySDK call got a valid base URL; createOrder,
     * startPurchase and consumeInitialPurchases return early while it is false.
     */
    private boolean initialized = false;
    private String appKey;
    private int appId;
    private String serverId;
    private String channel;

    /**
     * Set by querySkuDetails and cleared by clearCallbacks; a later query replaces an earlier
     * query's callback.
     */
    private IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback;
    /**
     * Shared by startPurchase and submitOrder; the consume and failure handlers read this field
     * when they run, not the value passed in, so whichever call set it last receives the result.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final GWSdkCore INSTANCE = new GWSdkCore();

    public static GWSdkCore getInstance() {
        return INSTANCE;
    }

    private GWSdkCore() {
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getAppId() {
        return appId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getChannel() {
        return channel;
    }

    public IGWSdkAPICallback.ISdkSkuDetailsCallback getSkuDetailsCallback() {
        return skuDetailsCallback;
    }

    public IGWSdkAPICallback.ISdkPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * Passes the stored server id and channel, which are null until initialization has run.
     */
    public AndroidDeviceInfo getDeviceInfo() {
        return GWSdkDeviceUtils.getDeviceInfo(appContext, serverId, channel);
    }

    /**
     * Uses the caller's context but the stored server id and channel.
     */
    public String getSdkDeviceId(Context context) {
        return GWSdkDeviceUtils.getDeviceId(context, serverId, channel);
    }

    /**
     * Maps the region to its fixed base URL; a region with no case here does nothing and leaves
     * the SDK uninitialized, and a null region throws from the switch.
     */
    public void initGateWaySDKByRegion(Activity activity, boolean isDebug, int appId, String appKey, RegionType regionType, String serverId, String channel) {
        switch (regionType) {
            case GLOBAL:
                initGateWaySDK(activity, isDebug, appId, appKey, "https://ps.global.example/", serverId, channel);
                break;
            case TW:
                initGateWaySDK(activity, isDebug, appId, appKey, "https://ps.tw.example/", serverId, channel);
                break;
        }

    }

    /**
     * Logger, tracker and identity fields are set before the URL is checked, so they take effect
     * even when the URL is rejected.
     */
    public void initGateWaySDK(Activity activity, boolean isDebug, int appId, String appKey, String url, String serverId, String appChannel) {
        GWSdkLogger.init(activity, "GateWaySDK");
        GWSdkLogger.setDebug(isDebug);
        this.appId = appId;
        this.appKey = appKey;
        this.serverId = serverId;
        this.channel = appChannel;
        this.appContext = activity.getApplicationContext();
        GWSdkTracker.init(activity, appId, serverId, appChannel, isDebug);
        GWSdkTracker.start(activity);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://") && url.endsWith("/")) {
                initialized = true;
                ApiService.setBaseUrl(url);
                return;
            }
        } else {
            // A null or empty URL clears the flag and shows its own message.
            initialized = false;
            Toast.makeText(activity, "URL is not null or empty.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only for a non-empty URL that fails the prefix or suffix test; clearing the flag
        // here also undoes an earlier successful initialization.
        initialized = false;
        Toast.makeText(activity, "URL has to start with \"https://\" and end with \"/\".", Toast.LENGTH_SHORT).show();
    }


    /**
     * 创建订单
     *
     * @param context         上下文
     * @param sku             SkuDetails.getSku()
     * @param userId          区分用户
     * @param orderId         订单Id
     * @param callbackHandler onOrderSuccess:创建订单成功 ; onOrderFailure:创建订单失败，返回错误信息
     */
    public void createOrder(Context context, String sku, String userId, String orderId, SkuDetails skuDetails,
                            IGWSdkAPICallback.ISdkOrderCallback callbackHandler) {
        // Parameters are built before the initialization check, so RequestParams runs even when
        // the request is then abandoned.
        HashMap<String, String> params = RequestParams.buildOrderParams(context, sku, userId, orderId, skuDetails);
        if (!initialized) {
            Toast.makeText(context, "GateWaySdk initialization fail", Toast.LENGTH_SHORT).show();
            GWSdkLogger.error("CorePlatform---GateWaySdk initialization fail");
            return;
        }
        // The backend's response string goes unchanged to onOrderSuccess and its error message to
        // onOrderFailure; with a null callbackHandler the request still runs but no one hears the
        // result.
        ApiService.getApi()
                .createOrder(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        GWSdkLogger.debug("CorePlatform---createOrder onSuccess, result is: " + data);
                        if (callbackHandler != null) {
                            callbackHandler.onOrderSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        GWSdkLogger.debug("CorePlatform---createOrder onFailure: " + errMsg);
                        if (callbackHandler != null) {
                            callbackHandler.onOrderFailure(errMsg);
                        }
                    }
                });
    }


    /**
     * 调起Google支付页面
     *
     * @param context         上下文
     * @param productId       商品Id
     * @param userId          区分用户
     * @param orderId         订单Id
     * @param callbackHandler onPaySuccess:支付成功; onPayFailure:支付失败
     */
    public void startPurchase(Context context, String productId, String userId, String orderId, IGWSdkAPICallback.ISdkPayCallback callbackHandler) {
        if (!initialized) {
            Toast.makeText(context, "GateWaySdk initialization fail", Toast.LENGTH_SHORT).show();
            GWSdkLogger.error("CorePlatform---GateWaySdk initialization fail");
            return;
        }
        // Stored in the shared field, replacing any earlier pay callback, only after the
        // initialization check passes.
        this.payCallback = callbackHandler;
        // Even one product goes in a list under product_sku, the same extra querySkuDetails fills;
        // is_purchase true and false tell the two launches apart.
        ArrayList<String> productIdList = new ArrayList<>();
        productIdList.add(productId);
        Intent intent = new Intent(context, GooglePurchaseActivity.class);
        intent.putExtra("is_purchase", true);
        intent.putExtra("product_sku", productIdList);
        intent.putExtra("user_id", userId);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    //获取对应数组中的商品列表
    public void querySkuDetails(Context context, ArrayList<String> productIdList, IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback) {
        // Stored before the null check so the failure path below reports through the same field;
        // only a null list is rejected, an empty one still launches the activity.
        skuDetailsCallback = skuCallback;
        if (productIdList == null) {
            skuDetailsCallback.onQueryFailure();
            GWSdkLogger.error("CorePlatform---query productIdList is null or empty");
        } else {
            Intent intent = new Intent(context, GooglePurchaseActivity.class);
            intent.putExtra("is_purchase", false);
            intent.putExtra("product_sku", productIdList);
            context.startActivity(intent);
        }
    }


    /**
     * 提交订单，成功后消耗商品
     *
     * @param purchase        响应
     * @param orderId         订单Id
     * @param params          保存商品信息的接口用
     * @param billingClient
     * @param callbackHandler 完成后的回调
     * @param isShowDialog    是否显示dialog
     */
    public void submitOrder(Context context,
                            Purchase purchase,
                            final String orderId,
                            SubmitParams params,
                            BillingClient billingClient,
                            DoneCallback callbackHandler,
                            IGWSdkAPICallback.ISdkPayCallback payCallbackHandler,
                            boolean isShowDialog) {
        payCallback = payCallbackHandler;
        // The request combines the caller's SubmitParams, the order id and the purchase; an empty
        // order id is what consumeInitialPurchases passes.
        HashMap<String, String> hashMap = RequestParams.buildSubmitParams(context, params, orderId, purchase);
        ApiService.getApi()
                .submitOrder(hashMap)
                .compose(new LoadingTransformer(context).bindLoading(isShowDialog))
                .subscribe(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        String msg;
                        // An empty order id means a pending purchase found by
                        // consumeInitialPurchases, and the log tags that case separately.
                        if ("".equals(orderId)) {
                            msg = "CorePlatform---SubmitOrder onSuccess（补）";
                        } else {
                            msg = "CorePlatform---SubmitOrder onSuccess";
                        }
                        GWSdkLogger.debug(msg);
                        // A successful submit is tracked as "1" before consumption, so a later
                        // consume failure shows up only in trackConsume.
                        GWSdkTracker.trackSubmitOrder(context, purchase.getSku(), params.getAppUserId(), "1");
                        // The dialog is built even when not shown; with isShowDialog false it
                        // never shows, so the dismiss below is skipped.
                        final LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.setCancelable(false);
                        if (isShowDialog)
                            loadingDialog.show();
                        // Consuming only after the backend accepts the order means a failed submit
                        // leaves the purchase unconsumed, so a later consumeInitialPurchases call
                        // can find it and submit it again.
                        billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(int responseCode, String token) {
                                GWSdkLogger.debug("CorePlatform---onConsumeResponse : BillingResponse : " + responseCode);// 若responseCode为0，则消耗商品成功
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // The billing OK code maps to "1" in the tracker and any other
                                // code to "0".
                                String consumeResult = BillingClient.BillingResponse.OK == responseCode ? "1" : "0";   //埋点 0-消耗失败，1-消耗成功
                                // The raw code is sent as text next to the result, so a response
                                // code of 6 is tracked as "0" with "6".
                                GWSdkTracker.trackConsume(context, purchase.getSku(), params.getAppUserId(), orderId, consumeResult, responseCode + "");

                                if (BillingClient.BillingResponse.OK == responseCode) {
                                    if (payCallback != null) {
                                        payCallback.onPaySuccess(orderId);
                                    }
                                    GWSdkLogger.debug("CorePlatform---Consume successfully.");
                                } else {
                                    if (payCallback != null) {
                                        payCallback.onPayFailure();
                                    }
                                    GWSdkLogger.error("CorePlatform---Error while consuming.");
                                }
                                // onComplete runs after both outcomes, which
                                // consumeInitialPurchases relies on to end its billing connection.
                                if (callbackHandler != null) {
                                    callbackHandler.onComplete();
                                }

                            }
                        });
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // A backend failure reports pay failure without consuming, and still calls
                        // onComplete so the connection owner can close it.
                        GWSdkTracker.trackSubmitOrder(context, purchase.getSku(), params.getAppUserId(), "0");
                        GWSdkLogger.debug("CorePlatform---SubmitOrder onFail:" + errMsg);
                        if (payCallback != null) {
                            payCallback.onPayFailure();
                        }
                        if (callbackHandler != null) {
                            callbackHandler.onComplete();
                        }
                    }
                });
    }


    /**
     * Creates its own billing client with a listener that ignores updates, and ends the connection
     * on disconnect, failed setup, no purchases, or once the submit completes.
     */
    public void consumeInitialPurchases(Context context, final String userId) {
        if (!initialized) {
            GWSdkLogger.error("CorePlatform---GateWaySdk initialization fail");
            return;
        }
        GWSdkLogger.debug("CorePlatform---initSDKConsume");
        final BillingClient billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            //设置更新监听器
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
            }
        }).build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                endBillingConnection(billingClient);
            }

            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode != BillingClient.BillingResponse.OK) {
                    endBillingConnection(billingClient);
                    return;
                }
                //获取购买结果
                List<Purchase> items = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                if (items == null || items.size() == 0) {
                    endBillingConnection(billingClient);
                    return;
                }


                GWSdkLogger.debug("CorePlatform---初始化消耗开始");
                GWSdkTracker.trackInitialConsume(context, items.get(0).getSku(), userId);
                // Empty order id, a SubmitParams holding only the user id, a null pay callback and
                // no dialog mark a background recovery; the null also clears any pay callback set
                // by startPurchase.
                submitOrder(context, items.get(0), "", new SubmitParams(userId), billingClient, new DoneCallback() {
                    @Override
                    public void onComplete() {
                        endBillingConnection(billingClient);
                    }
                }, null, false);

            }
        });
    }


    public void clearCallbacks() {
        // Drops both stored callbacks so the singleton no longer refers to the caller's listeners.
        payCallback = null;
        skuDetailsCallback = null;
    }


    public void setDebugMode(boolean isDebug) {
        GWSdkLogger.setDebug(isDebug);
    }

    private void endBillingConnection(BillingClient billingClient) {
        // isReady guards endConnection, so a client that never connected or has already
        // disconnected is left alone.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Tells the caller of submitOrder that it has finished, on the success and failure paths
     * alike.
     */
    public interface DoneCallback {
        void onComplete();
    }

    /**
     * 释放内部对象
     */
    public void release() {
        // Releases only the logger; the stored identity, callbacks and initialized flag are kept.
        GWSdkLogger.release();
    }
}
