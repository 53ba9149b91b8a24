package com.tortatix.pwrdsdk_base;

import android.app.Application;
import android.content.Context;

/**
 * 全局Application上下文
 */
public class AppContext {

    private static Application sApplication;

    /**
     * Called first by PwrdSdk.init, before anything that reads the context.
     */
    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        // Null before init. Holding the Application, not an Activity, keeps no screen alive.
        return sApplication;
    }
}
