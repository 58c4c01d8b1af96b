/*
 * Shows a list of recently ordered fields as image-and-name rows and passes taps to an optional
 * listener. Rows are inflated in createItemViewHolder and filled in bindItem, which also stores
 * each row's item as a view tag. The adapter's own onClick reads that tag back and forwards the
 * item's fieldId and rentType. setItems swaps the backing list and redraws every row.
 */
package com.briteren.curatoshare.adapter.fav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.fav.RecentlyOrderedBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;

/**
 * The adapter is the click listener for every row, so one listener serves all of them, and the
 * tapped item is found through the view tag rather than a captured position.
 */
public class FavFieldAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * Kept by reference, and bindItem and getItemCount read it directly, so a change to the list
     * needs a notify call, which setItems makes.
     */
    private ArrayList<RecentlyOrderedBean.RecentlyOrdered> items;

    public FavFieldAdapter(Context context, ArrayList<RecentlyOrderedBean.RecentlyOrdered> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FavFieldViewHolder) holder, position);
    }

    public void bindItem(final FavFieldViewHolder holder, int position) {
        // The image is loaded at a quarter of the screen width (270 px on a 1080 px wide screen),
        // with the drawable as the fallback.
        CommonUtils.loadImageResized(items.get(position).fieldImg, holder.image,  R.drawable.defbg_750x350, CommonUtils.getScreenWidth() / 4);
        holder.name.setText(items.get(position).fieldName);
        // The item is tagged under a resource-id key so onClick can read it back without relying
        // on the holder's position.
        holder.itemView.setTag(R.id.hold_item_related_info, items.get(position));
        holder.itemView.setOnClickListener(this);
    }

    public FavFieldViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_fav_field, parent, false);
        return new FavFieldViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before the listener is checked.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        // With no listener set, a tap does nothing.
        if (null != listener) {
            RecentlyOrderedBean.RecentlyOrdered item = (RecentlyOrderedBean.RecentlyOrdered) v.getTag(R.id.hold_item_related_info);
            listener.onItemClick(item.fieldId, item.rentType);
        }
    }

    class FavFieldViewHolder extends RecyclerView.ViewHolder {

        private final RoundImageView image;
        private final TextView name;

        public FavFieldViewHolder(View v) {
            super(v);
            image = (RoundImageView) v.findViewById(R.id.hold_item_image);
            name = (TextView) v.findViewById(R.id.hold_item_name);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String fieldId, int rentType);
    }

    /**
     * Replaces the list reference and rebinds all rows, with no per-item diffing.
     */
    public void setItems(ArrayList<RecentlyOrderedBean.RecentlyOrdered> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
