/*
 * Starts the SDK from an Activity. On an IO thread it checks the required config resources and
 * reads the advertising ID; then, on the main thread, it saves that ID, builds the HTTP client,
 * initializes event logging, the ad SDK and Dfga, and finally requests the remote config. The ad
 * ID must be saved before DfgaEventReporter.initDfga reads it back from BindHintPrefs, and the
 * onNext-then-onComplete order ensures this. Initialization ends through callback, either via
 * ConfigObserver or via finish() on a stream error.
 */
package com.tortatix.pwrdsdk_lib.startup;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tortatix.pwrdsdk_ad.AdSdkFacade;
import com.tortatix.pwrdsdk_base.AppContext;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.net.RetrofitClient;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.analytics.DfgaEventReporter;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.api.NetworkMonitorInterceptor;
import com.tortatix.pwrdsdk_lib.api.RequestInterceptor;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.util.DialogUtil;
import com.tortatix.pwrdsdk_lib.util.NetConfigFactory;
import com.tortatix.pwrdsdk_lib.observer.ConfigObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * SDK初始化编排：校验配置、广告/数据埋点、网络与业务配置拉取。
 */
public class SdkInitializer {

    public static void initSdk(final Activity activity, final IPwrdSdkAPICallback.IPwrdInitCallback callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Runs on the IO thread. On a config failure the source returns without emitting
                // or completing, so none of onNext, onComplete or onError runs and callback is not
                // reached from here; only the dialog appears. The || short-circuits, so at most
                // one dialog is shown.
                if (!hasRequiredConfig(activity) || !hasGoogleServicesConfig(activity)) {
                    Logger.error("config or google_server incorrect configuration");
                    return;
                }
                // Starts as an empty string so a failed lookup or a missing ID still emits a value
                // and startup carries on. In that case an empty ad ID is what gets saved.
                String adId = "";
                try {
                    // getAdvertisingIdInfo blocks and throws if called on the main thread, which
                    // is why this source subscribes on Schedulers.io().
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext());
                    if (adInfo.getId() != null) {
                        adId = adInfo.getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(adId);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                // Device IDs are initialized right after the ad ID is stored, and before
                // onComplete logs ndid and udid.
                private void saveAdId(String adid) {
                    BindHintPrefs.saveAdId(activity, adid);
                    DeviceIdUtil.initDeviceId(activity);
                }

                @Override
                public void onNext(String adid) {
                    saveAdId(adid);
                }

                // An error ends init as ConfigObserver's does: the callback finishes, not initialized.
                @Override
                public void onError(Throwable e) {
                    Logger.error(e.toString());
                    callback.finish();
                }

                @Override
                public void onComplete() {
                    // The HTTP client is set up first in this sequence; fetchConfig comes last and
                    // hands callback to ConfigObserver.
                    initNetwork();
                    EventLogger.initDfga(activity);
                    EventLogger.logStartSdk(activity);

                    // The ad SDK's af_dev_key and facebook_app_id come from resources;
                    // hasRequiredConfig already confirmed both keys resolve. Logging and its tag
                    // are set after init().
                    AdSdkFacade.getInstance().configBuilder().setActivity(activity).setAfDevKey(ResourceHelper.getString(activity, "af_dev_key")).setFacebookAppId(ResourceHelper.getString(activity, "facebook_app_id")).build().init();
                    AdSdkFacade.getInstance().setLogEnabled(true);
                    AdSdkFacade.getInstance().setLogTag("PwrdSdk");
                    EventLogger.reportOpenAd();

                    // Reads back the ad ID that onNext saved into BindHintPrefs.
                    DfgaEventReporter.initDfga(activity);
                    EventLogger.logStartGame(activity);
                    Log.e("PwrdSdk", "ndid:" + DeviceIdUtil.getNdid(activity));
                    Log.e("PwrdSdk", "udid:" + DeviceIdUtil.getUdid(activity));
                    ApiServiceManager.fetchConfig(activity, new ConfigObserver(activity, callback));
                }
            });
    }

    /**
     * Application interceptors run in the order they are added, so NetworkMonitorInterceptor wraps
     * RequestInterceptor. Connect and read timeouts are 10 seconds each. The client starts on
     * getBaseUrl(true); on a network error the callback switches RetrofitClient to
     * getBaseUrl(false), and nothing here switches it back.
     */
    private static void initNetwork() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .addInterceptor(new NetworkMonitorInterceptor())
                .addInterceptor(new RequestInterceptor())
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS);

        RetrofitClient.getInstance().init(
                NetConfigFactory.getBaseUrl(true),
                builder
                , new ApiException.NetworkErrorCallback() {
                    @Override
                    public void onNetworkError() {
                        RetrofitClient.getInstance().setBaseUrl(NetConfigFactory.getBaseUrl(false));
                    }
                });
    }

    /**
     * Stops at the first key whose lookup throws and shows one non-cancelable dialog naming that
     * key. The lookup only checks that each key resolves, not its value. The dialog is posted with
     * runOnUiThread because initSdk calls this on the IO thread.
     */
    private static boolean hasRequiredConfig(final Activity activity) {
        final String[] keys = {
                "appId", "game_key",
                "facebook_app_id", "fb_login_protocol_scheme", "af_dev_key",
                "google_web_client_id", "google_play_app_id"};
        for (final String key : keys) {
            try {
                ResourceHelper.getString(activity, key);
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setMessage("配置文件pwrdsdk_config.xml中" + key + "未配置，请联系sdk产品。")
                                .setCancelable(false)
                                .setPositiveButton(ResourceHelper.getString(activity, "global_lib_alert_ok"), null)
                                .create();
                        DialogUtil.show(dialog);
                        Logger.error("pwrdsdk_config.xml未配置" + key);
                    }
                });
                return false;
            }
        }
        return true;
    }

    /**
     * Checks that the google_app_id string resource resolves. initSdk calls it only after
     * hasRequiredConfig passes, and posts the dialog to the UI thread for the same reason.
     */
    private static boolean hasGoogleServicesConfig(final Activity activity) {
        try {
            ResourceHelper.getString(activity, "google_app_id");
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setMessage("google-services.json配置错误，请联系sdk产品")
                            .setCancelable(false)
                            .setPositiveButton(ResourceHelper.getString(activity, "global_lib_alert_ok"), null)
                            .create();
                    DialogUtil.show(dialog);
                    Logger.error("google-services.json配置错误，请联系sdk产品");
                }
            });
            return false;
        }
        return true;
    }
}
