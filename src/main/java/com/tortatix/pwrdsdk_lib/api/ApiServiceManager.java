/*
 * Builds and sends the signed requests for the server endpoints in ApiService, with one static
 * method per call. Each public method creates the service from RetrofitClient and puts its request
 * fields into a fresh HashMap. It then passes the map to addCommonParams, which adds appId and
 * timestamp and then a sign that buildSign computes over all values present. Finally it composes a
 * LoadingTransformer and subscribes the caller's BaseObserver, so results arrive only through that
 * observer. Nothing is returned, and the class keeps no state of its own between calls.
 */
package com.tortatix.pwrdsdk_lib.api;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_base.net.RetrofitClient;
import com.tortatix.pwrdsdk_base.net.observer.BaseObserver;
import com.tortatix.pwrdsdk_base.net.transformer.LoadingTransformer;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.SignEncoder;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.bean.TokenList;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServiceManager {

    /**
     * Most callers wrap optional strings with this, so an empty string is sent in place of a null
     * and buildSign signs it as empty too.
     */
    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Must run after every request-specific field is in the map, because the sign covers only the
     * values present when buildSign runs: a field put in afterwards would be sent but not signed.
     * The same map is changed in place and returned. sign is added last, so it is never part of
     * its own input.
     */
    private static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
        params.put("appId", ResourceHelper.getString(context, "appId"));
        // Whole Unix seconds from the device clock are combined with the server time offset that
        // BindHintPrefs stores and turned into a string. The two debug lines below log the local
        // value and the adjusted value.
        String time = System.currentTimeMillis() / 1000 + BindHintPrefs.getServerTimeOffset(context) + "";
        params.put("timestamp", time);
        Logger.debug("---ApiServiceManager---currentTime = " + System.currentTimeMillis() / 1000);
        Logger.debug("---ApiServiceManager---serverTime = " + (System.currentTimeMillis() / 1000 + BindHintPrefs.getServerTimeOffset(context)));

        String sign = buildSign(context, params);
        params.put("sign", sign);

        return params;
    }

    /**
     * The consent value is sent as the agree field, so state 1 becomes "1".
     */
    public static void submitPrivacyAgree(Context context, int state, BaseObserver<Object> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("agree", String.valueOf(state));
        params = addCommonParams(context, params);

        apiService.markPrivacyRead(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * Sends the third-party identity together with an existing token. Every string goes through
     * nullToEmpty, so a missing value is sent as an empty string.
     */
    public static void loadThirdUserInfo(Context context, int thirdType, String thirdId, String thirdAuthToken, String thirdUsername,
                                         String thirdAvatar, String token, String googleId, BaseObserver<LoginBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("thirdType", String.valueOf(thirdType));
        params.put("thirdId", nullToEmpty(thirdId));
        params.put("thirdAuthToken", nullToEmpty(thirdAuthToken));
        params.put("thirdUsername", nullToEmpty(thirdUsername));
        params.put("thirdAvatar", nullToEmpty(thirdAvatar));
        params.put("token", nullToEmpty(token));
        // googleId is put only for GOOGLE_PLAY logins. For any other type the key is absent, so it
        // is neither sent nor signed.
        if (thirdType == LoginTypeHelper.GOOGLE_PLAY) {
            params.put("googleId", nullToEmpty(googleId));
        }
        params = addCommonParams(context, params);

        apiService.getThirdUserInfo(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * Only the common fields are sent, so the sign covers just the appId and timestamp values in
     * key order plus the game key.
     */
    public static void fetchConfig(Context context, BaseObserver<GetConfigBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params = addCommonParams(context, params);

        apiService.getConfig(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);

    }

    public static void fetchTokenList(Context context, String ndid, BaseObserver<TokenList> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("ndid", nullToEmpty(ndid));
        params = addCommonParams(context, params);

        // bindLoading gets false here, as in updateDeviceRole, confirmOrder and logoutTokenAsync;
        // every other call in this class passes true.
        apiService.getTokenList(params)
                .compose(new LoadingTransformer(context).bindLoading(false))
                .subscribe(dataObserver);

    }

    /**
     * token and uid are put as given, without nullToEmpty; buildSign still treats a null value as
     * empty when signing.
     */
    public static void loginWithToken(Context context, String token, String uid, BaseObserver<LoginBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params = addCommonParams(context, params);

        apiService.tokenLogin(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * token, ndid and uid are each sent, with any null turned into an empty string.
     */
    public static void deleteDevice(Context context, String token, String ndid, String uid, BaseObserver<Object> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", nullToEmpty(token));
        params.put("ndid", nullToEmpty(ndid));
        params.put("uid", nullToEmpty(uid));
        params = addCommonParams(context, params);

        apiService.deleteDevice(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * The parameter token is sent as pushToken, roleId as gameRoleId and areaId as gameServerId.
     * openPush is sent as its decimal string, so 1 becomes "1".
     */
    public static void updateDeviceRole(Context context, String token, String uid, String roleId, String areaId, int openPush, BaseObserver<Object> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("pushToken", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        params.put("gameRoleId", nullToEmpty(roleId));
        params.put("gameServerId", nullToEmpty(areaId));
        params.put("openPush", nullToEmpty(String.valueOf(openPush)));
        params = addCommonParams(context, params);
        apiService.updateDeviceRole(params)
                .compose(new LoadingTransformer(context).bindLoading(false))
                .subscribe(dataObserver);
    }

    /**
     * Sends the same fields as loadThirdUserInfo except the existing token. googleId is again
     * added only when type is GOOGLE_PLAY.
     */
    public static void loginThird(Context context, String id, String thirdAuthToken, String nickName,
                                  String avatar, int type, String googleId, BaseObserver<LoginBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("thirdId", nullToEmpty(id));
        params.put("thirdAuthToken", nullToEmpty(thirdAuthToken));
        params.put("thirdType", String.valueOf(type));
        params.put("thirdUsername", nullToEmpty(nickName));
        params.put("thirdAvatar", nullToEmpty(avatar));
        if (type == LoginTypeHelper.GOOGLE_PLAY) {
            params.put("googleId", nullToEmpty(googleId));
        }
        params = addCommonParams(context, params);

        apiService.thirdLogin(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);

    }

    /**
     * Sends the guest session as tokenGuest and uidGuest together with the third-party identity.
     * The only field names that differ from loginThird are these two guest keys.
     */
    public static void bindGuestThird(Context context, String tokenGuest, String uidGuest, String thirdId, String thirdAuthToken,
                                      int thirdType, String thirdUsername, String thirdAvatar, String googleId,
                                      BaseObserver<LoginBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("tokenGuest", nullToEmpty(tokenGuest));
        params.put("uidGuest", nullToEmpty(uidGuest));
        params.put("thirdId", nullToEmpty(thirdId));
        params.put("thirdAuthToken", nullToEmpty(thirdAuthToken));
        params.put("thirdType", String.valueOf(thirdType));
        params.put("thirdUsername", nullToEmpty(thirdUsername));
        params.put("thirdAvatar", nullToEmpty(thirdAvatar));
        if (thirdType == LoginTypeHelper.GOOGLE_PLAY) {
            params.put("googleId", nullToEmpty(googleId));
        }
        params = addCommonParams(context, params);

        apiService.bindGuestThird(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * All five values are put as given, without nullToEmpty.
     */
    public static void bindPhone(Context context, String uid, String token, String phone, String countryCode, String smsCode,
                                 BaseObserver<LoginBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("phoneNumber", phone);
        params.put("countryCode", countryCode);
        params.put("smsCode", smsCode);
        params = addCommonParams(context, params);

        apiService.bindPhone(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * gameOrderUid is sent as gameOrderId and order as gatewayOrderId. roleId and areaId are sent
     * under the same names that createOrder uses.
     */
    public static void confirmOrder(Context context, String uid, String gameOrderUid, String roleId, String areaId, String order, String token,
                                    BaseObserver<ConfirmOrderBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderUid));
        params.put("gameRoleId", nullToEmpty(roleId));
        params.put("gameServerId", nullToEmpty(areaId));
        params.put("gatewayOrderId", nullToEmpty(order));
        params.put("token", nullToEmpty(token));
        params = addCommonParams(context, params);

        apiService.confirmOrder(params)
                .compose(new LoadingTransformer(context).bindLoading(false))
                .subscribe(dataObserver);
    }

    public static void createOrder(Context context, String uid, String gameOrderUid, String roleId, String areaId, String cbUrl,
                                   String price, String currency, String productId, String productName, String token, String extraInfo,
                                   BaseObserver<CreateOrderBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        // Device details come from GWSdkPlatform as JSON and are sent with every order.
        params.put("deviceInfo", nullToEmpty(GWSdkPlatform.getInstance().getGWAndroidDeviceInfo().toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderUid));
        params.put("gameRoleId", nullToEmpty(roleId));
        params.put("gameServerId", nullToEmpty(areaId));
        params.put("gamePaySuccessUrl", nullToEmpty(cbUrl));
        params.put("orderAmount", nullToEmpty(price));
        params.put("orderCurrency", nullToEmpty(currency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        // The quantity is fixed at "1", so each request orders one unit whatever the caller wants.
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(extraInfo));
        params = addCommonParams(context, params);

        apiService.createOrder(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);

    }

    /**
     * Builds the request signature. Entries are sorted by key and only their values are joined in
     * that order. The game_key resource is appended and the result is passed to SignEncoder.
     * Example: appId "a1", timestamp "100" and agree "1" sort as agree, appId, timestamp, because
     * 'g' comes before 'p'. That gives "1a1100" followed by the game key.
     */
    private static String buildSign(Context context, Map<String, String> params) {
        // The entries are copied because a HashMap has no defined order. Sorting the copy makes
        // the signed text the same whatever order the map iterates in.
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            //按照参数名ASCII码从小到大排序
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                // String.compareTo compares UTF-16 code units, so upper-case letters sort before
                // lower-case ones. For example, gameOrderId comes before gameRoleId because 'O'
                // precedes 'R'.
                return (entry1.getKey()).toString().compareTo(entry2.getKey());
            }
        });

        StringBuilder sb = new StringBuilder("");

        for (Map.Entry<String, String> mapping : list) {
            // values may hold tokens or codes, so only the key is logged
            Logger.debug("---ApiServiceManager------ key = " + mapping.getKey());
            // A null value and the literal text "null" in any letter case both count as empty. So
            // a field whose value is "NULL" is sent as that text but signed as empty.
            String formattedValue = (mapping.getValue() != null && !"null".equalsIgnoreCase(mapping.getValue()) ? mapping.getValue() : "");
            sb.append(formattedValue);
        }
        // The game key is part of the signed text but is never put into the form body.
        String gameKey = ResourceHelper.getString(context, "game_key");
        sb.append(gameKey);
        // the signed text contains the game key, so only its length is logged
        Logger.debug("Downloader---Params before encrypted, length = " + sb.length());
        return SignEncoder.encode(sb.toString());
    }

    /**
     * Only the common fields are sent. The endpoint carries the two timeout headers declared in
     * ApiService.
     */
    public static void fetchPrivacyState(Context context, BaseObserver<PrivacyStateBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params = addCommonParams(context, params);

        apiService.getPrivacyState(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * Sends the same request as logoutTokenAsync; the only difference is the bindLoading flag,
     * which is true here.
     */
    public static void logoutToken(Context context, String token, String uid, BaseObserver<Object> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params = addCommonParams(context, params);

        apiService.deleteToken(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * phone, countryCode and smsCode are sent as phoneNumber, countryCode and smsCode, with any
     * null turned into an empty string.
     */
    public static void phoneLogin(Context context, String phone, String countryCode, String smsCode, BaseObserver<LoginBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", nullToEmpty(phone));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        params = addCommonParams(context, params);

        apiService.phoneLogin(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * Only appId, timestamp and sign are sent.
     */
    public static void guestLogin(Context context, BaseObserver<LoginBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params = addCommonParams(context, params);

        apiService.guestLogin(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * token and uid are put as given, and the loading flag is false.
     */
    public static void logoutTokenAsync(Context context, String token, String uid, BaseObserver<Object> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        params = addCommonParams(context, params);

        apiService.deleteToken(params)
                .compose(new LoadingTransformer(context).bindLoading(false))
                .subscribe(dataObserver);
    }

    /**
     * Only the common fields are sent.
     */
    public static void fetchCountryCodes(Context context, BaseObserver<CountryCodeBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params = addCommonParams(context, params);

        apiService.getCountryCodeList(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);

    }

    /**
     * uid and token are sent, with any null turned into an empty string.
     */
    public static void fetchDeviceList(Context context, String uid, String token, BaseObserver<DeviceList> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params = addCommonParams(context, params);

        apiService.getDeviceList(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * Sends the current token and uid, with any null turned into an empty string.
     */
    public static void createGuestAccount(Context context, String token, String uid, BaseObserver<LoginBean> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        params = addCommonParams(context, params);

        apiService.createGuest(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);
    }

    /**
     * Uses the same phoneNumber and countryCode field names as phoneLogin and bindPhone, but sends
     * no smsCode.
     */
    public static void sendSmsCode(Context context, String phone, String countryCode, BaseObserver<Object> dataObserver) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", nullToEmpty(phone));
        params.put("countryCode", nullToEmpty(countryCode));
        params = addCommonParams(context, params);

        apiService.sendSmsCaptcha(params)
                .compose(new LoadingTransformer(context).bindLoading(true))
                .subscribe(dataObserver);

    }
}
