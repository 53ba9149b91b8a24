/*
 * Shows the country codes fetched from the server in a simple list and hands the tapped one back
 * to the previous screen. onInitView inflates and injects the layout, wires back navigation and
 * the list, then starts the fetch. The fetch callback fills mCodes and the adapter side by side,
 * and the click handler reads mCodes by the row's position.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Country-code picker of the phone screen: the list comes from the server and the picked code
 * goes back to FragmentPhone under "country_code".
 */
public class FragmentPhoneCountry extends BaseLanguageFragment {
    private static final String TAG = "---FragmentPhoneCountry---";

    @ViewMapping(str_ID = "global_phone_country_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_phone_country_list", type = "id")
    private ListView mListView;

    /**
     * Kept in step with the adapter: row n of the list shows entry n of this list, which the click
     * handler relies on.
     */
    private final List<CountryCodeBean.CountryCode> mCodes = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onInitData() {
    }

    @Override
    protected View onInitView(View rootView) {
        ViewGroup viewRoot = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_phone_country"), null);
        // Injection fills the annotated views, so it must come before every use of mHeadTitleView
        // and mListView below.
        ViewInjector.inject(this, viewRoot);
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
        // Called directly so the title shows at once; it needs the injected mHeadTitleView.
        refreshViewForLanguageChanged(mActivity);
        // Starts empty; rows appear only when the fetch succeeds.
        mAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle result = new Bundle();
                // Only the code part of the row goes back; the area name is for display only.
                result.putString("country_code", mCodes.get(position).getCountryCode());
                goBack(result);
            }
        });
        ApiServiceManager.fetchCountryCodes(mActivity, new DataObserver<CountryCodeBean>(mActivity) {
            @Override
            protected void onSuccess(CountryCodeBean bean) {
                // Both lists are cleared together so a repeated success cannot leave them out of
                // step; a null code list leaves the picker empty.
                mCodes.clear();
                mAdapter.clear();
                if (bean.getCodes() != null) {
                    for (CountryCodeBean.CountryCode code : bean.getCodes()) {
                        mCodes.add(code);
                        // Row text is the area name, two spaces, then the code.
                        mAdapter.add(code.getAreaName() + "  " + code.getCountryCode());
                    }
                }
            }

            @Override
            protected void onError(int code, String msg) {
                // A failed fetch is only logged; the list stays as it was, which is empty on the
                // first load.
                Logger.error(TAG + "country codes error : " + code + " " + msg);
            }

            @Override
            protected String setTag() {
                return FragmentPhoneCountry.this.toString();
            }
        });
        return viewRoot;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        mHeadTitleView.setTitleText(ResourceHelper.getString(context, "global_lib_phone_country_title"));
    }
}
