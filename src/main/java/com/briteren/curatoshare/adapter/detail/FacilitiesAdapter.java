/*
 * Binds a capped grid of equipment entries. The display mode given to the constructor decides
 * which image field is shown, how many leading entries are skipped and when the last cell becomes
 * a "see all" tile. getItemCount and onBindViewHolder share the same thresholds: the count decides
 * which positions exist, and bind maps each position either to a list index or to the tile.
 * Tapping the tile reaches the OnViewMoreListener set through setOnViewMoreListener. setEquipments
 * swaps the list and redraws every cell.
 */
package com.briteren.curatoshare.adapter.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.common.EquipmentBean;

import java.util.ArrayList;

import unnamed.CommonUtils;

public class FacilitiesAdapter extends RecyclerView.Adapter<FacilitiesAdapter.FacilitiesViewHolder> {

    private Context context;
    private int displayMode = -1;
    private ArrayList<EquipmentBean> equipments;
    private OnViewMoreListener viewMoreListener;

    public FacilitiesAdapter(int displayMode, Context context, ArrayList<EquipmentBean> equipments) {
        this.displayMode = displayMode;
        this.context = context;
        this.equipments = equipments;
    }

    @Override
    public void onBindViewHolder(@NonNull FacilitiesViewHolder holder, int position) {

        // Mode 0 skips the first two entries and shows imgUrl. With more than 10 entries,
        // positions 0 to 6 show indices 2 to 8 and position 7 becomes the tile. For example, 15
        // entries give the count 15 - 9 = "6+", which is the six entries past index 8.
        if (displayMode == 0) {
            if (equipments.size() > 10 && position == 7) {
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.bg_equipment_more));
                holder.container.setOnClickListener(this::onMoreClickedMode0);
                StringBuffer buffer = new StringBuffer();
                buffer.append(equipments.size() - 9).append("+");
                holder.countText.setText(buffer.toString());
                holder.icon.setVisibility(View.GONE);
                holder.nameText.setText(R.string.see_all);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.order_color));
            } else {
                // Every property the tile changes is reset here. RecyclerView reuses holders, so a
                // recycled tile would otherwise keep its background, click listener, count text
                // and hidden icon.
                holder.container.setBackground(null);
                holder.container.setOnClickListener(null);
                holder.countText.setText("");
                holder.icon.setVisibility(View.VISIBLE);
                // in this mode the first two equipments are skipped
                CommonUtils.loadImagePlaceholder(equipments.get(position + 2).imgUrl, holder.icon);
                holder.nameText.setText(equipments.get(position + 2).name);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_gray_3));
            }
        } else if (displayMode == 1) {
            // Mode 1 shows fieldIcon starting at index 0. With more than 8 entries, positions 0 to
            // 6 show seven entries and position 7 is the tile, so 12 entries give 12 - 7 = "5+".
            if (equipments.size() > 8 && position == 7) {
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.bg_equipment_more));
                holder.container.setOnClickListener(this::onMoreClickedMode1);
                StringBuffer buffer = new StringBuffer();
                buffer.append(equipments.size() - 7).append("+");
                holder.countText.setText(buffer.toString());
                holder.icon.setVisibility(View.GONE);
                holder.nameText.setText(R.string.see_all);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.order_color));
            } else {
                holder.container.setBackground(null);
                holder.container.setOnClickListener(null);
                holder.countText.setText("");
                holder.icon.setVisibility(View.VISIBLE);
                CommonUtils.loadImagePlaceholder(equipments.get(position).fieldIcon, holder.icon);
                holder.nameText.setText(equipments.get(position).name);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_gray_3));
            }
        }
        holder.itemView.setTag(position);
    }

    /**
     * Both tile handlers ignore the view passed in and call viewMore only when a listener has been
     * set.
     */
    private void onMoreClickedMode0(View view) {
        if (viewMoreListener != null)
            viewMoreListener.viewMore();
    }

    private void onMoreClickedMode1(View view) {
        if (viewMoreListener != null)
            viewMoreListener.viewMore();
    }

    @NonNull
    @Override
    public FacilitiesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_facilities, parent, false);
        return new FacilitiesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // These thresholds must match the checks in onBindViewHolder. In mode 0, 10 entries give 8
        // cells showing indices 2 to 9 with no tile, while 11 entries give 7 entries plus the
        // tile. Mode 1 likewise caps at 8 cells once the list passes 8.
        if (displayMode == 0) {
            if (equipments.size() > 10) {
                return 8;
            } else {
                return equipments.size() - 2;
            }
        } else if (displayMode == 1) {
            if (equipments.size() > 8) {
                return 8;
            } else {
                return equipments.size();
            }
        } else {
            return equipments.size();
        }
    }

    /**
     * Replaces the list reference and refreshes every cell, so the count and the tile are
     * recomputed from the new size.
     */
    public void setEquipments(ArrayList<EquipmentBean> equipments) {
        this.equipments = equipments;
        notifyDataSetChanged();
    }

    class FacilitiesViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final ImageView icon;
        private final TextView nameText;
        private final TextView countText;

        public FacilitiesViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.facilities_container);
            icon = itemView.findViewById(R.id.facilities_icon);
            nameText = itemView.findViewById(R.id.facilities_name);
            countText = itemView.findViewById(R.id.facilities_count);
        }
    }

    /**
     * Implemented by the host to react to the "see all" tile. Storing null through
     * setOnViewMoreListener turns tile taps into no-ops.
     */
    public interface OnViewMoreListener {
        void viewMore();
    }

    public void setOnViewMoreListener(OnViewMoreListener listener) {
        this.viewMoreListener = listener;
    }

}
