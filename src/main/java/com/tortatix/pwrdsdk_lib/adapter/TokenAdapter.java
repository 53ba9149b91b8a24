/*
 * RecyclerView adapter for a list of AccountInfo entries. Each row shows a logo for the account's
 * type and a display name from LoginTypeHelper.getAccountName. A row offers two click targets, the
 * whole row and a delete view, and both report the row's current adapter position to one
 * ItemActionListener. When no listener is set, taps do nothing. The adapter never changes its
 * list, so removing a deleted account and notifying is left to whoever holds the list.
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
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.util.LoginTypeHelper;

import java.util.List;

/**
 * 本地账号列表：账号类型图标、名称和删除按钮
 */
public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.ViewHolder> {

    /**
     * Both methods receive the adapter position read at tap time, which can be NO_POSITION (-1)
     * while a layout update is pending.
     */
    public interface ItemActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    private final Context mContext;
    private final List<AccountInfo> mAccountInfos;
    private ItemActionListener mListener;

    public TokenAdapter(Context context, List<AccountInfo> accountInfos) {
        mContext = context;
        // The caller's list is kept without copying, and rows reflect it only after the adapter is
        // notified.
        mAccountInfos = accountInfos;
    }

    public void setItemActionListener(ItemActionListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceHelper.getLayoutId(mContext, "global_item_token"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        AccountInfo accountInfo = mAccountInfos.get(position);
        holder.type.setImageResource(ResourceHelper.getDrawableId(mContext,
                LoginTypeHelper.getLogoName(accountInfo.getType())));
        // The display name comes from the whole AccountInfo, not only its type.
        holder.name.setText(LoginTypeHelper.getAccountName(mContext, accountInfo));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // The delete view sits inside the row and takes its own taps, so tapping it fires
        // onDeleteClick rather than onItemClick.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAccountInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView type;
        final TextView name;
        /**
         * Typed as View, so any kind of widget can serve as the delete control.
         */
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            type = itemView.findViewById(ResourceHelper.getId(context, "global_item_token_type"));
            name = itemView.findViewById(ResourceHelper.getId(context, "global_item_token_name"));
            delete = itemView.findViewById(ResourceHelper.getId(context, "global_item_token_delete"));
        }
    }
}
