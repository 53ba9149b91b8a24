/*
 * Builds an application out of AppModule subclasses. During onCreate the subclass names module
 * classes through addModule, and then each one is instantiated and started in that order. After
 * that, every lifecycle event and every callback registration or unregistration goes first to the
 * platform Application and then to each live module, in registration order.
 */
package com.brimemex.framework.base.application;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseApplication extends Application {
    /**
     * Holds the classes queued by addModule; initModules reads this list only once, during
     * onCreate.
     */
    private List<Class<? extends AppModule>> moduleClasses = new ArrayList<>();
    /**
     * Holds only the instances that were created successfully; every forwarding loop runs over
     * this list.
     */
    private List<AppModule> modules = new ArrayList<>();

    private void initModules() {
        Iterator<Class<? extends AppModule>> iterator = moduleClasses.iterator();

        while (iterator.hasNext()) {
            try {
                // An abstract class, or one without an accessible no-argument constructor, throws
                // here; the exception is printed, that class is skipped and later modules still
                // load.
                AppModule module = iterator.next().newInstance();
                modules.add(module);
                // Each module starts right after it is built, so it can rely on earlier modules
                // having started but not on later ones.
                module.onCreate();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses call addModule here; a class added after onCreate returns is never instantiated.
     */
    public abstract void onRegisterModules();

    public void addModule(Class<? extends AppModule> module) {
        moduleClasses.add(module);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AppModule module : modules) {
            module.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onRegisterModules();
        initModules();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (AppModule module : modules) {
            module.onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (AppModule module : modules) {
            module.onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (AppModule module : modules) {
            module.onTrimMemory(level);
        }
    }

    /**
     * Registrations made before initModules fills modules, for example inside onRegisterModules,
     * reach no module, since the loop then runs over an empty list.
     */
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
        for (AppModule module : modules) {
            module.registerActivityLifecycleCallbacks(callback);
        }
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
        for (AppModule module : modules) {
            module.registerComponentCallbacks(callback);
        }
    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.registerOnProvideAssistDataListener(callback);
        for (AppModule module : modules) {
            module.registerOnProvideAssistDataListener(callback);
        }

    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.unregisterActivityLifecycleCallbacks(callback);
        for (AppModule module : modules) {
            module.unregisterActivityLifecycleCallbacks(callback);
        }

    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
        for (AppModule module : modules) {
            module.unregisterComponentCallbacks(callback);
        }
    }

    @Override
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.unregisterOnProvideAssistDataListener(callback);
        for (AppModule module : modules) {
            module.unregisterOnProvideAssistDataListener(callback);
        }
    }
}
