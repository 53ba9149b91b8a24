package com.tortatix.pwrdsdk_base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * SDK页面Fragment的基类，由 BaseActivity 按栈管理
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity throws ClassCastException here.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onInitData();
        return onInitView(container);
    }

    /**
     * Runs before onInitView, so the arguments are read before the views are built.
     */
    protected abstract void onInitData();

    protected abstract View onInitView(View rootView);

    /**
     * Back key: returns to the fragment below, or closes the activity from the last one.
     */
    public void onBackPressed() {
        goBack();
    }

    /**
     * The result of a fragment above this one, handed over by goBack(Bundle); null from goBack().
     */
    protected void onFragmentResult(Bundle result) {
    }

    protected void switchFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        mActivity.switchFragment(clazz, bundle);
    }

    /**
     * Type 1 replaces this fragment, so going back from the new one skips it.
     */
    protected void switchFragment(Class<? extends Fragment> clazz, Bundle bundle, int type) {
        // Any type other than 1 keeps this fragment below the new one.
        mActivity.switchFragment(clazz, bundle, type == 1);
    }

    protected void goBack() {
        goBack(null);
    }

    protected void goBack(Bundle result) {
        mActivity.goBack(result);
    }

    protected void finishSelf() {
        // Closes the whole activity, not just this fragment.
        finishActivity();
    }

    protected void finishActivity() {
        mActivity.finishSelf();
    }

    protected boolean currentFragmentIsTheLastOne(Fragment fragment) {
        // True only when this fragment is the sole one in the stack.
        return mActivity.isLastFragment(fragment);
    }
}
