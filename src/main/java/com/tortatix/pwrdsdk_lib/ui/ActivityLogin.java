/*
 * Hosts one login-flow fragment on a dimmed background. getIntent packs the fragment class and its
 * argument bundle into extras, onInitData reads them back into the base-class fields, and
 * onInitViews tints the root view and shows that fragment. Activity results go to ThirdAuthManager
 * so that third-party sign-in started from the hosted fragment can finish.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityLogin extends BaseLanguageActivity {
    private static final String TAG = "ActivityLogin";
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("fragmentClazz", fragmentClass);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ThirdAuthManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        // Alpha 150 out of 255 makes the black backdrop about 59% opaque.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
