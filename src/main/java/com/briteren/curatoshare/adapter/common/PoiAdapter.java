/*
 * Renders POI category tabs, each with an icon and a name, and keeps one selected tab by position.
 * The selected tab's label is coloured from tabColors by its position and every other label is
 * grey. Tapping a different tab stores it, rebinds all rows and then reports the new position to
 * the TabClickListener; tapping the current tab does nothing.
 */
package com.briteren.curatoshare.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.common.POIBean;

import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<POIBean> pois;
    private int selectedTab = 0;
    private TabClickListener tabClickListener;
    /**
     * Indexed by the selected tab's position in bindPoi, so it holds colours for positions 0 to 6.
     */
    private int[] tabColors = new int[]{
            0xffff7052,
            0xffff9f00,
            0xffff65af,
            0xff4093ff,
            0xffff7052,
            0xff4093ff,
            0xffff9f00,
    };

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPoi((PoiViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPoiViewHolder(parent, viewType);
    }

    public PoiAdapter(Context context, List<POIBean> pois) {
        this.context = context;
        this.pois = pois;
    }

    public void bindPoi(@NonNull PoiViewHolder holder, final int position) {
        // The container's selected state marks the active tab; its appearance comes from the
        // layout's state-based styling.
        holder.container.setSelected(selectedTab == position);
        holder.container.setTag(R.id.cellPosition, position);
        // Each bind re-tags the container with its current position, which onTabSelected reads
        // back.
        holder.container.setOnClickListener(view -> onTabSelected(view));
        holder.icon.setImageResource(pois.get(position).icon);
        holder.label.setText(pois.get(position).name);
        // With selectedTab 1, row 1 gets 0xffff9f00 and every other row gets grey 0xff818490.
        holder.label.setTextColor(position == selectedTab ? tabColors[position] : 0xff818490);
    }

    private void onTabSelected(View view) {
        // The tag is the Integer stored by bindPoi, so a direct cast works here.
        int position = (Integer) view.getTag(R.id.cellPosition);

        // Re-tapping the active tab skips both the rebind and the listener.
        if (position == selectedTab)
            return;

        // The field is updated before rebinding and before the callback, so both see the new tab.
        selectedTab = position;
        notifyDataSetChanged();

        if (tabClickListener != null) {
            tabClickListener.onTabClick(selectedTab);
        }
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    public PoiViewHolder createPoiViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.addr_poi_list_item, parent, false);
        return new PoiViewHolder(view);
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final ImageView icon;
        private final TextView label;

        public PoiViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.poiListItemContainer);
            icon = (ImageView) itemView.findViewById(R.id.poiListItemIcon);
            label = (TextView) itemView.findViewById(R.id.poiListItemIconText);
        }
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }
}
