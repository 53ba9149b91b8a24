/*
 * RecyclerView adapter for the account-binding list. buildBindItems makes one unbound item per
 * login type, and updateBindType marks the item that matches the account. onBindViewHolder shows
 * each item's logo, name and state, and disables rows that are already bound. Resources are looked
 * up by name through ResourceHelper, using names built from LoginTypeHelper. Clicks reach the
 * listener as adapter positions.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 账号绑定列表：每种可绑定的登录类型一行，已绑定的一行不可再点
 */
public class BindListAdapter extends RecyclerView.Adapter<BindListAdapter.ViewHolder> {

    /**
     * position is the row's adapter position at the moment of the tap.
     */
    public interface OnClickBindItemListener {
        void onClickBindItem(View view, int position);
    }

    /**
     * Mutable row model, and bound starts false. The adapter reads these fields on every bind.
     */
    public static class BindItem {
        public int type;
        public boolean bound;

        BindItem(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "BindItem{type=" + type + ", bound=" + bound + '}';
        }
    }

    private final Context mContext;
    private final List<BindItem> mItems;
    private OnClickBindItemListener mListener;

    public BindListAdapter(Context context, List<BindItem> items) {
        mContext = context;
        // Keeps the caller's list without copying, so changes made to that list, for example by
        // updateBindType, show once the adapter is notified.
        mItems = items;
    }

    /**
     * One unbound item per bindable login type, in the given order.
     */
    public static List<BindItem> buildBindItems(Context context, List<Integer> types) {
        List<BindItem> items = new ArrayList<>();
        // types must not be null. An empty list gives no rows, and duplicate types give duplicate
        // rows.
        for (Integer type : types) {
            items.add(new BindItem(type));
        }
        return items;
    }

    /**
     * Marks the item of the account's login type as bound.
     */
    public static void updateBindType(int type, List<BindItem> items) {
        for (BindItem item : items) {
            // Every item is written, not only the match, so any previously bound item is cleared.
            // For example, type 2 over [1, 2, 7] gives false, true, false. Duplicate matches would
            // all be marked bound.
            item.bound = item.type == type;
        }
    }

    public void setOnClickBindItemListener(OnClickBindItemListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceHelper.getLayoutId(mContext, "global_item_account_bind"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        BindItem item = mItems.get(position);
        holder.icon.setImageResource(ResourceHelper.getDrawableId(mContext, LoginTypeHelper.getLogoName(item.type)));
        // The string key is built from the type name. If getTypeName returns "google", the key is
        // global_lib_account_bind_google.
        holder.name.setText(ResourceHelper.getString(mContext,
                "global_lib_account_bind_" + LoginTypeHelper.getTypeName(item.type)));
        holder.state.setText(ResourceHelper.getString(mContext,
                item.bound ? "global_lib_account_bind_bound" : "global_lib_account_bind_go"));
        // A disabled view ignores taps, which keeps bound rows from reaching the listener by touch
        // even though a click listener is still set.
        holder.itemView.setEnabled(!item.bound);
        // A new listener is set on every bind, replacing the one left on a recycled holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Read at tap time so the index stays correct after inserts or removals. It
                    // can be NO_POSITION (-1) while a layout update is pending.
                    mListener.onClickBindItem(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView state;

        /**
         * Child ids are resolved by name once per holder, not on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            icon = itemView.findViewById(ResourceHelper.getId(context, "global_item_account_bind_icon"));
            name = itemView.findViewById(ResourceHelper.getId(context, "global_item_account_bind_name"));
            state = itemView.findViewById(ResourceHelper.getId(context, "global_item_account_bind_state"));
        }
    }
}
