/*
 * Declares the hooks an application module can receive, each an empty default, so a subclass
 * overrides only the events it needs. BaseApplication instantiates registered subclasses and
 * forwards its lifecycle and callback-registration calls to them.
 */
package com.brimemex.framework.base.application;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Subclasses need an accessible no-argument constructor, because BaseApplication creates them
 * through Class.newInstance.
 */
public class AppModule {
    public  void onCreate() {}
    public  void onTrimMemory(int level) {}
    public  void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {}
    public void registerOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback) {}
    public void registerComponentCallbacks(ComponentCallbacks callback){}
    public void onConfigurationChanged(Configuration newConfig){}
    public void onTerminate(){}
    public  void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {}
    public void unregisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback) {}
    public void unregisterComponentCallbacks(ComponentCallbacks callback){}
    public void onLowMemory(){}

}
