/*
 * RecyclerView adapter for the user-center function list. Each FunctionBean supplies a drawable id
 * and a text, and onBindViewHolder shows both. A tap reports the bean's drawable id, not its
 * position, to the listener set with setOnItemClickListener. Rows are inflated from a layout
 * resolved by name through ResourceHelper.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;

import java.util.List;

/**
 * 用户中心功能列表：图标与文字，点击时回传图标资源 id
 */
public class CenterFunctionAdapter extends RecyclerView.Adapter<CenterFunctionAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int imageRes);
    }

    private final Context mContext;
    private final List<FragmentUserCenter.FunctionBean> mFunctions;
    private OnItemClickListener mListener;

    public CenterFunctionAdapter(Context context, List<FragmentUserCenter.FunctionBean> functions) {
        mContext = context;
        // The caller's list is kept without copying, and the adapter never changes it.
        mFunctions = functions;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceHelper.getLayoutId(mContext, "global_item_center_function"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the click listener below captures the bean bound at this position.
        final FragmentUserCenter.FunctionBean function = mFunctions.get(position);
        holder.icon.setImageResource(function.getFunctionImage());
        holder.text.setText(function.getFuncText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener tells functions apart only by icon id, so two functions sharing
                    // one drawable would report the same value.
                    mListener.onItemClick(function.getFunctionImage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFunctions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        /**
         * Child ids are resolved by name once per holder.
         */
        ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            icon = itemView.findViewById(ResourceHelper.getId(context, "global_item_center_function_icon"));
            text = itemView.findViewById(ResourceHelper.getId(context, "global_item_center_function_text"));
        }
    }
}
