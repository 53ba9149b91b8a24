/*
 * Base activity that applies the language chosen by LanguageUtil to the context before the
 * activity is built, and keeps the font scale fixed at 1 whenever resources are read. When a
 * configuration change arrives and LanguageUtil reports that the language differs from the one
 * saved in BindHintPrefs, it builds a context with the current locale and passes it to the
 * subclass's refreshViewForLanguageChanged.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_lib.util.LanguageUtil;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;

import java.util.Locale;

/**
 * 所有Activity的基类，用于设置语言
 */
public abstract class BaseLanguageActivity extends BaseActivity {

    private static final String TAG = "---BaseLanguageActivity---";

    private boolean isLanguageChanged(Configuration newConfig) {
        return LanguageUtil.isLanguageChanged(newConfig, BindHintPrefs.
                getSavedLanguage(this));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale currentLocale = LanguageUtil.getLocale(newBase);
        Logger.debug(TAG + "currentLocale : " + currentLocale.getLanguage());
        Logger.debug(TAG + "currentLocale : " + currentLocale.getCountry());
        // Wrapping the base context here makes every resource lookup of this activity use that
        // locale from the start.
        super.attachBaseContext(LanguageUtil.applyLocale(newBase, currentLocale));
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1 is reset to 1 and written back into the resources, so text
        // sizes ignore the system font setting; the check runs on every call but only updates when
        // the scale differs.
        if (resources != null && resources.getConfiguration() != null
                && resources.getConfiguration().fontScale != 1) {
            Configuration newConfig = resources.getConfiguration();
            newConfig.fontScale = 1f;
            resources.updateConfiguration(
                    newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageChanged(newConfig)) {
            Context applyContext = LanguageUtil.applyLocale(this, LanguageUtil.getLocale(this));
            refreshViewForLanguageChanged(applyContext);
        }
    }

    /**
     * 为在配置文件中配置了 configChanges 的Activity 在 语言变化的时候
     * 调用用于刷新当前view
     *
     * @param applyContext 已经设置了新的语言属性的 context
     */
    protected abstract void refreshViewForLanguageChanged(Context applyContext);
}
