/*
 * Lists the current user's devices and deletes one when its list item is clicked. setView sets the
 * header, asks the server for the device list, and builds a RecyclerView adapter over mDevices.
 * When the list arrives it is sorted, stored in mDevices and handed to the adapter, so a clicked
 * position indexes the same list the adapter shows. A delete request uses the current user's token
 * and uid with the clicked device's ndid, and on success the row is removed from the adapter and a
 * toast names the device.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.adapter.DeviceAdapter;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.observer.base.DataObserver;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.DeviceBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentDevicesManager extends BaseLanguageFragment {

    /**
     * Prefix for this fragment's log lines.
     */
    private static final String TAG = "FragmentDevicesManager---";

    /**
     * Filled by ViewInjector.inject in onInitView; these stay null before it runs.
     */
    @ViewMapping(str_ID = "rv_devices_list", type = "id")
    private RecyclerView mRecyclerView;

    @ViewMapping(str_ID = "device_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView mSdkHeadTitleView;

    private DeviceAdapter mDeviceAdapter;
    /**
     * Starts empty so the adapter has a list before the server replies; it is then replaced by the
     * fetched list rather than refilled.
     */
    private List<DeviceBean> mDevices = new ArrayList<>();

    /**
     * Called on language change with the new context; only the header title is translated.
     */
    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceHelper.getString(context, "global_lib_center_device_manager"));
    }

    private void setView() {
        mSdkHeadTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_center_device_manager"));
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        // Only the back action is handled; the close callback does nothing.
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });

        // Uid and token come from the current user; the fetch needs both.
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        String uid = userInfo.getUid();
        String token = userInfo.getToken();

        ApiServiceManager.fetchDeviceList(mActivity, uid, token, new DataObserver<DeviceList>(mActivity) {
            @Override
            protected void onSuccess(DeviceList deviceList) {
                Logger.info(TAG + deviceList);
                // Collections.sort needs DeviceBean to be Comparable and sorts the fetched list in
                // place, so the order shown is the order used for clicks.
                Collections.sort(deviceList.getDevices());
                // mDevices and the adapter now hold the same list, so click positions map to
                // entries of the fetched list.
                mDevices = deviceList.getDevices();
                mDeviceAdapter.setDevices(mDevices);
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(int code, String msg) {
                Logger.error(TAG + "getDevices error");
                // Code -1 shows the network error toast; other failures are only logged.
                if (code == -1) {
                    ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                }
            }

            @Override
            protected String setTag() {
                // Tags the request with this fragment instance's string form.
                return FragmentDevicesManager.this.toString();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each click sends a delete request for the device at the clicked position.
        mDeviceAdapter = new DeviceAdapter(mActivity, mDevices, new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                UserInfo userInfo = SdkManager.getInstance().getUserInfo();
                // With no current user the click does nothing.
                if (userInfo == null) {
                    return;
                }
                final String token = userInfo.getToken();
                // ndid identifies the device to the server and is read from mDevices at the
                // clicked position.
                String ndid = mDevices.get(position).getNdid();
                String uid = userInfo.getUid();
                ApiServiceManager.deleteDevice(mActivity, token, ndid, uid,
                        new DataObserver<Object>(mActivity) {
                            @Override
                            protected void onError(int code, String msg) {
                                // Both outcomes of a delete are logged as analytics events.
                                EventLogger.logClickDeleteDeviceButton(mActivity, "failed");
                                if (code == -1) {
                                    ToastUtil.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                                }
                                Logger.error(TAG + "删除设备失败：" + msg);
                            }

                            @Override
                            protected void onSuccess(Object o) {
                                EventLogger.logClickDeleteDeviceButton(mActivity, "success");
                                // The device's name is read from mDevices before removeDevice is
                                // called with the same position.
                                Logger.info("---DataObserver---删除" + mDevices.get(position));
                                ToastUtil.show(String.format(
                                        ResourceHelper.getString(mActivity, "global_lib_delete_device_hint"),
                                        mDevices.get(position).getDeviceName()));
                                // The list is not fetched again; the adapter drops the row at the
                                // captured position.
                                mDeviceAdapter.removeDevice(position);
                            }

                            @Override
                            protected String setTag() {
                                return FragmentDevicesManager.this.toString();
                            }
                        });
            }
        });
        mRecyclerView.setAdapter(mDeviceAdapter);
        // The open-view event is logged once each time the view is built.
        EventLogger.logOpenDeviceView(mActivity);
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected View onInitView(View view) {
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity)
                .inflate(ResourceHelper.getLayoutId(mActivity, "global_fragment_devices_manager"), null);
        // Injection must come before setView, which uses the mapped fields.
        ViewInjector.inject(this, rootView);
        setView();
        return rootView;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Only the header title is reapplied; the device list is not reloaded.
        refreshTextView(context);
    }
}
