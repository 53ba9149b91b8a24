/*
 * Base fragment that, on a configuration change, asks LanguageUtil whether the language differs
 * from the one saved in BindHintPrefs. If so, it builds a context with the current locale from the
 * host activity and passes it to the subclass's refreshViewForLanguageChanged to redraw its texts.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import android.content.Context;
import android.content.res.Configuration;

import com.tortatix.pwrdsdk_base.ui.BaseFragment;
import com.tortatix.pwrdsdk_lib.util.LanguageUtil;
import com.tortatix.pwrdsdk_lib.util.BindHintPrefs;

/**
 * 所有显示文字的Fragment的基类，用于设置语言
 */
public abstract class BaseLanguageFragment extends BaseFragment {

    private boolean isLanguageChanged(Configuration newConfig) {
        return LanguageUtil.isLanguageChanged(newConfig, BindHintPrefs.getSavedLanguage(mActivity));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageChanged(newConfig)) { // 如果改变了语言设置，则刷新View
            Context applyContext = LanguageUtil.applyLocale(getActivity(), LanguageUtil.getLocale(getActivity()));
            refreshViewForLanguageChanged(applyContext);
        }
    }

    /**
     * 在 语言变化的时候
     * 调用用于刷新当前view
     *
     * @param applyContext 已经设置了新的语言属性的 context
     */
    protected abstract void refreshViewForLanguageChanged(Context applyContext);
}
