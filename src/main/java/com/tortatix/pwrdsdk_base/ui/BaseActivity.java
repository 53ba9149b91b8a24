/*
 * Hosts SDK screens as a stack of fragments inside one full-screen FrameLayout created in code.
 * onCreate builds the container and then calls onInitData and onInitViews, so subclasses read
 * their intent before they build views. switchFragment pushes a fragment, hiding or removing the
 * current one, and goBack pops the top fragment and hands a result to the one below. The back key
 * goes to the top BaseFragment, and mFragments is the record of which fragment is on top.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.tortatix.pwrdsdk_base.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK页面的基类：一个全屏容器，里面按栈切换Fragment
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Class<? extends Fragment> mFragmentClazz;
    protected Bundle mFragmentBundle;

    private FrameLayout mRootView;
    /**
     * The stack of shown fragments, with the top one last; it is kept here because hidden
     * fragments stay added to the fragment manager.
     */
    private final List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = new FrameLayout(this);
        // The generated id gives the container a unique id, so that fragment transactions can add
        // fragments into it.
        mRootView.setId(View.generateViewId());
        setContentView(mRootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after setContentView, so subclasses can already call updateRootViewBg or
        // switchFragment here.
        onInitData(getIntent());
        onInitViews();
    }

    /**
     * Reads the fragment class and its arguments from the starting intent.
     */
    protected abstract void onInitData(Intent intent);

    protected abstract void onInitViews();

    protected void updateRootViewBg(int color) {
        mRootView.setBackgroundColor(color);
    }

    /**
     * Shows a new fragment on top; the current one stays below it until goBack returns to it.
     */
    public void switchFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        switchFragment(clazz, bundle, false);
    }

    /**
     * With replaceCurrent the current fragment is dropped, so going back skips it.
     */
    void switchFragment(Class<? extends Fragment> clazz, Bundle bundle, boolean replaceCurrent) {
        if (clazz == null) {
            Logger.error("---BaseActivity---no fragment to show");
            return;
        }
        Fragment fragment;
        try {
            // The fragment class needs a public no-argument constructor; if creating it fails, the
            // error is logged and the stack stays unchanged.
            fragment = clazz.newInstance();
        } catch (Exception e) {
            Logger.error("---BaseActivity---" + e);
            return;
        }
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment current = currentFragment();
        if (current != null) {
            if (replaceCurrent) {
                transaction.remove(current);
                // Removing current from the list too keeps it in step with the transaction; in the
                // hide branch, current stays in the list below the new fragment.
                mFragments.remove(current);
            } else {
                transaction.hide(current);
            }
        }
        transaction.add(mRootView.getId(), fragment);
        mFragments.add(fragment);
        // Committed at once, so the fragment is on screen and in the manager before this method
        // returns; allowing state loss means a call after onSaveInstanceState does not throw.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Removes the top fragment and hands the result to the one below it; the last one finishes
     * the activity.
     */
    void goBack(Bundle result) {
        // With one fragment or none there is nothing to return to, so the activity finishes; for
        // example, stack [A, B] removes B and shows A with the result, while stack [A] finishes.
        if (mFragments.size() <= 1) {
            finishSelf();
            return;
        }
        Fragment top = mFragments.remove(mFragments.size() - 1);
        Fragment below = currentFragment();
        getSupportFragmentManager().beginTransaction()
                .remove(top)
                .show(below)
                .commitNowAllowingStateLoss();
        // Only a BaseFragment receives the result; a plain Fragment below is shown without it.
        if (below instanceof BaseFragment) {
            ((BaseFragment) below).onFragmentResult(result);
        }
    }

    boolean isLastFragment(Fragment fragment) {
        // Compares by identity and is true only when the stack holds exactly this one fragment.
        return mFragments.size() == 1 && mFragments.get(0) == fragment;
    }

    private Fragment currentFragment() {
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    @Override
    public void onBackPressed() {
        Fragment current = currentFragment();
        // A top BaseFragment decides what back does; otherwise, including when the stack is empty,
        // the activity finishes.
        if (current instanceof BaseFragment) {
            ((BaseFragment) current).onBackPressed();
        } else {
            finishSelf();
        }
    }

    public void finishSelf() {
        finish();
    }
}
