/*
 * Hosts the user-center fragment named in getIntent on a dimmed black backdrop. Activity results
 * go to ThirdAuthManager so that third-party authorization started from the hosted fragments can
 * return its result.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityUserCenter extends BaseLanguageActivity {

    public static final String TAG = "---ActivityUserCenter---";

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, ActivityUserCenter.class);
        intent.putExtra("fragmentClazz", fragmentClass);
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
        // No argument bundle is read here, because getIntent stores none.
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    }
    @Override
    protected void onInitViews() {
        // Uses the same alpha-150 black overlay as the other host activities.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }


}
