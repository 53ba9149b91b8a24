/*
 * Sets up the SDK at startup: stores the Application in AppContext, starts the ad SDK with the
 * af_dev_key string resource, then initialises Logger with the tag PwrdSdk.
 */
package com.tortatix.pwrdsdk_lib.application;

import android.app.Application;

import com.tortatix.pwrdsdk_ad.AdSdkFacade;
import com.tortatix.pwrdsdk_base.AppContext;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;

public class PwrdSdk {
    public static void init(Application application) {
        AppContext.init(application);
        // Any failure here is only logged, so Logger setup still runs.
        try {
            AdSdkFacade.init(application, ResourceHelper.getString(application, "af_dev_key"));
        } catch (Exception e) {
            Logger.error("get af_dev_key error");
        }
        Logger.init(application, "PwrdSdk");
    }
}
