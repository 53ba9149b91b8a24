/*
 * Applies the result of the SDK config request. It first checks two resource strings against the
 * server's values. Only if both match does it copy the server settings into SdkManager,
 * BindHintPrefs and NetConfigFactory, start the gateway SDK and mark the SDK initialized. On the
 * first mismatch it shows a dialog naming the bad key and applies nothing. The init callback's
 * finish runs once on every outcome, including request errors, so SdkManager's initialized flag is
 * what tells success apart.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.crypto.TokenCipher;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.DialogUtil;
import com.tortatix.pwrdsdk_lib.util.NetConfigFactory;

/**
 * 初始化sdk配置
 */
public class ConfigObserver extends DataObserver {
    /**
     * Init callback. Its finish is called at the end of handleConfig and in onError, so it is
     * reached whether setup worked or not.
     */
    private IPwrdSdkAPICallback.IPwrdInitCallback callback;

    public ConfigObserver(Context context, IPwrdSdkAPICallback.IPwrdInitCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Builds a non-cancelable dialog, so back presses and outside taps cannot close it. The OK
     * button has a null listener, so pressing it only dismisses the dialog.
     */
    private void showConfigError(String item) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage("配置文件pwrdsdk_config.xml中" + item + "配置错误，请联系sdk产品")
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(mContext, "global_lib_alert_ok"), null).create();
        DialogUtil.show(alertDialog);
    }

    /**
     * The two resource checks are nested: the second runs only when the first matches, so at most
     * one error dialog is shown per response. Nothing below the checks runs on a mismatch.
     */
    protected void handleConfig(GetConfigBean getConfigBean) {
        String apiConfig = ResourceHelper.getString(mContext, "facebook_app_id");
        if (!apiConfig.equals(getConfigBean.getAdidFacebook())) {
            showConfigError("facebook_app_id");
        } else {
            apiConfig = ResourceHelper.getString(mContext, "af_dev_key");
            if (!apiConfig.equals(getConfigBean.getAppsFlyerConfig().getDevKey())) {
                showConfigError("af_dev_key");
            } else {
                // Offset is server seconds minus device seconds, e.g. server 1000 and device
                // 990500 ms gives 1000 - 990 = 10. A zero timestamp is treated as absent, and any
                // earlier offset is kept.
                if (getConfigBean.getTimestamp() != 0)
                    BindHintPrefs.saveTimeOffset(mContext, getConfigBean.getTimestamp() - System.currentTimeMillis() / 1000);

                // 保存域名地址
                NetConfigFactory.saveDomains(mContext, getConfigBean.getDomains());
                // The default language is set only together with a non-null language list; without
                // the list, both are left unchanged.
                if (getConfigBean.getLanguages() != null) {
                    SdkManager.getInstance().setLocalLanguages(getConfigBean.getLanguages());
                    SdkManager.getInstance().setLanguageDefault(getConfigBean.getLanguageDefault());
                }
                //设置帮助中心地址
                if (!TextUtils.isEmpty(getConfigBean.getUrlHelp())) {
                    SdkManager.getInstance().setHelpUrl(getConfigBean.getUrlHelp());
                }
                // A value of 1 turns debug logging on; any other value leaves the current setting,
                // so it is never turned off here. This must run before the gateway init below,
                // which reads Logger.isDebug().
                if (getConfigBean.getSwitchLog() == 1) {
                    Logger.setDebug(true);
                }
                // 设置协议地址
                if (!TextUtils.isEmpty(getConfigBean.getUrlProtocol())) {
                    SdkManager.getInstance().setLawUrl(getConfigBean.getUrlProtocol());
                }
                // 初始化帮助中心客服信息
                SdkManager.getInstance().setAiHelpConfig(getConfigBean.getAiHelpConfig());

                // An empty gateway domain selects the overload taking RegionType.GLOBAL; otherwise
                // that domain is passed instead. Both calls use the same token and the app id and
                // key from BindHintPrefs. Both cast mContext to Activity, so this observer must be
                // built with an Activity context.
                String gateWayDomain = SdkManager.getInstance().getGameDomainConfig().getGateWayDomain();
                if (TextUtils.isEmpty(gateWayDomain)) {
                    GWSdkPlatform.getInstance().initGateWaySDK((Activity) mContext, Logger.isDebug(),
                            23, TokenCipher.decrypt("p+hwBI+7VpXwiVPI16Swdgnst94qNZj+GbCphnCIRJ+lpigMhNIoKKkPJtoS4tCUCwvx1T3DULq783Qabk1dv5d23O6Agc3aoW2a3s4nOegUghzKxvjLcCO7bclNtHnngkaKaOhYU9jGQkS6hGT6i2FjqjDVFYvO8nhg+h2kK9jGvjgb6R42g5qSTBisd+HzZGeYo/zHONXsDI+C6PHHUGFor3dRJX7TGfZBvcoQdL6tvVjSpW5XvytjSFSTyvpqApvQI0iE1INfJFvc+eRlWAClXcO8vrgAIR7d1CLLWUpusDyQPEiosvaP8qu6RQxAVCdIkJ4+Nr6KptRO2FA+f6OcmU2m9LFVcnxGRqY7Xbdbf+CGx4jtvMu7jyCFZ+zFRk+Zti0TlrdP/+lDRWJIg+K4lhDA6aJfvbZZARn/St4N6eFT46AMzyenCoQtf9vAareYqTEICdSIOUpmhK8LH/Towi8kDTzcr7Q2HfCN/nA6Vm15X6/zZkvnqWsIuoQTcE+SD+/Kit0kjnRJHCMrFLY1jzek966hdady9PyaFbQtU5d/gBTFmKb0DtrQZTrsz47LWBBgkzxZx+bY0H1fQ9492Tg4LBpflre3OMhj0Zz3x9/MsHedJTOg3q+EJkI/qlUVEdmCFI2+oTuGxLVLE+36Q6mzbWRwJSXj7K7v7F8VbB7A1mDGtjJ8fOsYzk2lJGY/alMX+2vHYVTeXb9tNcY/diQjAtJYv393nKfyjiL2wDya/KshjNPPeW5tJgM4rLEaJDPYM8B/Zmh8oMabkko+UWgJnfz7h4FUecjAZkOaytfegSjnf0yYRVAouZn/Q73NT79qQE0Xj8GrhtOM+gwBZDFYlQBSwOIfoqAIUUDy3+AdlFOgYPH2L5v0/GoT3Vy2iAxmCzfbnL1Xs/XLTFmn4wiRlFBHxC5n+C/LktbmbgYv6BeQgBx8hgvaqPy0/wh6MyOmNZXxuoVDttmdz3dE8JmZKDbME+MUaRnuzbLQ6YyB4CQOVKpi1VNKLA2q7MPzMwWRPUpdYLULtDbsiWyfXkfHQOeThDBS2AcJbR9tJXVnaxs9CylhJ8MbQLpVvB8gf4zW5cNWvXAEur4tzvV5KHGWVs7Cm3eCfb2Zqmopq09+S/CC/yAlQ+mz8xR9",
                            "YOUR_DECRYPT_KEY"), RegionType.GLOBAL, BindHintPrefs.getAppId(mContext), BindHintPrefs.getAppKey(mContext));
                } else {
                    GWSdkPlatform.getInstance().initGateWaySDK((Activity) mContext, Logger.isDebug(),
                            23, TokenCipher.decrypt("p+hwBI+7VpXwiVPI16Swdgnst94qNZj+GbCphnCIRJ+lpigMhNIoKKkPJtoS4tCUCwvx1T3DULq783Qabk1dv5d23O6Agc3aoW2a3s4nOegUghzKxvjLcCO7bclNtHnngkaKaOhYU9jGQkS6hGT6i2FjqjDVFYvO8nhg+h2kK9jGvjgb6R42g5qSTBisd+HzZGeYo/zHONXsDI+C6PHHUGFor3dRJX7TGfZBvcoQdL6tvVjSpW5XvytjSFSTyvpqApvQI0iE1INfJFvc+eRlWAClXcO8vrgAIR7d1CLLWUpusDyQPEiosvaP8qu6RQxAVCdIkJ4+Nr6KptRO2FA+f6OcmU2m9LFVcnxGRqY7Xbdbf+CGx4jtvMu7jyCFZ+zFRk+Zti0TlrdP/+lDRWJIg+K4lhDA6aJfvbZZARn/St4N6eFT46AMzyenCoQtf9vAareYqTEICdSIOUpmhK8LH/Towi8kDTzcr7Q2HfCN/nA6Vm15X6/zZkvnqWsIuoQTcE+SD+/Kit0kjnRJHCMrFLY1jzek966hdady9PyaFbQtU5d/gBTFmKb0DtrQZTrsz47LWBBgkzxZx+bY0H1fQ9492Tg4LBpflre3OMhj0Zz3x9/MsHedJTOg3q+EJkI/qlUVEdmCFI2+oTuGxLVLE+36Q6mzbWRwJSXj7K7v7F8VbB7A1mDGtjJ8fOsYzk2lJGY/alMX+2vHYVTeXb9tNcY/diQjAtJYv393nKfyjiL2wDya/KshjNPPeW5tJgM4rLEaJDPYM8B/Zmh8oMabkko+UWgJnfz7h4FUecjAZkOaytfegSjnf0yYRVAouZn/Q73NT79qQE0Xj8GrhtOM+gwBZDFYlQBSwOIfoqAIUUDy3+AdlFOgYPH2L5v0/GoT3Vy2iAxmCzfbnL1Xs/XLTFmn4wiRlFBHxC5n+C/LktbmbgYv6BeQgBx8hgvaqPy0/wh6MyOmNZXxuoVDttmdz3dE8JmZKDbME+MUaRnuzbLQ6YyB4CQOVKpi1VNKLA2q7MPzMwWRPUpdYLULtDbsiWyfXkfHQOeThDBS2AcJbR9tJXVnaxs9CylhJ8MbQLpVvB8gf4zW5cNWvXAEur4tzvV5KHGWVs7Cm3eCfb2Zqmopq09+S/CC/yAlQ+mz8xR9",
                            "YOUR_DECRYPT_KEY"), gateWayDomain, BindHintPrefs.getAppId(mContext), BindHintPrefs.getAppKey(mContext));
                }

                //登录渠道
                SdkManager.getInstance().setLoginTypes(getConfigBean.getLoginTypes());
                // 初始化就绪
                SdkManager.getInstance().setInitialized(true);
            }
        }
        // Reached after either the error dialog or the full setup, so the caller is always
        // released.
        callback.finish();
    }

    @Override
    protected void onError(int code, String errorMsg) {
        // A failed request applies no settings and leaves the initialized flag untouched, but
        // still finishes the callback.
        Logger.e("---DataObserver---" + code + " : " + errorMsg);
        callback.finish();
    }

    /**
     * The request this observer is attached to must deliver a GetConfigBean, or the cast throws.
     */
    @Override
    protected void onSuccess(Object o) {
        GetConfigBean data = (GetConfigBean) o;
        handleConfig(data);
    }

    /**
     * The tag is the context's string form, so every observer built on the same context reports
     * the same tag.
     */
    @Override
    protected String setTag() {
        return mContext.toString();
    }

}
