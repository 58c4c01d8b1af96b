/*
 * Shows region names in a single-column list and marks one row as selected. Each tap reports the
 * row position together with the region id, code and name to the OnRegionClickListener.
 * updateRegions replaces the list and the selected index together, so the highlight always refers
 * to the new data.
 */
package com.briteren.curatoshare.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.shop.ShopRegionBean;

import java.util.ArrayList;

public class RegionListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ShopRegionBean> regions;
    private RegionListAdapter.OnRegionClickListener listener;
    /**
     * -1 means no row is selected, because positions start at 0.
     */
    private int selectedIndex = -1;

    public RegionListAdapter(Context context, ArrayList<ShopRegionBean> regions) {
        this.context = context;
        this.regions = regions;
    }

    class RegionViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;

        public RegionViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.region_item_name_text);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((RegionListAdapter.RegionViewHolder) holder, position);
    }

    public void bindItem(@NonNull RegionListAdapter.RegionViewHolder itemHolder, int position) {
        // The position and bean are tagged at bind time, and the click lambda reads them from the
        // view rather than capturing them.
        itemHolder.nameText.setTag(R.id.position_tag, position);
        itemHolder.nameText.setTag(R.id.obj_tag, regions.get(position));
        // A new listener is set on every bind, replacing the one from the row's previous item.
        itemHolder.nameText.setOnClickListener(view -> {
            int regionIndex = (int) view.getTag(R.id.position_tag);
            ShopRegionBean region = (ShopRegionBean) view.getTag(R.id.obj_tag);
            if (listener != null) {
                listener.itemClick(regionIndex,
                        region.id,
                        region.code,
                        region.name);
            }
        });
        itemHolder.nameText.setText(regions.get(position).name);

        // This is set false for every other row, so a recycled view never carries another row's
        // selected state.
        itemHolder.nameText.setSelected(selectedIndex == position);

        itemHolder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RegionListAdapter.RegionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_region, parent, false);
        return new RegionListAdapter.RegionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    /**
     * Both values change before one full refresh, so the selected index should be valid for the
     * new list or -1.
     */
    public void updateRegions(int selectedIndex, ArrayList<ShopRegionBean> regions) {
        this.selectedIndex = selectedIndex;
        this.regions = regions;

        notifyDataSetChanged();
    }

    public void setOnRegionClickListener(RegionListAdapter.OnRegionClickListener listener) {
        this.listener = listener;
    }

    public interface OnRegionClickListener {
        void itemClick(int position, String regionId, String regionCode, String regionName);
    }
}
