/*
 * Shows a list of drink-serving stores in a RecyclerView, with each row giving the store name, the
 * address and a formatted distance. onCreateViewHolder inflates item_drink_space and keeps its
 * views in DrinkSpaceViewHolder. onBindViewHolder fills that holder from the item at the given
 * position and also stores the item itself as a tag on the row's container. On a click, that tag
 * is read back, so the listener gets the id and name of the item the row was last bound to.
 * setItems swaps the backing list, appendItems grows it, and both redraw every row.
 */
package com.briteren.curatoshare.adapter.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.vip.DrinkSpaceItemBean;

import java.util.ArrayList;

import unnamed.CommonUtils;

public class DrinkSpaceAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Backing list, read by position on each bind. getItemCount returns its size, so the list must
     * not be null when the RecyclerView first lays out.
     */
    private ArrayList<DrinkSpaceItemBean> items;

    private OnDrinkSpaceClickListener clickListener;

    public DrinkSpaceAdapter(Context context, ArrayList<DrinkSpaceItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((DrinkSpaceViewHolder) viewHolder, position);
    }

    /**
     * Each bind sets the tag and the click listener again, so a recycled holder reports only the
     * item it now shows.
     */
    public void bindItem(@NonNull final DrinkSpaceViewHolder viewHolder, int position) {
        viewHolder.container.setTag(R.id.item_data, items.get(position));
        viewHolder.container.setOnClickListener(view -> onItemClicked(view));
        viewHolder.storeNameView.setText(items.get(position).merchantStoreName);
        viewHolder.addressView.setText(new StringBuffer().append(items.get(position).address).toString());
        viewHolder.distanceView.setText(CommonUtils.formatDistance(items.get(position).distance));
        viewHolder.itemView.setTag(position);
    }

    /**
     * Nothing happens when no listener is set. The bean comes from the view's tag rather than from
     * items, so it matches the row as it was last bound.
     */
    private void onItemClicked(View view) {
        DrinkSpaceItemBean bean = (DrinkSpaceItemBean) view.getTag(R.id.item_data);
        if (clickListener != null) clickListener.onItemClicked(bean.id, bean.merchantStoreName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createItemViewHolder(parent, position);
    }

    public DrinkSpaceViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_drink_space,
                parent, false);
        return new DrinkSpaceViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<DrinkSpaceItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list object already held. After setItems, that is the same list reference the
     * caller passed in.
     */
    public void appendItems(ArrayList<DrinkSpaceItemBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnDrinkSpaceClickListener(OnDrinkSpaceClickListener listener) {
        this.clickListener = listener;
    }

    class DrinkSpaceViewHolder extends RecyclerView.ViewHolder {

        private final View container;
        private final TextView storeNameView;
        private final TextView addressView;
        private final TextView distanceView;

        public DrinkSpaceViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            storeNameView = (TextView) itemView.findViewById(R.id.store_name);
            addressView = (TextView) itemView.findViewById(R.id.address);
            distanceView = (TextView) itemView.findViewById(R.id.distance);
        }
    }

    public interface OnDrinkSpaceClickListener {
        void onItemClicked(String storeId, String storeName);
    }

}
