/*
 * Shows one fragment, named by class in getIntent, over a dimmed black backdrop. onInitData
 * restores the class and any fragmentBundle extra, and onInitViews passes both to switchFragment.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityPrivacyPolicy extends BaseLanguageActivity {
    private static final String TAG = ActivityLogin.class.getSimpleName() + "---";

    public static final String URL = "url";
    public static final String ISFIRST = "isfirst";

    /**
     * Only the fragment class goes into the intent here, so the hosted fragment starts without
     * arguments unless the caller adds a fragmentBundle extra itself.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, ActivityPrivacyPolicy.class);
        intent.putExtra("fragmentClazz", fragmentClass);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");

    }

    @Override
    protected void onInitViews() {
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

}
