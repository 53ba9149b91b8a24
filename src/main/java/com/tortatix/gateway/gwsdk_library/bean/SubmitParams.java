/*
 * Carries the app user id that RequestParams.buildSubmitParams sends as user_id.
 */
package com.tortatix.gateway.gwsdk_library.bean;

/**
 * 提交订单时的用户信息
 */
public class SubmitParams {
    private final String appUserId;

    public SubmitParams(String userId) {
        this.appUserId = userId;
    }

    public String getAppUserId() {
        return appUserId;
    }
}
