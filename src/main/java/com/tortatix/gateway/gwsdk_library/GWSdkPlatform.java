package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;
import com.tortatix.gateway.gwsdk_library.common.RegionType;

import java.util.ArrayList;

/**
 * A thin public facade in which every call delegates to the GWSdkCore singleton.
 */
public class GWSdkPlatform {

    private static final GWSdkPlatform INSTANCE = new GWSdkPlatform();

    private GWSdkPlatform() {
    }

    public static GWSdkPlatform getInstance() {
        return INSTANCE;
    }


    /**
     * 初始化 appId serverId  appChannel 内部使用的一些参数
     *
     * @param isDebug    是否开启debug模式：debug模式会打印一些log
     * @param appId      appId
     * @param appKey     appKey
     * @param regionType 游戏区域
     * @param serverId   游戏服务器
     * @param channel    渠道
     */
    public void initGateWaySDK(Activity activity, boolean isDebug, int appId, String appKey, RegionType regionType, String serverId, String channel) {
        // The region picks a fixed base URL. An unlisted region leaves the SDK uninitialised.
        GWSdkCore.getInstance().initGateWaySDKByRegion(activity, isDebug, appId, appKey, regionType, serverId, channel);
    }

    /**
     * 获得安卓设备信息
     * @return AndroidDeviceInfo
     */
    public AndroidDeviceInfo getGWAndroidDeviceInfo() {
        return GWSdkCore.getInstance().getDeviceInfo();
    }


    @Deprecated
    public void doSdkOrder(Context context, String productSku, String userId, String orderId, SkuDetails skuDetails,
                           IGWSdkAPICallback.ISdkOrderCallback callback) {
        // Creates the order through ApiService. It requires successful initialisation, otherwise
        // it toasts and returns.
        GWSdkCore.getInstance().createOrder(context, productSku, userId, orderId, skuDetails, callback);
    }

    //当游戏内唤起商品支付时调用，在此之前需调用initGateWaySDK()进行初始化
    public void doSdkPay(Context context, String productSku, String userId, String orderId,
                         IGWSdkAPICallback.ISdkPayCallback callback) {
        //gens:launch GooglePurchaseAc
        GWSdkCore.getInstance().startPurchase(context, productSku, userId, orderId, callback);
    }


    /**
     * 登录成功后查询未消耗的订单，提交并消耗其中第一笔
     *
     * @param activity
     * @param userId
     */
    public void loginSuccessConsume(Context activity, String userId) {
        // Resubmits and consumes only the first pending in-app purchase found.
        GWSdkCore.getInstance().consumeInitialPurchases(activity, userId);
    }

    /**
     * 设置debug模式,debug模式会打印出一些log
     *
     * @param debug debug为true则是debug模式
     */
    public void setDebugMode(boolean debug) {
        GWSdkCore.getInstance().setDebugMode(debug);
    }


    //获得商品详情
    public void getPurchaseProducts(Context context, ArrayList<String> productIds, IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        GWSdkCore.getInstance().querySkuDetails(context, productIds, skuDetailsCallback);
    }

    //获取deviceid
    public String getSdkDeviceId(Context context) {
        return GWSdkCore.getInstance().getSdkDeviceId(context);
    }

    /**
     * Only releases the logger. SDK state and callbacks are kept.
     */
    public void onDestory() {
        GWSdkCore.getInstance().release();
    }

    /**
     * 初始化 appId serverId  appChannel 内部使用的一些参数
     *
     * @param isDebug    是否开启debug模式：debug模式会打印一些log
     * @param appId      appId
     * @param appKey     appKey
     * @param url        接入方的后台服务器，需要以“https://”开头，以“/”结尾
     * @param serverId   游戏服务器
     * @param appChannel 渠道
     */
    public void initGateWaySDK(Activity activity, boolean isDebug, int appId, String appKey, String url, String serverId, String appChannel) {
        GWSdkCore.getInstance().initGateWaySDK(activity, isDebug, appId, appKey, url, serverId, appChannel);
    }


}
