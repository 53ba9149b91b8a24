/*
 * Declares the SDK's server endpoints as a Retrofit interface. Each method is a form-encoded POST
 * whose body fields come from the given string map, and each returns an RxJava Observable of
 * StandardBaseResult wrapping the payload type for that call. ApiServiceManager gets an
 * implementation from RetrofitClient, fills the map with request fields plus appId, timestamp and
 * sign, and subscribes a BaseObserver. The calls cover configuration, privacy consent, guest,
 * third-party, token and phone login, token and device management, and order creation and
 * confirmation.
 */
package com.tortatix.pwrdsdk_lib.api;

import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.bean.TokenList;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of RetrofitClient's
 * base URL and drops any path that base URL carries.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("/c/api/config/get")
    Observable<StandardBaseResult<GetConfigBean>> getConfig(@FieldMap Map<String, String> params);

    /**
     * Only this endpoint adds the CONNECT_TIMEOUT and READ_TIMEOUT headers, each with the value
     * 2000, on top of the form body.
     */
    @FormUrlEncoded
    @Headers({"CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @POST("/c/api/device/privacy/state")
    Observable<StandardBaseResult<PrivacyStateBean>> getPrivacyState(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/device/privacy/read")
    Observable<StandardBaseResult<Object>> markPrivacyRead(@FieldMap Map<String, String> params);

    /**
     * guestLogin, thirdLogin, tokenLogin, bindGuestThird, createGuest, getThirdUserInfo,
     * phoneLogin and bindPhone all decode into LoginBean, so one observer type can handle any of
     * these login results.
     */
    @FormUrlEncoded
    @POST("/c/api/user/guest/login")
    Observable<StandardBaseResult<LoginBean>> guestLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/user/third/login")
    Observable<StandardBaseResult<LoginBean>> thirdLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/user/token/login")
    Observable<StandardBaseResult<LoginBean>> tokenLogin(@FieldMap Map<String, String> params);

    /**
     * Both logoutToken and logoutTokenAsync in ApiServiceManager call this endpoint.
     */
    @FormUrlEncoded
    @POST("/c/api/user/token/delete")
    Observable<StandardBaseResult<Object>> deleteToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/user/guest/bind/third")
    Observable<StandardBaseResult<LoginBean>> bindGuestThird(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/device/list")
    Observable<StandardBaseResult<DeviceList>> getDeviceList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/device/delete")
    Observable<StandardBaseResult<Object>> deleteDevice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/user/guest/new")
    Observable<StandardBaseResult<LoginBean>> createGuest(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/user/third/getUserInfo")
    Observable<StandardBaseResult<LoginBean>> getThirdUserInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/order/android/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrder(@FieldMap Map<String, String> params);

    /**
     * Unlike the other paths, this one ends with a slash, and Retrofit sends it exactly as
     * written.
     */
    @FormUrlEncoded
    @POST("/c/api/order/confirmV2/")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/user/token/list")
    Observable<StandardBaseResult<TokenList>> getTokenList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/phone/get/sms/captcha")
    Observable<StandardBaseResult<Object>> sendSmsCaptcha(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/phone/login")
    Observable<StandardBaseResult<LoginBean>> phoneLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/phone/bind/user")
    Observable<StandardBaseResult<LoginBean>> bindPhone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/phone/countryCode/list")
    Observable<StandardBaseResult<CountryCodeBean>> getCountryCodeList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/c/api/device/update/role")
    Observable<StandardBaseResult<Object>> updateDeviceRole(@FieldMap Map<String, String> params);
}
