/*
 * Hosts the phone login fragment named in getIntent. onInitData reads the fragment class and
 * bundle back, and onInitViews shows the fragment. The same argument bundle also sets the
 * backdrop: when it holds ACTIVITY_PHONE_TRANSPARENT_KEY as true, the dimmed background is
 * skipped.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * 电话登录Activity
 */
public class ActivityPhone extends BaseLanguageActivity {
    public static final String ACTIVITY_PHONE_TRANSPARENT_KEY = "activity_phone_transparent_key";
    public static final String TAG = "---ActivityPhone---";
    /**
     * Starts as false, so a missing key gives the dimmed backdrop.
     */
    private boolean mIsTransparent;
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, ActivityPhone.class);
        intent.putExtra("fragmentClazz", fragmentClass);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        // The bundle is optional; without it the fragment still opens and the flag stays false.
        if (mFragmentBundle != null) {
            mIsTransparent = mFragmentBundle.getBoolean(ACTIVITY_PHONE_TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void onInitViews() {
        if (!mIsTransparent) {
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

}
