/*
 * Application subclass that runs PwrdSdk.init when the app process is created.
 */
package com.tortatix.pwrdsdk_lib.application;

import android.app.Application;

public class PwrdApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PwrdSdk.init(this);
    }
}
