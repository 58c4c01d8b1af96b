/*
 * Lists a store's drink products by name in a RecyclerView and reports which one the user taps.
 * Each bound row carries its DrinkStyleBean as a tag on style_container. A click reads that tag
 * back and passes the store id, product id and product name to the registered listener. setItems
 * replaces the list, appendItems extends it, and each is followed by a full redraw.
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
import com.briteren.curatoshare.bean.vip.DrinkStyleBean;

import java.util.ArrayList;

public class DrinkStyleAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<DrinkStyleBean> items;

    private OnDrinkStyleClickListener clickListener;

    public DrinkStyleAdapter(Context context, ArrayList<DrinkStyleBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((DrinkStyleViewHolder) viewHolder, position);
    }

    /**
     * Only the product name is drawn. The tag and the click listener are set on every bind, so a
     * recycled holder always speaks for its current item.
     */
    public void bindItem(@NonNull final DrinkStyleViewHolder viewHolder, int position) {
        viewHolder.container.setTag(R.id.item_data, items.get(position));
        viewHolder.container.setOnClickListener(view -> onItemClicked(view));
        viewHolder.nameView.setText(items.get(position).merchantProductName);
        viewHolder.itemView.setTag(position);
    }

    /**
     * The tap is dropped when no listener has been registered.
     */
    private void onItemClicked(View view) {
        DrinkStyleBean bean = (DrinkStyleBean) view.getTag(R.id.item_data);
        if (clickListener != null) {
            clickListener.itemClick(bean.merchantStoreId, bean.merchantProductId,
                    bean.merchantProductName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createItemViewHolder(parent, position);
    }

    public DrinkStyleViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_drink_style,
                parent, false);
        return new DrinkStyleViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<DrinkStyleBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list currently held, so that list must be non-null and able to grow.
     */
    public void appendItems(ArrayList<DrinkStyleBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnDrinkStyleClickListener(OnDrinkStyleClickListener listener) {
        this.clickListener = listener;
    }

    class DrinkStyleViewHolder extends RecyclerView.ViewHolder {

        private final View container;
        private final TextView nameView;

        public DrinkStyleViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.style_container);
            nameView = (TextView) itemView.findViewById(R.id.style_name);
        }
    }

    public interface OnDrinkStyleClickListener {
        /**
         * Receives the three values taken from the tapped bean, in the order store id, product id,
         * name.
         */
        void itemClick(String storeId, String productId, String name);
    }

}
