/*
 * RecyclerView adapter that lists login types as rows of a logo and a name. Each Integer type maps
 * through LoginTypeHelper to a drawable name and a string key, and both are resolved by name
 * through ResourceHelper. A tap reports only the row's position, so the receiver needs the same
 * list to learn which type was picked.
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
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;

import java.util.List;

/**
 * 登录方式列表：每种登录类型一个图标和它的名称
 */
public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<Integer> mLoginTypes;
    private OnItemClickListener mListener;

    public LoginTypeAdapter(Context context, List<Integer> loginTypes) {
        mContext = context;
        // The caller's list is kept without copying, so it must not change without notifying the
        // adapter.
        mLoginTypes = loginTypes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceHelper.getLayoutId(mContext, "global_item_login_type"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.icon.setImageResource(ResourceHelper.getDrawableId(mContext,
                LoginTypeHelper.getLogoName(mLoginTypes.get(position))));
        // Uses the same global_lib_account_bind_ key prefix as BindListAdapter, so both lists show
        // the same names for a type.
        holder.name.setText(ResourceHelper.getString(mContext,
                "global_lib_account_bind_" + LoginTypeHelper.getTypeName(mLoginTypes.get(position))));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Read at tap time, and it can be NO_POSITION (-1) while a layout update is
                    // pending.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLoginTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        /**
         * Child ids are resolved by name once per holder.
         */
        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "global_item_login_type_icon"));
            name = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "global_item_login_type_name"));
        }
    }
}
