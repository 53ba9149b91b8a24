/*
 * RecyclerView adapter for the account's device list. Each row shows a DeviceBean's name and its
 * last login time, formatted by TimeUtil.formatMonthDay. A tap passes the row's current position
 * to the listener given in the constructor. removeDevice drops an entry from the held list and
 * notifies the view, while setDevices only swaps the list.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_lib.bean.DeviceBean;
import com.tortatix.pwrdsdk_lib.util.TimeUtil;

import java.util.List;

/**
 * 设备列表：设备名与最近登录日期，点击一行即删除该设备
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private final Context mContext;
    private List<DeviceBean> mDevices;
    private final OnItemClickListener mListener;

    public DeviceAdapter(Context context, List<DeviceBean> devices, OnItemClickListener listener) {
        mContext = context;
        // Kept without copying, so removeDevice also removes from the caller's list.
        mDevices = devices;
        mListener = listener;
    }

    public void setDevices(List<DeviceBean> devices) {
        // Makes no notify call, so the view keeps its old rows until the caller notifies the
        // adapter.
        mDevices = devices;
    }

    public void removeDevice(int position) {
        // position must be within 0 to size-1, or List.remove throws.
        mDevices.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row after the removed one so each row's displayed position stays in step.
        // With 5 devices and position 1, the list drops to 4 and rows 1 to 3 are rebound (count 4
        // - 1 = 3).
        notifyItemRangeChanged(position, mDevices.size() - position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceHelper.getLayoutId(mContext, "global_item_device"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DeviceBean device = mDevices.get(position);
        holder.name.setText(device.getDeviceName());
        holder.time.setText(TimeUtil.formatMonthDay(device.getLastLoginTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not null-checked. The position can be NO_POSITION (-1) for a row
                // tapped while its removal is still pending.
                mListener.onClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;

        /**
         * Child ids are resolved by name once per holder.
         */
        ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            name = itemView.findViewById(ResourceHelper.getId(context, "global_item_device_name"));
            time = itemView.findViewById(ResourceHelper.getId(context, "global_item_device_time"));
        }
    }
}
