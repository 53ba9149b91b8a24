/*
 * Groups the callback interfaces through which the SDK reports results: init, login, logout,
 * device tokens, payment, privacy consent, user center, help, third-party bind and check, product
 * query, new guest login, sharing and permissions. Each nested interface lists the separate
 * outcomes one operation can end in.
 */
package com.tortatix.pwrdsdk_lib;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;

import java.util.List;

/**
 * SDK回调接口
 */
public interface IPwrdSdkAPICallback {

    interface IPwrdInitCallback {
        void finish();
    }

    interface IPwrdLoginCallback {
        void onLoginSuccess(String uid, String token, String loginType);

        /**
         * code and msg describe the failure, and loginType names the kind of login that was
         * attempted.
         */
        void onLoginFail(int code, String msg, String loginType);

        void onLoginCancel();

        /**
         * A fourth outcome, distinct from failure and cancel.
         */
        void onDisagreePrivacy();
    }

    interface IPwrdLogoutCallback {
        void onLogoutSuccess(String type);

        void onLogoutFail(int code, String msg);
    }

    interface IPwrdGetDeviceTokenCallback {
        /**
         * May receive several tokens, one DeviceToken per account.
         */
        void onGetSuccess(List<DeviceToken> tokens);

        void onGetFail();

        void onDisagreePrivacy();
    }

    interface IPwrdPayCallback {
        void onPaySuccess();

        void onPayFail(int code, String msg);

        void onPayCancel();
    }

    interface IPwrdPrivacyCallback {
        void onAgree();

        void onDisagree();
    }

    interface IPwrdOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IPwrdThirdBindCallback {
        void onBindSuccess(String uid, String token);

        void onBindFail(int code, String msg);
    }

    interface IPwrdCheckThirdUserCallback {
        void onCheckSuccess(String uid, String thirdType, String username, String avatar);

        /**
         * A third outcome besides success and failure, with no data attached.
         */
        void onCheckIsNull();

        void onCheckFail(int code, String msg);
    }

    interface IPwrdGetProductsCallback {
        /**
         * Products arrive as Google Play Billing SkuDetails.
         */
        void onQuerySuccess(List<SkuDetails> products);

        void onQueryFail();
    }

    interface IPwrdNewGuestLoginCallback {
        void onNewGuestSuccess(String uid, String token);

        void onNewGuestFail(int code, String msg);
    }

    interface IShareCallback {
        void onShareSuccess();

        void onShareCancel();

        void onShareFail();
    }

    interface IPwrdPermissionCallback {
        /**
         * Each permission lands in one of three lists: granted, denied, or denied for good.
         */
        void onPermissionResult(List<String> granted, List<String> denied, List<String> deniedForever);
    }
}
